/*
 * Shows a settings list with four fixed rows and runs one action per row: open the update screen,
 * scan and offer to delete cached audio files, start an SMS share, or install or download a
 * companion package. onCreate first checks whether that package is installed (isAz), builds the
 * row titles and attaches the click handler. The cache flow runs getCaCheName, which collects
 * paths and a byte total into shared fields, then initDelCache, which shows the total and deletes
 * on confirmation. A background download reports through mHandler, which opens the installer once
 * the reported values say it is done.
 */
package com.wj.Ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wj.Ring.Net.MulThreadDownload;
import com.wj.Ring.Tools.SDFile;
import com.wj.Ring.Tools.Tools;
import com.wj.Ring.View.CornerListView;
import com.wj.Ring.adapter.RoundAdapter;
import com.wj.Ring.domain.Rings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class More_Activity extends Activity{
	private CornerListView cornerListView = null;
	private List<Map<String, String>> listData = null;
	ProgressDialog progressDialog;
	/**
	 * Total size in bytes of the files last found by getCaCheName; it is an int, so it holds at
	 * most about 2 GB.
	 */
	public int FILESIZE = 0;
	List<String> filesizelist = new ArrayList<String>();
	List<String> CaChelist = new ArrayList<String>();
	public RelativeLayout layout = null;
	SharedPreferences mSharedPreferences = null;
	List<Rings> list2 = new ArrayList<Rings>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.more);
        // Both states are reset to 0 every time this page is created.
        List_Activity.state = 0;
        Square_List.state=0;
        // Fills items before any click, so the position-3 branch can tell whether the package is
        // installed from whether items is empty.
        isAz();
        layout  = (RelativeLayout)findViewById(R.id.szym);
        cornerListView = (CornerListView) findViewById(R.id.setting_list2);
        setListData();
        RoundAdapter mRoundAdapter = new RoundAdapter(this, listData);
        cornerListView.setAdapter(mRoundAdapter);
        cornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions map to the order in setListData: 0 update, 1 cache, 2 share, 3
				// companion package.
				if(position==0){
					Intent mIntent = new Intent(More_Activity.this,
							RingUpdate.class);
					startActivity(mIntent);
				}
				if(position==1){
					getCaCheName();//获取缓存记录
				}
				if(position==2){
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));   
					intent.putExtra("sms_body", "我机铃声是一款在线网络下载铃声软件,你再也不为找铃声,做铃声而烦恼，动动手指,你将拥有海量级铃声！下载地址 :http://download.example/ring.apk");
					startActivity(intent);
				}
				if(position==3){
					if(items.size() ==0){
						// When SDFile.compare returns true for the saved archive path, the archive
						// goes straight to the package installer; otherwise a MulThreadDownload is
						// started with mHandler.
						boolean compare = SDFile.compare(Tools.PATH+"我机市场.apk");
						if(compare){
							Uri uri = Uri.fromFile(new File(Tools.PATH+"我机市场.apk"));
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(uri,"application/vnd.android.package-archive");
							startActivity(intent);
						}
						else{
							Toast.makeText(More_Activity.this, "已加入后台下载", Toast.LENGTH_LONG).show();
							try {
								// The last argument, 200, is the same value mHandler handles as
								// msg.what.
								new MulThreadDownload(mHandler).download("http://download.example/market.apk", 1, "我机市场", Tools.PATH, 5577, 200);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					else{
						Toast.makeText(More_Activity.this, "已安装", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
	/**
	 * Runs on the thread that created this activity. For code 200 it opens the installer only once
	 * arg2 is at least arg1; any other code is passed on unchanged.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 200:
					if (msg.arg2 >= msg.arg1) {
						Uri uri = Uri.fromFile(new File(Tools.PATH+"我机市场.apk"));  
					    Intent intent = new Intent(Intent.ACTION_VIEW);  
					    intent.setDataAndType(uri,  
					    "application/vnd.android.package-archive");  
					    startActivity(intent);
					}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	List<HashMap<String, Object>> items = new ArrayList<HashMap<String,Object>>();
	HashMap<String, Object> map = null;
	/**
	 * Scans installed packages and keeps only those that are neither system apps nor updated
	 * system apps and whose name equals one fixed package. For a match it records label, icon,
	 * version, raw and formatted size, package name and modification time. The list is appended
	 * to, not cleared.
	 */
	private  List<HashMap<String,Object>> isAz(){
		PackageManager pm = getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		for(PackageInfo pi:packs){
			map = new HashMap<String, Object>();
			if((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 ){
				 if (pi.applicationInfo.packageName.equals("com.wj.market")){
					 String dir = pi.applicationInfo.publicSourceDir;
					 int size = (int) new File(dir).length();
					 long time = new File(dir).lastModified();
	                 map.put("appName", pi.applicationInfo.loadLabel(pm));
	                 map.put("icon", pi.applicationInfo.loadIcon(pm));
	                 map.put("versionName", "版本 :"+pi.versionName);
	                 map.put("appSize2", size);
	                 map.put("packages", pi.applicationInfo.packageName);
	                 map.put("appSize", "大小 :"+ToSize(size));
	                 map.put("appDate", time);
	                 items.add(map);
	             }
			}
		}
		return items;
	}
	
	//处理缓存
	public void initDelCache(){
		if(CaChelist.size() >0){
			AlertDialog.Builder builder = new AlertDialog.Builder(More_Activity.this);
			builder.setIcon(android.R.drawable.ic_delete);
			builder.setTitle("提示框");
			builder.setMessage("缓存大小为 :"+ToSize(FILESIZE));
			builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					try {
						for (int i = 0; i < CaChelist.size(); i++) {
							SDFile.DeleteSDMusic(CaChelist.get(i));
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					Toast.makeText(More_Activity.this, "缓存已全部清空~", Toast.LENGTH_LONG).show();
				}
			});
			
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
				
				}
			});
			
			builder.create().show();
		}
		else{
			Toast.makeText(More_Activity.this, "没有缓存可删除哦~", Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Converts bytes to text using integer division. Example: 1572864 gives 1536 when divided by
	 * 1024, which is above 1024. The remainder modulo 1048576 is 524288, and 524288*10/1048576 is
	 * 5, so the result is "1.5MB". Values up to 1024*1024+1023 stay in kb, so 1048576 gives
	 * "1024kb".
	 */
	public String ToSize(int size){
		String temp="0";
		if(size/1024<=1024){
			temp =size/1024+"kb";
		}else if(size/1024>=1024){
			  if(size%(1024*1024)==0){
				  temp =size/(1024*1024)+"MB";
			  }else{
        		temp = size/(1024*1024)+"."+(size%(1024*1024)*10/(1024*1024))+"MB";
			  }
		}else if(size/(1024*1024)>1024){
			temp = size/(1024*1024*1024)+"."+(size%(size/(1024*1024*1024)))+"GB";
		}
		return temp;
	}
	/**
	 * Row order here is the contract for the position checks in the click listener; reordering
	 * rows changes which action each row runs.
	 */
	private void setListData() {
		listData = new ArrayList<Map<String, String>>();
		Map<String, String> updateItem = new HashMap<String, String>();
		updateItem.put("titlename", "检查更新");
		listData.add(updateItem);
		Map<String, String> clearItem = new HashMap<String, String>();
		clearItem.put("titlename", "清除歌曲");
		listData.add(clearItem);
		Map<String, String> recommendItem = new HashMap<String, String>();
		recommendItem.put("titlename", "推荐好友");
		listData.add(recommendItem);
		Map<String, String> marketItem = new HashMap<String, String>();
		marketItem.put("titlename", "我机市场");
		listData.add(marketItem);
	}
	
	private void getCaCheName(){
		// Both accumulators are reset first; without this, repeated clicks would list files again
		// and add their sizes twice.
		CaChelist.clear();
		FILESIZE = 0;
		File dir = new File(Tools.AUDITION); 
		File[] files = dir.listFiles();
		System.out.println("files :"+(files == null ? 0 : files.length));
		// listFiles returns null when the folder is missing or cannot be read; the lists then stay
		// empty, and initDelCache shows its "nothing to delete" toast.
		if (files != null) {
			for (File tempfile : files) {  
				 String fileName = tempfile.getName();
				 String paths = Tools.AUDITION+fileName;
				 System.out.println("paths :"+paths);
				 CaChelist.add(paths);
				 int size = (int) new File(paths).length();
	             FILESIZE+=size;
			 }  
		}
		initDelCache();
	}
	
	
	/**
	 * Returning false for back leaves the key unconsumed here; MainActivity's dispatchKeyEvent
	 * already handles back for the hosting group.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
       case KeyEvent.KEYCODE_BACK:
       return false;
       default:
       return super.onKeyDown(keyCode, event);
   }
	}
}
