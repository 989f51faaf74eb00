/*
 * Hosts the main screen, a TabHost of five tabs whose content is a fragment held by the layout,
 * and a delayed check for whether a package named com.wj.market is installed. onCreate builds the
 * tabs, then posts message 57 with a 2000 ms delay. The handler answers that message by opening
 * MyConfirmDialog when the package is missing and the stored preferences allow it. The back key
 * first unwinds the child back stack of the type or search tab, and only then asks before leaving.
 */
package com.wj.ring.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.TabHost;

import com.baidu.mobstat.StatService;
import com.wj.ring.R;
import com.wj.ring.util.Tools;
import com.wj.ring.view.WJTabMenuView;

public class RingMainActivity extends FragmentActivity {
	private TabHost tabHost;
	private FragmentManager fm;

	/**
	 * Created with the activity, so it runs on the main thread's looper; message 57 is the only
	 * one it acts on, and any other is ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 57:
				show5577Confirm();
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ring_main_activity);
		fm = getSupportFragmentManager();
		initTabHost();
		// Schedules the package check two seconds after the tabs are built, delivered through
		// mHandler.
		mHandler.sendEmptyMessageDelayed(57, 2000);
	}

	@Override
	protected void onDestroy() {
		// The market check must not open its prompt after the app has closed.
		mHandler.removeMessages(57);
		super.onDestroy();
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, so all prompting
	 * happens in the catch; when the package is installed the method returns without doing
	 * anything.
	 */
	private void show5577Confirm() {
		try {
			String packageName = "com.wj.market";
			Tools.packageM.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Prompts only when the SHOW_5577MARKET_CONFIRM flag is false and at least 86,400,000
			// ms (24 * 3600 * 1000, one day) have passed since the saved time; with no saved time
			// the default of 0 makes the elapsed time the whole epoch clock, so that check passes.
			if (!Tools.sharedP.getBoolean("SHOW_5577MARKET_CONFIRM", false)
					&& System.currentTimeMillis()
							- Tools.sharedP.getLong(
									"SHOW_5577MARKET_CONFIRM_TIME", 0) >= 24 * 3600 * 1000) {
				Intent intent = new Intent(RingMainActivity.this, MyConfirmDialog.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * 初始化TabHost
	 */
	private void initTabHost() {
		// setup() must run before addTab when the TabHost is found in a layout rather than
		// supplied by a TabActivity.
		tabHost = (TabHost) findViewById(R.id.ring_main_tabhost);
		tabHost.setup();
		
		// Each indicator is inflated from the same tab_subview layout and kept final so the
		// listener below can switch its selected look.
		final WJTabMenuView homeTab = (WJTabMenuView) LayoutInflater.from(this)
				.inflate(R.layout.tab_subview, null);
		homeTab.setText("主页");
		homeTab.setIcon(R.drawable.homepage_icon);
		
		final WJTabMenuView typeTab = (WJTabMenuView) LayoutInflater.from(this)
				.inflate(R.layout.tab_subview, null);
		typeTab.setText("分类");
		typeTab.setIcon(R.drawable.category_icon);

		final WJTabMenuView searchTab = (WJTabMenuView) LayoutInflater.from(this)
				.inflate(R.layout.tab_subview, null);
		searchTab.setText("搜铃");
		searchTab.setIcon(R.drawable.search_icon);

		final WJTabMenuView myTab = (WJTabMenuView) LayoutInflater.from(this)
				.inflate(R.layout.tab_subview, null);
		myTab.setText("我的");
		myTab.setIcon(R.drawable.myringtone_icon);
		
		final WJTabMenuView moreTab = (WJTabMenuView) LayoutInflater.from(this)
				.inflate(R.layout.tab_subview, null);
		moreTab.setText("更多");
		moreTab.setIcon(R.drawable.moreoption_icon);
		
		// Every change first clears all five indicators, then marks the one whose id matches; the
		// four fragment tabs also get onResume called directly so their fragment can refresh on
		// each visit, while moreF only changes its look.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				homeTab.unSelected();
				typeTab.unSelected();
				searchTab.unSelected();
				myTab.unSelected();
				moreTab.unSelected();
				
				if (tabId.equals("homeF")) {
					homeTab.selected();
					fm.findFragmentById(R.id.ring_main_home_f).onResume();
				} else if (tabId.equals("typeF")) {
					typeTab.selected();
					fm.findFragmentById(R.id.ring_main_type_f).onResume();
				} else if (tabId.equals("searchF")) {
					searchTab.selected();
					fm.findFragmentById(R.id.ring_main_search_f).onResume();
				} else if (tabId.equals("myF")) {
					myTab.selected();
					fm.findFragmentById(R.id.ring_main_mine_f).onResume();
				} else if (tabId.equals("moreF")) {
					moreTab.selected();
				}
			}
		});
		// Tab ids must match the strings in the listener, and the add order fixes the indexes that
		// onKeyDown relies on: homeF 0, typeF 1, searchF 2, myF 3, moreF 4.
		tabHost.addTab(tabHost.newTabSpec("homeF")
				.setIndicator(homeTab)
				.setContent(R.id.ring_main_home_f));
		tabHost.addTab(tabHost.newTabSpec("typeF")
				.setIndicator(typeTab)
				.setContent(R.id.ring_main_type_f));
		tabHost.addTab(tabHost.newTabSpec("searchF")
				.setIndicator(searchTab)
				.setContent(R.id.ring_main_search_f));
		tabHost.addTab(tabHost.newTabSpec("myF")
				.setIndicator(myTab)
				.setContent(R.id.ring_main_mine_f));
		tabHost.addTab(tabHost.newTabSpec("moreF")
				.setIndicator(moreTab)
				.setContent(R.id.ring_main_more_f));
	}

	@Override
	protected void onPause() {
		super.onPause();
		/**
		 * MTJ 统计代码 end
		 */
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * MTJ 统计代码 begin
		 */
		StatService.onResume(this);
	}

	/**
	 * Consumes the back key in every case and passes any other key to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Index 1 is the type tab and index 2 the search tab; if that tab's fragment has
			// entries on its child back stack, back pops one entry and stops there.
			int currentIndex = tabHost.getCurrentTab();
			switch (currentIndex) {
			case 1:
				FragmentManager tfm = fm
						.findFragmentById(R.id.ring_main_type_f)
						.getChildFragmentManager();
				if (tfm.getBackStackEntryCount() > 0) {
					tfm.popBackStack();
					return true;
				}
				break;
			case 2:
				FragmentManager sfm = fm
						.findFragmentById(R.id.ring_main_search_f)
						.getChildFragmentManager();
				if (sfm.getBackStackEntryCount() > 0) {
					sfm.popBackStack();
					return true;
				}
				break;
			default:
				break;
			}

			// Reached for any other tab or an empty child stack: confirming calls onBackPressed,
			// which leaves by the default back behavior, and either button dismisses the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认退出吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							onBackPressed();
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			// Returning true keeps the default back handling from also running while the dialog is
			// shown.
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
