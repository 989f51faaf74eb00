package com.h3c.DownloadEngine;

import android.content.Context;
import android.util.Log;

import com.h3c.DownloadEngine.common.DownloaderErrorException;
import com.h3c.DownloadEngine.common.EngineVariable;
import com.h3c.DownloadEngine.db.EngineDBOperator;
import com.h3c.DownloadEngine.entity.DownloadBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 ****************************** 
 * @说明 ：下载引擎管理类，这里是引擎的管理类，要使用下载引擎必须实例化此类 *
 ******************************
 */

public class DownloadManager implements DownloadEngineCallback {
	private static DownloadManager dm = null;
	private static final byte[] lock_forIngTask = new byte[1];

	private boolean initFlag = false;
	private EngineDBOperator mDBOper = null;

	/** 回调接口列表，引用为软引用 */
	private HashSet<SoftReference<DownloadEngineCallback>> mCallbacks = new HashSet<SoftReference<DownloadEngineCallback>>();

	/** 正在下载队列Map列表 */
	private HashMap<String, Downloader> mIngMap = new HashMap<String, Downloader>();

	/** 等待队列Map列表 */
	private HashMap<String, Downloader> mWaitMap = new HashMap<String, Downloader>();

	/**
	 ****************************** 
	 * @功能 ：为引擎管理类的构造函数 * @参数 ：context -- 引擎的上下文环境 * @返回值 ：无 *
	 ******************************
	 */
	public DownloadManager(Context context) {
		// The context is kept in a global, so each new instance replaces it for the whole engine.
		EngineVariable.g_Context = context;
	}

	/**
	 ****************************** 
	 * @功能 ：设置引擎类的单例模式,所以要使用引擎必须调用此方法获得实例化对象 * @参数 ：context -- 引擎的上下文环境 * @返回值 ：DownloadManager
	 *        -- 实例化后的对象 *
	 ******************************
	 */
	public static DownloadManager getInstance(Context context) {
		// Only the first call creates the instance; the context passed on later calls is ignored.
		if (dm == null) {
			dm = new DownloadManager(context);
		}

		return dm;
	}

	/**
	 ****************************** 
	 * @功能 ：设置引擎允许的最大并发数，最多只能设为3 * @参数 ：max -- 限定的最大任务数,超过3,则被设定为3 * @返回值 ：无 *
	 ******************************
	 */
	public void setMaxTaskCount(int max) {
		// Clamps to 0..3, e.g. 5 becomes 3 and -1 becomes 0. With 0, no task is ever started from
		// the queue.
		if (max > 3) {
			EngineVariable.MAX_TASK_COUNT = 3;
		} else if (max < 0) {
			EngineVariable.MAX_TASK_COUNT = 0;
		} else {
			EngineVariable.MAX_TASK_COUNT = max;
		}
	}

	public void setDownloadNetwork(int type) {
		switch (type) {
		case 0:
			EngineVariable.SUPPORT_NETWORK_TYPE = 0;
			break;
		case 1:
			EngineVariable.SUPPORT_NETWORK_TYPE = 1;
			break;
		// Any value other than 0 or 1 falls back to 0.
		default:
			EngineVariable.SUPPORT_NETWORK_TYPE = 0;
			break;
		}

	}

	/**
	 ****************************** 
	 * @功能 ：注册引擎向外的回调接口 * @参数 ：sCallback -- 注册的回调接口 * @返回值 ：无 *
	 ******************************
	 */
	public void registerCallbackListener(SoftReference<DownloadEngineCallback> sCallback) {
		// SoftReference does not override equals, so unregistering needs the same reference object
		// that was registered.
		mCallbacks.add(sCallback);
	}

	/**
	 ****************************** 
	 * @功能 ：取消注册的监听 * @参数 ：sCallback -- 注销的回调接口 * @返回值 ：无 *
	 ******************************
	 */
	public void unregisterCallbackListener(SoftReference<DownloadEngineCallback> sCallback) {
		mCallbacks.remove(sCallback);
	}

	/**
	 ****************************** 
	 * @功能 ：初始化引擎，引擎使用之前必须加以初始化 * @参数 ：无 * @返回值 ：boolean
	 *        -- 初始化是否成功 *
	 ******************************
	 */
	public boolean initDownloadManager() {
		mDBOper = EngineDBOperator.getInstance(EngineVariable.g_Context);

		// 将任务重新从数据库中导出转到下载队列
		HashMap<String, ArrayList<DownloadBean>> hisMap = mDBOper.getAllTasks();
		// Only the first bean of each stored group is reloaded. A group that throws is skipped, and
		// the remaining groups are still restored.
		for (String key : hisMap.keySet()) {
			try {
				addDownloadTask(hisMap.get(key).get(0));
			} catch (DownloaderErrorException e) {

				e.printStackTrace();
			}
		}

		initFlag = true;
		return initFlag;
	}

	/**
	 ****************************** 
	 * @功能 ：获取当前下载系列中的所有任务 * @参数 ：无 * @返回值 ：ArrayList<Downloader> -- 等待下载和正在下载列表集合 *
	 ******************************
	 */
	public ArrayList<Downloader> getAllTask() {
		ArrayList<Downloader> dList = new ArrayList<Downloader>();
		dList.addAll(mIngMap.values());
		dList.addAll(mWaitMap.values());

		return dList;
	}

	/**
	 ****************************** 
	 * @功能 ：获取正在下载系列任务 * @参数 ：无 * @返回值 ：ArrayList<Downloader> -- 正在下载列表集合 *
	 ******************************
	 */
	public ArrayList<Downloader> getDownloadingTask() {
		ArrayList<Downloader> dList = new ArrayList<Downloader>(EngineVariable.MAX_TASK_COUNT + 1);
		dList.addAll(mIngMap.values());

		return dList;
	}

	/**
	 ****************************** 
	 * @功能 ：获取等待下载系列任务 * @参数 ：无 * @返回值 ：ArrayList<Downloader>--等待下载列表集合 *
	 ******************************
	 */
	public ArrayList<Downloader> getWaittingTask() {
		ArrayList<Downloader> dList = new ArrayList<Downloader>();
		dList.addAll(mWaitMap.values());

		return dList;
	}

	/**
	 ****************************** 
	 * @功能 ：获取默认完成任务 * @参数 ：无 * @返回值 ：ArrayList<DownloadBean> -- 完成任务集合列表 *
	 ******************************
	 */
	public ArrayList<DownloadBean> getDoneTask() {
		return mDBOper.getAllComplieteTask();
	}

	/**
	 ****************************** 
	 * @功能 ：通过下载地址获取完成任务 * @参数 ：url -- 任务完成的URL地址 * @返回值 ：DownloadBean -- 完成任务文件 *
	 ******************************
	 */
	public DownloadBean getDoneInfoByUrl(String url) {
		return mDBOper.getCompleteTaskInfoByUrl(url);
	}

	/**
	 ****************************** 
	 * @功能 ：通过包名获取下载完成任务 * @参数 ：packName --
	 *        包名称或者其他标识，只要能与所有任务分别开来，如手机APP的包名称 * @返回值 ：DownloadBean --
	 *        完成任务的文件对象 *
	 ******************************
	 */
	public DownloadBean getDoneInfoByPName(String packName) {
		return mDBOper.getCompleteTaskInfoByPackageName(packName);
	}

	/**
	 ****************************** 
	 * @功能 ：通过下载地址获取下载任务 * @参数 ：url -- 任务文件下载地址 * @返回值 ：Downloader -- 此文件的下载文件对象，如果没找到，则返回null *
	 ******************************
	 */
	public Downloader getTaskByUrl(String url) {
		if (mIngMap.containsKey(url))
			return mIngMap.get(url);
		else if (mWaitMap.containsKey(url))
			return mWaitMap.get(url);
		else
			return null;
	}

	/**
	 ****************************** 
	 * @功能 ：添加新任务到下载队列或等待队列 * @参数 ：bean -- 下载任务统一格式接口 * @throws DownloaderErrorException
	 * @返回值 ：无 *
	 ******************************
	 */
	public void addDownloadTask(DownloadBean bean) throws DownloaderErrorException {

		// A done or already queued URL is ignored silently, so adding the same URL twice is
		// harmless.
		if (mDBOper.isTaskDone(bean.url) || mIngMap.containsKey(bean.url) || mWaitMap.containsKey(bean.url))
			return;

		Downloader down = new Downloader(bean, EngineVariable.g_Context, this);

		// Tasks whose fileId starts with "MS-" are started at once without entering either map, so
		// they bypass the MAX_TASK_COUNT check and are not listed by getAllTask or counted by the
		// task-number methods.
		if (down.getDownloaderInfo().fileId.startsWith("MS-")) { // 对于恢复性数据
			down.startDownloader();
		} else { // 对于非恢复性数据
			// A file recorded as paused goes to the wait map in state 23 instead of starting.
			if (mDBOper.isPauseFile(bean.url)) { // 如果是系统直接挂起的
				down.setDownloaderState(23);
				mWaitMap.put(bean.url, down);
				Log.e("H3c", "放进等待 1");
			} else { // 如果是直接进入下载队列的任务
				// The size check and put are done under one lock so concurrent adds cannot exceed
				// MAX_TASK_COUNT.
				synchronized (lock_forIngTask) {
					if (mIngMap.size() < EngineVariable.MAX_TASK_COUNT) {
						mIngMap.put(bean.url, down);
						down.startDownloader();
					} else {
						mWaitMap.put(bean.url, down);
						Log.e("H3c", "放进等待 2");
					}
				}
			}
			Log.e("H3c", "加入下载任务成功" + mIngMap.size() + "=" + mWaitMap.size());

		}
	}

	/**
	 ****************************** 
	 * @功能 ：开始下载任务，通常是用户操作界面中重新开始一个任务时用到 * @参数 ：url -- 下载任务的下载地址 * @返回值 ：无 *
	 ******************************
	 */
	public void startDownloadTask(String url) {

		if (mWaitMap.containsKey(url)) {
			Downloader down = mWaitMap.get(url);
			// Only waiting tasks in state 23 are acted on. If a slot is free the task is started
			// and moves to the running map. Otherwise it is set to state 21 and its pause record is
			// removed, so nextTask may pick it later.
			if (down.getDownloaderState() == 23) {
				synchronized (lock_forIngTask) {
					if (mIngMap.size() < EngineVariable.MAX_TASK_COUNT) {
						mIngMap.put(url, down);
						mWaitMap.remove(url);
						down.startDownloader();
					} else {
						down.setDownloaderState(21);
						mDBOper.removePauseFileByUrl(url);
					}
				}
			}
		}

	}

	/**
	 ****************************** 
	 * @功能 ：删除下载任务，在任务列表中删除正在下载任务中时可调用此方法 * @参数 ：url -- 下载任务地址 * @返回值 ：无 *
	 ******************************
	 */
	public void deleteDownloadTask(String url) {
		if (mIngMap.containsKey(url)) {
			Downloader down = mIngMap.get(url);
			down.stopDownloader();
			synchronized (lock_forIngTask) {
				mIngMap.remove(url);
			}
			nextTask();
			Log.e("H3c", "移出了丫的" + mIngMap.size() + "=" + mWaitMap.size());
		} else if (mWaitMap.containsKey(url)) {
			if (mWaitMap != null) {
				Downloader down = mWaitMap.get(url);
				down.stopDownloader();
			}
			mWaitMap.remove(url);
		} else
			mDBOper.deleteCompleteTaskByUrl(url);

	}

	/**
	 ****************************** 
	 * @功能 ：删除默认完成任务，通过完成任务列表中下载文件地址进行删除 * @参数 ：url --
	 *        完成任务下载文件的地址 * @返回值 ：无 *
	 ******************************
	 */
	public void deleteDoneTaskByUrl(String url) {
		mDBOper.deleteCompleteTaskByUrl(url);
	}

	/**
	 ****************************** 
	 * @功能 ：删除默认完成任务，通过完成任务列表中包名称进行删除 * @参数 ：pName --
	 *        完成任务下载文件的唯一标识，可以是手机应用的包名称，也可以是其他 * @返回值 ：无 *
	 ******************************
	 */
	public void deleteDoneTaskByPackageName(String pName) {
		mDBOper.deleteCompleteTaskByPackageName(pName);
	}

	/**
	 ****************************** 
	 * @功能 ：下载任务中的暂停任务 * @参数 ：url -- 下载任务的地址 * @返回值 ：无 *
	 ******************************
	 */
	public void pauseDownloadTask(String url) {
		Log.e("H3c", "准备暂停x" + url);
		if (mIngMap.containsKey(url)) {
			Log.e("H3c", "准备暂停xing-" + url);
			Downloader down = mIngMap.get(url);
			down.pauseDownloader();
			synchronized (lock_forIngTask) {
				mIngMap.remove(url);
			}
			// nextTask runs before the paused task is put into the wait map, so it cannot be
			// picked to refill its own slot.
			nextTask();
			mWaitMap.put(url, down);
			Log.e("H3c", "放进等待 3:" + mIngMap.size() + "=" + mWaitMap.size());
		} else if (mWaitMap.containsKey(url)) {
			Log.e("H3c", "准备暂停xwt-" + url);
			Downloader down = mWaitMap.get(url);
			down.pauseDownloader();
		}
	}

	/**
	 ****************************** 
	 * @功能 ：中断下载任务 * @参数 ：url -- 下载任务地址 * @返回值 ：无 *
	 ******************************
	 */
	public void interruptDownloadTask(String url) {
		if (mIngMap.containsKey(url)) {
			Downloader down = mIngMap.get(url);
			down.interruptDownloader();
			synchronized (lock_forIngTask) {
				mIngMap.remove(url);
			}
			// Same order as in pauseDownloadTask: refill first, then park the interrupted task so
			// it is not restarted at once.
			nextTask();
			mWaitMap.put(url, down);
			Log.e("H3c", "放进等待 4");
		} else if (mWaitMap.containsKey(url)) {
			Downloader down = mWaitMap.get(url);
			down.interruptDownloader();
		}
	}

	/**
	 ****************************** 
	 * @功能 ：中断所有下载任务 * @参数 ：无 * @返回值 ：无 *
	 ******************************
	 */
	public void interruptAllTask() {
		for (Downloader down : mWaitMap.values()) {
			down.interruptDownloader();
		}
		for (Downloader down : mIngMap.values()) {
			down.interruptDownloader();
			mWaitMap.put(down.getDownloaderInfo().url, down);
			Log.e("H3c", "放进等待 5");
		}

		mIngMap.clear();
	}

	/**
	 ****************************** 
	 * @功能 ：开始所有下载任务 * @参数 ：无 * @返回值 ：无 *
	 ******************************
	 */
	public void startAllTask() {
		// Restarts tasks still in the running map, then fills any free slots from the wait map.
		for (Downloader down : mIngMap.values()) {
			down.startDownloader();
		}
		nextTask();

	}

	// 进入等待状态队列的下一个任务
	private void nextTask() {
		Log.e("H3c", "next?" + mIngMap.size() + "=" + mWaitMap.size());

		int ds;
		synchronized (lock_forIngTask) {
			ds = mIngMap.size();
		}

		if (ds < EngineVariable.MAX_TASK_COUNT && mWaitMap.size() >= 1) {
			Downloader down = null;
			// Picks the first waiting task not in state 23, in HashMap iteration order, so waiting
			// tasks are not started first-in-first-out. State-23 entries passed over on the way
			// stay in the wait map until they are resumed.
			Iterator<Downloader> iter = mWaitMap.values().iterator();
			while (iter.hasNext()) {
				Downloader tempDown = iter.next();
				if (tempDown == null)
					continue;
				if (tempDown.getDownloaderState() != 23) {
					down = tempDown;
					Log.e("H3c", "找到了nextTask:" + mWaitMap.size());
					break;
				}

			}
			Log.e("H3c", "break here");
			if (down == null) {
				Log.e("H3c", "跳出nextTask:" + mWaitMap.size());
				return;
			}

			synchronized (lock_forIngTask) {
				// The size is checked again under the lock because another thread may have filled
				// the slot since it was read above.
				if (mIngMap.size() < EngineVariable.MAX_TASK_COUNT) {
					mIngMap.put(down.getDownloaderInfo().url, down);
					down.startDownloader();
					mWaitMap.remove(down.getDownloaderInfo().url);
					Log.e("H3c", "移除了等待" + mWaitMap.size());
				}
			}

			// Each pass moves at most one task, so recursion ends once the slots are full or no
			// startable task remains. With MAX_TASK_COUNT 3 and none running, this runs about four
			// passes.
			nextTask();
		}
	}

	/**
	 ****************************** 
	 * @功能 ：暂停所有下载任务 * @参数 ：无 * @返回值 ：无 *
	 ******************************
	 */
	public void pauseAllTask() {
		for (Downloader down : mWaitMap.values()) {
			down.pauseDownloader();
		}
		// Running tasks are moved to the wait map and nextTask is not called, so nothing restarts
		// until startAllTask or startDownloadTask.
		for (Downloader down : mIngMap.values()) {
			down.pauseDownloader();
			mWaitMap.put(down.getDownloaderInfo().url, down);
			Log.e("H3c", "放进等待 6");
		}

		mIngMap.clear();
	}

	/**
	 ****************************** 
	 * @功能 ：停止所有下载任务，需要停止所有下载时调用 * @参数 ：无 * @返回值 ：无 *
	 ******************************
	 */
	public void stopAllTask() {
		for (Downloader down : mWaitMap.values()) {
			down.stopDownloader();
		}
		mWaitMap.clear();

		for (Downloader down : mIngMap.values()) {
			down.stopDownloader();
		}
		mIngMap.clear();
	}

	/**
	 ****************************** 
	 * @功能 ：获取当前下载所有任务 * @参数 ：无 * @返回值 ：int -- 所有任务数量 *
	 ******************************
	 */
	public int getTotalTaskNum() {
		return mIngMap.size() + mWaitMap.size();
	}

	/**
	 ****************************** 
	 * @功能 ：获取当前任务中正在使用的主动任务数量 * @参数 ：无 * @返回值 ：int -- 活动任务数量 *
	 ******************************
	 */
	public int getActiveTaskNum() {
		int mWCount = 0;
		for (Downloader down : mWaitMap.values()) {
			// Waiting tasks in state 23 are not counted as active.
			if (down != null && down.getDownloaderState() != 23) {
				mWCount++;
			}
		}

		return mIngMap.size() + mWCount;
	}

	/**
	 ****************************** 
	 * @功能 ：获取当前主动下载任务数量 * @参数 ：无 * @返回值 ：int -- 正在下载任务数量 *
	 ******************************
	 */
	public int getDownloadingTaskNum() {
		return mIngMap.size();
	}

	/**
	 ****************************** 
	 * @功能 ：获取当前等待下载任务数量 * @参数 ：无 * @返回值 ：int -- 等待下载任务数量 *
	 ******************************
	 */
	public int getWaittingTaskNum() {
		return mWaitMap.size();
	}

	/**
	 ****************************** 
	 * @功能 ：检查当前任务是否已经下载完成 * @参数 ：url -- 任务的URL地址 * @返回值 ：boolean -- true -- 已经完成， false --
	 *        没有完成 *
	 ******************************
	 */
	public boolean isDoneTask(String url) {
		return mDBOper.isTaskDone(url);
	}

	/**
	 ****************************** 
	 * @功能 ：实现引擎的回调接口 * @参数 ：state -- 任务执行的状态 bean -- 任务文件对象 errorInfo --
	 *        错误描述信息 * @返回值 ：无 *
	 ****************************** 
	 */
	@Override
	public void callbackWhenDownloadTaskListener(int state, DownloadBean bean, String errorInfo) {
		Downloader down = null;

		// For states -2, 26 and 24 the task leaves the running map. Only -2 and 24 put it back in
		// the wait map below, and only a task that was running, so a task reporting 26 is dropped
		// from both maps and a waiting one keeps its entry.
		if (state == -2 || state == 26 || state == 24 || mIngMap.containsKey(bean)) {
			down = mIngMap.get(bean.url);
			synchronized (lock_forIngTask) {
				mIngMap.remove(bean.url);
			}
		}

		// 这两种状态下，将任务放回等待队列
		if ((state == -2 || state == 24) && down != null) {
			mWaitMap.put(bean.url, down);
			Log.e("H3c", "放进等待 7 state:" + state + " url:" + bean.url);
		}

		// Listeners are called after the maps are updated, so counts read inside a callback
		// already reflect this state change.
		DownloadEngineCallback callback = null;
		for (SoftReference<DownloadEngineCallback> sCallback : mCallbacks) {
			callback = sCallback.get();
			if (callback != null) {
				callback.callbackWhenDownloadTaskListener(state, bean, errorInfo);
			}
		}

		// A slot is refilled only after listeners have been told, and only for the states that
		// removed a running task.
		if (state == -2 || state == 26 || state == 24) {
			nextTask();
		}
	}
}
