/*
 * A search screen with a history-backed autocomplete field, an optional voice-input button and a
 * grid of hot keywords. Every way of searching ends in toSearch: the IME search action, the search
 * button, a voice result or a hot-keyword tap. toSearch saves the term to the comma-separated
 * history, rebuilds the dropdown and pushes a ListFragment onto the child back stack, so Back
 * returns here. The hot keywords are loaded by the run Runnable on a separate thread into the
 * shared mKeys array. run then messages mHandler, which refreshes HotKeyAdapter; the adapter reads
 * mKeys directly.
 */
package com.wj.ring.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.wj.ring.BaseFragment;
import com.wj.ring.R;
import com.wj.ring.util.RingConstants;
import com.wj.ring.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainSearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Lets onActivityResult tell the speech recognizer's result apart from other results.
	 */
	private final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	/**
	 * LOAD_DONE and LOAD_ERROR are the only message codes run sends to mHandler.
	 */
	private final int LOAD_DONE = 200;
	private final int LOAD_ERROR = 404;
	private final String TAG = MainSearchFragment.class.getSimpleName();
	/**
	 * Preference key whose value holds terms newest first, each followed by a comma, for example
	 * "jazz,rock,".
	 */
	private final String SEARCH_PREFERENCE = "search_history";
	private InputMethodManager imm;
	/**
	 * Written by the loading thread and read by HotKeyAdapter and onItemClick; while it is null
	 * the adapter's count is 0.
	 */
	private String[] mKeys;
	private AQuery aQuery;
	private HotKeyAdapter mAdapter;
	/**
	 * The list fragment pushed last, kept so that onResume can forward to it.
	 */
	private ListFragment fra;
	private AutoCompleteTextView m_edit;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_search, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must exist before initView, which sets up every view through it.
		aQuery = new AQuery(getView());
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		// Loading may read a file or make an HTTP request, so it runs off the thread that delivers
		// the lifecycle callbacks.
		Thread t = new Thread(run);
		t.start();
	}

	private void initView() {
		// The voice button is made visible and clickable only when some activity can handle the
		// speech-recognition intent.
		if (supportVoiceSearch()) {
			aQuery.id(R.id.main_search_voiceBtn).visibility(View.VISIBLE).clicked(this);
		}
		m_edit = (AutoCompleteTextView) getView().findViewById(R.id.main_search_auto_tv);
		initAutoComplete(m_edit);
		m_edit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter on key-up saves the term and reloads suggestions without searching;
				// returning false lets the normal key handling continue.
				if(keyCode==KeyEvent.KEYCODE_ENTER &&event.getAction()==KeyEvent.ACTION_UP){
					saveHistory(m_edit);
					initAutoComplete(m_edit);
				}
				return false;
			}
		});
		m_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is shown only while the field has text.
				if(s.length()>0){
					aQuery.id(R.id.main_search_cleanBtn).visibility(View.VISIBLE);
				}else{
					aQuery.id(R.id.main_search_cleanBtn).visibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		// Replaces the focus listener that initAutoComplete set a few lines earlier.
		m_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					m_edit.setHint("");
					m_edit.showDropDown();
				}else{
					m_edit.setHint(R.string.search);
				}
			}
		});
		m_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// This runs toSearch even for empty text, which then only clears focus and hides
				// the keyboard; returning false leaves the default action handling in place.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					toSearch();
				}
				return false;
			}
		});
		aQuery.id(R.id.main_search_cleanBtn).clicked(this);
		aQuery.id(R.id.main_search_Btn).clicked(this);
		mAdapter = new HotKeyAdapter(getActivity());
		aQuery.id(R.id.main_search_hotkey_gv).adapter(mAdapter);
		// A colour of 0 is fully transparent, so a tapped grid cell shows no highlight.
		aQuery.id(R.id.main_search_hotkey_gv).getGridView().setSelector(new ColorDrawable(0));
		aQuery.id(R.id.main_search_hotkey_gv).itemClicked(this);
	}

	private boolean supportVoiceSearch() {
		// Counts the activities that resolve the speech-recognition intent; an empty list means no
		// voice search.
		List<ResolveInfo> activities = Tools.packageM.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		return (activities.size() != 0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_search_voiceBtn:
			startVoiceRecognitionActivity();
			break;
		case R.id.main_search_cleanBtn:
			aQuery.id(R.id.main_search_auto_tv).text("");
			break;
		case R.id.main_search_Btn:
			// Only an exactly empty field is refused; text made only of spaces is still searched.
			if(!m_edit.getText().toString().equals("")){
				toSearch();
			}else{
				Toast.makeText(getActivity(), "关键字不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void startVoiceRecognitionActivity() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出您要搜索的应用名称");
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled results are ignored. The first match is taken as the
		// best one, shown in the field and searched at once.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (matches != null && matches.size() > 0) {
				aQuery.id(R.id.main_search_auto_tv).text(matches.get(0));
				toSearch();
			}
		}
	}

	private void initAutoComplete(AutoCompleteTextView autoCompleteTextView) {
        // Trailing empty strings are dropped by split, so "jazz,rock," gives the two entries jazz
        // and rock.
        String[] histories =  Tools.sharedP.getString(SEARCH_PREFERENCE,"").split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line,histories);
        // Because new terms are prepended, the first 50 are the newest; with 60 stored, only 50
        // are offered, but the stored value is not trimmed.
        if(histories.length>50){
        	String[] newHistories = new String[50];
        	System.arraycopy(histories, 0, newHistories, 0, 50);
        	adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line,newHistories);
        }
        autoCompleteTextView.setAdapter(adapter);
        autoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v,boolean hasFocus) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				// The only focus listener after a search, so it keeps the hint as initView's does.
				if(hasFocus){
					view.showDropDown();
					view.setHint("");
				}else{
					view.setHint(R.string.search);
				}
			}
        });
    }

    private void saveHistory(AutoCompleteTextView autoCompleteTextView){
        String text = autoCompleteTextView.getText().toString();
        String longhistory =  Tools.sharedP.getString(SEARCH_PREFERENCE, "");
        // A term already in the history is neither added again nor moved to the front. Entries are
        // matched whole, and a term with a comma, the separator, is not kept.
        if(!text.contains(",") && !(","+longhistory).contains(","+text+",")){
            // Prepending keeps the newest first: saving "jazz" onto "rock,pop," stores
            // "jazz,rock,pop,".
            StringBuilder sb = new StringBuilder(longhistory);
            sb.insert(0, text+",");
            Tools.sharedP.edit().putString(SEARCH_PREFERENCE, sb.toString()).commit();
        }
    }
    
    /**
     * A non-empty term is saved and searched, and the cursor moves to the end of the text. Whether
     * or not a search runs, the field loses focus and the keyboard is hidden.
     */
    private void toSearch(){
    	String searchStr = m_edit.getText().toString();
    	if(!searchStr.equals("")){
    		saveHistory(m_edit);
            initAutoComplete(m_edit);
            m_edit.setSelection(m_edit.length());
	    	FragmentManager manager = getChildFragmentManager();
			FragmentTransaction transation =manager.beginTransaction();
			transation.setCustomAnimations(R.anim.fragment_slide_right_enter,
                    R.anim.fragment_slide_left_exit,
                    R.anim.fragment_slide_left_enter,
                    R.anim.fragment_slide_right_exit);
			fra = new ListFragment();
		 	// The search string goes in the last argument, and no category id is passed.
		 	fra.initFragment(202,"搜索", null, searchStr);
			transation.replace(R.id.ring_main_search_f, fra);
			// The back-stack entry lets Back return to this screen, and its count is what
			// onItemClick and onResume check.
			transation.addToBackStack(null);
			transation.commit();
    	}
    	m_edit.clearFocus();
    	imm.hideSoftInputFromWindow(m_edit.getWindowToken(),0);
    }
    
	/**
	 * Shows mKeys as numbered rows. getItem returns null and every id is 0, so onItemClick works
	 * from the position alone.
	 */
	class HotKeyAdapter extends BaseAdapter{
		LayoutInflater li;
		
		public HotKeyAdapter(Context context){
			li = LayoutInflater.from(context);
			new Random();
		}

		@Override
		public int getCount() {
			return mKeys != null?mKeys.length:0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// New cells are inflated once and keep their child views in a tag; recycled cells
			// reuse them.
			if(convertView == null){
				convertView=li.inflate(R.layout.list_content,null);
				vh = new ViewHolder();
				vh.hIV = (ImageView) convertView.findViewById(R.id.content_icon);
				vh.hTV = (TextView) convertView.findViewById(R.id.content_icon_title);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			// The icon is hidden, and position 2 with keyword "foo" reads "3. foo".
			vh.hIV.setVisibility(View.GONE);
			vh.hTV.setText((position+1)+". "+mKeys[position]);
			return convertView;
		}
		private class ViewHolder{
			ImageView hIV;
			TextView hTV;
		}
		
	}
	/**
	 * Runs on the thread started in onActivityCreated and fills mKeys from the cached hot-keyword
	 * file or from the server.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			long lastUpdateTime = Tools.sharedP.getLong("SEARCH_HOT_KEY",0l);
			// refresh at most once a day
			if (lastUpdateTime + 86400000L <= System.currentTimeMillis()) {
				lastUpdateTime = System.currentTimeMillis();
				SharedPreferences.Editor editor = Tools.sharedP.edit();
				editor.putLong("SEARCH_HOT_KEY", lastUpdateTime);
				editor.commit();
				Tools.loadxml("http://m.ringtones.example/ring/xml.asp?a=2",
						"search_hot_key.txt");// 更新热词数据
			}
			String keyStr = null;
			// With no cached file, the text is fetched directly for this run, and the URL and the
			// file name are passed to Tools.loadxml.
			File tmpf = new File(RingConstants.CACHE_DATA_PATH+"/"+"search_hot_key.txt");
			if(tmpf.exists()){
				keyStr = Tools.getContentFromFile(tmpf);
			}else{
				keyStr = Tools.sendHttpRequest("http://m.ringtones.example/ring/xml.asp?a=2");
				Tools.loadxml("http://m.ringtones.example/ring/xml.asp?a=2",
						"search_hot_key.txt");
			}
			if (keyStr == null) {
				mHandler.sendEmptyMessage(LOAD_ERROR);
			} else {
				// Keywords are separated by a literal "||", so "a||b||c" gives three keys.
				mKeys = keyStr.split("\\|\\|");
				if (mKeys != null && mKeys.length > 0) {
					mHandler.sendEmptyMessage(LOAD_DONE);
				} else {
					mHandler.sendEmptyMessage(LOAD_ERROR);
				}
			}
		}
	};
	/**
	 * Only LOAD_DONE changes the screen; on LOAD_ERROR the failure is logged and the grid keeps
	 * its current rows.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DONE:
				mAdapter.notifyDataSetChanged();
				break;
			case LOAD_ERROR:
				Log.e(TAG, "获取热词失败");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are handled only while no list is on the child back stack.
		if(getChildFragmentManager().getBackStackEntryCount() <= 0){
			aQuery.id(R.id.main_search_auto_tv).text(mKeys[position]);
			toSearch();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The child list is resumed by hand, and only while one is on the back stack and fra is
		// set.
		if(getChildFragmentManager().getBackStackEntryCount() > 0){
			if(fra != null)
				fra.onResume();
		} 
	}
}
