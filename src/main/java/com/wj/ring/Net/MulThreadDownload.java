/*
 * Downloads one HTTP resource in parallel byte ranges into a preallocated local file and reports
 * through an Android Handler. download asks the server for the content length, sizes the file to
 * it, splits it into equal blocks and starts one DownloadThread per block. Each thread requests
 * its range, writes it at its own offset and adds its byte count to the shared sum under the outer
 * instance's lock. Each thread posts its own message when its range ends, so the handler gets one
 * message per thread, and a thread that fails posts what -1 instead.
 */
package com.wj.Ring.Net;

import android.os.Handler;
import android.os.Message;

import com.wj.Ring.Tools.Tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class MulThreadDownload {
	/**
	 * sum is the byte total written by all threads so far and is updated only while holding this
	 * instance's lock; size is the content length from the last download call.
	 */
	public int sum = 0, size ;
	public Handler mHandler ;
	public boolean falge= true;

	public MulThreadDownload(Handler mHandler ) {
		this.mHandler = mHandler;
	}

	/**
	 * 多线程下载 path 指向的文件, 保存为 SaveFile + Title + 后缀名
	 */
	public void download(String Url, int threadsize, String Title, String SaveFile,
			int id, final int type) throws Exception
	{
		System.out.println("下载地址  :"+Url);
		URL url = new URL(Url);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(1000 * 5);
		int filelength = conn.getContentLength();
		conn.disconnect();
		size = filelength;
		// The target is SaveFile + Title + the URL's suffix, and resolveInside rejects any name
		// whose canonical path falls outside the directory of SaveFile.
		File saveFile = resolveInside(SaveFile, Title + Tools.getSuffix(Url)); 
		System.out.println("saveFile :"+saveFile);
		// 使用RandomAccessFile 可以在文本中定位属于哪一段数据
		RandomAccessFile accessFile = new RandomAccessFile(saveFile, "rwd");
		try {
			// Sizing the file first lets every thread seek to its own offset and write, whatever
			// order the ranges arrive in.
			accessFile.setLength(filelength);
		} finally {
			accessFile.close();
		}

		int block;// 每条线程下载的数据长度
		// Rounding the block up covers the remainder: 10 bytes over 3 threads gives block 4 and
		// ranges 0-3, 4-7 and 8-11, the last reaching past the end.
		if (filelength % threadsize == 0) {
			block = filelength / threadsize;
		} else {
			block = filelength / threadsize + 1;
		}
		for (int threadid = 0; threadid < threadsize; threadid++) {
			new DownloadThread(url, saveFile, block, threadid, id, type).start();
		}
 
	}

	/**
	 * 生成 base + name 对应的文件, 并确认其位于 base 所在目录之内
	 */
	private static File resolveInside(String base, String name) throws IOException {
		// Appending "_" makes base act as a prefix, so the parent is its directory: base
		// "/sd/local/" becomes "/sd/local/_" with parent "/sd/local".
		File dir = new File(base + "_").getCanonicalFile().getParentFile();
		File file = new File(base + name);
		String dirPath = dir.getPath();
		// The trailing separator keeps a sibling such as "/sd/localx/f" from matching the prefix
		// "/sd/local".
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(dirPath)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	// 下载线程
	private final class DownloadThread extends Thread
	{

		private int block;
		private int threadid;
		private URL url;
		private File saveFile;
		private int  id ;
		private int  type ;
 
		public DownloadThread(URL url, File saveFile, int block, int threadid,
				int id ,int type)
		{
			this.url = url;
			this.saveFile = saveFile;
			this.block = block;
			this.threadid = threadid;
			this.id = id;
			this.type = type ;
		}

		@Override
		public void run()
		{
		 
			int startposition = threadid * block;
			
			// Both positions are inclusive, so thread 1 with block 4 covers bytes 4 to 7.
			int endposition = (threadid + 1) * block - 1;
			RandomAccessFile accessFile = null;
			InputStream inStream = null;
			try
			{
				accessFile = new RandomAccessFile(saveFile, "rwd");
				// 设置位置
				accessFile.seek(startposition);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(1000 * 5);
				// The Range header asks the server for just this thread's slice, written from
				// startposition onward.
				conn.setRequestProperty("Range", "bytes=" + startposition + "-" + endposition);
				inStream = conn.getInputStream();
				byte[] buffer = new byte[1024 * 5];
				int len = -1;
				Message m = new Message();

			  while ((len = inStream.read(buffer)) != -1)
				{
					accessFile.write(buffer, 0, len);
					// Threads share one counter, so the increment locks on the outer instance.
					synchronized (MulThreadDownload.this) {
						sum += len;
					}
				}
			  
				// type picks the message: 3 gives what 500 with no counts, 5577 gives what 5577
				// with size in arg1 and sum in arg2, and anything else gives what 200 with the
				// same counts and id in obj.
				if(type== 3){
					m.what = 500;
				}else if(type== 5577){
					m.what = 5577;
					m.arg2 = sum;  
					m.arg1 = size;
				}else{
					m.what = 200;
					m.arg2 = sum;  
					m.arg1 = size;
					m.obj = id ;
				}
				 
				mHandler.sendMessage(m);
			}
			catch (Exception e)
			{
				// A failed range sends -1 with the counts and id, so the caller learns that the file
				// is incomplete.
				e.printStackTrace();
				mHandler.sendMessage(mHandler.obtainMessage(-1, size, sum, id));
			}
			finally
			{
				try {
					if (inStream != null) inStream.close();
					if (accessFile != null) accessFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

 

}
