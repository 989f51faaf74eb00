/*
 * Drives the search tab through the group Square_Activity.group: Square_Main shows ten titles of a
 * catalogue page and a search box, and a search or a tapped title makes Square_List the group's
 * current child, with the found rings in the static Square_List.list. After each click the tests
 * fetch that current child again. Expected titles are computed straight from server.rings, the
 * catalogue the local ring server answers from.
 */
package com.wj.Ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wj.Ring.Tools.Tools;
import com.wj.Ring.domain.Rings;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

	Square_Main openSearchTab() {
		start();
		main.findViewById(R.id.search).performClick();
		return (Square_Main) Square_Activity.group.getLocalActivityManager().getCurrentActivity();
	}

	Set<String> titlesShown(Square_Main page) {
		Set<String> shown = new HashSet<String>();
		for (TextView t : new TextView[] { page.title1, page.title2, page.title3, page.title4, page.title5,
				page.title6, page.title7, page.title8, page.title9, page.title10 }) {
			shown.add(t.getText().toString());
		}
		return shown;
	}

	Set<String> titlesOfPage(int p) {
		Set<String> page = new HashSet<String>();
		// Page p covers catalogue indexes (p-1)*10 to p*10-1, with p below 1 read as page 1, as
		// the server does; for p=3 that is rings 20 to 29, field 2 being the title.
		for (int i = (Math.max(1, p) - 1) * 10; i < Math.max(1, p) * 10; i++) {
			page.add(server.rings.get(i)[2]);
		}
		return page;
	}

	/** Ten titles of a random page; 换一批 the next page; a title opens its results; search_del empties the box. */
	@Test
	public void searchPage() {
		Square_Main page = openSearchTab();
		waitUntil(() -> page.main_square_.getVisibility() == View.VISIBLE);
		// nums[0] is the page first shown and nums[1] the one 换一批 loads.
		assertEquals(titlesOfPage(page.nums[0]), titlesShown(page));
		page.hyp.performClick();
		// The new titles arrive some time after the click, hence the wait rather than a direct
		// check.
		waitUntil(() -> titlesShown(page).equals(titlesOfPage(page.nums[1])));

		EditText box = (EditText) page.findViewById(R.id.searchtext2);
		box.setText("abc");
		page.findViewById(R.id.search_del).performClick();
		assertEquals("", box.getText().toString());

		String title = page.title3.getText().toString();
		page.title3.performClick();
		Square_List results = (Square_List) Square_Activity.group.getLocalActivityManager().getCurrentActivity();
		waitUntil(() -> results.adapter != null);
		assertEquals(title, Square_List.list.get(0).getTitleName());
	}

	Square_List search(String text) {
		Square_Main page = openSearchTab();
		((EditText) page.findViewById(R.id.searchtext2)).setText(text);
		page.findViewById(R.id.searchbut).performClick();
		Square_List results = (Square_List) Square_Activity.group.getLocalActivityManager().getCurrentActivity();
		waitUntil(() -> results.adapter != null);
		return results;
	}

	/** Results hold the text (sent GB2312-encoded); none shows 未找到...; search again, refresh, back;
	 *  a tap downloads and plays. */
	@Test
	public void searchResults() {
		Square_List results = search("月亮");
		// The server decodes query values as GB2312, so these titles only match when the app sends
		// 月亮 in that encoding.
		assertEquals(9, Square_List.list.size());
		for (Rings r : Square_List.list) {
			assertTrue(r.getTitleName().contains("月亮"));
		}
		// layout is hidden while results exist and shown with 未找到... when none do.
		assertEquals(View.GONE, results.layout.getVisibility());

		ListView lv = list(results, R.id.mlist);
		tapRow(lv, 0);
		// The tapped ring is saved in AUDITION under its title plus .mp3, and that file is the one
		// expected to play.
		File audition = new File(Tools.AUDITION + Square_List.list.get(0).getTitleName() + ".mp3");
		waitUntil(() -> HomeTest.playing(audition));

		((EditText) results.findViewById(R.id.searchtext2)).setText("没有这首");
		results.findViewById(R.id.searchbut).performClick();
		waitUntil(() -> results.layout.getVisibility() == View.VISIBLE);
		assertEquals("未找到...", results.category_tishi.getText().toString());

		((EditText) results.findViewById(R.id.searchtext2)).setText("雨夜");
		results.findViewById(R.id.searchbut).performClick();
		waitUntil(() -> results.adapter.getCount() == 9);
		// The old adapter is kept so the wait can tell that the refresh set a new one with the
		// same nine rows.
		Object shown = results.adapter;
		results.findViewById(R.id._refresh).performClick();
		waitUntil(() -> results.adapter != shown && results.adapter.getCount() == 9);
		assertEquals(View.GONE, results.layout.getVisibility());

		results.findViewById(R.id.img_back).performClick();
		assertEquals(Square_Main.class, Square_Activity.group.getLocalActivityManager().getCurrentActivity().getClass());
		// Going back also empties the static result list.
		assertEquals(0, Square_List.list.size());
	}

	/** A title that would leave the card's folders is refused; the phone's back on the results shows the
	 *  search page and keeps the app open. */
	@Test
	public void titleLeavingFolderRefused() {
		// Adds a ring whose title begins with ../, so a file named after it would land one folder
		// up.
		server.rings.add(new String[] { "100", "5", "../逃逸", "某人", "30" });
		Square_List results = search("逃逸");
		tapRow(list(results, R.id.mlist), 0);
		assertEquals("无效的文件名", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Tools.PATH + "逃逸.mp3").exists());

		results.onBackPressed();
		assertEquals(Square_Main.class, Square_Activity.group.getLocalActivityManager().getCurrentActivity().getClass());
		assertFalse(results.isFinishing() || main.isFinishing());
	}
}
