/*
 * Decides on every resume which child to embed in this ActivityGroup. It shows Square_List when
 * that class's static list still holds entries or when the launching intent carries a "Title"
 * extra, and Square_Main otherwise. The static group field exposes this group's local activity
 * manager, and back presses are forwarded to the current child.
 */
package com.wj.Ring;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class Square_Activity extends ActivityGroup {

	public static ActivityGroup group;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this;
		List_Activity.state = 0;
	}

	public void onBackPressed() {
		group.getLocalActivityManager().getCurrentActivity().onBackPressed();
	}

	protected void onResume() {
		super.onResume();
		System.out.println("Square_Activity :" + Square_List.list.size());
		//标记,如果思考一下里面是不是有值,有就直接跳转,没有就直接删除集合
		if (Square_List.state == 1) {
			System.out.println("当前在list 表内");
			Square_List.list.clear();
		}
		if (Square_List.list.size() > 0) {
			// Re-shows the cached list using the title kept in Square_List.Title.
			// FLAG_ACTIVITY_CLEAR_TOP recreates the child under the "Square_List" id.
			Intent i = new Intent(this, Square_List.class);
			i.putExtra("Title", Square_List.Title);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window w = group.getLocalActivityManager().startActivity(
					"Square_List", i);
			View view = w.getDecorView();
			group.setContentView(view);
			
		} else {
			Square_List.list.clear();
			if(getIntent().getStringExtra("Title")!=null){
				Intent i = new Intent(this, Square_List.class);
				i.putExtra("Title", getIntent().getStringExtra("Title"));
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window w = group.getLocalActivityManager().startActivity(
						"Square_List", i);
				View view = w.getDecorView();
				group.setContentView(view);
			}else{
				// With neither cached entries nor a title, the main square screen is embedded
				// under its own id.
				Intent i = new Intent(this, Square_Main.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window w = group.getLocalActivityManager().startActivity(
						"Square_Activity", i);
				View view = w.getDecorView();
				group.setContentView(view);
			}
		}
	}
}
