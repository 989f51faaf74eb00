/*
 * Shows one ringtone list picked by a content-type code: the list is loaded on a background thread
 * and the result is handed to the UI through a Handler. initFragment stores the type, title and
 * request parameters, and onActivityCreated then starts initData. initData picks one of five
 * loaders, each of which fills m_listKeys and mXmlPath. Four of them read a cached XML file,
 * downloading it again once four hours have passed, and the search loader always reads the
 * network. mHandler then builds the RingListAdapter on LOAD_DONE or shows the error view on
 * LOAD_ERROR, and later handles paging, redraw and status messages sent by holders of mHandler.
 */
package com.wj.ring.ui;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.wj.ring.BaseFragment;
import com.wj.ring.R;
import com.wj.ring.adapter.RingListAdapter;
import com.wj.ring.bean.RingInfo;
import com.wj.ring.util.RingConstants;
import com.wj.ring.util.Tools;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表页，通用。在CONTEXT_TYPE为CONTENT_TYPE_SEARCH时，
 * 以mSearchKey作为搜索关键字
 *	 
 */
public class ListFragment extends BaseFragment implements View.OnClickListener,MediaPlayer.OnCompletionListener{
	/** 内容类型**/
	private final int CONTENT_TYPE_CLASS = 201,CONTENT_TYPE_SEARCH = 202,CONTENT_TYPE_NEWEST = 203,
			CONTENT_TYPE_HOTTEST = 204,CONTENT_TYPE_SHARE = 205;
	
	private final String TAG = "ListFragment";
	/**列表请求所用参数**/
	private String mClassId,mSearchKey;
	/**标题内容**/
	private String mTitle;
	/**内容类型，按照本类中定义的类型值**/
	private int mContentType;
	/**界面布局元素**/
	private AQuery aQuery;
	
	private ListView mListView;
	/**列表数据集合**/
	private List<RingInfo> m_listKeys = new ArrayList<RingInfo>();
	/** 铃声列表适配器 **/
	private RingListAdapter mAdapter;
	/**不同内容类型和访问API不同，此处记录访问API**/
	private String mXmlPath;
	
	/**
	 * Message codes sent only by initData; the other codes in mHandler are bare literals that
	 * callers must match exactly.
	 */
	private final int LOAD_DONE = 200,LOAD_ERROR = 404;

	/**
	 * 初始化列表界面
	 * @param contentType 内容类型，按照本类中定义的类型值
	 * @param title 标题内容
	 * @param classId 列表请求所用参数
	 * @param searchKey 列表请求所用参数
	 */
	public void initFragment(int contentType,String title,String classId, String searchKey) {
		// Only stores values; nothing loads until onActivityCreated, so later changes take effect
		// only on a refresh click or a restored state.
		mContentType = contentType;
		mTitle = title;
		mClassId = classId;
		mSearchKey = searchKey;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		aQuery = new AQuery(getView());
		// A null title, as MainHomeFragment always passes, hides the title bar view instead of
		// showing empty text.
		if(mTitle!=null){
			aQuery.id(R.id.list_fragment_title).text(mTitle);
			
		}else{
			aQuery.id(R.id.list_fragment_titleRL).visibility(View.GONE);
		}
		aQuery.id(R.id.list_fragment_backBtn).clicked(this);
		aQuery.id(R.id.list_fragment_refreshBtn).clicked(this);
		// Inflated once and reused by reference, which lets LOAD_DONE and message 801 remove this
		// exact footer.
		mFootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.list_foot_loading, null);
		
		mListView = (ListView) getView().findViewById(R.id.list_fragment_list);
		
		// Network and file work stay off the UI thread; results come back only as mHandler
		// messages.
		new Thread(initData).start();;
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_fragment_backBtn:
			getFragmentManager().popBackStack();
			break;

		case R.id.list_fragment_refreshBtn://重新刷新
			// The error view is left as it is here; only LOAD_DONE hides it again.
			aQuery.id(R.id.list_fragment_loading).visibility(View.VISIBLE);
			new Thread(initData).start();;
			break;
		}
		
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Example: a fragment rebuilt by the system without initFragment has type 0, the bundle
		// holds 204, so 0 != 204 and the hottest list is loaded again.
		int nowCT = mContentType;//原来的ContentType
		if(savedInstanceState!=null){
			int tmpCT = savedInstanceState.getInt("mContentType");
			// getInt returns 0 when the key is absent, so only a positive saved value replaces the
			// current type, with the class id and search key saved beside it.
			if(tmpCT>0){//先记录下还原后的Type类型
				mContentType = tmpCT;
				mClassId = savedInstanceState.getString("mClassId");
				mSearchKey = savedInstanceState.getString("mSearchKey");
			}
		}
		if(nowCT!=mContentType){
			new Thread(initData).start();;
		}
		
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mContentType", mContentType);
		outState.putString("mClassId", mClassId);
		outState.putString("mSearchKey", mSearchKey);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Message 802 only redraws the current adapter; it does not fetch data.
		mHandler.sendEmptyMessage(802);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Playback is paused here and stopped in onDestroy, where dropping mAdapter makes later
		// 802 messages skip the redraw.
		if(mAdapter!=null){
			mAdapter.pauseMusic();
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mAdapter!=null){
			mAdapter.stopMusic();
			mAdapter = null;
		}
	}
	/**获取分类铃声列表**/
	private void getTypeClassList(){
		// Keyed per class id, and the default 0 makes the first call always download.
		long lastUpdateTime = Tools.sharedP.getLong("TYPE_CLASS_"+mClassId, 0);
		
		mXmlPath = "http://ring.example/ring/xml.asp?a=0&f=ClassId&PageSize=50&i="+mClassId+"&p=";
		
		// 缓存超过4小时则重新下载
		if(lastUpdateTime+14400000L<=System.currentTimeMillis()){
			// The timestamp is committed before loadxml runs, whatever its outcome, so a failed
			// download is not retried for four hours; the empty-result check below then reads the
			// network directly.
			lastUpdateTime = System.currentTimeMillis();
			SharedPreferences.Editor editor = Tools.sharedP.edit();
			editor.putLong("TYPE_CLASS_"+mClassId, lastUpdateTime);
			editor.commit();
			Tools.loadxml(mXmlPath+"1", "type_class_"+mClassId+".xml");
		}
		
		// Same file name as passed to loadxml, looked up under the cache directory.
		File tmpf = new File(RingConstants.CACHE_DATA_PATH+"/type_class_"+mClassId+".xml");
		if(tmpf.exists()){
			m_listKeys = Tools.GetRingInfofromFile(tmpf);
			// An unreadable or empty cache falls back to a direct network read, then loadxml is
			// called again to rewrite the cache.
			if(m_listKeys==null||m_listKeys.size()==0){
				m_listKeys = Tools.GetRingInfofromUrl(mXmlPath+"1");
				Tools.loadxml(mXmlPath+"1", "type_class_"+mClassId+".xml");
			}
		}else{
			m_listKeys = Tools.GetRingInfofromUrl(mXmlPath+"1");
			Tools.loadxml(mXmlPath+"1", "type_class_"+mClassId+".xml");
		}
	}
	/**获取搜索铃声列表**/
	private void getTypeSearchList(){
		try {
			if(mSearchKey==null){mSearchKey="";}
			// No cache for searches; a null key becomes empty and is GB2312-encoded into the
			// query. If encoding throws, m_listKeys and mXmlPath keep their previous values.
			mXmlPath = "http://ring.example/ring/xml.asp?a=3&f=ResTitle&PageSize=50&c="+URLEncoder.encode(mSearchKey,"GB2312")+"&p=";
			
			m_listKeys = Tools.GetRingInfofromUrl(mXmlPath+"1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**获取最新铃声列表**/
	private void getTypeNewest(){
		// Same cache-then-network steps as getTypeClassList, with one fixed preference key and
		// file name.
		long lastUpdateTime = Tools.sharedP.getLong("TYPE_NEWEST", 0);
		
		mXmlPath = "http://ring.example/ring/xml.asp?a=0&o=id&PageSize=50&p=";
		
		if(lastUpdateTime+14400000L<=System.currentTimeMillis()){
			lastUpdateTime = System.currentTimeMillis();
			SharedPreferences.Editor editor = Tools.sharedP.edit();
			editor.putLong("TYPE_NEWEST", lastUpdateTime);
			editor.commit();
			Tools.loadxml(mXmlPath+"1", "type_newest.xml");
		}
		
		File tmpf = new File(RingConstants.CACHE_DATA_PATH+"/type_newest.xml");
		if(tmpf.exists()){
			m_listKeys = Tools.GetRingInfofromFile(tmpf);
			if(m_listKeys==null||m_listKeys.size()==0){
				m_listKeys = Tools.GetRingInfofromUrl(mXmlPath+"1");
				Tools.loadxml(mXmlPath+"1", "type_newest.xml");
			}
		}else{
			m_listKeys = Tools.GetRingInfofromUrl(mXmlPath+"1");
			Tools.loadxml(mXmlPath+"1", "type_newest.xml");
		}
	}
	/**获取最热铃声列表**/
	private void getTypeHottest(){
		// Same cache-then-network steps as getTypeClassList, with one fixed preference key and
		// file name.
		mXmlPath = "http://ring.example/ring/xml.asp?a=0&o=Hits&PageSize=50&p=";
		long lastUpdateTime = Tools.sharedP.getLong("TYPE_HOTTEST", 0);
		if(lastUpdateTime+14400000L<=System.currentTimeMillis()){
			lastUpdateTime = System.currentTimeMillis();
			SharedPreferences.Editor editor = Tools.sharedP.edit();
			editor.putLong("TYPE_HOTTEST", lastUpdateTime);
			editor.commit();
			Tools.loadxml(mXmlPath+"1", "type_hottest.xml");
		}
		
		File tmpf = new File(RingConstants.CACHE_DATA_PATH+"/type_hottest.xml");
		if(tmpf.exists()){
			m_listKeys = Tools.GetRingInfofromFile(tmpf);
			if(m_listKeys==null||m_listKeys.size()==0){
				m_listKeys = Tools.GetRingInfofromUrl(mXmlPath+"1");
				Tools.loadxml(mXmlPath+"1", "type_hottest.xml");
			}
		}else{
			m_listKeys = Tools.GetRingInfofromUrl(mXmlPath+"1");
			Tools.loadxml(mXmlPath+"1", "type_hottest.xml");
		}
	}
	/**获取分享铃声列表**/
	private void getTypeShare(){
		// Same cache-then-network steps as getTypeClassList, with one fixed preference key and
		// file name.
		mXmlPath = "http://ring.example/ring/xml.asp?a=0&f=RingType&i=0&o=Grade&PageSize=50&p=";
		long lastUpdateTime = Tools.sharedP.getLong("TYPE_SHARE", 0);
		if(lastUpdateTime+14400000L<=System.currentTimeMillis()){
			lastUpdateTime = System.currentTimeMillis();
			SharedPreferences.Editor editor = Tools.sharedP.edit();
			editor.putLong("TYPE_SHARE", lastUpdateTime);
			editor.commit();
			Tools.loadxml(mXmlPath+"1", "type_share.xml");
		}
		
		File tmpf = new File(RingConstants.CACHE_DATA_PATH+"/type_share.xml");
		if(tmpf.exists()){
			m_listKeys = Tools.GetRingInfofromFile(tmpf);
			if(m_listKeys==null||m_listKeys.size()==0){
				m_listKeys = Tools.GetRingInfofromUrl(mXmlPath+"1");
				Tools.loadxml(mXmlPath+"1", "type_share.xml");
			}
		}else{
			m_listKeys = Tools.GetRingInfofromUrl(mXmlPath+"1");
			Tools.loadxml(mXmlPath+"1", "type_share.xml");
		}
	}
	
	
	Runnable initData = new Runnable() {
		
		@Override
		public void run() {
			// A type matching no case, such as 0, leaves m_listKeys as it was, so the check below
			// decides on the old list.
			switch(mContentType){
			case CONTENT_TYPE_CLASS:
				getTypeClassList();
				break;
			case CONTENT_TYPE_SEARCH:
				getTypeSearchList();
				break;
			case CONTENT_TYPE_NEWEST:
				getTypeNewest();
				break;
			case CONTENT_TYPE_HOTTEST:
				getTypeHottest();
				break;
			case CONTENT_TYPE_SHARE:
				getTypeShare();
				break;
			}
			
			// A null or empty list counts as a failure; the short delays still let the loading
			// view appear briefly.
			if(m_listKeys!=null&&m_listKeys.size()>0){
				mHandler.sendEmptyMessageDelayed(LOAD_DONE,700);
			}else{
				mHandler.sendEmptyMessageDelayed(LOAD_ERROR,500);
			}
		}
	};
	private View mFootView;
	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that constructs
	 * the fragment, where touching views is allowed.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Delayed messages can arrive after the fragment is detached; they are dropped then.
			if(getActivity()==null)return;
			
			switch (msg.what) {
			
			case 802:// 刷新列表
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			case LOAD_ERROR:
				aQuery.id(R.id.list_fragment_loading).visibility(View.GONE);
				aQuery.id(R.id.list_fragment_error).visibility(View.VISIBLE);
				Log.e(TAG, "获取列表失败");
				break;
			case LOAD_DONE:
				aQuery.id(R.id.list_fragment_loading).visibility(View.GONE);
				aQuery.id(R.id.list_fragment_error).visibility(View.GONE);
				// The adapter gets the page-less base path, which ends just before the page
				// number, plus the handler and this fragment, whose onCompletion posts 802.
				mAdapter = new RingListAdapter(m_listKeys, getActivity(),
						mXmlPath, mListView, mFootView, mHandler,ListFragment.this,mContentType);
				// Before API 19, ListView requires addFooterView to be called before setAdapter.
				// Removed first, so a reload does not add the footer a second time.
				mListView.removeFooterView(mFootView);
				mListView.addFooterView(mFootView);
				aQuery.id(R.id.list_fragment_list).adapter(mAdapter);
				break;
			case 800:// 追加下一页数据
				// msg.obj must be a List<RingInfo>; its items are appended to the shared list,
				// which is then handed back to the adapter.
				m_listKeys.addAll((List<RingInfo>) msg.obj);
				if (mAdapter != null) {
					mAdapter.setList(m_listKeys);
					mAdapter.notifyDataSetChanged();
					mAdapter.setUnScrolling(true);
				}
				break;
			case 817:// 微信分享失败
				Toast.makeText(getActivity(), "微信分享失败", Toast.LENGTH_SHORT).show();
				break;
			case 818:// 您还没有安装微信，建议您先使用我机市场下载微信
				Toast.makeText(getActivity(),
						"您还没有安装微信，建议您先使用我机市场下载微信", 0).show();
				Tools.wjMarket();
				break;

			case 888:// 设置好了铃声
				Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
				break;
			case 825:
				Toast.makeText(getActivity(), "已经加入到收藏列表中", Toast.LENGTH_SHORT).show();
				break;
			case 826:
				Toast.makeText(getActivity(), "加入收藏成功", Toast.LENGTH_SHORT).show();
				break;
			case 801:// 已经到底了
				Toast.makeText(getActivity(), "已经到底", Toast.LENGTH_SHORT).show();
				// After message 801 no footer remains, so no loading row is shown at the end of
				// the list.
				mListView.removeFooterView(mFootView);
				break;
			}
		};
	};
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Playback completion only redraws the list through the handler thread.
		mHandler.sendEmptyMessage(802);
	}
	

}
