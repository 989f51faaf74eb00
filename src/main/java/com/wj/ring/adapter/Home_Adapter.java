/*
 * Binds a list of Rings into rows inflated from home_list and wires two buttons on each row. The
 * st button plays or stops an audition copy through the shared Home_Activity.mediaplayer. The sc
 * button opens a multi-choice dialog on the shared Home_Activity.builder to set the tone as call
 * ringtone, SMS tone or favourite, first moving or downloading the file into Tools.LOCAL.
 * changeImageVisible records which row is highlighted (mLastPosition) and in which state (Ltype),
 * then redraws so getView can restyle that row. The row clicked last is passed between methods
 * through the static index and the temp name fields.
 */
package com.wj.Ring.adapter;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wj.Ring.Dao.LOCAL_Dao;
import com.wj.Ring.Home_Activity;
import com.wj.Ring.Net.MulThreadDownload;
import com.wj.Ring.R;
import com.wj.Ring.Tools.SDFile;
import com.wj.Ring.Tools.Tools;
import com.wj.Ring.View.ViewHolder;
import com.wj.Ring.domain.Rings;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class Home_Adapter extends BaseAdapter
{
	private LayoutInflater	mInflater;
	Context					_c;
	List<Rings>				mData	= null;
	String					pathdown	= "";
	String					titlename	= "";
	String					houzui	= "";
	/**
	 * Row drawn as highlighted; -1 means none, and no getView position can equal it.
	 */
	private int				mLastPosition	= -1;
	int						type	= 0;
	int						statue	= 0;
	ViewHolder				holder	= null;
	/**
	 * State of the highlighted row: 0 shows the pause icon with no progress bar, 1 shows the
	 * progress bar; any other value changes only the background.
	 */
	private int				Ltype	= -1;
	int						pos		= -1;
	Handler					mHandler;
	MulThreadDownload		Download;
	LOCAL_Dao				dao;
	/**
	 * Checkbox states in dialog order: 0 call ringtone, 1 SMS tone, 2 favourite.
	 */
	boolean[]				mulFlags;
	boolean					paly;
	/**
	 * Static, so the last clicked row is shared by every adapter instance; the dialog's download
	 * call reads it later.
	 */
	static int				index;
	/**
	 * Set by the sc click before showStep, because the dialog callbacks run later and read these
	 * values rather than a position.
	 */
	public String			tempTitleName, tempRingName;
	String					TitleName, RingName;
	static int ss =-1;
	public Home_Adapter(Context context, List<Rings> data, Handler handler)
	{
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		this._c = context;
		mulFlags=new boolean[3];
		dao = new LOCAL_Dao(context);
		mHandler = handler;
		// The downloader reports through the same handler the adapter signals with
		// sendEmptyMessage(0).
		this.Download = new MulThreadDownload(mHandler);
		
	}
	
	
	@Override
	public int getCount()
	{
		return mData.size();
	}
	
	/**
	 * Rows are looked up by position in mData, so getItem and getItemId return fixed values.
	 */
	@Override
	public Object getItem(int position)
	{
		return null;
	}
	
	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		
		// Recycled rows keep their ViewHolder in the tag, so the findViewById lookups run once per
		// inflated view.
		if (convertView == null)
		{
			holder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.home_list, null);
			holder.RingSize = (TextView) convertView.findViewById(R.id.size);
			holder.TitleName = (TextView) convertView.findViewById(R.id.TitleName);
			holder.SongTime = (TextView) convertView.findViewById(R.id.author);
			holder.st = (ImageView) convertView.findViewById(R.id.music);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.prgressBar);
			holder.sc = (ImageView) convertView.findViewById(R.id.add_but);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		if (type == 1)
		{
			holder.sc.setVisibility(View.GONE);
		}
		// Reset on every bind, since a recycled view may come from another row.
		holder.sc.setImageResource(R.drawable.step);
		// Styling is re-applied both ways, so a recycled view that was highlighted goes back to
		// the plain background, icon and hidden bar.
		if (position == mLastPosition)
		{
			
			convertView.setBackgroundResource(R.drawable.list_bj1);
			
			if (Ltype == 0)
			{
				holder.progressBar.setVisibility(View.GONE);
				holder.st.setImageResource(R.drawable.btn_download_pause_pressed);
			}
			else if (Ltype == 1)
			{
				holder.st.setImageResource(R.drawable.baise);
				holder.progressBar.setVisibility(View.VISIBLE);
			}
			convertView.findViewById(R.id.TitleName).setSelected(true);
		}
		else
		{
			convertView.setBackgroundResource(R.drawable.list_bj);
			holder.st.setImageResource(R.drawable.icon_music_nor1);
			holder.progressBar.setVisibility(View.GONE);
			convertView.findViewById(R.id.TitleName).setSelected(false);
		}
		// The row index travels in the tag, for example "sc7"; the listeners parse it back with
		// substring(2).
		holder.sc.setTag("sc" + position);
		holder.sc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				index = Integer.parseInt(v.getTag().toString().substring(2));
				// The names are captured before showStep opens the dialog; ss records the row only
				// after the builder is shown.
				tempTitleName = mData.get(index).getTitleName();
				tempRingName = mData.get(index).getRingName();
					showStep();
					ss = index;
			}
		});
		holder.progressBar.setTag("Bar" + position);
		holder.st.setTag("st" + position);
		// The tag was just set to "st"+position, so this matches only the highlighted row; it sets
		// Ltype to 0 for later renders after this row has already been styled.
		if (holder.st.getTag().toString().equals("st" + mLastPosition))
		{
			Ltype = 0;
		}	
		holder.TitleName.setText(mData.get(position).getTitleName());
		// The stored time is in seconds and ToTime turns it into minutes and seconds.
		holder.RingSize.setText(ToTime(mData.get(position).getSongTime()));// 获取到的是秒转化成分钟
		holder.SongTime.setText("作者 :" + mData.get(position).getAuthor());
		
		
		holder.st.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				index = Integer.parseInt(v.getTag().toString().substring(2));
				
				// While playing, a click stops playback only on the highlighted row; a click on
				// any other row does nothing.
				if (Home_Activity.mediaplayer.isPlaying())
				{
					System.out.println("1开始播放了index "+index+" mLastPosition:"+mLastPosition);	
					// v carries the tag "st"+index itself, so findViewWithTag returns v.
					if (index == mLastPosition && v.findViewWithTag("st" + index)!=null)
					{
						System.out.println("2开始播放了index "+index+" mLastPosition:"+mLastPosition);
						ImageView stop = (ImageView) v.findViewWithTag("st" + index);
						
						if (Home_Activity.mediaplayer.isPlaying())
						{
							
							System.out.println("3开始播放了index "+index+" mLastPosition:"+mLastPosition);
							stop.setImageResource(R.drawable.btn_playing_bar_play_default);
							if (Home_Activity.mediaplayer.isPlaying())
								Home_Activity.mediaplayer.stop();
							
						}
					}
				}
				else
				{
					// When nothing is playing, any row's button starts its audition file, and the
					// icon switches to pause before prepare can fail.
					ImageView play = (ImageView) v.findViewWithTag("st" + index);
					
					
					System.out.println("4开始播放了index "+index+" mLastPosition:"+mLastPosition);
					play.setImageResource(R.drawable.btn_download_pause_pressed);
					
					
						try
						{
							System.out.println("5开始播放了index "+index+" mLastPosition:"+mLastPosition);
							// The path is audition folder + title + the suffix taken from the ring
							// name; on IOException the play icon is put back.
							play(Tools.AUDITION + mData.get(index).getTitleName() + Tools.getSuffix(mData.get(index).getRingName()));
						}
						catch (IOException e)
						{
							e.printStackTrace();
							play.setImageResource(R.drawable.btn_playing_bar_play_default);
						}
					
					System.out.println("走了这里");
				}
				
			}
		});
		
		return convertView;
	}
	
	public String ToTime(String str)
	{
		String time = "";
		// The untrimmed length is checked, so one-character input such as "9" gives an empty
		// string. "125" gives 125/60=2 and 125%60=5, so "2分5秒". Non-numeric text throws
		// NumberFormatException.
		if (str.length() > 1)
		{
			time = new Integer(str.trim()) / 60 + "分" + new Integer(str.trim()) % 60 + "秒";
		}
		
		return time;
	}
	/*
	 * 显示对话框的方法
	 */
	public void showStep()
	{
		// Matches the null checkedItems below, so each opening starts with no box ticked.
		mulFlags = new boolean[3];// 对话框每次都不勾选地打开
		 
		 
		// The builder is static and shared, so each call replaces the title, items and both
		// buttons before show().
		Home_Activity.builder.setTitle("设置为").setMultiChoiceItems(new String[] { "设置为来电铃声", "设置为短信铃声", "添加到收藏夹" }, null, new DialogInterface.OnMultiChoiceClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked)
			{
				 mulFlags[which]=isChecked; 
			}
		});
		Home_Activity.builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// For ringtone or SMS the file must end up in LOCAL. An audition copy is moved
				// there (read, save, delete); if neither copy exists, it is downloaded into LOCAL.
				if(mulFlags[0]||mulFlags[1])
				{
					if(SDFile.compare(Tools.AUDITION+tempTitleName+Tools.getSuffix(tempRingName)) ||SDFile.compare(Tools.LOCAL+tempTitleName+Tools.getSuffix(tempRingName)))
					{
						try
						{
							// A LOCAL copy already present is used as is; the audition copy is
							// left untouched.
							if(SDFile.compare(Tools.LOCAL+tempTitleName+Tools.getSuffix(tempRingName))!=true)
							{
								byte[] data = SDFile.readData(Tools.AUDITION+tempTitleName+Tools.getSuffix(tempRingName));	
								SDFile.saveData(Tools.LOCAL, tempTitleName+Tools.getSuffix(tempRingName), data);
								SDFile.DeleteSDMusic(Tools.AUDITION+tempTitleName+Tools.getSuffix(tempRingName));
							}
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						
						}else{
							try
							{
								// The downloader's sum is zeroed first, so a count from an earlier
								// download does not carry over.
								Download.sum = 0;
								Download.download(tempRingName, 20, tempTitleName,
										Tools.LOCAL, index, 0);
							}
							catch (Exception e1)
							{
								e1.printStackTrace();
							}
							mHandler.sendEmptyMessage(0);
						}
					// Each ticked box calls setMyRingtone with its index; index 2 matches neither
					// branch there, so only the query and close run.
					for (int i = 0; i < mulFlags.length; i++)
					{   
				
						if(mulFlags[i])
						{
							System.out.println("点击确认的有 ："+i);
					        setMyRingtone(new File(Tools.LOCAL+tempTitleName+Tools.getSuffix(tempRingName)),tempTitleName,i);
						}
					}
					
					mulFlags=new boolean[3];
				}
				else
				{ 
					// Favourite alone downloads only when LOCAL lacks the file; the toast shows
					// even when the download threw, because the exception is caught here.
					if(mulFlags[2])
					{
						if(SDFile.compare(Tools.LOCAL+tempTitleName+Tools.getSuffix(tempRingName))!=true)
						{
							try
							{
								Download.sum = 0;
								Download.download(tempRingName, 20, tempTitleName,
										Tools.LOCAL, index, 0);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						mHandler.sendEmptyMessage(0);
						Toast.makeText(_c, "收藏铃声  "+tempTitleName+" 成功", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
		Home_Activity.builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		Home_Activity.builder.show();
	}
	
	/*
	 * 将文件设置到系统铃声的方法
	 */
	
	public void setMyRingtone(File file,String TitleName,int i)
	{
		System.out.println("传入文件的全部路径 :"+i);
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		// Looks for an existing media-store row whose DATA equals this path; the update and insert
		// below depend on whether one is found.
		Cursor cursor = _c.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.MediaColumns.DATA + "=?", new String[] { file.toString() }, null);
		ContentValues values = new ContentValues();
		if (i == 0)
		{
			System.out.println("选择了对铃声操作");
			Uri newUri;
			// If a row exists, only the flag is updated and the id URI is built from the cursor's
			// first column. Otherwise a full row is inserted and its returned URI is used.
			if (cursor.moveToFirst() && cursor.getCount() > 0)
			{
				String _id = cursor.getString(0);
				
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				_c.getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[] { file.toString() });
				newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
			}
			else
			{
				values.put(MediaStore.MediaColumns.SIZE, file.length());
				values.put(MediaStore.MediaColumns.TITLE, TitleName);
				values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, true);
				newUri = _c.getContentResolver().insert(uri, values);
			}
			// The URI from the update or insert becomes the system default for this tone type.
			RingtoneManager.setActualDefaultRingtoneUri(_c, RingtoneManager.TYPE_RINGTONE, newUri);
		}
		
		if (i == 1)
		{
			System.out.println("选择了对短信操作");
			
			Uri newUri;
			if (cursor.moveToFirst() && cursor.getCount() > 0)
			{
				String _id = cursor.getString(0);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				_c.getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[] { file.toString() });
				newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
			}
			else
			{
				values.put(MediaStore.MediaColumns.SIZE, file.length());
				values.put(MediaStore.MediaColumns.TITLE, TitleName);
				values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, true);
				newUri = _c.getContentResolver().insert(uri, values);
			}
			RingtoneManager.setActualDefaultRingtoneUri(_c, RingtoneManager.TYPE_NOTIFICATION, newUri);
		}
		cursor.close();
	}
	
	public String ToSize(int size)
	{
		String str = "";
		// Takes kilobytes. For example, 1536 gives 1536/1024=1 and (512*10)/1024=5, so "1.5mb";
		// the tenths digit is truncated, not rounded.
		if (size < 1024)
		{
			str = size + "kb";
		}
		else
		{
			str = size / 1024 + "." + size % 1024 * 10 / 1024 + "mb";
		}
		
		return str;
	}
	
	public void changeImageVisible(final int position, View view, int type)
	{
		pos = position;
		
		// In every branch mLastPosition ends as position and Ltype ends as type.
		if (position != mLastPosition)
		{
			mLastPosition = position;
		}
		else if (position == mLastPosition)
		{
			mLastPosition = position;
		}
		else
		{
			mLastPosition = -1;
		}
		
		if (type != Ltype)
		{
			Ltype = type;
		}
		else if (type == Ltype)
		{
			Ltype = type;
		}
		else
		{
			Ltype = -1;
		}
		
		// Redraws the visible rows so getView applies the new highlight and state.
		notifyDataSetChanged();
	}
	
	public void play(String path) throws IOException
	{
		
		// reset returns the shared player to idle so setDataSource is accepted even after an
		// earlier track. prepare is synchronous, and errors are passed to the caller.
		Home_Activity.mediaplayer.reset();
		Home_Activity.mediaplayer.setDataSource(path);
		Home_Activity.mediaplayer.prepare();
		Home_Activity.mediaplayer.start();
	}
	
	
}
