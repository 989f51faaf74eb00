/*
 * Hosts a three-tab music screen inside an ActivityGroup and lets the user choose the default
 * ringtone or notification sound through the system picker. Each tab label empties the body
 * container, restyles the three labels, and embeds the decor view of Music_BD_Activity,
 * Music_ST_Activity or Music_SC_Activity, always under the single local id "Module1", so only one
 * child is alive at a time. The picker buttons call startActivityForResult with one of the
 * request-code constants. onActivityResult maps that code back to a RingtoneManager type and
 * stores the picked URI as the system default.
 */
package com.wj.Ring;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Music_Activity extends ActivityGroup {
	private LinearLayout container = null;
	TextView music_sc = null;
	TextView music_bd;
	TextView music_st;

	/**
	 * Request codes for the picker. onActivityResult switches on them, so each value must stay
	 * distinct.
	 */
	public static final int ButtonRingtone = 0;
	public static final int ButtonAlarm = 1;
	public static final int ButtonNotification = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music);
		// Resets the static state fields of List_Activity and Square_List every time this screen
		// is created.
		List_Activity.state = 0;
		Square_List.state = 0;
		container = (LinearLayout) findViewById(R.id.music_containerBody);

		music_bd = (TextView) findViewById(R.id.music_top_bd);
		music_st = (TextView) findViewById(R.id.music_top_st);
		music_sc = (TextView) findViewById(R.id.music_top_sc);

		ImageView mButtonRingtone = (ImageView) findViewById(R.id.ButtonRingtone);
		ImageView mButtonNotification = (ImageView) findViewById(R.id.ButtonNotification);
		music_st.setBackgroundResource(R.drawable.music_bg_nor);
		container.removeAllViews();
		// Music_ST_Activity is the tab shown first. Reusing "Module1" for every tab makes the
		// local activity manager replace the previous child under that id instead of keeping one
		// per tab. FLAG_ACTIVITY_CLEAR_TOP has it recreate the child even when the same class is
		// started again.
		Intent intent = new Intent(Music_Activity.this, Music_ST_Activity.class);
		container.addView(getLocalActivityManager().startActivity("Module1",
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());

		music_bd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every tab handler keeps the same order: empty the container, make the clicked
				// label white on music_bg_nor and the other two gray on music_bg_sel, then embed
				// the new child's decor view.
				container.removeAllViews();
				music_bd.setTextColor(Color.WHITE);
				music_st.setTextColor(Color.GRAY);
				music_sc.setTextColor(Color.GRAY);
				music_bd.setBackgroundResource(R.drawable.music_bg_nor);
				music_st.setBackgroundResource(R.drawable.music_bg_sel);
				music_sc.setBackgroundResource(R.drawable.music_bg_sel);
				Intent intent = new Intent(Music_Activity.this,
						Music_BD_Activity.class);
				container.addView(getLocalActivityManager().startActivity(
						"Module1", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView());
			}
		});
		music_st.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				container.removeAllViews();
				music_st.setTextColor(Color.WHITE);
				music_bd.setTextColor(Color.GRAY);
				music_sc.setTextColor(Color.GRAY);
				music_st.setBackgroundColor(Color.rgb(122, 162, 67));
				music_bd.setBackgroundColor(Color.WHITE);
				music_sc.setBackgroundColor(Color.WHITE);
				music_st.setBackgroundResource(R.drawable.music_bg_nor);
				music_bd.setBackgroundResource(R.drawable.music_bg_sel);
				music_sc.setBackgroundResource(R.drawable.music_bg_sel);
				Intent intent = new Intent(Music_Activity.this,
						Music_ST_Activity.class);
				container.addView(getLocalActivityManager().startActivity(
						"Module1", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView());
			}
		});
		music_sc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				container.removeAllViews();
				music_sc.setTextColor(Color.WHITE);
				music_bd.setTextColor(Color.GRAY);
				music_st.setTextColor(Color.GRAY);
				music_bd.setBackgroundResource(R.drawable.music_bg_sel);
				music_st.setBackgroundResource(R.drawable.music_bg_sel);
				music_sc.setBackgroundResource(R.drawable.music_bg_nor);
				Intent intent = new Intent(Music_Activity.this,
						Music_SC_Activity.class);
				container.addView(getLocalActivityManager().startActivity(
						"Module1", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView());
			}
		});

		mButtonRingtone.setOnClickListener(new View.OnClickListener() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				// Reads the current default ringtone so the picker can open with it preselected.
				// It is null when no default is set.
				Uri uri =
RingtoneManager.getActualDefaultRingtoneUri(Music_Activity.this,
						RingtoneManager.TYPE_RINGTONE);
				System.out.println("mButtonRingtone uri :" + uri);
				RingtoneManager.setActualDefaultRingtoneUri(Music_Activity.this,
						RingtoneManager.TYPE_RINGTONE, uri);
				Intent intent = new Intent(
						RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
						RingtoneManager.TYPE_RINGTONE);
				// Both branches put EXTRA_RINGTONE_EXISTING_URI, so the picker always receives the
				// key, holding null when there is no current default.
				if (uri != null) {
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
							uri);
				} else {
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
							(Uri) null);
				}
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置来电铃声");
				// The chosen sound comes back to onActivityResult under request code
				// ButtonRingtone.
				startActivityForResult(intent, ButtonRingtone);
			}
		});
		mButtonNotification.setOnClickListener(new View.OnClickListener() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {

				// Follows the same flow as the ringtone button, but with TYPE_NOTIFICATION and
				// request code ButtonNotification.
				Uri uri =
RingtoneManager.getActualDefaultRingtoneUri(Music_Activity.this,
						RingtoneManager.TYPE_NOTIFICATION);
				RingtoneManager.setActualDefaultRingtoneUri(Music_Activity.this,
						RingtoneManager.TYPE_NOTIFICATION, uri);
				Intent intent = new Intent(
						RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
						RingtoneManager.TYPE_NOTIFICATION);
				if (uri != null) {
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
							uri);
				} else {
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
							(Uri) null);
				}
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置通知铃声");
				startActivityForResult(intent, ButtonNotification);
			}
		});

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled picker, changes nothing and also
		// skips the super call.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ButtonRingtone:
				try {
					// EXTRA_RINGTONE_PICKED_URI is null when the silent entry is chosen. That case
					// leaves the current default untouched rather than clearing it.
					Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					if (uri != null) {
						RingtoneManager.setActualDefaultRingtoneUri(
								Music_Activity.this,
								RingtoneManager.TYPE_RINGTONE, uri);
					}
				} catch (Exception e) {
					// An exception from reading the extra or writing the system setting ends here
					// as a short toast instead of propagating.
					Toast.makeText(Music_Activity.this, "设置失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case ButtonAlarm:
				try {
					Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					if (uri != null) {
						RingtoneManager.setActualDefaultRingtoneUri(
								Music_Activity.this,
								RingtoneManager.TYPE_ALARM, uri);
					}
				} catch (Exception e) {
					Toast.makeText(Music_Activity.this, "设置失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case ButtonNotification:
				try {
					Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					if (uri != null) {
						RingtoneManager.setActualDefaultRingtoneUri(
								Music_Activity.this,
								RingtoneManager.TYPE_NOTIFICATION, uri);
					}
				} catch (Exception e) {
					Toast.makeText(Music_Activity.this, "设置失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}
	
	// The back key is swallowed here
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning before super.onKeyDown keeps Activity's default back handling from seeing the
		// key, so back does not close this group.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
