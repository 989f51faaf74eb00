/*
 * Configures UpdateActivity's update flow with this app's server base, remote APK name, version
 * file and local save name before the parent's onCreate runs.
 */
package com.wj.Ring;

import android.os.Bundle;

public class RingUpdate extends UpdateActivity{
	 public static String UPDATE_SERVER = "http://m.update-server.example/ring/";  

    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        String UPDATE_APKNAME = "UpdateRing.apk";  
        String UPDATE_VERJSON = "ver.txt";  
        String UPDATE_SAVENAME = "Ring.apk";  
               setConfig(new Config(UPDATE_SERVER, UPDATE_APKNAME, UPDATE_VERJSON, UPDATE_SAVENAME));
        super.onCreate(savedInstanceState);  
    }  
}
