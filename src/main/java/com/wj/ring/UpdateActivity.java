/*
 * Checks for a newer app version and installs it. A worker thread fetches a JSON version file from
 * config.server + config.verjson and posts it as message 1, or posts message 2 on any failure.
 * Message 1 compares verCode with the installed versionCode and either offers the update or
 * finishes with a toast. An accepted update is downloaded with message code 200, and once it is
 * complete the installer opens on the saved file. setConfig must run before onCreate, since the
 * worker reads config right away.
 */
package com.wj.Ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.wj.Ring.Net.MulThreadDownload;
import com.wj.Ring.Sax.SAXServiceSD;
import com.wj.Ring.Tools.Tools;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 检查更新: 读取服务器上的版本文件 {"verCode":2,"verName":"1.1"}, 有新版本就下载安装包并打开安装界面.
 */
public class UpdateActivity extends Activity {

	public static class Config {
		String server, apkname, verjson, savename;

		public Config(String server, String apkname, String verjson, String savename) {
			this.server = server;
			this.apkname = apkname;
			this.verjson = verjson;
			this.savename = savename;
		}
	}

	Config config;

	public void setConfig(Config config) {
		this.config = config;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:// 读到版本
					JSONObject ver = (JSONObject) msg.obj;
					// Only a strictly higher code offers an update: server 2 over installed 1
					// does, while equal codes report up to date.
					if (ver.getInt("verCode") > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
						showUpdate(ver.getString("verName"));
					} else {
						Toast.makeText(UpdateActivity.this, "已是最新版本", Toast.LENGTH_LONG).show();
						finish();
					}
					break;
				case 2:
					Toast.makeText(UpdateActivity.this, "检查更新失败", Toast.LENGTH_LONG).show();
					finish();
					break;
				case 200:// 下载完成就安装
					if (msg.arg2 >= msg.arg1) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(Tools.PATH + config.savename)),
								"application/vnd.android.package-archive");
						startActivity(intent);
						finish();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(config.server + config.verjson).openConnection();
					conn.setConnectTimeout(1000 * 5);
					// Parsing also happens on the worker thread, so malformed JSON is reported as
					// failure through message 2 too.
					String json = new String(SAXServiceSD.InputStreamTOByte(conn.getInputStream()), "UTF-8");
					mHandler.sendMessage(mHandler.obtainMessage(1, new JSONObject(json)));
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	void showUpdate(String verName) {
		new AlertDialog.Builder(this).setTitle("检查更新").setMessage("发现新版本 " + verName + ", 是否更新?")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The download is titled savename without its extension, e.g. Ring.apk
							// becomes Ring; the saved file takes the URL's suffix, so apkname and
							// savename must share an extension for the installer path to exist.
							new MulThreadDownload(mHandler).download(config.server + config.apkname, 1,
									config.savename.substring(0, config.savename.lastIndexOf(".")), Tools.PATH, 0, 200);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false).show();
	}
}
