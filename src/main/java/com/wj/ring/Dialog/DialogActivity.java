/*
 * Shows a three-row checkbox dialog that applies the ring named by the launching Intent as the
 * call ringtone or SMS tone, or adds it to favorites. onCreate reads the TitleName, RingName and
 * index extras, then builds the rows and a DialogAdapter. On OK, the checked rows in
 * adapter.mChecked are copied into mulFlags. If either tone row is checked, the ring is first
 * placed under Tools.LOCAL: it goes to MulThreadDownload when neither the AUDITION nor the LOCAL
 * copy exists, and is otherwise moved from AUDITION. setMyRingtone then runs once per checked row,
 * and the activity finishes.
 */
package com.wj.Ring.Dialog;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.wj.Ring.Home_Activity;
import com.wj.Ring.Net.MulThreadDownload;
import com.wj.Ring.R;
import com.wj.Ring.Tools.SDFile;
import com.wj.Ring.Tools.Tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogActivity extends Activity {

	
	DialogAdapter adapter;
	ListView listView;
	private List<Map<String, String>> listData = null;
	List<Integer> listItemID = new ArrayList<Integer>();// 存放选中条目
	String TitleName;
	/**
	 * One slot per dialog row, in setListData order: 0 is the call ringtone, 1 the SMS tone, 2
	 * favorites. The array is replaced after every OK attempt, so choices never carry over to a
	 * later click.
	 */
	boolean[] mulFlags = new boolean[3];
	String  RingName ;
	int index;
    
	MulThreadDownload Download;
	/**
	 * This handler is given to MulThreadDownload and also receives message 0 once a download has
	 * been started; it only reads msg.what.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				int i = msg.what;
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shrew_exit_dialog);
		TitleName = this.getIntent().getStringExtra("TitleName");
		RingName = this.getIntent().getStringExtra("RingName");
		// index arrives as a String extra, so a missing or non-numeric value makes
		// Integer.parseInt throw NumberFormatException here.
		index = Integer.parseInt(this.getIntent().getStringExtra("index"));
		
		final Button btn_ok = (Button) findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);

		System.out.println("传过来的值  TitleName:" + TitleName  + "RingName"+RingName );

		listView = (ListView) findViewById(R.id.mlist);
		// setListData must run before the adapter is built, because the adapter keeps this list
		// and sizes its checked flags from it.
		setListData();
		adapter = new DialogAdapter(DialogActivity.this, listData);
		listView.setAdapter(adapter);
		
		Download = new MulThreadDownload(mHandler);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			   public void onClick(View v){
				// Position i in mChecked is row i of the dialog, so a checked row sets the
				// mulFlags slot with the same index.
				for(int i=0;i<adapter.mChecked.size();i++){
					if(adapter.mChecked.get(i)){
						listItemID.add(i);
						mulFlags[i] = true;
					}
				}
				
				//如果前面两个被选中就表示要下载歌曲
				 if(mulFlags[0] || mulFlags[1]){
					 //这里要判断 个在不在
					 System.out.println("文件 存吗 "+SDFile.compare( Tools.AUDITION + TitleName+Tools.getSuffix(RingName)));
					 System.out.println("文件 存吗 "+SDFile.compare( Tools.LOCAL + TitleName+Tools.getSuffix(RingName )));
					 
					 // The file name is the folder prefix plus TitleName plus the suffix taken
					 // from RingName. A download starts only when the file is in neither folder.
					 if (!(SDFile.compare( Tools.AUDITION + TitleName+Tools.getSuffix(RingName)) 
							 || SDFile.compare(Tools.LOCAL + TitleName+Tools.getSuffix(RingName ) ) ) ) {
						 try {
							    // sum is reset to 0 before every download call.
							    Download.sum = 0;
								Download.download( RingName, 20, TitleName,Tools.LOCAL, index,
										0);
							} catch (Exception e) {
								e.printStackTrace();
								// On failure the flags are cleared and the method returns without
								// finishing, so the dialog stays open for another try.
								mulFlags = new boolean[3];
								return;
							}
							mHandler.sendEmptyMessage(0);
					}else{
						 try {
							
							 // A copy exists. If it is not in LOCAL, it must be in AUDITION, so
							 // its bytes are written under LOCAL with the same name and the
							 // AUDITION copy is deleted.
							 if(!SDFile.compare(Tools.LOCAL + TitleName+Tools.getSuffix(RingName ))){
								   byte[] data = SDFile.readData(Tools.AUDITION + TitleName+Tools.getSuffix(RingName));
								   SDFile.saveData(Tools.LOCAL, TitleName+Tools.getSuffix(RingName), data);
						           SDFile.DeleteSDMusic( Tools.AUDITION + TitleName+Tools.getSuffix(RingName));
							 }
						}
						catch (IOException e) {
							e.printStackTrace();
							mulFlags = new boolean[3];
							return;
						} //复制到另外一个地方
					}
				}
				 
				 // Every checked row is applied to the LOCAL copy, with the row index passed as
				 // the type.
				 for(int i = 0 ;i<mulFlags.length;i++ ){
					 if(mulFlags[i]){
						 System.out.println( "点击确认的有 ："+i );
						 setMyRingtone( new File(  Tools.LOCAL + TitleName+Tools.getSuffix(RingName )) ,TitleName, i );
					 }
				}
				 
				 // Clear the selection before closing so this instance keeps no stale flags.
				 mulFlags = new boolean[3];
				 DialogActivity.this.finish();
				}
			
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogActivity.this.finish();
			}
		});

	}

	
	
	
	/**
	 * Looks up the file in the external audio MediaStore by its _data path. Type 0 marks an
	 * existing row, or inserts a new one, as a ringtone and makes it the default call ringtone;
	 * type 1 does the same for the notification tone. Type 2 downloads into LOCAL when absent,
	 * using the RingName and index fields rather than the file argument. Afterwards the cursor is
	 * closed and Home_Activity.mediaplayer is stopped if it is playing.
	 */
	public void setMyRingtone(File file, String TitleName , int type ) {
		
		
		System.out.println("点击了  :" + file);
		// The content URI is chosen from the file's path, and updates and inserts go through it.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file
				.getAbsolutePath());
		Cursor cursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?",
				new String[] { file.toString() }, null);
		ContentValues cv = new ContentValues();
		Uri newUri = null;

		if (type == 0) {
			System.out.println("选择了对铃声操作");
			// When a row already exists, column 0 of the null-projection query is read as the id
			// and appended to the URI handed to RingtoneManager.
			if (cursor.moveToFirst() && (cursor.getCount() > 0)) {
				String _id = cursor.getString(0);
				cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				// 更新数据库
				getContentResolver().update(uri, cv, "_data=?",
						new String[] { file.toString() });
				newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
			} else {
				// When there is no row yet, one is inserted with size, title, path and mp3 MIME
				// type, and only the ringtone flag set, so it appears as a ringtone.
				cv.put(MediaStore.MediaColumns.SIZE, file.length());
				cv.put(MediaStore.MediaColumns.TITLE, TitleName);
				cv.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
				cv.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				cv.put(MediaStore.Audio.Media.IS_ALARM, false);
				cv.put(MediaStore.Audio.Media.IS_MUSIC, true);
				newUri = getContentResolver().insert(uri, cv);
			}
			// 将文件设置为来电铃声
			RingtoneManager.setActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_RINGTONE, newUri);
		}

		if (type == 1) {
			System.out.println("选择了对短信操作");
			if (cursor.moveToFirst() && (cursor.getCount() > 0)) {
				String _id = cursor.getString(0);
				cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				// 更新数据库
				getContentResolver().update(uri, cv, "_data=?",
						new String[] { file.toString() });
				newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
			} else {
				// The same insert as the type 0 branch, but here only the notification flag is
				// true.
				cv.put(MediaStore.MediaColumns.SIZE, file.length());
				cv.put(MediaStore.MediaColumns.TITLE, TitleName);
				cv.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
				cv.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				cv.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				cv.put(MediaStore.Audio.Media.IS_ALARM, false);
				cv.put(MediaStore.Audio.Media.IS_MUSIC, true);
				newUri = getContentResolver().insert(uri, cv);
			}
			// 将文件设置为短信铃声
			RingtoneManager.setActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_NOTIFICATION, newUri);
		}
		
		if (type ==2) {
			 System.out.println("收藏的文件 ："+TitleName);
			 	if (!(SDFile.compare( Tools.LOCAL+TitleName + Tools.getSuffix (RingName )))) {
				 try {
					    Download.sum = 0;
						Download.download( RingName, 20, TitleName,Tools.LOCAL, index,
								0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			
		}
		
		cursor.close();
		if (Home_Activity.mediaplayer.isPlaying()) {
			Home_Activity.mediaplayer.stop();

		}

	}

	/**
	 * The order of these rows fixes the mulFlags indices and matches the adapter's img array.
	 */
	private void setListData() {
		listData = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("titlename", "来电铃声");
		listData.add(map);
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("titlename", "短信铃声");
		listData.add(map1);
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("titlename", "添加收藏");
		listData.add(map2);
	}

}
