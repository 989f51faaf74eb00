/*
 * Drives the music tab as a user would: each test opens it from the main screen, finds rows of its
 * embedded list by title, and afterwards checks files in AUDITION and LOCAL, media-store rows and
 * the default ringtone. The static helpers rebuild a row's view from the adapter on every lookup
 * instead of reading the list's children, so no layout pass is needed. row answers -1 when no
 * title matches, and size and rowButton pass that to getView unchecked.
 */
package com.wj.Ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.wj.Ring.Tools.Tools;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

public class MusicTest extends AppTest {

	Music_Activity musicTab() {
		start();
		main.findViewById(R.id.music).performClick();
		Music_Activity music = (Music_Activity) tab("music");
		// Rows are read through the adapter, so the tab counts as ready only once the shown
		// sub-list has one.
		waitUntil(() -> shown(music).getAdapter() != null);
		return music;
	}

	/** The shown sub-list (试听 / 本地 / 收藏) of the music tab. */
	static ListView shown(Music_Activity music) {
		// The sub-lists sit in the child activity that the tab's own LocalActivityManager keeps
		// under the id Module1.
		return list(music.getLocalActivityManager().getActivity("Module1"), R.id.music_list_sc);
	}

	static int row(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is built with a null convertView and matched on its TitleName text, so the
			// first row with an equal title wins.
			if (name.equals(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.TitleName)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	static CharSequence size(ListView lv, String name) {
		return ((TextView) lv.getAdapter().getView(row(lv, name), null, lv).findViewById(R.id.author)).getText();
	}

	static void rowButton(ListView lv, String name) {
		lv.getAdapter().getView(row(lv, name), null, lv).findViewById(R.id.add_but).performClick();
	}

	int mediaRows(File f) {
		Cursor c = main.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?",
				new String[] { f.getPath() }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** 试听, 本地 and 收藏 list their files with size; a tap plays; the row dialog sets the ringtone,
	 *  moves an audition file into LOCAL, or deletes a kept file and its media-store row. */
	@Test
	public void musicTabLists() throws Exception {
		file(Tools.AUDITION, "甲.mp3", 2048);
		// 3671016 bytes is just over 3.5 MiB (3670016 plus 1000), which the audition list shows as
		// 3.5MB.
		File yi = file(Tools.AUDITION, "乙.mp3", 3671016);
		Music_Activity music = musicTab();
		ListView st = shown(music);
		assertEquals(2, st.getAdapter().getCount());
		assertEquals("3.5MB", size(st, "乙.mp3"));
		tapRow(st, row(st, "乙.mp3"));
		assertTrue(HomeTest.playing(yi));

		rowButton(st, "甲.mp3");
		// Ticks the third dialog item and cancels; the next choose() without an item must then
		// leave 甲.mp3 in AUDITION.
		dialog().getListView().performItemClick(null, 2, 2);
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		rowButton(st, "甲.mp3");
		choose(); // a canceled tick is not kept
		assertTrue(new File(Tools.AUDITION + "甲.mp3").exists());
		rowButton(st, "甲.mp3");
		// Item 0 sets the ringtone; its media path is expected under LOCAL and the audition list
		// drops to one row, so setting it also moved the file out of AUDITION.
		choose(0);
		assertEquals(new File(Tools.LOCAL + "甲.mp3").getPath(), HomeTest.dataOf(main,
				RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE)));
		waitUntil(() -> shown(music).getAdapter().getCount() == 1);
		rowButton(shown(music), "乙.mp3");
		// Item 2 on an audition row moves the file into LOCAL.
		choose(2);
		assertTrue(new File(Tools.LOCAL + "乙.mp3").exists());
		assertFalse(yi.exists());
		waitUntil(() -> shown(music).getAdapter().getCount() == 0);

		// 1048581 bytes is 1 MiB plus 5, which the 本地 list shows as 1.00 Mb, a different format
		// from the audition list.
		File song = file(CARD.getPath(), "Music/丙.mp3", 1048581);
		mediaRow(song);
		music.music_bd.performClick();
		waitUntil(() -> shown(music).getAdapter() != null);
		ListView bd = shown(music);
		assertEquals("1.00 Mb", size(bd, "丙.mp3"));
		tapRow(bd, row(bd, "丙.mp3"));
		assertTrue(HomeTest.playing(song));

		File kept = new File(Tools.LOCAL + "乙.mp3");
		mediaRow(kept);
		music.music_sc.performClick();
		waitUntil(() -> shown(music).getAdapter() != null);
		ListView sc = shown(music);
		// 甲.mp3, moved when it became the ringtone, and 乙.mp3 are both in LOCAL now, so 收藏 has two
		// rows.
		assertEquals(2, sc.getAdapter().getCount());
		assertEquals("3.5MB", size(sc, "乙.mp3"));
		rowButton(sc, "乙.mp3");
		choose(2);
		assertFalse(kept.exists());
		assertEquals(0, mediaRows(kept));
		waitUntil(() -> shown(music).getAdapter().getCount() == 1);
	}

	/** The two picker buttons start the ringtone picker for their type; a picked ring becomes the default. */
	@Test
	public void systemPickers() throws Exception {
		Music_Activity music = musicTab();
		File ring = file(Tools.LOCAL, "丁.mp3", 10);
		mediaRow(ring);
		Uri picked = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "1");
		int[] buttons = { R.id.ButtonRingtone, R.id.ButtonNotification };
		int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION };
		for (int i = 0; i < 2; i++) {
			music.findViewById(buttons[i]).performClick();
			// The picker is started for result through main, the group that holds the tab, so
			// main's shadow is where the intent is recorded.
			ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, started.intent.getAction());
			assertEquals(types[i], started.intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));
			// The phone hands the result to the group with the child's id, and ActivityGroup passes it on.
			ReflectionHelpers.callInstanceMethod(main, "dispatchActivityResult", from(String.class, "music"),
					from(int.class, started.requestCode), from(int.class, Activity.RESULT_OK),
					from(Intent.class, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked)),
					from(ComponentCaller.class, null), from(String.class, "picker"));
			assertEquals(picked, RingtoneManager.getActualDefaultRingtoneUri(main, types[i]));
		}
	}
}
