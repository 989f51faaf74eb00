/*
 * Checks the tab host MainActivity: five tab images, each tab's screen embedded in containerBody2,
 * and the selected tab image. It also checks back-key handling across the category and search
 * groups, including after a restart from saved state. search switches to the search tab and
 * submits a query from Square_Main; unparcelled imitates the key copies a parcel round trip
 * produces.
 */
package com.wj.Ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {

	/** Five tab images, and the home tab's screen inside containerBody2 with the server's first page. */
	@Test
	public void startShowsFiveTabsAndHome() {
		start();
		// The tab images are the only children of the bar that holds home.
		LinearLayout bar = (LinearLayout) main.findViewById(R.id.home).getParent();
		assertEquals(5, bar.getChildCount());
		assertEquals(R.drawable.home, image(R.id.home));
		LinearLayout body = (LinearLayout) main.findViewById(R.id.containerBody2);
		// The embedded screen is the home activity's decor view, placed as the body's first child.
		assertEquals(home().getWindow().getDecorView(), body.getChildAt(0));
		assertEquals(70, list(home(), R.id.mlist).getAdapter().getCount());
		assertNotNull(((Gallery) home().findViewById(R.id.gallery)).getAdapter());
	}

	int image(int id) {
		// The resource id the tab's drawable was created from, used to tell selected images from
		// normal ones.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Each tab embeds its screen and shows itself selected, the other four normal. */
	@Test
	public void tabsSwitchScreens() {
		start();
		int[] tabs = { R.id.home, R.id.category, R.id.search, R.id.music, R.id.more };
		int[] on = { R.drawable.home, R.drawable.catrgory, R.drawable.square, R.drawable.music, R.drawable.more };
		int[] off = { R.drawable.home_nor, R.drawable.catrgory_nor, R.drawable.square_nor, R.drawable.music_nor, R.drawable.more_nor };
		Class<?>[] screens = { Home_Activity.class, Category_Activity.class, Square_Activity.class, Music_Activity.class, More_Activity.class };
		// Home comes last so that switching back to an already created tab is checked too.
		for (int t : new int[] { 1, 2, 3, 4, 0 }) {
			main.findViewById(tabs[t]).performClick();
			waitUntil(() -> main.getLocalActivityManager().getCurrentActivity() != null);
			assertEquals(screens[t], main.getLocalActivityManager().getCurrentActivity().getClass());
			LinearLayout body = (LinearLayout) main.findViewById(R.id.containerBody2);
			assertEquals(main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView(), body.getChildAt(0));
			for (int i = 0; i < tabs.length; i++) {
				// Only the tapped tab shows its selected image.
				assertEquals(i == t ? on[i] : off[i], image(tabs[i]));
			}
		}
	}

	void back() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitUntil(() -> true);
	}

	/** Back on a tab asks to leave; in a category list it shows the grid; in search results the search page. */
	@Test
	public void backKey() {
		start();
		back();
		// On a tab screen, back asks before leaving; the negative button keeps the app running.
		assertEquals("确定要退出我机铃声吗?", shadowOf(dialog()).getMessage());
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(main.isFinishing());

		main.findViewById(R.id.category).performClick();
		Category_Activity.group.getLocalActivityManager().getActivity("FirstActivity").findViewById(R.id.category_baby).performClick();
		assertEquals("SecondActivity", Category_Activity.group.getLocalActivityManager().getCurrentId());
		back();
		// In a category list, back returns the group to its grid.
		assertEquals("FirstActivity", Category_Activity.group.getLocalActivityManager().getCurrentId());
		assertEquals(Category_Main.class, Category_Activity.group.getLocalActivityManager().getCurrentActivity().getClass());

		search("月亮");
		assertEquals("Square_List", Square_Activity.group.getLocalActivityManager().getCurrentId());
		back();
		assertEquals(Square_Main.class, Square_Activity.group.getLocalActivityManager().getCurrentActivity().getClass());

		// Back on the search page itself, a tab screen, asks again; the positive button finishes
		// the app.
		back();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> main.isFinishing());
	}

	void search(String text) {
		main.findViewById(R.id.search).performClick();
		Square_Main page = (Square_Main) Square_Activity.group.getLocalActivityManager().getCurrentActivity();
		((EditText) page.findViewById(R.id.searchtext2)).setText(text);
		page.findViewById(R.id.searchbut).performClick();
	}

	/** The saved state as the phone reads it back from a parcel: every key a new string. */
	static Bundle unparcelled(Bundle saved) {
		// The copy keeps every value; nested bundles are replaced recursively under a new String
		// key, equal to the old key but not the same object.
		Bundle state = new Bundle(saved);
		for (String key : saved.keySet()) {
			if (saved.get(key) instanceof Bundle) {
				state.remove(key);
				// Removed first so the fresh key replaces the old entry.
				state.putBundle(new String(key), unparcelled(saved.getBundle(key)));
			}
		}
		return state;
	}

	/** After the phone restores the app from its saved state, back in search results still shows the search page. */
	@Test
	public void backKeyAfterRestore() {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		main = first.get();
		search("月亮");
		Bundle saved = new Bundle();
		// Pause, save and stop, as the system does before killing the process.
		first.pause().saveInstanceState(saved).stop();
		// A new MainActivity is restored from the copied state, then a fresh search runs in it.
		main = Robolectric.buildActivity(MainActivity.class).setup(unparcelled(saved)).get();
		search("月亮");
		back();
		assertEquals(Square_Main.class, Square_Activity.group.getLocalActivityManager().getCurrentActivity().getClass());
	}
}
