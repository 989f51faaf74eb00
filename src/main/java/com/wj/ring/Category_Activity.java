/*
 * Hosts the category screens inside one ActivityGroup and publishes itself in the static group
 * field so that child activities can swap the content it shows. On each resume it shows
 * List_Activity when the shared list holds more than one entry, and the category grid otherwise.
 * Back presses go to whichever child is current.
 */
package com.wj.Ring;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class Category_Activity extends ActivityGroup {

	/**
	 * Set in onCreate. Every child's click handler starts activities through this reference, so it
	 * must be set before any child runs.
	 */
	public static ActivityGroup group;
	public static int count=-1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group=this;
		
	}
	
	@Override
	public void onBackPressed() {
		group.getLocalActivityManager().getCurrentActivity().onBackPressed();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
       if(List_Activity.state==1)
       {
    	   System.out.println("当前在list 表内");
    	   System.out.println("当前点击了 :"+count+"下");
    	   // Once the list screen has set state to 1, the list is emptied here, so the size check
    	   // below always picks the category grid.
    	   List_Activity.list.clear();
       }
       
		if(List_Activity.list.size()>1)
		{
			Intent intent = new Intent(this, List_Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			Window w=group.getLocalActivityManager().startActivity("SecondActivity", intent);  
		    View view = w.getDecorView();  
		    group.setContentView(view);  
		}
		else
		{
		Intent intent = new Intent(this, Category_Main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		// Reuses the same embedded id that List_Activity's back button uses for the grid.
		Window w=group.getLocalActivityManager().startActivity("FirstActivity", intent);  
        View view = w.getDecorView();  
        
        group.setContentView(view);  
        count=-1;
		}
        
	}

}
