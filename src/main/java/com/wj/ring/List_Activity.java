/*
 * Lists the rings of one category, fetching pages through PullParseService on background threads.
 * Results reach the main thread through mHandler: code 1 shows the first page, 3 appends a page,
 * 200 tracks download progress and 300 plays Home_Activity.sdurl. The static list is shared with
 * Category_Activity, which clears it once state is 1. A tapped row is downloaded into the AUDITION
 * folder if it is missing, or otherwise played from AUDITION or LOCAL. Scrolling until the footer
 * shows, then stopping, requests the next page.
 */
package com.wj.Ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wj.Ring.Net.MulThreadDownload;
import com.wj.Ring.Sax.PullParseService;
import com.wj.Ring.Tools.SDFile;
import com.wj.Ring.Tools.Tools;
import com.wj.Ring.adapter.Home_Adapter;
import com.wj.Ring.domain.Rings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class List_Activity extends Activity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {
	public static List<Rings> list = new ArrayList<Rings>();
	public static int state;
	String path = "";
	ListView listview = null;
	Home_Adapter adapter;
	/**
	 * Page number of the last page requested. Page 1 comes from the URL built in onCreate, and
	 * loadMoreData increments this before each request.
	 */
	static int index = 1;
	PullParseService parseService = new PullParseService();
	List<Rings> templist = new ArrayList<Rings>();
	public static String ClassId, Title;
	LinearLayout layout;
	private View moreView;// 底部显示更多的视图对象
	private int lastVisibleIndex;// 控制滑动到最底部
	private int MaxDataNum;// 控制总数据的最大个数
	private volatile boolean loading;// 正在加载更多, 加载完之前不再开始新的加载
	public static AlertDialog.Builder builder;// 对话框
	MulThreadDownload Download;
	private ProgressBar pg;
	
	
	/**
	 * Built on the main thread, so every case may touch views. Any exception inside a case is
	 * printed and not thrown.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				
			switch (msg.what) {
			case 1:// 获取数据成功
				Home_Activity.progressDialog.dismiss();
			    
				System.out.println("list :" + list.size());
				if (list.size() <1) {
					
						listview.setVisibility(View.GONE);
					    layout.setVisibility(View.VISIBLE);
					
				
				} else {
					 layout.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
					
				}
				System.out.println("list :" + list.toString());
				// The first entry's count field gives the total number of rings, which onScroll
				// and loadMoreData use. With an empty list, get(0) throws and the catch below
				// prints it, so no new adapter is set and the empty layout stays shown.
				MaxDataNum = Integer.parseInt(list.get(0).getCount());
				adapter = new Home_Adapter(List_Activity.this, list, mHandler);
				 listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case 3:
				// Clearing loading here, on the main thread after the rows are added, lets the
				// next idle scroll start another page.
				loading = false;
				for (int i = 0; i < templist.size(); i++) {
					list.add(templist.get(i));
				}
				adapter.notifyDataSetChanged();
				break;
			case 200:
				// When arg2 reaches arg1, playback is queued with code 300. The row whose tags end
				// in obj then gets its progress bar hidden and its st image shown.
				if(msg.arg2>=msg.arg1)
				{
					Message m = new Message();
					m.what = 300;
					mHandler.sendMessage(m);
				    ((ProgressBar)listview.findViewWithTag("Bar"+msg.obj.toString())).setVisibility(View.GONE);
				    ImageView st= (ImageView) listview.findViewWithTag("st" +msg.obj.toString());
				    st.setVisibility(View.VISIBLE);
				    st.setImageResource(R.drawable.btn_download_pause_pressed);
				}
				break;
			case 300:
				if(Home_Activity.mediaplayer.isPlaying())
				{
					Home_Activity.mediaplayer.stop();
				}
				play(Home_Activity.sdurl);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};

	/**
	 * pos is the row being handled. positions is the last row clicked, used to decide whether to
	 * stop playback. type is 1 when a download was started and 0 when a file already existed, and
	 * is passed to the adapter.
	 */
	int pos = -1;
	int type = -1;
	int positions=-1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Category_Activity.onResume reads this, sees 1 and clears the shared list.
		state=1;
		Square_List.state=0;
		builder = new AlertDialog.Builder(this);
		setContentView(R.layout.list);	
		// Thread policy only logs disk and network use on the main thread. The VM policy ends the
		// process on a leaked SQLite object.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		// Download gets mHandler, so its progress messages arrive in the handler's switch.
		Download=new MulThreadDownload(mHandler);	
		listview = (ListView) findViewById(R.id.mlist);
		TextView titleview = (TextView) findViewById(R.id.category_title2);
		ClassId = getIntent().getStringExtra("ClassId");
		Title = getIntent().getStringExtra("Title");
		 System.out.println("ClassId :"+ClassId);
		// Without a ClassId extra, path stays empty.
		if (ClassId != null) {
			
			path = "http://m.5577.com/ring/xml.asp?a=0&p=1&f=ClassId&i="
					+ ClassId + "&PageSize=70";
			
		}
		if (Title != null) {
			
			titleview.setText(Title);
		}
		layout=(LinearLayout) findViewById(R.id.category_wzd);
		TextView imageView = (TextView) findViewById(R.id.img_back);
		imageView.setOnClickListener(new View.OnClickListener() {

		
			public void onClick(View v) {
				list.clear();

				Intent intent = new Intent(List_Activity.this,
						Category_Main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window w = Category_Activity.group.getLocalActivityManager()
						.startActivity("FirstActivity", intent);
				View view = w.getDecorView();

				Category_Activity.group.setContentView(view);	
				
			}
		});
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		pg=(ProgressBar) moreView.findViewById(R.id.pg);
		// The footer holds pg and is removed in onScroll once every ring is loaded.
		listview.addFooterView(moreView);// 设置列表显示更多选项
		// The static list outlives this activity, so entries left from before are shown at once
		// through message 1 without a new fetch.
		if (list.size() <1) {
			initDialog();
			AsyncgetData();// 开启子线程加载
		} else {
			System.out.println("直接更新");
			Message m = new Message();
			m.what = 1;
			mHandler.sendMessage(m);
		}
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		Button button=(Button) findViewById(R.id._refresh);
		button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				initDialog();
				// Refresh reloads page 1 and replaces the whole list.
				AsyncgetData();
				
			}
		});
		category_tishi=(TextView) findViewById(R.id.category_tishi);
	}
	TextView category_tishi;
	public void initDialog() {
		// Uses the parent activity because this activity runs embedded in an ActivityGroup.
		Home_Activity.progressDialog = new ProgressDialog(List_Activity.this.getParent());
		Home_Activity.progressDialog.setMessage("正在加载数据…");
		Home_Activity.progressDialog.show();
	}

	public void AsyncgetData() {
		// Reset so that the next loadMoreData asks for page 2.
		index = 1;
		Runnable runnable = new Runnable() {


			public void run() {

				try {
					System.out.println("path ;" + path);
					// Replaces the static list reference from the worker thread. If parsing
					// throws, the old list stays and message 1 is still sent.
					list = parseService.getRingsList(path);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Message m = new Message();
					m.what = 1;
					mHandler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		new Thread(runnable).start();// 开启加载数据线程
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
            // The footer row sits at position list.size(), so taps on it are ignored.
            if (position >= list.size()) {// 底部的"更多"行
            	return;
            }
			Home_Activity.sdurl=""; 
            pos = position;	
            // Tapping a row other than the last one stops current playback and clears sdurl.
            // Tapping the same row again keeps it.
            if(positions!=position)
            {//点击不是同一个就停止播放
        	if(Home_Activity.mediaplayer.isPlaying())
        	{
        		Home_Activity.mediaplayer.stop();
        	}        	
        	Home_Activity.sdurl="";
            }
            if (!Home_Activity.IsSd){
    		Toast.makeText(this, "未找到有效的SD卡,请插入SD卡使用本软件",
    				Toast.LENGTH_LONG).show();
            }
    	else{//有SD卡
    	// The file name is TitleName plus the suffix taken from RingName. A download happens only
    	// when neither AUDITION nor LOCAL holds that name.
    	if(!SDFile.compare(Tools.AUDITION + list.get(pos).getTitleName()
				+ Tools.getSuffix(list.get(pos).getRingName()))&&!SDFile.compare(Tools.LOCAL + list.get(pos).getTitleName()
						+ Tools.getSuffix(list.get(pos).getRingName()))){//在字典和本地都找不到该文件
        	try {
        		// The download starts only if the resolved name stays under AUDITION. Either way,
        		// sdurl and type are set below.
        		if (isInsideFolder(Tools.AUDITION, list.get(pos).getTitleName()
						+ Tools.getSuffix(list.get(pos).getRingName()))) {
        			Download.sum=0;
					Download.download(list.get(pos).getRingName(), 1, list.get(pos).getTitleName(), Tools.AUDITION, pos,1);
        		}
			} catch (Exception e) {
				e.printStackTrace();                                                
			}
			mHandler.sendEmptyMessage(0);
			type=1;
			
			// Points sdurl at the file being downloaded; code 200 triggers playback through 300
			// once it completes.
			Home_Activity.sdurl=Tools.AUDITION + list.get(pos).getTitleName()+ Tools.getSuffix(list.get(pos).getRingName());
	       }
	else{//找得到
			type=0;
			// When a file exists in both folders, AUDITION wins over LOCAL. Playback starts at
			// once through code 300.
			if(SDFile.compare(Tools.AUDITION + list.get(pos).getTitleName()+ Tools.getSuffix(list.get(pos).getRingName())))
			{//从字典找到歌曲
				
				Home_Activity.sdurl=Tools.AUDITION + list.get(pos).getTitleName()+ Tools.getSuffix(list.get(pos).getRingName());
				
				
				
			}
			else if(SDFile.compare(Tools.LOCAL + list.get(pos).getTitleName()+ Tools.getSuffix(list.get(pos).getRingName())))
			{//从本地找到歌曲
				Home_Activity.sdurl=Tools.LOCAL + list.get(pos).getTitleName()+ Tools.getSuffix(list.get(pos).getRingName());
			}
			Message m=new Message();
			m.what=300;
			mHandler.sendMessage(m);
		
		 }
    	}
    		
			positions=position;
			adapter.changeImageVisible(position,view,type);
			
		}
	
	/**
	 * Canonical paths resolve ".." and links before the comparison, and the loop walks target's
	 * parents up to the root. With folder "/a", name "s.mp3" has parent "/a", so the result is
	 * true. Name "x/../../b" resolves to "/b", whose only parent is "/", so the result is false.
	 * An empty name resolves to base itself, whose parents never equal base, so that is false too.
	 */
	private static boolean isInsideFolder(String folder, String name) throws IOException
	{
		File base = new File(folder).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
			if (f.equals(base)) {
				return true;
			}
		}
		return false;
	}

	public void play(String path) throws IOException
	{
		// reset returns the player to idle so setDataSource is accepted. prepare blocks until the
		// file is ready, and an IOException goes to the handler's catch.
		Home_Activity.mediaplayer.reset();
		Home_Activity.mediaplayer.setDataSource(path);
		Home_Activity.mediaplayer.prepare();
		Home_Activity.mediaplayer.start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(List_Activity.this, Category_Main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		// Starts the grid under the id "list_activity" in Category_Activity's group, but hands its
		// view to MainActivity.Maingroup.
		Window w=Category_Activity.group.getLocalActivityManager().startActivity("list_activity", intent);  
	    View view = w.getDecorView();  
	    MainActivity.Maingroup.setContentView(view);
		
	}

	
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position of the last visible row, footer included.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		// totalItemCount counts the footer, so MaxDataNum + 1 means every ring is loaded: with a
		// total of 180, that is 181.
		if (totalItemCount == MaxDataNum + 1) {// 数据全部加载完毕就将底部设为不可见
			listview.removeFooterView(moreView);// 从列表中移除更多选项
		}
	}

	/*
	 * 状态改变的时候调用
	 */
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer sits at position adapter.getCount(), so this fires only when the list stops
		// with the footer visible and no load is running.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleIndex == adapter.getCount() && !loading) {
			loading = true;
			pg.setVisibility(View.VISIBLE);
			loadMoreData();// 加载更多数据
		}

	}

	private void loadMoreData() {
		Runnable runnable = new Runnable() {

		
			public void run() {

				// Read on the worker thread; the main thread's case 3 changes the list.
				int count = adapter.getCount();// 获取当前适配器中的条数
				System.out.println("count :" + count + "MaxDataNum :"
						+ MaxDataNum);
				// Full pages of 70 while more than a page remains. Otherwise the last page is
				// requested, and the server answers with only the rest: for 140 loaded of 180, 40.
				if ((count + 70) < MaxDataNum) {// 还有更多的数据可以获取
					index++;
					// Both branches ask for page index after the increment, reading ClassId again
					// from the launching intent.
					String path = "http://m.5577.com/ring/xml.asp?a=0&p="
							+ index
							+ "&f=ClassId&i="
							+ List_Activity.this.getIntent().getStringExtra(
									"ClassId") + "&PageSize=70";
					try {

						templist = parseService.getRingsList(path);
						Message m = new Message();
						m.what = 3;
						mHandler.sendMessage(m);
					} catch (Exception e) {
						// Cleared on failure so that a later idle scroll can retry; on success,
						// case 3 clears it.
						loading = false;
						e.printStackTrace();
					}

				} else {
					index++;
					String path = "http://m.5577.com/ring/xml.asp?a=0&p="
							+ index
							+ "&f=ClassId&i="
							+ List_Activity.this.getIntent().getStringExtra(
									"ClassId") + "&PageSize=70";
					try {

						templist = parseService.getRingsList(path);
						Message m = new Message();
						m.what = 3;
						mHandler.sendMessage(m);
					} catch (Exception e) {
						loading = false;
						e.printStackTrace();
					}

				}

			}

		};
		new Thread(runnable).start();// 开启加载数据线程
	}
	
	/**
	 * Fetches one page into templist with its own parser and returns it. If parsing throws, the
	 * previous templist is returned unchanged.
	 */
	public List<Rings> AddData(String path) {

		try {
			PullParseService parseService = new PullParseService();
			try {
				templist = parseService.getRingsList(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return templist;
	}

}
