/*
 * A category screen with eight buttons, each mapped to a fixed title and category id. A tap pushes
 * a ListFragment for that category onto the child back stack with a slide animation, but only
 * while no list is already showing there. onResume forwards the resume call to that list.
 */
package com.wj.ring.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.wj.ring.BaseFragment;
import com.wj.ring.R;

public class MainTypeFragment extends BaseFragment implements View.OnClickListener {
	private AQuery aQuery;
	/**
	 * The list fragment pushed last, kept for onResume.
	 */
	private ListFragment fra;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_type, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		aQuery = new AQuery(getView());
		aQuery.id(R.id.main_type_popmusic).clicked(this);
		aQuery.id(R.id.main_type_movie).clicked(this);
		aQuery.id(R.id.main_type_kat).clicked(this);
		aQuery.id(R.id.main_type_mms).clicked(this);
		aQuery.id(R.id.main_type_dj).clicked(this);
		aQuery.id(R.id.main_type_ser).clicked(this);
		aQuery.id(R.id.main_type_old).clicked(this);
		aQuery.id(R.id.main_type_baby).clicked(this);
	}

	@Override
	public void onClick(View v) {
		// While a list is on the back stack, taps on the buttons beneath it are ignored.
		if(getChildFragmentManager().getBackStackEntryCount() <= 0){
			// Each of the eight registered buttons sets both values; the defaults are used only
			// for an unmatched view id.
			String title = null,id = "0";
			switch (v.getId()) {
			case R.id.main_type_popmusic:
				title = "流行金曲";
				id = "5";
				break;
			case R.id.main_type_movie:
				title = "影视广告";
				id = "6";
				break;
			case R.id.main_type_kat:
				title = "卡通动漫";
				id = "7";
				break;
			case R.id.main_type_mms:
				title = "短信铃声";
				id = "8";
				break;
			case R.id.main_type_dj:
				title = "DJ劲爆";
				id = "11";
				break;
			case R.id.main_type_ser:
				title = "个性另类";
				id = "9";
				break;
			case R.id.main_type_old:
				title = "经典老歌";
				id = "10";
				break;
			case R.id.main_type_baby:
				title = "儿童音乐";
				id = "12";
				break;
			}
			FragmentManager manager = getChildFragmentManager();
			FragmentTransaction transation =manager.beginTransaction();
			transation.setCustomAnimations(R.anim.fragment_slide_right_enter,
                    R.anim.fragment_slide_left_exit,
                    R.anim.fragment_slide_left_enter,
                    R.anim.fragment_slide_right_exit);
			fra = new ListFragment();
		 	// Passes the category id with no search string, unlike the search screen, which passes
		 	// the reverse.
		 	fra.initFragment(201,title, id, null);
			transation.replace(R.id.ring_main_type_f, fra);
			transation.addToBackStack(null);
			transation.commit();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Forwards the resume to the visible list only when the back stack holds one.
		if(getChildFragmentManager().getBackStackEntryCount() > 0){
			if(fra != null)
				fra.onResume();
		} 
	}
}
