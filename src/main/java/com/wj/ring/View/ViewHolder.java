package com.wj.Ring.View;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

	/**
	 * 用于优化listview
	 **/
	public class ViewHolder {
		/**
		 * Caches one list row's child views, so the adapter finds them once per created row
		 * instead of on every redraw.
		 */
		public TextView id;
		public TextView RingName;//  铃声名字
		public TextView TitleName;// 类别
		public TextView DownloadTimes;//  下载次数
		public TextView RingSize;// 铃声大小
		public TextView SongTime;//  铃声时长
		public ImageView imageView;//  分享,铃声图片
		public ImageView  st ;// 试听
		public ImageView  xz ;// 下载
		public ImageView  sc;// 删除
		public ImageView  paly ;// 播放
		  
		public TextView yy ;// 音量
		public TextView music_del ;// 删除
		public ImageView music_xxx ;// ..
		public RelativeLayout ls ;// 试听控件
		public RelativeLayout layout ;// 播放铃声控件
		
		public RelativeLayout dx ;// 删除控件
		public CheckBox  cbx; // 录音删除
		 
		/**
		 * imagebut and Alert_text together make the "?" ringtone explanation.
		 */
		public ImageView  imagebut;// ? 号铃声解释
		public TextView  Alert_text ;// ? 号铃声解释
		public ProgressBar progressBar; // 进度显示
		public ImageView paues ;// 暂停
  
}
