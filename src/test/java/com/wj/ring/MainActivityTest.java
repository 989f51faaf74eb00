package com.wj.Ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;

public class MainActivityTest extends AppTest {

	/** Job 1: five tab images, and the home tab's screen inside containerBody2 with the server's first page. */
	@Test
	public void startShowsFiveTabsAndHome() {
		start();
		LinearLayout bar = (LinearLayout) ((ImageView) main.findViewById(R.id.home)).getParent();
		assertEquals(5, bar.getChildCount());
		assertEquals(R.drawable.home, shadowOf(((ImageView) main.findViewById(R.id.home)).getDrawable()).getCreatedFromResId());
		LinearLayout body = (LinearLayout) main.findViewById(R.id.containerBody2);
		assertEquals(home().getWindow().getDecorView(), body.getChildAt(0));
		assertEquals(70, list(home(), R.id.mlist).getAdapter().getCount());
		assertNotNull(((Gallery) home().findViewById(R.id.gallery)).getAdapter());
	}
}
