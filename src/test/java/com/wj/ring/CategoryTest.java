/*
 * Drives the category tab: open starts the app, switches tabs, taps a tile in the group's
 * FirstActivity and returns the List_Activity shown as SecondActivity. The tests check paging,
 * reload, back navigation and the empty state.
 */
package com.wj.Ring;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.wj.Ring.domain.Rings;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CategoryTest extends AppTest {

	List_Activity open(int tile) {
		start();
		main.findViewById(R.id.category).performClick();
		Category_Activity.group.getLocalActivityManager().getActivity("FirstActivity").findViewById(tile).performClick();
		return (List_Activity) Category_Activity.group.getLocalActivityManager().getActivity("SecondActivity");
	}

	/** A tile opens its category's list (page of 70); the footer loads the rest, 刷新 reloads page 1,
	 *  返回 shows the grid again. */
	@Test
	public void categoryListPagesAndReloads() {
		List_Activity la = open(R.id.category_fashion);
		ListView lv = list(la, R.id.mlist);
		waitUntil(() -> la.adapter != null);
		assertEquals("流行金曲", ((TextView) la.findViewById(R.id.category_title2)).getText());
		assertEquals(70, la.adapter.getCount());
		lv.performItemClick(null, 70, 70); // the footer row is no ring

		// 71 items visible out of 71 means the footer row is on screen, which the idle scroll
		// state takes as a request for the next page.
		la.onScroll(lv, 0, 71, 71);
		la.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A second idle report before the page arrives must not fetch it twice.
		la.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // before the page arrives
		waitUntil(() -> la.adapter.getCount() == 75);
		assertEquals(2, List_Activity.index);
		Set<Integer> ids = new HashSet<Integer>();
		for (Rings r : List_Activity.list) {
			ids.add(r.getId());
		}
		// 75 distinct ids show that the next page was appended exactly once.
		assertEquals(75, ids.size());

		la.findViewById(R.id._refresh).performClick();
		waitUntil(() -> la.adapter.getCount() == 70);
		la.onScroll(lv, 0, 71, 71);
		la.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> la.adapter.getCount() == 75);

		la.findViewById(R.id.img_back).performClick();
		assertEquals(Category_Main.class, Category_Activity.group.getLocalActivityManager().getCurrentActivity().getClass());
		// Leaving the list clears the static list shared by the category screens.
		assertEquals(0, List_Activity.list.size());
	}

	/** A category the server has no rings for shows the empty state. */
	@Test
	public void emptyCategory() {
		List_Activity la = open(R.id.category_message);
		waitUntil(() -> la.findViewById(R.id.category_wzd).getVisibility() == View.VISIBLE);
		// The list itself is hidden while the empty-state view shows.
		assertEquals(View.GONE, la.findViewById(R.id.mlist).getVisibility());
	}
}
