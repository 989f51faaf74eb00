/*
 * Plays a tapped file through the shared Home_Activity.mediaplayer and shows each file's name,
 * modification time and size. getFileName appends one map per matching file to list and always
 * posts message 0. The handler for message 0 builds a Music_Adapter in mode 1 over that list.
 * Message 1 clears list and rescans, which posts message 0 again.
 */
package com.wj.Ring;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wj.Ring.Tools.Tools;
import com.wj.Ring.adapter.Music_Adapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the .mp3/.aac files saved under Tools.LOCAL.
 */
public class Music_SC_Activity extends Activity implements
		android.widget.AdapterView.OnItemClickListener {
	List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	Music_Adapter adapter;
	int leng = 0;
	ListView listview = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_sc);
		listview = (ListView) findViewById(R.id.music_list_sc);
		updateData();
		leng = list.size();
		listview.setOnItemClickListener(this);
	}

	/*
	 * 获取文件名字和大小
	 */
	public void getFileName() {
		// Tools.LOCAL is concatenated directly with file names below, so it must end with a path
		// separator.
		File file = new File(Tools.LOCAL);
		File[] filelist = file.listFiles();
		// listFiles returns null when the directory is missing or unreadable. list then stays
		// empty, but message 0 is still posted, so an empty adapter is shown.
		if (filelist != null) {
			for (File tempfile : filelist) {
				String fileName = tempfile.getName();
				if (fileName.endsWith(".mp3") || fileName.endsWith(".aac")) {
					HashMap<String, String> map = new HashMap<String, String>();
					File ff = new File(Tools.LOCAL + fileName);
					String date = new Date(ff.lastModified()).toLocaleString();
					int size = (int) ff.length();
					map.put("path", Tools.LOCAL + fileName);
					map.put("filename", fileName);
					map.put("date", date);
					map.put("size", ToSize(size));
					list.add(map);
				}
			}
			// 发送刷新消息
		}
		Message m = new Message();
		m.what = 0;
		mHandler.sendMessage(m);

	}

	public void play(String path) throws IOException {
		Home_Activity.mediaplayer.reset();

		Home_Activity.mediaplayer.setDataSource(path);

		Home_Activity.mediaplayer.prepare();

		Home_Activity.mediaplayer.start();

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					adapter = new Music_Adapter(Music_SC_Activity.this, list,
							mHandler, 1);
					listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					break;
				// A rescan request clears and refills list. getFileName posts message 0, which
				// later replaces the adapter too.
				case 1:
					list.clear();
					getFileName();
					adapter.notifyDataSetChanged();
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	public String ToSize(int size) {
		String temp = "0";
		// For example, 1572864 bytes is 1536 by integer division, which is over 1024 and not a
		// whole number of MB. That gives 1 plus tenth 524288 * 10 / 1048576 = 5, printed as
		// "1.5MB". Exactly 1024 (1048576 to 1049599 bytes) still takes the first branch and prints
		// "1024kb".
		if (size / 1024 <= 1024) {
			temp = String.valueOf(size / 1024) + "kb";
		} else if (size / 1024 >= 1024) {
			if (size % 1048576 == 0) {
				temp = String.valueOf((size / 1048576)) + "MB";
			} else {
				temp = String.valueOf((size / 1048576)) + "."
						+ String.valueOf((size % 1048576 * 10 / 1048576)) + "MB";
			}
		} else if ((size / 1048576) > 1024) {
			temp = String.valueOf((size / 1073741824)) + "."
					+ String.valueOf((size % (size / 1073741824))) + "GB";
		}
		return temp;
	}

	public void updateData() {
		getFileName();
	}

	/**
	 * Called when a list item has been clicked.
	 * 
	 * @param position
	 *            The position of the view in the list
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Stops the current track first. On IOException the method returns before the row's
			// image is changed.
			if (Home_Activity.mediaplayer.isPlaying()) {
				Home_Activity.mediaplayer.stop();
			}
			play(list.get(position).get("path"));
		} catch (IOException e) {

			e.printStackTrace();
			return;
		}
		adapter.getItem(position);
		adapter.changeImageVisible(position, view);
	}
}
