/*
 * Base class for the app tests. Before each test it clears and remounts a card folder, registers a
 * media provider, makes every data source playable, resets the app's static state and starts a
 * RingServer; after each test the server and provider are shut down. Helpers start MainActivity
 * and wait for the home list, pump the main looper until a condition holds, and reach tab screens
 * through the local activity manager. Others tap rows and dialog items and create card files and
 * media rows.
 */
package com.wj.Ring;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import host.MediaProvider;
import host.RingServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The phone for every test: a mounted card under target/sdcard, the media store stand-in, every file
 * playable, the ring server stand-in, and the app's statics as a new process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final File CARD = new File("target/sdcard").getAbsoluteFile();
	RingServer server;
	MediaProvider media;
	MainActivity main;

	@Before
	public void phone() throws Exception {
		if (CARD.exists()) {
			// Reverse path order puts every file before its folder, e.g. target/sdcard/a/b.mp3
			// before target/sdcard/a, since File.delete leaves a non-empty folder in place.
			Files.walk(CARD.toPath()).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
		}
		CARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(CARD.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		media = Robolectric.setupContentProvider(MediaProvider.class, "media");
		// Every source reports a 60000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// These statics would otherwise keep whatever an earlier test left in them.
		Home_Activity.mediaplayer = new MediaPlayer();
		Home_Activity.ListPos = -1;
		List_Activity.list = new ArrayList<>();
		List_Activity.state = 0;
		Square_List.list = new ArrayList<>();
		Square_List.state = 0;
		server = new RingServer();
	}

	@After
	public void stopServer() {
		server.stop();
		media.shutdown();
	}

	/** The launcher starts MainActivity; its home tab loads the server's first page. */
	MainActivity start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> list(home(), R.id.mlist).getAdapter() != null);
		return main;
	}

	void waitUntil(BooleanSupplier done) {
		// Up to 400 rounds of 20 ms, about 8 seconds; the looper runs before and after each sleep
		// so messages posted by worker threads get handled.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	Activity home() {
		return main.getLocalActivityManager().getActivity("home");
	}

	/** The activity a tab shows, or the one shown inside a tab's own group. */
	Activity tab(String id) {
		return main.getLocalActivityManager().getActivity(id);
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Taps a row as the list does: the row view built by the adapter, then the item click (looper not run). */
	static View tapRow(ListView lv, int position) {
		// The position doubles as the item id here.
		View row = lv.getAdapter().getView(position, null, lv);
		lv.performItemClick(row, position, position);
		return row;
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Ticks items of the latest multi-choice dialog, then presses its positive button. */
	static void choose(int... items) {
		AlertDialog d = dialog();
		for (int i : items) {
			// A null view is enough to toggle a multi-choice item.
			d.getListView().performItemClick(null, i, i);
		}
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the button posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static File file(String dir, String name, int size) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		// The content is size zero bytes; missing parent folders are created first.
		Files.write(f.toPath(), new byte[size]);
		return f;
	}

	void mediaRow(File f) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
		v.put(MediaStore.MediaColumns.SIZE, f.length());
		v.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		// Registers the file in the media provider under the external audio URI, with its path,
		// size and an mp3 type.
		main.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
	}
}
