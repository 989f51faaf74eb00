/*
 * Wraps a DBHelper created from the context given to the constructor.
 */
package com.wj.Ring.Dao;

import android.content.Context;

import com.wj.Ring.DBhelper.DBHelper;

/**
 * 本地铃声数据库操作
 */
public class LOCAL_Dao {
	DBHelper helper;

	public LOCAL_Dao(Context context) {
		helper = new DBHelper(context);
	}
}
