/*
 * Gathers app-wide constants: storage folders under one directory on external storage, server
 * request URLs, and integer codes for handler messages. Several values are computed when the class
 * first loads, and two of them depend on RingApplication's context.
 */
package com.wj.ring.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.wj.ring.R;
import com.wj.ring.RingApplication;

public class RingConstants {
	public static final String WECHAT_ID = "YOUR_WECHAT_APP_ID";// 替换成你的微信开放分享平台申请到的AppID
	public final static String WJRING = "/5577Ring";
	/**
	 * Each path ends with a slash so callers can append a bare file name, as MusicPlayer does with
	 * an MD5 name.
	 */
	public final static String DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + WJRING + "/download/";
	public final static String CACHE_PATH = Environment.getExternalStorageDirectory() + WJRING + "/cache/";
	public final static String APP_PATH = Environment.getExternalStorageDirectory() + WJRING + "/apps/";
	/**
	 * Read at class load, so RingApplication.getAppContext must already return a context when any
	 * constant here is first used; DEFAULT_BITMAP is decoded once at that time.
	 */
	public final static String CACHE_DATA_PATH = RingApplication.getAppContext().getFilesDir().getAbsolutePath();
	public static final Bitmap DEFAULT_BITMAP = BitmapFactory.decodeResource(
			RingApplication.getAppContext().getResources(), R.drawable.apk_48);
	
	/**主页url*/
	public static final int PAGE_SIZE = 50;
	/**
	 * Each URL below that ends in an open parameter expects the caller to append a value: p takes
	 * a page, c a search text, i a class id, id an item id; for example, page 2 of the newest list
	 * ends in PageSize=50&p=2.
	 */
	public static final String URL_HOME_SHARE = "http://m.ringmarket.example/ring/xml.asp?a=0&f=RingType&i=0&o=Grade&PageSize="+PAGE_SIZE+"&p=";
	public static final String URL_HOME_HOTTEST = "http://m.ringmarket.example/ring/xml.asp?a=0&o=Hits&PageSize="+PAGE_SIZE+"&p=";
	public static final String URL_HOME_NEWEST = "http://m.ringmarket.example/ring/xml.asp?a=0&o=id&PageSize="+PAGE_SIZE+"&p=";
	public static final String URL_SEARCH_HOTKEY = "http://m.ringmarket.example/ring/xml.asp?a=2";
	public static final String URL_SEARCH = "http://m.ringmarket.example/ring/xml.asp?a=3&f=ResTitle&PageSize="+PAGE_SIZE+"&c=";
	public static final String URL_TYPE = "http://m.ringmarket.example/ring/xml.asp?a=0&f=ClassId&PageSize="+PAGE_SIZE+"&i=";
	public static final String URL_STATISTICS = "http://m.ringmarket.example/ring/xml.asp?a=1&id=";
	public static final String URL_5577MARKET = "http://m.ringmarket.example/up.asp";
	public static final String URL_RING_UPDATE = "http://m.ringmarket.example/ring/up.asp";
	public static final String URL_5577MARKET_DOWNLOAD = "http://m.ringmarket.example/xml.asp?a=4&id=";
	
	
	public final static int HANDLER_REFRESH = 800;
	/**
	 * Derived from HANDLER_REFRESH: this is 801, and the list refresh below is 802.
	 */
	public final static int HANDLER_REFRESH_ERROR = HANDLER_REFRESH + 1;
	
	public final static int HANDLER_REFRESH_LIST = HANDLER_REFRESH + 2;
	
	public static final int FAOVRITE_DONE = 825;
	public static final int FAOVRITE_SUCCESS = 826;
	public static final int FAOVRITE_CANCEL_SUCCESS = 827;
	public static final int WECHAT_SHARE_ERROR = 817;
	public static final int WECHAT_NOT_INSTALL = 818;
	public static final int SETTING_RING_SUCCESS = 888;
}
