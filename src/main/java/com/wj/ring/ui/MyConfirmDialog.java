/*
 * A dialog-styled activity that offers to open an app market. Each creation records the time it
 * was shown, and the checkbox saves its checked state as a preference. OK calls Tools.wjMarket and
 * then closes the dialog; Cancel only closes it.
 */
package com.wj.ring.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.androidquery.AQuery;
import com.wj.ring.BaseActivity;
import com.wj.ring.R;
import com.wj.ring.util.Tools;
import com.wj.ring.view.H3cTextView;

public class MyConfirmDialog extends BaseActivity implements View.OnClickListener{
	private AQuery aQuery;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_dialog);
		aQuery = new AQuery(this);
		aQuery.id(R.id.confirm_OKBtn).clicked(this);
		aQuery.id(R.id.confirm_cancelBtn).clicked(this);
		aQuery.id(R.id.confirm_cb).clicked(this);
		// The show time is stored every time onCreate runs, including a recreation of the
		// activity.
		Tools.sharedP.edit().putLong("SHOW_5577MARKET_CONFIRM_TIME", System.currentTimeMillis()).commit();
	}
	/**
	 * The prompt text is set again on each resume, not just once in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		((H3cTextView)findViewById(R.id.confirm_txt)).setText("更多安卓应用，尽在我机市场!");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_cb:
			CheckBox tmpCB =(CheckBox)v;
			// Every tap stores the box's current checked state, so the saved value follows the
			// last toggle.
			Tools.sharedP.edit().putBoolean("SHOW_5577MARKET_CONFIRM", tmpCB.isChecked()).commit();
			break;
		case R.id.confirm_OKBtn:
			Tools.wjMarket();
			// falls through: close the dialog after opening the market
		case R.id.confirm_cancelBtn:
			finish();
			break;
		}
	}
	
}
