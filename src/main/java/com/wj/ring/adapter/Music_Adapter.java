/*
 * Binds a list of ring entries (maps holding "filename", "size" and "path") to rows that each have
 * a play icon and an action icon, and carries out the actions chosen in a dialog. Tapping the
 * action icon stores the row's index and title, then showStep fills the shared
 * Home_Activity.builder and shows a multi-choice dialog. Its positive button copies the file into
 * Tools.LOCAL and calls setMyRingtone once per ticked item. Playback goes through the shared
 * Home_Activity.mediaplayer, and the highlighted row is whichever one changeImageVisible last
 * stored in mLastPosition. The static index links a tap to the later dialog callbacks, so a second
 * tap before confirming retargets them.
 */
package com.wj.Ring.adapter;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wj.Ring.Dao.LOCAL_Dao;
import com.wj.Ring.Home_Activity;
import com.wj.Ring.Net.MulThreadDownload;
import com.wj.Ring.R;
import com.wj.Ring.Tools.SDFile;
import com.wj.Ring.Tools.Tools;
import com.wj.Ring.View.ViewHolder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class Music_Adapter  extends BaseAdapter {

	private LayoutInflater mInflater;
	List<HashMap<String, String>> mData = null;
	Context _c ;
	String pathdown = "";// 下载路径
	String titlename ="";//标题名
	String houzui = "";// 文件后缀名
	/**
	 * -1 means no row is highlighted; changeImageVisible sets it, and getView compares each bound
	 * position against it.
	 */
	private int mLastPosition = -1;
	

	int type = 0;// 1.下载页面 0.非下载页面
	boolean paly;
	int statue = 0;// 播放暂停
	ViewHolder holder = null;
	String[] items;
	AlertDialog.Builder builder;

	public int Ltype = -1;// default 正常列表 
	
	public String tempTitleName;//铃声名
	public String tempRingName;//铃声路径
	
	LOCAL_Dao dao ;
	
	int pos = -1;
	/**
	 * Static, so it is shared by every adapter instance; it is set from the tapped view's tag and
	 * read later by the dialog callbacks and setMyRingtone.
	 */
	static int index;
	
	MulThreadDownload download;
	
	Handler mHandler;
	
	int listType;
	
	/**
	 * listType picks the dialog's third action (see showStep); the handler receives message 1
	 * after each setMyRingtone call.
	 */
	public Music_Adapter(Context context, List<HashMap<String, String>> data,Handler handler,int listType) {
		mInflater = LayoutInflater.from(context);
		mData = data;
		_c = context ;
		dao = new LOCAL_Dao(context);
		mHandler = handler;
		this.listType = listType;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row views are recycled: the holder is built and stored as the tag only when a view is
		// first inflated, and later binds reuse it.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.music_list, null);
			holder.TitleName = (TextView) convertView.findViewById(R.id.TitleName);
			holder.RingSize = (TextView) convertView.findViewById(R.id.author);
			holder.st = (ImageView) convertView.findViewById(R.id.music);
			holder.sc = (ImageView) convertView.findViewById(R.id.add_but);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(type==1)
		{
			holder.sc.setVisibility(View.GONE);
		}

		// Both branches set background, icon and selection, because a recycled view may still show
		// the state of the row it displayed before.
		if (position == mLastPosition) {
			convertView.setBackgroundResource(R.drawable.list_bj1);
			holder.st.setImageResource(R.drawable.btn_download_pause_pressed);
			convertView.findViewById(R.id.TitleName).setSelected(true);
		} else {
			convertView.setBackgroundResource(R.drawable.list_bj);
			holder.st.setImageResource(R.drawable.icon_music_nor1);
			convertView.findViewById(R.id.TitleName).setSelected(false);
		}
		
		 // Tags are rewritten on every bind so the click handlers, which parse the number after
		 // the two-letter prefix, act on the row the view shows now rather than the row it was
		 // created for.
		 holder.st.setTag("st" + position);
		 holder.RingSize.setText(mData.get(position).get("size"));

			holder.TitleName.setText(mData.get(position).get("filename"));
			holder.sc.setTag("sc" + position);
			holder.sc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// For example, tag "sc12" gives index 12.
					index = Integer.parseInt(view.getTag().toString().substring(2));
					tempTitleName = mData.get(index).get("filename");
					tempRingName = mData.get(index).get("path");
					System.out.println("tempTitleName =" + tempRingName);
					System.out.println("歌曲是否存在："+ SDFile.compare(tempRingName));
					showStep();
				}
			});
			
			holder.st.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("var :"+index);
					index = Integer.parseInt(v.getTag().toString().substring(2));
					String pathL = mData.get(index).get("path");
					System.out.println("pathL:"+pathL);
					// Only the row already highlighted through changeImageVisible toggles
					// playback; taps on other rows' play icons do nothing here.
					if (index == mLastPosition) {
						// v carries this tag itself, so findViewWithTag returns v.
						if (v.findViewWithTag("st" + index) != null) {
							ImageView img = (ImageView) v.findViewWithTag("st" + index);
							if (Home_Activity.mediaplayer.isPlaying()) {
								img.setImageResource(R.drawable.btn_playing_bar_play_default);
								if(Home_Activity.mediaplayer.isPlaying()){
									Home_Activity.mediaplayer.stop();
								}
							} else {
								img.setImageResource(R.drawable.btn_download_pause_pressed);
								try {
									play(mData.get(index).get("path"));
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}

				}
			});
			return convertView;
		}
		/**
		 * One flag per dialog item, written by the multi-choice listener and read by the positive
		 * button; a two-item dialog leaves the third false.
		 */
		boolean[] mulFlags = new boolean[3];
		public  void showStep(){
			System.out.println("Ltype :"+Ltype);
			mulFlags = new boolean[3];// 对话框每次都不勾选地打开
			// listType picks the third action: 0 adds to favourites, 1 deletes, 3 has none.
			if (listType == 0) {
				items = new String[] { "设置为来电铃声", "设置为短信铃声", "添加到收藏夹" };
			} else if (listType == 1){
				items = new String[] { "设置为来电铃声", "设置为短信铃声", "删除歌曲" };
			}else if (listType == 3){
				items = new String[] { "设置为来电铃声", "设置为短信铃声"};
			}
			// Passing null as the checked-state array opens every item unticked, which matches the
			// freshly cleared flags.
			Home_Activity.builder.setTitle("设置为").setMultiChoiceItems(items, null,new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialog, int which,boolean isChecked) {
					mulFlags[which] = isChecked;
				}
			});
			Home_Activity.builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(mulFlags[0]||mulFlags[1]||mulFlags[2]){//点了对应钤声的操作才执行存入收藏夹操作
						// Before any action the file is moved into Tools.LOCAL under its title,
						// unless a file of that name is already there; a read or write error
						// returns early, so no ringtone is set on that confirm.
						if (SDFile.compare(mData.get(index).get("path"))) {
							try {
								System.out.println("存在，copy文件到收藏夹");
								if (!SDFile.compare(Tools.LOCAL+ tempTitleName)) {
									byte[] data = SDFile.readData(mData.get(index).get("path"));
									SDFile.saveData(Tools.LOCAL, tempTitleName,data);
									SDFile.DeleteSDMusic(mData.get(index).get("path"));
								}
	
							} catch (IOException e) {
								e.printStackTrace();
								return;
							}}
						Toast.makeText(_c, "操作成功", Toast.LENGTH_SHORT).show();
					}
					if(Home_Activity.mediaplayer.isPlaying()){
						Home_Activity.mediaplayer.stop();
					}
				
					for(int i =0 ; i<mulFlags.length;i++){
						if(mulFlags[i]){
							System.out.println("点击确认的有 ："+i);
							// Every action works on the copy in Tools.LOCAL, and the title drops
							// the last four characters, so "song.mp3" becomes "song".
							setMyRingtone(new File(Tools.LOCAL + tempTitleName), tempTitleName.substring(0, tempTitleName.length() - 4), i);
						}
					}
					mulFlags = new boolean[3];
				}
			});
			Home_Activity.builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			Home_Activity.builder.show();
		}
	/**
	 * i = 0 sets the default ringtone, 1 the notification sound, and 2 adds to favourites or
	 * deletes depending on listType. Handler message 1 is sent after every call.
	 */
	@SuppressWarnings({ "deprecation", "static-access" })
	public void setMyRingtone(File file,String TitleName,int i) {
		System.out.println("传入文件的全部路径 :"+i);
		// uri is the audio collection for the file's storage volume, while the lookup below
		// queries the external collection by exact DATA path.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		Cursor cursor = _c.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,  null, MediaStore.MediaColumns.DATA + "=?", new String[] { file.toString() },null);
		ContentValues cv = new ContentValues();
		Uri newUri ;
		if(i==0){//若该文件存在，，判断是否有是否铃声设置为true的字段值
			System.out.println("选择了对铃声操作");
			// If a media row matches, it is only flagged, and its first column is used as the id;
			// otherwise a new row is inserted with the file's metadata. Either way, the resulting
			// URI becomes the default ringtone.
			if(cursor.moveToFirst()&&cursor.getCount()>0) {
				String _id = cursor.getString(0); 
				cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				_c.getContentResolver().update(uri, cv, MediaStore.MediaColumns.DATA + "=?", new String[] { file.toString() });
				newUri = ContentUris.withAppendedId(uri,Long.valueOf(_id));
			}else{
				cv.put(MediaStore.MediaColumns.SIZE, file.length());
				cv.put(MediaStore.MediaColumns.TITLE, TitleName);
				cv.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
				cv.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				cv.put(MediaStore.Audio.Media.IS_ALARM, false);
				cv.put(MediaStore.Audio.Media.IS_MUSIC, true);
				newUri = _c.getContentResolver().insert(uri, cv);
			}
			RingtoneManager.setActualDefaultRingtoneUri(_c, RingtoneManager.TYPE_RINGTONE,newUri);
		}if(i==1){
			System.out.println("选择了对短信操作");
			// Same steps as the ringtone branch, but with the notification flag and the default
			// notification sound.
			if(cursor.moveToFirst()&&cursor.getCount()>0) {
				String _id = cursor.getString(0); 
				cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				_c.getContentResolver().update(uri, cv, MediaStore.MediaColumns.DATA + "=?", new String[] { file.toString() });
				newUri = ContentUris.withAppendedId(uri,Long.valueOf(_id));
			}else{
				cv.put(MediaStore.MediaColumns.SIZE, file.length());
				cv.put(MediaStore.MediaColumns.TITLE, TitleName);
				cv.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
				cv.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				cv.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				cv.put(MediaStore.Audio.Media.IS_ALARM, false);
				cv.put(MediaStore.Audio.Media.IS_MUSIC, true);
				newUri = _c.getContentResolver().insert(uri, cv);
			}
			RingtoneManager.setActualDefaultRingtoneUri(_c, RingtoneManager.TYPE_NOTIFICATION,newUri);
		}if(i==2){
			// listType 0 moves the file into Tools.LOCAL, or only deletes the source if a copy is
			// already there; listType 1 deletes both the file and its media row.
			if(listType==0){
				try {
					if (!SDFile.compare(Tools.LOCAL+ tempTitleName)) {
						System.out.println("存在，copy文件到收藏夹 :"+mData.get(index).get("path"));
						byte[] data = SDFile.readData(mData.get(index).get("path"));
						SDFile.saveData(Tools.LOCAL, tempTitleName,data);
						SDFile.DeleteSDMusic(mData.get(index).get("path"));
					}else{
						SDFile.DeleteSDMusic(mData.get(index).get("path"));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(listType==1){
				try {
					SDFile.DeleteSDMusic(mData.get(index).get("path"));
					if(cursor.moveToFirst()&&cursor.getCount()>0) {
						String _id = cursor.getString(0);
						newUri = ContentUris.withAppendedId(uri,Long.valueOf(_id));
						System.out.println("del newUri"+newUri);
						_c.getContentResolver().delete(newUri, null, null);
					}
					if(Home_Activity.mediaplayer.isPlaying()){
						Home_Activity.mediaplayer.stop();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// The cursor is closed, the player stopped and message 1 sent for every value of i,
		// including values that no branch handles.
		cursor.close();
		if(Home_Activity.mediaplayer.isPlaying()){
			Home_Activity.mediaplayer.stop();
		}
		Message m = new Message();
		m.what = 1;
		mHandler.sendMessage(m);
	}

	/**
	 * Values under 1024 get "kb"; larger ones show whole megabytes plus one truncated tenth. For
	 * example, 2560 gives 2560/1024 = 2 and 512*10/1024 = 5, so "2.5mb".
	 */
	public String ToSize(int len) {
		System.out.println("len :"+len);
		int m = 0;
		String result = "";
		if (len < 1024) {//小于1024 就显示kb
			result = len + "kb";
		} else {
			m = len % 1024;//显示 mb
			result = len / 1024 + "." + m * 10 / 1024 + "mb";
		}
		return result;
	}

	public void changeImageVisible(int position,View v) {
		pos = position;
		// Every reachable branch leaves mLastPosition equal to position; notifyDataSetChanged then
		// makes getView redraw the rows so that only this one is highlighted.
		if (position != mLastPosition) {
			mLastPosition = position;
		} else if (position == mLastPosition) {
			mLastPosition = position;
		} else
			mLastPosition = -1;
		notifyDataSetChanged();
	}
	
	public void play(String path) throws IOException {
			// reset returns the shared player to idle so a new source can be set even after stop;
			// prepare runs synchronously, and an IOException from it or from setDataSource reaches
			// the caller.
			Home_Activity.mediaplayer.reset();
			Home_Activity.mediaplayer.setDataSource(path);
			Home_Activity.mediaplayer.prepare();
			Home_Activity.mediaplayer.start();
	}
}
