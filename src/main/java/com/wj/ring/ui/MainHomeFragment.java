/*
 * Hosts three ListFragment pages behind a swipeable tab strip: hottest, newest and share ranking,
 * in that order. They are created with the codes ListFragment defines for CONTENT_TYPE_HOTTEST
 * (204), CONTENT_TYPE_NEWEST (203) and CONTENT_TYPE_SHARE (205). TITLES and fragmentList must keep
 * the same order and length, since the adapter takes its count from TITLES and its pages from
 * fragmentList. Selecting a tab or resuming this fragment calls the visible page's onResume, which
 * makes that page post its redraw message.
 */
package com.wj.ring.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.wj.ring.BaseFragment;
import com.wj.ring.R;

import java.util.ArrayList;
import java.util.List;

public class MainHomeFragment extends BaseFragment {
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private MyPagerAdapter adapter;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private final String[] TITLES = { "最热","最新","分享榜" };
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_home, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tabs = (PagerSlidingTabStrip) getView().findViewById(R.id.main_home_tabs);
		tabs.setIndicatorColor(0xFFFF6600);
		tabs.setTextSize(24);
	        
	    pager = (ViewPager) getView().findViewById(R.id.main_home_viewpager);
	    adapter = new MyPagerAdapter(getChildFragmentManager());
	    
	    
	    pager.setAdapter(adapter);
	    // A limit of 2 on each side of the current page keeps all three pages alive, so their
	    // lists are not rebuilt while swiping.
	    pager.setOffscreenPageLimit(2);
	    
	    ListFragment hotFragment = new ListFragment();
	    hotFragment.initFragment(204, null, null, null);// 最热
	    fragmentList.add(hotFragment);
	    
	    ListFragment newFragment = new ListFragment();
	    newFragment.initFragment(203, null, null, null);// 最新
	    fragmentList.add(newFragment);
	    
	    ListFragment shareFragment = new ListFragment();
	    shareFragment.initFragment(205, null, null, null);// 分享榜
	    fragmentList.add(shareFragment);
	        
	    // Converts 4 dp to pixels for the current screen; at density 2.0 this gives 8 px between
	    // pages.
	    final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
	    pager.setPageMargin(pageMargin);
	    tabs.setViewPager(pager);
	    tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				tabs.setTextSelectColor(position);
				// Calling the page's onResume directly makes the newly shown ListFragment post
				// message 802 and redraw its list.
				fragmentList.get(position).onResume();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			
			}
		});
	    // Highlights the first tab, matching the pager's starting page 0.
	    tabs.setTextSelectColor(0);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions 0 to 2 map to the fragments added in the same order in onActivityCreated.
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList
				.get(position);
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// pager is null until onActivityCreated has run, so the current page is only refreshed
		// after setup.
		if(fragmentList!=null&&pager!=null){
			fragmentList.get(pager.getCurrentItem()).onResume();
		}
		
	}
}
