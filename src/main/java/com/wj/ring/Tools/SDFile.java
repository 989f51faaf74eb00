/*
 * Static helpers for the app's folder on external storage: creating its directory tree, and
 * writing, reading, deleting and checking files by full path.
 */
package com.wj.Ring.Tools;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public class SDFile {
/**文件目录**/
	public static String sd_card = Environment.getExternalStorageDirectory()+"/";
	public static String path ="wojiyinyue/";
	public static File folder = null;
	
	/**创建目录**/
	public static void mkdir(){
		folder = new File(sd_card+path);
		if(!folder.exists()){
			// mkdir creates only this level; the subfolders below use mkdirs, which also creates
			// missing parents.
			folder.mkdir();
		}
		File audition = new File(sd_card+path+"audition/");
		if (!audition.exists()) {
			audition.mkdirs();
		}
		
		File Local = new File(sd_card+path+"local/");
		if (!Local.exists()) {
			Local.mkdirs();
		}
	}
	/**保存**/
	public static void saveSDMusic(String path ,String filename ,byte[] data) throws IOException  {
		saveData(path,filename ,data);
	}
	
	/**删除**/
	public static void DeleteSDMusic(String path) throws IOException {
		File file = new File(path);
		if (file != null) {
			// delete's boolean result is dropped, so a missing file raises no error.
			file.delete();
		}
	}

	/**读取数据**/
	public static byte[] readData(String urlpath)  throws  IOException{
		File file = new File(urlpath);
		// Returns the whole file as bytes, or null when it does not exist, so callers must check
		// for null.
		if(file.exists()){
			InputStream inputstream = new FileInputStream(file);
			ByteArrayBuffer buffer = new ByteArrayBuffer(1024*4);
			byte[] tmp = new byte[1024*4];
			int len = -1;
			while((len = inputstream.read(tmp)) != -1)
			{
				buffer.append(tmp, 0, len);
			}
			inputstream.close();
			return  buffer.toByteArray();
		}else{
			return null ;
		}
	}
	/**保存数据**/
	public static void saveData(String path ,String fileName ,byte[] data) throws IOException {  
		// path and fileName are joined directly, so path must end with a separator.
		File file = new  File(path + fileName);
		if(!file.exists()){
			file.createNewFile();
		}
		System.out.println("保存文件 ："+file.toString());
	
		// FileOutputStream replaces any existing content of the file.
		FileOutputStream outStream = new FileOutputStream(file);  
		outStream.write(data);  
		outStream.close();  

	}

	/**查询文件是否存在**/
	public static boolean compare(String url){
		File file = new File(url);
		if (file.exists()) {
			return true ;
		}else{
			return false;
		}
	}

	
}
