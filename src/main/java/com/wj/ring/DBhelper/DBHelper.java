package com.wj.Ring.DBhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local SQLite store. Any schema change needs a higher version than 1 here, plus real code in
 * onUpgrade; otherwise existing installs keep the old table.
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "RingDemo.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table Audition(" + "_id integer PRIMARY KEY AUTOINCREMENT," + "ring_id integer, "   //收藏时候保存   //列表上的序列
				+ "ring_Title_Name varchar(20), "   // 收藏   // 歌名 显示
				+ "ring_Author varchar(20), "     // 收藏     //歌手 显示
				+ "ring_RingSize varchar(20) ,"      // 收藏时候保存    //铃声大小
				+ "downloadtTmes varchar(20) ,"      // 收藏时候保存     //下载次数
				+ "ring_Grade varchar(20) ,"      // 收藏时候保存    //评分 显示
				+ "ring_RingName varchar(100), "  // 收藏    //铃声网址
				+ "ring_SongTime varchar(20)"     //收藏        //铃声时长 显示
				
				+ ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
