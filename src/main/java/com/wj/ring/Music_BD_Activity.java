/*
 * Lists every audio file MediaStore reports on external storage, except files in two fixed app
 * folders, and plays a tapped entry through the shared Home_Activity.mediaplayer. onCreate shows a
 * progress dialog and then fills list synchronously from a MediaStore query. It then posts message
 * 0, which is handled after onCreate returns. That handler dismisses the dialog and binds list to
 * a Music_Adapter in mode 3.
 */
package com.wj.Ring;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wj.Ring.adapter.Music_Adapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Music_BD_Activity extends Activity implements
		android.widget.AdapterView.OnItemClickListener {

	List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> hashMap;
	Music_Adapter adapter;
	int leng = 0;
	ListView listview = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_sc);
		listview = (ListView) findViewById(R.id.music_list_sc);
		list.clear();
		initDialog();
		updateData();
		leng = list.size();
		listview.setOnItemClickListener(this);
	}

	/**
	 * The call order follows MediaPlayer's state rules. reset returns the player to idle from any
	 * earlier track so setDataSource is allowed again, and prepare blocks until the file is ready
	 * to start.
	 */
	public void play(String path) throws IOException {
		Home_Activity.mediaplayer.reset();
		Home_Activity.mediaplayer.setDataSource(path);
		Home_Activity.mediaplayer.prepare();
		Home_Activity.mediaplayer.start();
	}

	public void initDialog() {
		// The hosting group serves as the dialog's context because this activity is embedded
		// through the local activity manager.
		Home_Activity.progressDialog = new ProgressDialog(getParent());
		Home_Activity.progressDialog.setMessage("正在加载数据…");
		Home_Activity.progressDialog.show();
	}

	public void updateData() {
		Cursor cursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				null);
		String temp;
		String folder;
		if (cursor.moveToFirst()) {

			if (cursor.getCount() > 0) {
				do {
					hashMap = new HashMap<String, String>();
					// Columns 1, 2 and 3 are read by position from a query with a null projection
					// and used as path, display name and size. Their meaning therefore depends on
					// the provider's column order.
					temp = cursor.getString(1);
					folder = temp.substring(0, temp.lastIndexOf("/"));
					if (folder.equals("/mnt/sdcard/wojiyinyue/audition")
							|| folder.equals("/mnt/sdcard/wojiyinyue/local")) {
						System.out.println("temp :" + temp);
					} else {
						hashMap.put("path", temp);
						hashMap.put("filename", cursor.getString(2));
						hashMap.put("size", ToSize(cursor.getInt(3)));
						list.add(hashMap);
					}
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		// The message is posted rather than handled directly, so the adapter is built on a later
		// pass of the main thread's queue.
		Message m = new Message();
		m.what = 0;
		mHandler.sendMessage(m);
	}

	public String ToSize(int length) {
		String s;
		String temp;
		int d;
		// Uses integer division throughout. For example, 500000 bytes gives 488kb. 1572864 bytes
		// gives d = 1 and fraction 524288 * 100 / 1048576 = 50, printed as "1.50 Mb".
		if ((length / 1024) < 1024) {

			s = String.valueOf(length / 1024) + "kb";
		} else {
			d = length / 1048576;
			temp = String.format("%02d", length % 1048576 * 100 / 1048576);
			System.out.println("mb ：" + length % 1048576);
			s = String.valueOf(d) + "." + temp + " " + "Mb";
		}
		return s;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					Home_Activity.progressDialog.dismiss();
					adapter = new Music_Adapter(Music_BD_Activity.this, list,
							mHandler, 3);
					listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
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
	 * Called when a list item has been clicked.
	 * 
	 * @param position
	 *            The position of the view in the list
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Stops any track still playing. play then resets the player for the new path.
			if (Home_Activity.mediaplayer.isPlaying()) {
				Home_Activity.mediaplayer.stop();
			}
			play(list.get(position).get("path"));
		} catch (IOException e) {

			e.printStackTrace();
			// When loading fails, the row's image is left as it was.
			return;
		}
		adapter.getItem(position);
		adapter.changeImageVisible(position, view);
	}

}
