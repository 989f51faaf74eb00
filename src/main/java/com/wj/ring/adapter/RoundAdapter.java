/*
 * Shows a fixed menu list in which each row gets an icon from the img array by its position and a
 * title from its map's "titlename" entry. Row views are recycled through a RoundViewHolder stored
 * as the view's tag.
 */
package com.wj.Ring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wj.Ring.R;
import com.wj.Ring.View.RoundViewHolder;

import java.util.List;
import java.util.Map;

public class RoundAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	List<Map<String, String>> mData = null;

	RoundViewHolder holder = null;
	/**
	 * Icons are picked by position, so the data list may hold at most four entries.
	 */
	private int img[] = {R.drawable.sx1,R.drawable.anniu1,R.drawable.wjsc,R.drawable.sc2};
	
	public RoundAdapter(Context context,List<Map<String, String>> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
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

		// Child views are inflated and looked up only once per row view; recycled views reuse the
		// stored holder.
		if (convertView == null) {
			holder = new RoundViewHolder();
			convertView = mInflater.inflate(R.layout.list_content, null);
			holder.img = (ImageView) convertView.findViewById(R.id.content_icon);
			holder.title = (TextView) convertView.findViewById(R.id.content_icon_title);
			convertView.setTag(holder);
		}else{
			holder = (RoundViewHolder) convertView.getTag();
		}
		
		holder.img.setImageResource(img[position]);
		holder.title.setText(mData.get(position).get("titlename"));
		
		return convertView;
		
	}

}
