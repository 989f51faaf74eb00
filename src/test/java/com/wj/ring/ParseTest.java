/*
 * Feeds the same ring XML to both parsers, PullParseService from a byte stream or a URL and
 * SAXServiceSD from a file written to CARD, and expects the same Rings back. xml wraps a body in a
 * UTF-8 rings root, and assertRing checks every field of RING, all as strings except the id.
 */
package com.wj.Ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.wj.Ring.Sax.PullParseService;
import com.wj.Ring.Sax.SAXServiceSD;
import com.wj.Ring.domain.Rings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class ParseTest extends AppTest {
	static final String RING = "<Ring id=\"7\"><RingName>http://h/ring/audio/7.mp3</RingName><TitleName>月亮之恋</TitleName>"
			+ "<RingSize>3259</RingSize><author>小明</author><DownloadTimes>107</DownloadTimes><Grade>3</Grade>"
			+ "<SongTime>64</SongTime></Ring>";
	static String xml(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rings>" + body + "</rings>";
	}

	static List<Rings> pull(String body) throws Exception {
		return new PullParseService().getRings(new ByteArrayInputStream(xml(body).getBytes(StandardCharsets.UTF_8)));
	}

	static List<Rings> sax(String body) throws Exception {
		File f = new File(CARD, "rings.xml");
		// Each call overwrites rings.xml, so one test can parse several bodies in turn.
		Files.write(f.toPath(), xml(body).getBytes(StandardCharsets.UTF_8));
		return new SAXServiceSD().getImageList(f.getPath());
	}

	static void assertRing(Rings r) {
		assertEquals(7, r.getId());
		assertEquals("http://h/ring/audio/7.mp3", r.getRingName());
		assertEquals("月亮之恋", r.getTitleName());
		assertEquals("3259", r.getRingSize());
		assertEquals("小明", r.getAuthor());
		assertEquals("107", r.getDownloadTimes());
		assertEquals("3", r.getGrade());
		assertEquals("64", r.getSongTime());
	}

	/** A ring list saved on the card is read with its count. */
	@Test
	public void saxReadsSavedList() throws Exception {
		List<Rings> rings = sax("<count>2</count>" + RING + RING);
		assertEquals(2, rings.size());
		assertRing(rings.get(0));
		assertEquals("2", rings.get(1).getCount());
	}

	/** The server's list is read from its URL with id, names, times and count. */
	@Test
	public void pullReadsServerList() throws Exception {
		// With 75 matches for class 5, page 2 of size 70 covers indexes 70 to 74, so five rings
		// come back while count still gives all 75.
		List<Rings> rings = new PullParseService().getRingsList("http://m.5577.com/ring/xml.asp?a=0&p=2&f=ClassId&i=5&PageSize=70");
		assertEquals(5, rings.size());
		assertEquals(95, rings.get(0).getId());
		assertEquals("75", rings.get(0).getCount());
		assertEquals("http://m.5577.com/ring/audio/95.mp3", rings.get(0).getRingName());
		assertRing(pull("<count>1</count>" + RING).get(0));
	}

	/** The count reaches the rings only when it comes before them; a ring without fields is still listed. */
	@Test
	public void countPlacesAndEmptyRings() throws Exception {
		for (List<Rings> rings : List.of(pull(RING + "<count>1</count>"), sax(RING + "<count>1</count>"))) {
			assertEquals(1, rings.size());
			assertNull(rings.get(0).getCount());
		}
		for (List<Rings> rings : List.of(pull("<count>3</count><Ring id=\"9\"></Ring>"), sax("<count>3</count><Ring id=\"9\"></Ring>"))) {
			assertEquals(9, rings.get(0).getId());
			assertEquals("3", rings.get(0).getCount());
			assertNull(rings.get(0).getTitleName());
		}
	}
}
