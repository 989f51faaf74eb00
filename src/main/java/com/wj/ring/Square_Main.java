/*
 * Shows the search page of a tab group: a search box plus ten title links filled from one random
 * page of the ring server's list. A background thread parses the page into the static list and
 * posts message 1, and the handler copies titles into the ten views. Tapping a title, pressing
 * search or arriving with a "search" extra shows the shared progress dialog and swaps the group's
 * content to Square_List with that title, and Square_List later dismisses the dialog.
 */
package com.wj.Ring;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wj.Ring.Net.MulThreadDownload;
import com.wj.Ring.Sax.PullParseService;
import com.wj.Ring.adapter.Home_Adapter;
import com.wj.Ring.domain.Rings;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Square_Main extends Activity{
	ImageView hyp;
	RelativeLayout main_square_;
	LinearLayout squ_layou;
	LinearLayout squ_layou2;
	TextView searchtitle; 
	EditText searchtext; 
	Home_Adapter adapter;
	/**
	 * Replaced on each fetch and read only by the handler to fill the ten title views.
	 */
	static List<Rings> list = new ArrayList<Rings>();
	ListView listview = null;
	MulThreadDownload download;
	String pathlist;
	String path = " ";
	String search = "";
	TextView title1;
	TextView title2;
	TextView title3;
	TextView title4;
	TextView title5;
	TextView title6;
	TextView title7;
	TextView title8;
	TextView title9;
	TextView title10; 
	Random rnd = new Random();
	/**
	 * After onCreate, nine slots hold the page numbers 1 to 9 in random order and the one slot
	 * never picked keeps 0.
	 */
	int nums[] = new int[10];
	int in = 0;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Runs after onCreate returns, because the handler belongs to the main thread, so
				// the title fields are assigned by then.
				case 1:
					if(list.size()>0){
						main_square_.setVisibility(View.VISIBLE);
					}else if(list.size()<0){
						hyp.setVisibility(View.GONE);
					}
					
					// Reads indices 0 to 9 (title10 gets index 1); with fewer than ten items get()
					// throws, the catch stops the loop, and the later views keep their old text.
					title1.setText(list.get(0).getTitleName());
					title2.setText(list.get(2).getTitleName());
					title3.setText(list.get(3).getTitleName());
					title4.setText(list.get(4).getTitleName());
					title5.setText(list.get(5).getTitleName());
					title6.setText(list.get(6).getTitleName());
					title7.setText(list.get(7).getTitleName());
					title8.setText(list.get(8).getTitleName());
					title9.setText(list.get(9).getTitleName());
					title10.setText(list.get(1).getTitleName());

					break;
				case 0:

					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.square);

		searchtitle = (TextView) findViewById(R.id.searchtitle);
		searchtext = (EditText) findViewById(R.id.searchtext2);
		// 把 1..9 随机放入 nums 的不同位置，作为随机页码
		for (int i = 1; i < nums.length; i++) {
			int p = rnd.nextInt(10);
			if (nums[p] == 0) {
				nums[p] = i;
			} else {
				i--;
				continue;
			}
		}
		// The first page shown is nums[0], which can be the unfilled slot holding 0.
		pathlist = "http://ring.example/ring/xml.asp?a=0&p=" + nums[0] + "&PageSize=10";
		AsyncgetData();
		hyp = (ImageView) findViewById(R.id.hyp);
		hyp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// in goes from 1 to 9 over the first nine taps; at 9 it is reset to 1 and
				// pre-incremented, so the later cycles run nums[2] to nums[9].
				if (in == 9) {
					in = 1;
				}
				pathlist = "http://ring.example/ring/xml.asp?a=0&p=" + nums[++in] + "&PageSize=10";
				AsyncgetData();

			}
		});

		// Arriving with a "search" extra skips this page and opens Square_List at once with that
		// title.
		if (getIntent().getStringExtra("search") != null) { //是否从首页进来的搜索
			String search = getIntent().getStringExtra("search");
			searchtext.setText(search);
			System.out.println("search :L" + search);
			try {

				// The dialog is kept in Home_Activity so that Square_List can dismiss it when its
				// results arrive.
				initDialog();
				Intent intent = new Intent(Square_Main.this,
						Square_List.class);
				intent.putExtra("Title", search);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window w = Square_Activity.group.getLocalActivityManager()
						.startActivity("Square_List", intent);
				View view = w.getDecorView();
				Square_Activity.group.setContentView(view);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		title1 = (TextView) findViewById(R.id.title1);
		title1.setOnClickListener(new ClickEvent());
		title2 = (TextView) findViewById(R.id.title2);
		title2.setOnClickListener(new ClickEvent());
		title3 = (TextView) findViewById(R.id.title3);
		title3.setOnClickListener(new ClickEvent());
		title4 = (TextView) findViewById(R.id.title4);
		title4.setOnClickListener(new ClickEvent());
		title5 = (TextView) findViewById(R.id.title5);
		title5.setOnClickListener(new ClickEvent());
		title6 = (TextView) findViewById(R.id.title6);
		title6.setOnClickListener(new ClickEvent());
		title7 = (TextView) findViewById(R.id.title7);
		title7.setOnClickListener(new ClickEvent());
		title8 = (TextView) findViewById(R.id.title8);
		title8.setOnClickListener(new ClickEvent());
		title9 = (TextView) findViewById(R.id.title9);
		title9.setOnClickListener(new ClickEvent());
		title10 = (TextView) findViewById(R.id.title10);
		title10.setOnClickListener(new ClickEvent());
		TextView titleview = (TextView) findViewById(R.id.square_title);

	
		
		ImageView searchbut = (ImageView) findViewById(R.id.searchbut);
		squ_layou = (LinearLayout) findViewById(R.id.squ_layou);

		main_square_ = (RelativeLayout) findViewById(R.id.main_square_);
		titleview.setText("搜索");
		ImageView del_title=(ImageView) findViewById(R.id.search_del);
		del_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchtext.setText("");
			}
		});
		
		searchbut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// getParent() is the tab group activity, which hosts the dialog because this
				// activity is embedded in the group.
				Home_Activity.progressDialog = new ProgressDialog(getParent());
				Home_Activity.progressDialog.setMessage("正在加载数据…");
				Home_Activity.progressDialog.show();
				System.out.println("searchtext.getText() :"+searchtext.getText());
				String Title = searchtext.getText().toString();
				
				Intent intent = new Intent(Square_Main.this,
						Square_List.class);
				intent.putExtra("Title", Title);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window w = Square_Activity.group.getLocalActivityManager()
						.startActivity("Square_List", intent);
				View view = w.getDecorView();
				Square_Activity.group.setContentView(view);
			}
		});

	}

	 /**
	  * Shows the shared progress dialog that Square_List closes in its handler case 1.
	  */
	 public void initDialog(){
	 Home_Activity.progressDialog = new ProgressDialog(getParent());
	 Home_Activity.progressDialog.setMessage("正在加载数据…");
	 Home_Activity.progressDialog.show();
	 }


	/**
	 * Each call starts its own thread with a fresh parser and reads pathlist at that moment, so a
	 * quick second tap can let two fetches race for list.
	 */
	public void AsyncgetData() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					PullParseService parseService = new PullParseService();
					try {
						list = parseService.getRingsList(pathlist);
					} catch (Exception e) {
						e.printStackTrace();
						// A failed fetch posts nothing, so the title views keep their previous
						// text.
						return;
					}

					Message m = new Message();
					m.what = 1;
					mHandler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		new Thread(runnable).start();
	}

	/**
	 * One listener class serves all ten title views and picks the text by comparing the clicked
	 * view's identity.
	 */
	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String search = "";
			if (v == title1) {
				search = title1.getText().toString();

			}
			if (v == title2) {
				search = title2.getText().toString();
			}
			if (v == title3) {
				search = title3.getText().toString();
			}
			if (v == title4) {
				search = title4.getText().toString();
			}
			if (v == title5) {
				search = title5.getText().toString();
			}
			if (v == title6) {
				search = title6.getText().toString();
			}
			if (v == title7) {
				search = title7.getText().toString();
			}
			if (v == title8) {
				search = title8.getText().toString();
			}
			if (v == title9) {
				search = title9.getText().toString();
			}
			if (v == title10) {
				search = title10.getText().toString();
			}
			// The title travels through the search box, so the box shows what was searched and the
			// intent reads it back from there.
			searchtext.setText(search);
			System.out.println("search :L" + search);
			Home_Activity.progressDialog = new ProgressDialog(getParent());
			Home_Activity.progressDialog.setMessage("正在加载数据…");
			Home_Activity.progressDialog.show();
			try {

				Intent intent = new Intent(Square_Main.this,
						Square_List.class);
				intent.putExtra("Title", searchtext.getText().toString());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window w = Square_Activity.group.getLocalActivityManager()
						.startActivity("Square_List", intent);
				View view = w.getDecorView();
				Square_Activity.group.setContentView(view);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
