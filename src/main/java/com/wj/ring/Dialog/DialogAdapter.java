/*
 * Binds each dialog row to an icon chosen by position, a label from the "titlename" key and a
 * checkbox. Checkbox state is kept in the public mChecked list, which DialogActivity reads when OK
 * is pressed. Row views are reused through a DialogView stored as the view tag.
 */
package com.wj.Ring.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.wj.Ring.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DialogAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	List<Map<String, String>> mData = null;
	/**
	 * This array is indexed by row position, so mData can hold at most three rows.
	 */
	private int[] img = { R.drawable.sj_ls, R.drawable.sj_xx,R.drawable.widget_like};
	public List<Boolean> mChecked;
	DialogView holder = null;

	public DialogAdapter(Context context, List<Map<String, String>> data) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		mChecked = new ArrayList<Boolean>();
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

	public View getView(int position, View convertView, ViewGroup parent) {

		// Each call appends one false per data row, so an entry exists for every position before
		// the get and set below. Row states live at indices 0 to size minus one.
		for (int i = 0; i < mData.size(); i++) {
			mChecked.add(false);
		}
		// pos is copied into a final local so the click listener can use it.
		final int pos = position;

		if (convertView == null) {
			holder = new DialogView();
			convertView = mInflater.inflate(R.layout.dialog_list, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.textView = (TextView) convertView.findViewById(R.id.xl);
			holder.box = (CheckBox) convertView.findViewById(R.id.cbx);
			convertView.setTag(holder);
		} else {
			holder = (DialogView) convertView.getTag();
		}

		holder.img.setImageResource(img[position]);
		holder.textView.setText(mData.get(position).get("titlename"));
		// A click stores the checkbox's new state under this row's position.
		holder.box.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				//处理checkBox点击时间，检查是否已经被选中
					CheckBox cb = (CheckBox)v;
					mChecked.set(pos, cb.isChecked());
					
			}
		});
		
		// State is restored from mChecked because a recycled view may still show another row's
		// check.
		holder.box.setChecked(mChecked.get(position));

		return convertView;
	}

}
