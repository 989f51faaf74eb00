/*
 * Checks the settings list of the more tab by tapping its rows. Row 0 checks for updates through
 * RingUpdate, row 1 clears audition files, row 2 opens an SMS composer, and row 3 installs or
 * fetches the market app. assertInstaller checks that an intent opens the package installer on a
 * given apk file. checkUpdate taps row 0 and builds the RingUpdate that the tap started.
 */
package com.wj.Ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ListView;

import com.wj.Ring.Tools.Tools;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MoreTest extends AppTest {

	ListView moreTab() {
		start();
		main.findViewById(R.id.more).performClick();
		// The more tab's screen is looked up in the local activity manager by the id more.
		return list(tab("more"), R.id.setting_list2);
	}

	static void assertInstaller(Intent intent, File apk) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(Uri.fromFile(apk), intent.getData());
	}

	RingUpdate checkUpdate() {
		tapRow(moreTab(), 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RingUpdate.class.getName(), intent.getComponent().getClassName());
		// Built from the started intent, since the tap only records it.
		return Robolectric.buildActivity(RingUpdate.class, intent).setup().get();
	}

	/** A newer version on the server is offered; 更新 downloads the apk to the card and opens the installer. */
	@Test
	public void updateDownloadsNewerVersion() {
		RingUpdate update = checkUpdate();
		waitUntil(() -> dialog() != null && dialog().isShowing());
		// The server's default version file offers 1.1 with a code above the installed one.
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("1.1"));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> update.isFinishing());
		File apk = new File(Tools.PATH + "Ring.apk");
		assertInstaller(shadowOf(update).getNextStartedActivity(), apk);
		// The apk is saved under PATH with the configured name and is not empty.
		assertTrue(apk.length() > 0);
	}

	/** The same version says the app is up to date; no answer says the check failed. */
	@Test
	public void updateUpToDateOrFailed() {
		// verCode 1 is not above the installed code, so no update is offered.
		server.version = "{\"verCode\":1,\"verName\":\"1.0\"}";
		RingUpdate update = checkUpdate();
		waitUntil(() -> update.isFinishing());
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

		server.stop();// the proxy now points at a closed port
		// Built without an intent; only the failed check matters here.
		RingUpdate failed = Robolectric.buildActivity(RingUpdate.class).setup().get();
		waitUntil(() -> failed.isFinishing());
		assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());
	}

	/** 清除歌曲 shows the size of the audition files and 删除 deletes them; then, or with none, the toast. */
	@Test
	public void clearCache() throws Exception {
		File a = file(Tools.AUDITION, "a.mp3", 1024);
		File b = file(Tools.AUDITION, "b.mp3", 2048);
		ListView more = moreTab();
		tapRow(more, 1);
		// 1024 + 2048 = 3072 bytes, shown as 3 kb.
		assertEquals("缓存大小为 :3kb", shadowOf(dialog()).getMessage());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !a.exists() && !b.exists());
		assertEquals("缓存已全部清空~", ShadowToast.getTextOfLatestToast());
		tapRow(more, 1);
		// With the folder now empty, the second tap only shows the toast.
		assertEquals("没有缓存可删除哦~", ShadowToast.getTextOfLatestToast());
	}

	/** 推荐好友 opens the SMS composer with the app's text. */
	@Test
	public void recommend() {
		tapRow(moreTab(), 2);
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The smsto URI carries no number, so the recipient is left open.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").startsWith("我机铃声"));
	}

	/** Without the market app its apk is downloaded and the installer opened; a saved apk opens at once. */
	@Test
	public void marketNotInstalled() throws Exception {
		ListView more = moreTab();
		tapRow(more, 3);
		assertEquals("已加入后台下载", ShadowToast.getTextOfLatestToast());
		File apk = new File(Tools.PATH + "我机市场.apk");
		// The installer intent appears once the background download completes.
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertInstaller(shadowOf(main).getNextStartedActivity(), apk);
		assertTrue(apk.length() > 0);

		tapRow(more, 3);
		// The saved apk opens the installer at once, without waiting for a download.
		assertInstaller(shadowOf(main).getNextStartedActivity(), apk);
	}

	/** With the market app installed, 已安装. */
	@Test
	public void marketInstalled() throws Exception {
		PackageInfo market = new PackageInfo();
		market.packageName = "com.wj.market";
		market.applicationInfo = new ApplicationInfo();
		market.applicationInfo.packageName = market.packageName;
		// The installed package's source points at a small file on the card.
		market.applicationInfo.publicSourceDir = file(CARD.getPath(), "market.apk", 10).getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
		tapRow(moreTab(), 3);
		assertEquals("已安装", ShadowToast.getTextOfLatestToast());
	}
}
