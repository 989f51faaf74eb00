/*
 * Checks the home tab: the first page and banner, auditioning rings by tapping rows, and setting
 * rings as ringtone, message tone or favorite. These are set from the row button's dialog and from
 * DialogActivity. ring reads the activity's list, and playing compares the shared player's data
 * source with a file. dataOf follows a settings URI into the media provider to get the file path
 * it names.
 */
package com.wj.Ring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wj.Ring.Dialog.DialogActivity;
import com.wj.Ring.Tools.Tools;
import com.wj.Ring.domain.Rings;

import host.RingServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class HomeTest extends AppTest {

	Rings ring(int position) {
		return ((Home_Activity) home()).list.get(position);
	}

	static boolean playing(File f) {
		// The player counts only if it is playing and its recorded source equals the file's path
		// as a DataSource.
		return Home_Activity.mediaplayer.isPlaying()
				&& DataSource.toDataSource(f.getPath()).equals(((ShadowMediaPlayer) shadowOf(Home_Activity.mediaplayer)).getDataSource());
	}

	/** The home list shows the server's first page in Home_Adapter rows, under the banner gallery of four. */
	@Test
	public void homeListsFirstPage() {
		start();
		ListView lv = list(home(), R.id.mlist);
		assertEquals(70, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(ring(0).getTitleName(), ((TextView) row.findViewById(R.id.TitleName)).getText());
		assertEquals("春天的歌", ring(0).getTitleName());
		// The gallery adapter holds four banners.
		assertEquals(4, ((Gallery) home().findViewById(R.id.gallery)).getAdapter().getCount());
	}

	/** A ring not on the card is downloaded into AUDITION with the row's progress bar, then played;
	 *  one on the card plays at once and stops the first. */
	@Test
	public void auditionDownloadsThenPlays() throws Exception {
		start();
		ListView lv = list(home(), R.id.mlist);
		tapRow(lv, 0);
		// The looper has not run yet, so the progress bar shows the download in flight.
		assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.prgressBar).getVisibility());
		File audition = new File(Tools.AUDITION + ring(0).getTitleName() + ".mp3");
		waitUntil(() -> playing(audition));
		// Ring 0 is served as audio 1, so the audition copy must match those bytes exactly.
		assertArrayEquals(RingServer.audio("1"), Files.readAllBytes(audition.toPath()));
		View row = lv.getAdapter().getView(0, null, lv);
		// After completion the bar hides and the button shows the pause image.
		assertEquals(View.GONE, row.findViewById(R.id.prgressBar).getVisibility());
		assertEquals(R.drawable.btn_download_pause_pressed,
				shadowOf(((ImageView) row.findViewById(R.id.music)).getDrawable()).getCreatedFromResId());

		// A 10-byte file only in LOCAL: it plays without a download, and the new row stops the
		// first.
		File onCard = file(Tools.LOCAL, ring(1).getTitleName() + ".mp3", 10);
		tapRow(lv, 1);
		waitUntil(() -> playing(onCard));
		assertEquals(1, Home_Activity.ListPos);
	}

	String setting(String name) {
		return Settings.System.getString(main.getContentResolver(), name);
	}

	String dataOf(String uri) {
		return dataOf(main, Uri.parse(uri));
	}

	static String dataOf(Context context, Uri uri) {
		Cursor c = context.getContentResolver().query(uri, null, null, null, null);
		// The first row holds the media entry the setting points to.
		c.moveToFirst();
		String data = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
		c.close();
		return data;
	}

	/** The row button's dialog sets the ringtone (downloaded into LOCAL), the message tone (moved
	 *  from AUDITION into LOCAL), and 收藏 downloads into LOCAL. */
	@Test
	public void setAsFromRowButton() throws Exception {
		start();
		ListView lv = list(home(), R.id.mlist);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.add_but).performClick();
		choose(0);
		File local0 = new File(Tools.LOCAL + ring(0).getTitleName() + ".mp3");
		// The setting names the LOCAL path before the download has finished, hence the wait after
		// it.
		assertEquals(local0.getPath(), dataOf(setting(Settings.System.RINGTONE)));
		waitUntil(() -> local0.length() == RingServer.audio("1").length);

		File audition1 = file(Tools.AUDITION, ring(1).getTitleName() + ".mp3", 10);
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.add_but).performClick();
		// The message tone is set with the ring already in AUDITION, so the file is moved rather
		// than fetched again.
		choose(1);
		File local1 = new File(Tools.LOCAL + ring(1).getTitleName() + ".mp3");
		assertFalse(audition1.exists());
		assertTrue(local1.exists());
		assertEquals(local1.getPath(), dataOf(setting(Settings.System.NOTIFICATION_SOUND)));

		lv.getAdapter().getView(2, null, lv).findViewById(R.id.add_but).performClick();
		// Ticking item 1 and then pressing the negative button must drop that tick.
		dialog().getListView().performItemClick(null, 1, 1);
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.add_but).performClick();
		choose(2); // the canceled tick is not kept
		// The toast names the ring that was added to favorites.
		assertEquals("收藏铃声  " + ring(2).getTitleName() + " 成功", ShadowToast.getTextOfLatestToast());
		File local2 = new File(Tools.LOCAL + ring(2).getTitleName() + ".mp3");
		waitUntil(() -> local2.length() == RingServer.audio("3").length);
	}

	/** A long press opens DialogActivity for that ring; 确定 applies the ticked choices, 取消 closes. */
	@Test
	public void setAsFromDialogScreen() throws Exception {
		start();
		ListView lv = list(home(), R.id.mlist);
		// The long-click listener is called directly, with row 3's view.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(3, null, lv), 3, 3);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(ring(3).getTitleName(), intent.getStringExtra("TitleName"));

		// Built from the recorded intent, as the system would start it.
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
		ListView choices = list(dialog, R.id.mlist);
		// The set-as screen offers three choices.
		assertEquals(3, choices.getAdapter().getCount());
		choices.getAdapter().getView(0, null, choices).findViewById(R.id.cbx).performClick();
		dialog.findViewById(R.id.btn_ok).performClick();
		File local = new File(Tools.LOCAL + ring(3).getTitleName() + ".mp3");
		assertEquals(local.getPath(), dataOf(setting(Settings.System.RINGTONE)));
		// The ringtone setting agrees with RingtoneManager's default ringtone URI.
		assertEquals(Uri.parse(setting(Settings.System.RINGTONE)),
				RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
		assertTrue(dialog.isFinishing());
		waitUntil(() -> local.length() == RingServer.audio("4").length);

		DialogActivity cancel = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
		cancel.findViewById(R.id.btn_cancel).performClick();
		assertTrue(cancel.isFinishing());
	}
}
