/*
 * Holds the app's storage paths on external storage and gets the file suffix from a URL.
 */
package com.wj.Ring.Tools;

import android.os.Environment;

public class Tools {
	/**
	 * 存放文件路径
	 * **/
	public static String PATH =Environment.getExternalStorageDirectory()+"/wojiyinyue/";
	public static String LOCAL =Environment.getExternalStorageDirectory()+"/wojiyinyue/local/";// 本地内容路径
	public static String AUDITION =Environment.getExternalStorageDirectory()+"/wojiyinyue/audition/";// 试听内容路径
	
	
	/***
	 * 获取 url 中的 后缀名 
	 * 
	 * **/
	public static String getSuffix(String url) {
		return  url.substring(url.lastIndexOf("."));
	}
 
}
