/*
 * Runs MulThreadDownload directly against the ring server and a local HTTP server, collecting
 * every message it sends on the main looper. The tests check that ranged downloads rebuild the
 * exact file, the message codes and counts for each type, and how a dropped range is reported.
 * They also check the refusal of a title that leaves the folder, and Tools.getSuffix.
 */
package com.wj.Ring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.wj.Ring.Net.MulThreadDownload;
import com.wj.Ring.Tools.Tools;

import host.RingServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class DownloadTest extends AppTest {
	File dir;
	final List<Message> messages = new ArrayList<Message>();
	final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			// Copied because the looper recycles a message after handling it, which would clear
			// the stored fields.
			messages.add(Message.obtain(msg));
		}
	};

	@Before
	public void folder() throws Exception {
		dir = new File(CARD, "dl");
		dir.mkdirs();
	}

	/** Downloads ring id in threads ranges into dir, waits for one message a range, and checks the file. */
	void download(String id, int threads, int type) throws Exception {
		// The ring is saved in dir as 铃声 plus the URL's suffix, with 4 as the id echoed back in
		// msg.obj.
		new MulThreadDownload(handler).download("http://m.5577.com/ring/audio/" + id + ".mp3", threads, "铃声", dir.getPath() + "/", 4, type);
		// Waits up to 500 rounds of 10 ms for one message per range.
		for (int i = 0; i < 500 && messages.size() < threads; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(threads, messages.size());
		assertArrayEquals(RingServer.audio(id), Files.readAllBytes(new File(dir, "铃声.mp3").toPath()));
	}

	/**
	 * The highest arg2 over all messages, which is the byte count the download reached.
	 */
	int mostCounted() {
		int most = 0;
		for (Message m : messages) {
			most = Math.max(most, m.arg2);
		}
		return most;
	}

	/** Ranges that do not divide the length make the whole file, one message 200 a range with the counts. */
	@Test
	public void rangesMakeWholeFile() throws Exception {
		// 3037 bytes over 3 ranges leave a remainder: 3037 = 3 × 1012 + 1.
		download("1", 3, 1);
		for (Message m : messages) {
			assertEquals(200, m.what);
			// arg1 carries the full length in every range's message.
			assertEquals(3037, m.arg1);
			assertEquals(4, m.obj);
		}
		assertEquals(3037, mostCounted());
	}

	/** Twenty ranges at once still count every byte, as the audition and set-as downloads rely on. */
	@Test
	public void manyThreadsCountEveryByte() throws Exception {
		download("99", 20, 0);
		assertEquals(RingServer.audio("99").length, mostCounted());
	}

	/** Type 3 sends 500 without counts, 5577 sends 5577 with them. */
	@Test
	public void messageCodeByType() throws Exception {
		download("2", 1, 3);
		assertEquals(500, messages.get(0).what);
		assertEquals(0, messages.get(0).arg1);
		messages.clear();
		download("2", 1, 5577);
		assertEquals(5577, messages.get(0).what);
		assertEquals(3074, messages.get(0).arg2);
	}

	/** A range whose connection drops still sends its message, -1 with the counts and id: the file is incomplete. */
	@Test
	public void droppedRangeReported() throws Exception {
		// Port 0 takes any free port; a plain request gets 100 bytes, and a ranged one is closed
		// unanswered.
		HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		host.createContext("/", ex -> {
			if (ex.getRequestHeaders().getFirst("Range") == null) {
				ex.sendResponseHeaders(200, 100);
				ex.getResponseBody().write(new byte[100]);
			}
			ex.close();
		});
		host.start();
		new MulThreadDownload(handler).download("http://127.0.0.1:" + host.getAddress().getPort() + "/1.mp3", 2, "铃声",
				dir.getPath() + "/", 4, 1);
		waitUntil(() -> messages.size() == 2);
		host.stop(0);
		for (Message m : messages) {
			assertEquals(-1, m.what);
			// The length 100 comes from the plain request, so arg1 is known even though no range
			// arrived.
			assertEquals(100, m.arg1);
			assertEquals(4, m.obj);
		}
	}

	/** A title that would leave the target folder is refused before any file is made. */
	@Test
	public void nameLeavingFolderRefused() throws Exception {
		try {
			new MulThreadDownload(handler).download("http://m.5577.com/ring/audio/1.mp3", 1, "../逃逸", dir.getPath() + "/", 0, 1);
			fail();
		} catch (IOException e) {
			// The IOException comes before any file is written outside dir.
			assertFalse(new File(dir.getParentFile(), "逃逸.mp3").exists());
		}
	}

	/** The saved name takes the text from the URL's last dot; a URL without a dot has none. */
	@Test
	public void suffix() {
		assertEquals(".mp3", Tools.getSuffix("http://m.5577.com/ring/audio/1.mp3"));
		try {
			Tools.getSuffix("ring");
			fail();
		} catch (StringIndexOutOfBoundsException e) {
			// no suffix
		}
	}
}
