/*
 * Shows the home tab: a banner gallery and a ring list fetched from the server on a worker thread,
 * with a tap to audition a ring and a long press to open a set-as screen. The worker parses the
 * first page into list and posts message 1, which builds the adapter. A tap looks for the ring
 * file on the card and either posts 300 to play it or starts a download. That download's progress
 * messages (200) post 300 once the file is complete. The static player, path, row index and
 * dialogs are shared with other screens, so a tap on a different row first stops playback.
 */
package com.wj.Ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.Toast;

import com.wj.Ring.Dialog.DialogActivity;
import com.wj.Ring.Net.MulThreadDownload;
import com.wj.Ring.Sax.PullParseService;
import com.wj.Ring.Tools.SDFile;
import com.wj.Ring.Tools.Tools;
import com.wj.Ring.adapter.GAdapter;
import com.wj.Ring.adapter.Home_Adapter;
import com.wj.Ring.domain.Rings;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页: 广告图和服务器第一页铃声. 播放器和对话框由各个页面共用.
 */
public class Home_Activity extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	public static MediaPlayer mediaplayer = new MediaPlayer();
	public static String sdurl = "";
	public static boolean IsSd;
	public static ProgressDialog progressDialog;
	public static AlertDialog.Builder builder;
	/**
	 * Row of the last tap, or -1 before any tap; the next tap compares against it to decide
	 * whether to stop playback.
	 */
	public static int ListPos = -1;
	String path = "http://m.5577.com/ring/xml.asp?a=0&p=1&PageSize=70";
	List<Rings> list = new ArrayList<Rings>();
	ListView listview;
	Home_Adapter adapter;
	MulThreadDownload Download;
	int type = -1;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:// 获取数据成功
					progressDialog.dismiss();
					adapter = new Home_Adapter(Home_Activity.this, list, mHandler);
					listview.setAdapter(adapter);
					break;
				case 200:// 下载完成就播放
					// As DownloadTest checks, arg1 carries the file length and arg2 the bytes
					// counted so far, so playback waits until every byte is in; obj is the row
					// position passed to download.
					if (msg.arg2 >= msg.arg1) {
						mHandler.sendEmptyMessage(300);
						adapter.changeImageVisible((Integer) msg.obj, null, 0);
					}
					break;
				case 300:
					if (mediaplayer.isPlaying()) {
						mediaplayer.stop();
					}
					adapter.play(sdurl);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		IsSd = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (IsSd) {
			SDFile.mkdir();
		}
		// Dialogs are built on the parent activity because this screen runs embedded inside the
		// tab host.
		builder = new AlertDialog.Builder(getParent());
		((Gallery) findViewById(R.id.gallery)).setAdapter(new GAdapter(this));
		listview = (ListView) findViewById(R.id.mlist);
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
		Download = new MulThreadDownload(mHandler);
		progressDialog = new ProgressDialog(getParent());
		progressDialog.setMessage("正在加载数据…");
		progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					// If parsing fails, list keeps its previous value (initially empty), and
					// message 1 is still sent so the progress dialog closes.
					list = new PullParseService().getRingsList(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		sdurl = "";
		if (ListPos != position && mediaplayer.isPlaying()) {//点击不是同一个就停止播放
			mediaplayer.stop();
		}
		if (!IsSd) {
			Toast.makeText(this, "未找到有效的SD卡,请插入SD卡使用本软件", Toast.LENGTH_LONG).show();
		} else {
			Rings rings = list.get(position);
			String name = rings.getTitleName() + Tools.getSuffix(rings.getRingName());
			type = 0;
			// The audition folder is checked before the local one, so a ring present in both plays
			// from the audition copy.
			if (SDFile.compare(Tools.AUDITION + name)) {//从字典找到歌曲
				sdurl = Tools.AUDITION + name;
				mHandler.sendEmptyMessage(300);
			} else if (SDFile.compare(Tools.LOCAL + name)) {//从本地找到歌曲
				sdurl = Tools.LOCAL + name;
				mHandler.sendEmptyMessage(300);
			} else {// 下载到试听目录, 下载完成后播放
				type = 1;
				sdurl = Tools.AUDITION + name;
				try {
					// Download is one instance reused for every tap, so its sum is zeroed before
					// each new download starts.
					Download.sum = 0;
					Download.download(rings.getRingName(), 1, rings.getTitleName(), Tools.AUDITION, position, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		ListPos = position;
		adapter.changeImageVisible(position, view, type);
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, DialogActivity.class);
		intent.putExtra("TitleName", list.get(position).getTitleName());
		intent.putExtra("RingName", list.get(position).getRingName());
		intent.putExtra("index", String.valueOf(position));
		startActivity(intent);
		// Returning true consumes the long press so the row's click does not also fire.
		return true;
	}
}
