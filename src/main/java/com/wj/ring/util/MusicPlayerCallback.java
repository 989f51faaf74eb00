/*
 * Receives MusicPlayer's notices that loading succeeded and that playback ended.
 */
package com.wj.ring.util;

public interface MusicPlayerCallback {

	public void callbackByLoadingSuccess();
	
	public void callbackByPlayDone();
	
}
