/*
 * A ListView that only forwards the three standard constructors, so it behaves as a plain list and
 * can be inflated from layout XML.
 */
package com.wj.Ring.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 更多页面的设置列表 (more.xml 中的 setting_list2)
 */
public class CornerListView extends ListView {

	public CornerListView(Context context) {
		super(context);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
