/*
 * Hosts a five-tab shell that embeds one child activity at a time inside the container layout and
 * swaps tab icons to mark the selected tab. Each tab's click starts its child through the group's
 * LocalActivityManager under a fixed id, and dispatchKeyEvent later reads that id to decide what
 * the back key does. For the category and square tabs it also inspects the nested groups those
 * children expose, stepping back one screen before offering to exit. Leaving the screen stops
 * Home_Activity's shared media player.
 */
package com.wj.Ring;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MainActivity extends ActivityGroup{
	
	/**
	 * Kept static so the container and this group stay reachable through the class after creation;
	 * both are set in onCreate before any tab click can run.
	 */
	public static LinearLayout container = null;
	public static ActivityGroup Maingroup = null; 
	/**
	 * Set once when the class is loaded, not per instance.
	 */
	public static long mStartTime=System.currentTimeMillis();
	int titlebarHeight = 50;
	int menuBarHeight = 55;
	int topContentHeight;
	static ImageView home;
	static ImageView category;
	static ImageView search;
	static ImageView music;
	static ImageView more;
	@Override
	public void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);
	setContentView(R.layout.main);
	Maingroup = this;
	// Every tab replaces the contents of this layout, so removeAllViews must come before addView
	// or two child screens would be stacked.
	container = (LinearLayout)findViewById(R.id.containerBody2);
	home   = (ImageView)findViewById(R.id.home);
	category= (ImageView)findViewById(R.id.category);
	search = (ImageView)findViewById(R.id.search);	
	music  = (ImageView)findViewById(R.id.music);
	more   = (ImageView)findViewById(R.id.more);
	container.removeAllViews();
	Intent intent = new Intent(MainActivity .this, Home_Activity.class);
	// Home is shown at startup under the id "home"; CLEAR_TOP asks the manager to reuse that child
	// rather than stack a copy.
	container.addView(Maingroup.getLocalActivityManager().startActivity("home", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
	home.setImageResource(R.drawable.home);
	// Each tab handler follows the same order: clear the container, set its own icon to the
	// selected image and the other four to their unselected images, then start its child and
	// insert that child's decor view.
	home.setOnClickListener(new View.OnClickListener() {//主页
		public void onClick(View v) {
			container.removeAllViews(); 
			home.setImageResource(R.drawable.home);
			category.setImageResource(R.drawable.catrgory_nor);
			search.setImageResource(R.drawable.square_nor);
			music.setImageResource(R.drawable.music_nor);
			more.setImageResource(R.drawable.more_nor);
			Intent intent = new Intent(MainActivity .this, Home_Activity.class);
			container.addView(Maingroup.getLocalActivityManager().startActivity("home", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		}
	});
	category.setOnClickListener(new View.OnClickListener() {//分类
		public void onClick(View v) {
			container.removeAllViews();
			category.setImageResource(R.drawable.catrgory);
			home.setImageResource(R.drawable.home_nor);
			search.setImageResource(R.drawable.square_nor);
			music.setImageResource(R.drawable.music_nor);
			more.setImageResource(R.drawable.more_nor);
			Intent intent = new Intent(MainActivity .this, Category_Activity.class);
			container.addView(Maingroup.getLocalActivityManager().startActivity("category", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		}
	});
	search.setOnClickListener(new View.OnClickListener() {//广场
		public void onClick(View v) {
			container.removeAllViews();
			search.setImageResource(R.drawable.square);
			category.setImageResource(R.drawable.catrgory_nor);
			home.setImageResource(R.drawable.home_nor);
			music.setImageResource(R.drawable.music_nor);
			more.setImageResource(R.drawable.more_nor);
			Intent intent = new Intent(MainActivity .this, Square_Activity.class);
			// The square tab registers under "search"; dispatchKeyEvent matches on this id, so
			// both must change together.
			container.addView(Maingroup.getLocalActivityManager().startActivity("search", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		}
	});
	music.setOnClickListener(new View.OnClickListener() {//音乐
		public void onClick(View v) {
			container.removeAllViews();
			music.setImageResource(R.drawable.music);
			category.setImageResource(R.drawable.catrgory_nor);
			home.setImageResource(R.drawable.home_nor);
			search.setImageResource(R.drawable.square_nor);
			more.setImageResource(R.drawable.more_nor);
			Intent intent = new Intent(MainActivity .this, Music_Activity.class);
			container.addView(Maingroup.getLocalActivityManager().startActivity("music", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		}
	});
	more.setOnClickListener(new View.OnClickListener() {//更多
		public void onClick(View v) {
			container.removeAllViews();
			more.setImageResource(R.drawable.more);
			home.setImageResource(R.drawable.home_nor);
			search.setImageResource(R.drawable.square_nor);
			music.setImageResource(R.drawable.music_nor);
			category.setImageResource(R.drawable.catrgory_nor);
			Intent intent = new Intent(MainActivity .this, More_Activity.class);
			container.addView(Maingroup.getLocalActivityManager().startActivity("more", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		}
	});
	
	}
	/**
	 * Handles only the back key's down event; key-up and all other keys go to the superclass. Any
	 * back press that reaches the final branch is reported as handled even when nothing visible
	 * happens, such as when a nested group is null or its current id is unknown.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		boolean ret = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
        	
        	LocalActivityManager lam = Maingroup.getLocalActivityManager();
        	System.out.println("Maingroup.getCurrentId():"+lam.getCurrentId());
        	 // On the category tab, the nested group's current id tells how deep the user is:
        	 // "SecondActivity" steps back to Category_Main, "FirstActivity" offers to exit.
        	 if("category".equals(lam.getCurrentId())){
        		 if(Category_Activity.group!=null){
        			 LocalActivityManager mLocAma = Category_Activity.group.getLocalActivityManager();
        			 System.out.println("2ty manager.getCurrentId():"+mLocAma.getCurrentId());
        			 if(mLocAma.getCurrentId()!=null){
        				if("SecondActivity".equals(mLocAma.getCurrentId())){
        					// The list is emptied before Category_Main is restarted under
        					// "FirstActivity"; that id is what the next back press compares
        					// against.
        					List_Activity.list.clear();
        					Intent intent = new Intent(this,Category_Main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        					//第一个view，字符串是给第一个view取个名字，第二个是第一个view
        					Window subActivity=mLocAma.startActivity("FirstActivity", intent);
        					View view = subActivity.getDecorView();
        					Category_Activity.group.setContentView(view);
        					// This step-back path returns false, while the other back-down paths
        					// return true.
        					return ret;
        				}else if("FirstActivity".equals(mLocAma.getCurrentId())){
        					showExitDialog();
        				}
        			 }
        		 }
        	 }
        	 else if("search".equals(lam.getCurrentId())){
        		 if(Square_Activity.group!=null){
        			 LocalActivityManager mLocAma = Square_Activity.group.getLocalActivityManager();
        			 System.out.println("Square_Activity manager.getCurrentId():"+mLocAma.getCurrentId());
        			 if(mLocAma.getCurrentId()!=null){
        				// Same two-level scheme for the square tab: from "Square_List" it resets
        				// Square_List.list and restarts Square_Main under "Square_Activity"; from
        				// "Square_Activity" it offers to exit.
        				if("Square_List".equals(mLocAma.getCurrentId())){
        					System.out.println("没进来？");
        					Intent intent = new Intent(this,Square_Main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        					//第一个view，字符串是给第一个view取个名字，第二个是第一个view
        					Square_List.list.clear();
        					Window subActivity=mLocAma.startActivity("Square_Activity", intent);
        					View view = subActivity.getDecorView();
        					Square_Activity.group.setContentView(view);
        					return ret;
        				}else if("Square_Activity".equals(mLocAma.getCurrentId())){
        					showExitDialog();
        				}
        			 }
        		 }
        	 }else{
        		 // Tabs without nested screens (home, music, more) go straight to the exit prompt.
        		 showExitDialog();
        	 }
        	 ret = true;
        }else{
        ret = super.dispatchKeyEvent(event);   
		}
        return ret;   
    
	}
	
	/**
	 * Builds a confirm/cancel dialog; confirming resets Home_Activity.ListPos to -1 before
	 * finishing this activity, and cancelling only dismisses it.
	 */
	public void showExitDialog(){
		//提示框
		final AlertDialog.Builder alertDialogBuild = new AlertDialog.Builder(this);
		
		alertDialogBuild.setMessage( "确定要退出我机铃声吗?");
		alertDialogBuild.setTitle( "提示");
		alertDialogBuild.setPositiveButton( "确定",  new
				DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface
					dialogInterface, int i) {
			  dialogInterface.dismiss();
			  Home_Activity.ListPos=-1;
			  finish();
			 }
		 });
		alertDialogBuild.setNegativeButton( "取消",  new
				DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialogInterface,
					int i) {
			  dialogInterface.dismiss();
			 }
		 });
		alertDialogBuild.create().show();
	}
	
	@Override
	protected void onPause() {
		// Stops the shared player whenever this host pauses, so playback started in a child does
		// not continue.
		if(Home_Activity.mediaplayer.isPlaying()){
			Home_Activity.mediaplayer.stop();
		}
		super.onPause();
		
	}
}
