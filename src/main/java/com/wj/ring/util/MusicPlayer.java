/*
 * Plays a ringtone through one shared MediaPlayer, with a single instance handed out by
 * getInstance. playUrl first looks for a non-empty file in the cache folder, then in the download
 * folder, both named by the MD5 of the URL. If neither exists, it streams the URL while a
 * background thread saves it to the cache path. A timer ticking every second posts to a handler
 * that moves a ProgressBar along, and two callback slots hear when loading ends and when playback
 * ends. close tears everything down so the next getInstance starts fresh.
 */
package com.wj.ring.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener{

	private static MusicPlayer instance = null;

	public static MediaPlayer mediaPlayer; // 媒体播放器
	public String mUrl = null;
	private Timer mTimer = new Timer();
	private boolean isLoading = false;
	/**
	 * Slot 0 is filled by setMusicPlayerCallbackByPlaying and slot 1 by
	 * setMusicPlayerCallbackByShowing; null slots are skipped when notifying.
	 */
	private MusicPlayerCallback[] mCallback = new MusicPlayerCallback[2];
	
	/**
	 * 通过定时器和Handler来更新进度条
	 */
	TimerTask mTimerTask = new TimerTask() {
		
		@Override
		public void run() {
			// Runs on the Timer's own thread every 1000 ms and returns early once close has set
			// the player to null.
			if (mediaPlayer == null)
				return;
			if (mProgress != null && mediaPlayer.isPlaying() ) {
				// Posts a message instead of touching the bar here, so the update runs on the
				// looper of the thread that created this player.
				handleProgress.sendEmptyMessage(0);
			}
		}
	};
	
	Handler handleProgress = new Handler() {
		public void handleMessage(Message msg) {
			 int position = mediaPlayer.getCurrentPosition();
			 int duration = mediaPlayer.getDuration();
			 
			 if (duration > 0) {
				 // Scales position to the bar's range: with max 100 and position 30,000 ms of
				 // 120,000 ms, 100 * 30000 / 120000 = 25; a duration of 0 or less leaves the bar
				 // as it is.
				 long pos = mProgress.getMax() * position / duration;
				 mProgress.setProgress((int) pos);
			 }
		}
	};
	
	private ProgressBar mProgress;
	
	public MusicPlayer(ProgressBar seekBar) {
		mProgress = seekBar;

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		// The first tick runs at once, then one runs every second for the life of the Timer.
		mTimer.schedule(mTimerTask, 0, 1000);
	}
	
	/**
	* 获取单例对象
	*/
	public static MusicPlayer getInstance(ProgressBar seekBar) {
		// A later call with a different bar keeps the same player and only rebinds the progress
		// bar.
		if (instance == null) {
			instance = new MusicPlayer(seekBar);
		} else {
			instance.setProgressBar(seekBar);
		}
		return instance;
	}

	public void setMusicPlayerCallbackByPlaying(MusicPlayerCallback callback) {
		mCallback[0] = callback;
	}
	
	public void setMusicPlayerCallbackByShowing(MusicPlayerCallback callback) {
		mCallback[1] = callback;
	}
	
	private void setProgressBar(ProgressBar seekBar) {
		mProgress = seekBar;
	}
	
	public boolean isPlaying() {
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		} else {
			return false;
		}
	}
	
	public boolean isLoading() {
		return isLoading;
	}
	
	public void play() {
		mediaPlayer.start();
	}
	
	/**
	 * 播放音乐：优先使用本地缓存或已下载文件，否则播放网络音乐并在后台缓存到本地。
	 */
	public void playUrl(final String videoUrl) {
		// Stays true until onPrepared runs, or until the catch below clears it.
		isLoading = true;
		mUrl = videoUrl;
		try {
			// The same MD5 name is used in both folders, so one URL maps to one cache file and one
			// download file.
			final String cacheFileName = Tools.MD5(videoUrl);
			File cacheFile = new File(RingConstants.CACHE_PATH + cacheFileName);
			File favoriteFile = new File(RingConstants.DOWNLOAD_PATH + cacheFileName);
			if (cacheFile.exists() && cacheFile.length() > 0) {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(cacheFile.getAbsolutePath());
				mediaPlayer.prepare();// 准备播放
			} else if (favoriteFile.exists() && favoriteFile.length() > 0) {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(favoriteFile.getAbsolutePath());
				mediaPlayer.prepare();// 准备播放
			} else {
			    // Saving runs on its own thread and writes to the cache path, so a later playUrl
			    // of the same URL plays locally once that file exists and is non-empty.
			    new Thread(new Runnable() {
					
					@Override
					public void run() {
						Tools.saveCacheMusic(videoUrl, RingConstants.CACHE_PATH + cacheFileName);
					}
				}).start();
				mediaPlayer.reset();
				mediaPlayer.setDataSource(videoUrl);
				mediaPlayer.prepare();// 准备播放
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Nothing plays: the loading ends and the callbacks hear it as done.
			isLoading = false;
			onCompletion(mediaPlayer);
		}
	}
	
	public void pause(){
		mediaPlayer.pause();
	}
	
	public void stop() {
		// Clearing mUrl while keeping the player lets playUrl be called again, since playUrl
		// resets the player first; close also releases the player.
		mUrl = "";
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}
	
	public void close() {
		mUrl = "";
		mTimer.cancel();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// The next getInstance builds a new player.
		instance = null;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		isLoading = false;
		// Both callbacks hear of loading success before playback starts.
		for (MusicPlayerCallback callback : mCallback) {
			if (callback != null) {
				callback.callbackByLoadingSuccess();
			}
		}
		mp.start();// 播放音乐
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		for (MusicPlayerCallback callback : mCallback) {
			if (callback != null) {
				callback.callbackByPlayDone();
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (mProgress != null) {
			// percent (0 to 100) goes straight into the secondary progress, so it matches the
			// bar's scale only when max is 100; the computed play position is used only for the
			// log line.
			mProgress.setSecondaryProgress(percent);
			int duration = mediaPlayer.getDuration();
			int currentProgress = duration > 0 ? mProgress.getMax()
					* mediaPlayer.getCurrentPosition()
					/ duration : 0;
			Log.e(currentProgress + "% play", percent + "% buffer");
		}
	}

}
