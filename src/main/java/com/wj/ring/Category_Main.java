/*
 * Shows the category grid, with eight image tiles. Each tile's click handler starts List_Activity
 * inside Category_Activity's group, passing that tile's entries from the parallel arrays title and
 * ClassId as extras. The started window's decor view then replaces the group's content. The code
 * relies on Category_Activity.group having been set by the host's onCreate before any tile is
 * clicked.
 */
package com.wj.Ring;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class Category_Main extends Activity {
	
	ImageView baby,fashion,old,style,kat,movie,dj,message;	
	 /**
	  * title and ClassId are parallel arrays: index i of each belongs to the same tile. Entries
	  * must be added, removed or reordered in both together. Their length of 8 matches the indices
	  * 0 to 7 used by the eight handlers below.
	  */
	 String[] title={"儿童音乐","流行金曲","经典老歌","个性另类","卡通动漫","影视广告","DJ劲爆","短信铃声"};
	 String[] ClassId={"12","5","10","9","7","6","11","8"};
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);
		// Resets Square_List.state to 0 each time the grid is created; List_Activity.onCreate does
		// the same.
		Square_List.state=0;
		baby=(ImageView) findViewById(R.id.category_baby);
		fashion=(ImageView) findViewById(R.id.category_fashion);
		old=(ImageView) findViewById(R.id.category_old);
		style=(ImageView) findViewById(R.id.category_style);
	    kat=(ImageView) findViewById(R.id.category_kat);
		movie=(ImageView) findViewById(R.id.category_movie);
		dj=(ImageView) findViewById(R.id.category_dj);
		message=(ImageView) findViewById(R.id.category_message);
		baby.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Only this tile and the fashion tile change their look when tapped: this one gets
				// a drawable, fashion gets a solid colour.
				baby.setBackgroundResource(R.drawable.icon_bj);
				
			    Intent intent = new Intent(Category_Main.this, List_Activity.class);
			    // List_Activity.onCreate reads both extras. ClassId goes into the request path,
			    // and Title is set as the header text; a missing extra leaves that part out.
			    intent.putExtra("ClassId", ClassId[0]);
			    intent.putExtra("Title", title[0]);
			    // With FLAG_ACTIVITY_CLEAR_TOP on an id that is already running, the group's
			    // LocalActivityManager restarts the existing List_Activity with the new extras
			    // rather than keeping the old category.
			    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			    // All eight handlers and Category_Activity.onResume share the id "SecondActivity",
			    // so only one embedded list screen exists at a time.
			    Window w=Category_Activity.group.getLocalActivityManager().startActivity("SecondActivity", intent);  
	            View view = w.getDecorView();  
	            // Replacing the group's content view with the new decor view is what takes the
	            // grid off the screen.
	            Category_Activity.group.setContentView(view); 	
			    
			}
		});
		fashion.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				fashion.setBackgroundColor(Color.rgb(122, 162, 67));
				 Intent intent = new Intent(Category_Main.this, List_Activity.class);					    
				 intent.putExtra("ClassId", ClassId[1]);
				 intent.putExtra("Title", title[1]);
				 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				    Window w=Category_Activity.group.getLocalActivityManager().startActivity("SecondActivity", intent);  
		            View view = w.getDecorView();  
		            Category_Activity.group.setContentView(view); 	
				  
			}
		});
		old.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				 Intent intent = new Intent(Category_Main.this, List_Activity.class);
				 // Index 2 in both arrays; each handler below uses the next index, up to 7.
				 intent.putExtra("ClassId", ClassId[2]);
				 intent.putExtra("Title", title[2]);
				 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				   Window w=Category_Activity.group.getLocalActivityManager().startActivity("SecondActivity", intent);  
		            View view = w.getDecorView();  
		            Category_Activity.group.setContentView(view); 	
				  
			}
		});
		style.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				 Intent intent = new Intent(Category_Main.this, List_Activity.class);
				 intent.putExtra("ClassId", ClassId[3]);
				 intent.putExtra("Title", title[3]);
				 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				   Window w=Category_Activity.group.getLocalActivityManager().startActivity("SecondActivity", intent);  
		            View view = w.getDecorView();  
		            Category_Activity.group.setContentView(view); 	
				  
			}
		});
		kat.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(Category_Main.this, List_Activity.class);
				intent.putExtra("ClassId", ClassId[4]);
				intent.putExtra("Title", title[4]);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				   Window w=Category_Activity.group.getLocalActivityManager().startActivity("SecondActivity", intent);  
		            View view = w.getDecorView();  
		            Category_Activity.group.setContentView(view);  
				  				  
			}
		});
		movie.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				 Intent intent = new Intent(Category_Main.this, List_Activity.class);					    
				 intent.putExtra("ClassId", ClassId[5]);
				 intent.putExtra("Title", title[5]);				    
				 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				    Window w=Category_Activity.group.getLocalActivityManager().startActivity("SecondActivity", intent);  
		            View view = w.getDecorView();  
		            Category_Activity.group.setContentView(view); 				  
			}
		});
		dj.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(Category_Main.this, List_Activity.class);
				 intent.putExtra("ClassId", ClassId[6]);
				 intent.putExtra("Title", title[6]);
				 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				 Window w=Category_Activity.group.getLocalActivityManager().startActivity("SecondActivity", intent);  
		            View view = w.getDecorView();  
		            Category_Activity.group.setContentView(view); 
				  
			}
		});
		message.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(Category_Main.this, List_Activity.class);
				 // Index 7 is the last entry; a ninth tile would need a ninth entry in both
				 // arrays.
				 intent.putExtra("ClassId", ClassId[7]);
				 intent.putExtra("Title", title[7]);
				 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				    Window w=Category_Activity.group.getLocalActivityManager().startActivity("SecondActivity", intent);  
		            View view = w.getDecorView();  
		            Category_Activity.group.setContentView(view); 
				  
			}
		});

	}

}
