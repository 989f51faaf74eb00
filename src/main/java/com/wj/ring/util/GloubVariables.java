/*
 * Holds one process-wide map of Downloader objects, keyed by string.
 */
package com.wj.ring.util;

import com.h3c.DownloadEngine.Downloader;

import java.util.HashMap;

public class GloubVariables {

	public static HashMap<String, Downloader> g_downloaderMap = new HashMap<String, Downloader>();
	
}
