/*
 * Searches the ring server by title and lists the results, and lets the user preview a row by
 * playing a local copy or downloading one first. A background thread fills the shared static list
 * from an XML query and posts message 1, and the handler then rebuilds the adapter on the main
 * thread. Row clicks either post message 300 to play at once or start a download whose completion
 * message 200 leads to the same 300. The current play path lives in Home_Activity.sdurl and the
 * player in Home_Activity.mediaplayer, so what gets played depends on the order in which these are
 * set.
 */
package com.wj.Ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Square_List extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Set to 1 in onCreate while List_Activity.state is set to 0, marking which of the two list
	 * screens is active.
	 */
	public static int state;
	String path = "";
	/**
	 * Kept static, so a later launch without a "Title" extra searches the previous title again.
	 */
	public static String Title;
	public static AlertDialog.Builder builder;
	ListView listview = null;
	PullParseService parseService = new PullParseService();
	LinearLayout layout;
	/**
	 * Static and shared with the adapter; it outlives the activity, which is why onCreate can
	 * redisplay it without a new request.
	 */
	public static List<Rings> list = new ArrayList<Rings>();
	Home_Adapter adapter;
	TextView category_tishi;
	/**
	 * Built on the main thread, so every case may touch views; message 1 comes from the fetch
	 * thread and message 200 from the download, which gets this handler in onCreate.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {
				case 200:
					// arg1 is the total and arg2 the amount done so far; obj holds the row
					// position used in the view tags.
					if (msg.arg2 >= msg.arg1) { // 下載完成
						Message m = new Message();
						m.what = 300;
						mHandler.sendMessage(m);

						// The row's views are found by tag ("Bar"/"st" plus the position), so a
						// row scrolled off screen gives null, and that exception lands in the
						// catch below.
						ProgressBar pro = (ProgressBar) listview
								.findViewWithTag("Bar" + msg.obj.toString());
						pro.setVisibility(View.GONE);

						ImageView st = (ImageView) listview
								.findViewWithTag("st" + msg.obj.toString());
						st.setVisibility(View.VISIBLE);
						st.setImageResource(R.drawable.btn_download_pause_pressed);

					}

					break;

				// Posted when a fetch ends, whether it succeeded or failed, so the dialog that
				// Square_Main shows is always dismissed here.
				case 1:
					Home_Activity.progressDialog.dismiss();
					System.out.println("list :" + list.toString());
					// An empty list shows the "not found" panel; after a failed search this is the
					// result, because the search button clears the list before fetching.
					if (list.size() < 1) {
						category_tishi.setText("未找到...");
						layout.setVisibility(View.VISIBLE);
					} else {
						layout.setVisibility(View.GONE);
					}
					// The adapter is rebuilt on every load because AsyncgetData replaces the list
					// object instead of filling it.
					adapter = new Home_Adapter(Square_List.this, list, mHandler);
					listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					Message m2 = new Message();
					m2.what = 0;
					mHandler.sendMessage(m2);

					break;
				// Reached directly for files already on the SD card, or through case 200 once a
				// download finishes; both paths play Home_Activity.sdurl.
				case 300:
					// 試聽裡面
					if (Home_Activity.mediaplayer.isPlaying()) {
						Home_Activity.mediaplayer.stop();
					}
					play(Home_Activity.sdurl); // 播放
					break;

				// Hides the keyboard after each load; getCurrentFocus() can return null, and the
				// catch then absorbs it.
				case 0:
					InputMethodManager imm = (InputMethodManager) Square_List.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(Square_List.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	EditText searchtext;
	MulThreadDownload Download;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_list);

		// Disk and network use on the main thread is only logged, but a leaked SQLite object kills
		// the process because of penaltyDeath.
		state = 1; // 搜索狀態
		List_Activity.state = 0;
		// 设置线程策略
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);

		// 设置VM策略
		StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build();
		StrictMode.setVmPolicy(vmPolicy);
		Button button = (Button) findViewById(R.id._refresh);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AsyncgetData();
			}
		});
		category_tishi = (TextView) findViewById(R.id.category_tishi);
		// The title is replaced only when the intent carries one, so the static value from the
		// last search is kept otherwise.
		if (getIntent().getStringExtra("Title") != null) {
			Title = getIntent().getStringExtra("Title");

		}

		listview = (ListView) findViewById(R.id.mlist);
		layout = (LinearLayout) findViewById(R.id.category_wzd);
		Download = new MulThreadDownload(mHandler);

		// A list that is not empty survives from a previous instance and is shown again through
		// message 1 without a request; the back actions clear it so the next entry fetches again.
		if (list.size() < 1) {
			try {
				path = "http://ring.example/ring/xml.asp?a=0&f=ResTitle&c="
						+ URLEncoder.encode(Title, "GB2312");
				AsyncgetData();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Message m = new Message();
			m.what = 1;
			mHandler.sendMessage(m);
		}

		listview.setOnItemClickListener(this);
		TextView imageView = (TextView) findViewById(R.id.img_back);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("进来了没啊？");
				// Clearing the static list makes the next Square_List creation send a new query
				// instead of showing these results.
				list.clear();
				Intent intent = new Intent(Square_List.this,
						Square_Main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window w = Square_Activity.group.getLocalActivityManager()
						.startActivity("Square_Activity", intent);
				View view = w.getDecorView();
				Square_Activity.group.setContentView(view);

			}
		});
		searchtext = (EditText) findViewById(R.id.searchtext2);
		searchtext.setText(Title);
		ImageView searchbut = (ImageView) findViewById(R.id.searchbut);
		searchbut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The query is encoded as GB2312, so the server gets the title as GB2312
					// bytes; the list is cleared before fetching so a failed request ends with an
					// empty list.
					path = "http://ring.example/ring/xml.asp?a=0&f=ResTitle&c="
							+ URLEncoder.encode(searchtext.getText().toString(), "GB2312");
					list.clear();
					AsyncgetData();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		ImageView del_title=(ImageView) findViewById(R.id.search_del);
		del_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchtext.setText("");
			}
		});
	}

	/**
	 * Runs the request on a new thread for each call; the list is swapped for the parsed result,
	 * which is why the adapter is rebuilt in case 1.
	 */
	public void AsyncgetData() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					System.out.println("执行了 path :" + path);
					// If parsing throws, list keeps its old contents and message 1 still redraws
					// them.
					list = parseService.getRingsList(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 即使加载失败也通知刷新界面
				try {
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
	 * pos is the clicked row, type the icon mode passed to the adapter (0 means playing a local
	 * file, 1 means downloading), and positions the row clicked last.
	 */
	int pos = -1;
	int type = -1;
	int positions=-1;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Home_Activity.sdurl = ""; // 清空url

		pos = position;
		// Clicking the same row again leaves the player running; any other row stops it first.
		if(positions!=position){   //点击的不是一个来源了。 先停止。
			if (Home_Activity.mediaplayer.isPlaying()) {
				Home_Activity.mediaplayer.stop();
			}
			Home_Activity.sdurl = "";//清空url
		}
		// 首先检测SD卡。
		if (!Home_Activity.IsSd) {
			Toast.makeText(Square_List.this, "未找到有效的SD卡,请插入SD卡使用本软件",
					Toast.LENGTH_LONG).show();
		} else {
			String fileName = list.get(pos).getTitleName()
					+ Tools.getSuffix(list.get(pos).getRingName());
			// Both folders must contain the built name; for example, with base "/sdcard/a" and
			// name "/../b.mp3" the canonical file is "/sdcard/b.mp3", which lacks the "/sdcard/a/"
			// prefix, so the click is refused.
			if (!isInside(Tools.AUDITION, fileName)
					|| !isInside(Tools.LOCAL, fileName)) {
				Toast.makeText(Square_List.this, "无效的文件名", Toast.LENGTH_LONG).show();
				return;
			}
			// A copy in either folder counts as downloaded, and the preview plays it at once.
			if (SDFile.compare(Tools.AUDITION
					+ list.get(pos).getTitleName()
					+ Tools.getSuffix(list.get(pos).getRingName()))
					|| SDFile.compare(Tools.LOCAL
							+ list.get(pos).getTitleName()
							+ Tools.getSuffix(list.get(pos).getRingName()))) { // 快速试听
				type = 0;
				// The AUDITION copy is chosen before the LOCAL one when both exist.
				if (SDFile.compare(Tools.AUDITION
						+ list.get(pos).getTitleName()
						+ Tools.getSuffix(list.get(pos).getRingName()))) {
					Home_Activity.sdurl = Tools.AUDITION
							+ list.get(pos).getTitleName()
							+ Tools.getSuffix(list.get(pos).getRingName());
				} else if (SDFile.compare(Tools.LOCAL
						+ list.get(pos).getTitleName()
						+ Tools.getSuffix(list.get(pos).getRingName()))) {

					Home_Activity.sdurl = Tools.LOCAL
							+ list.get(pos).getTitleName()
							+ Tools.getSuffix(list.get(pos).getRingName());
				}

				Message m = new Message();
				m.what = 300;
				mHandler.sendMessage(m);
			} else { // 还没下载过的？
				try {
					
					// Resets the download's running total, which the progress messages report,
					// before a new file starts.
					Download.sum = 0;
					Download.download(list.get(pos).getRingName(), 1, list
							.get(pos).getTitleName(), Tools.AUDITION, pos, 1);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// sdurl is set right after the download starts so that the play triggered by
				// message 200 opens this new file.
				mHandler.sendEmptyMessage(0);
				type = 1;
				Home_Activity.sdurl = Tools.AUDITION
						+ list.get(pos).getTitleName()
						+ Tools.getSuffix(list.get(pos).getRingName());

			}
		}
		positions=position;
		// When the SD card is missing, type keeps the value from the previous click.
		adapter.changeImageVisible(position, view,type);

	}

	/**
	 * Compares canonical paths so that ".." and links are resolved; a name that resolves to the
	 * folder itself fails because of the added separator, and any I/O error counts as outside.
	 */
	private static boolean isInside(String base, String name) {
		try {
			String dir = new File(base).getCanonicalPath();
			String file = new File(base + name).getCanonicalPath();
			return file.startsWith(dir + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Runs on the main thread, and prepare() blocks until the file is ready.
	 */
	public void play(String path) throws IOException { // 播放

		// reset() returns the player to its idle state, which setDataSource needs, whatever was
		// playing before.
		Home_Activity.mediaplayer.reset();
		Home_Activity.mediaplayer.setDataSource(path);
		Home_Activity.mediaplayer.prepare();
		Home_Activity.mediaplayer.start();

	}
	@Override
	public void onBackPressed() {
		// super is not called: it would finish this embedded activity and the group with it.
		System.out.println("进来了没啊？");
		// Returns the tab group to Square_Main the same way as the back arrow, clearing the
		// results so the next search fetches again.
		list.clear();
		Intent intent = new Intent(Square_List.this,
				Square_Main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = Square_Activity.group.getLocalActivityManager()
				.startActivity("Square_Activity", intent);
		View view = w.getDecorView();
		Square_Activity.group.setContentView(view);
	}
}
