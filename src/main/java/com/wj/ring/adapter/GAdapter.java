package com.wj.Ring.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.wj.Ring.R;

/**
 * Gallery adapter over a fixed set of four background drawables; each item's position also serves
 * as its item and id.
 */
public class GAdapter extends BaseAdapter
{
	private Context	_context;
	// 图片资源
	private Integer[]	arrImg	= new Integer[] { R.drawable.bg_11,
												 R.drawable.bg_21,
												 R.drawable.bg_31,
												 R.drawable.bg_41 };
	
	public GAdapter(Context context)
	{
		_context = context;
	}
	
	@Override
	public int getCount()
	{
		
		return arrImg.length;
	}
	
	@Override
	public Object getItem(int position)
	{
		return position;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh ImageView is built on every call, so convertView is never reused; it fills the
		// parent in both directions.
		ImageView iv = new ImageView(_context);
		// 图片资源id
		iv.setImageResource(arrImg[position]);
		// 设置布局
		iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// 设置缩放方式
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		return iv;
	}
	
}
