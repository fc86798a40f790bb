/*
 * Feeds XML strings to PNFNotice1ParserThread.readXmlPullParser through a fresh pull parser and
 * checks its result and parserData. An rtn of OK in capitals passes, so the rtn check ignores
 * case. A refused reply keeps its rtn, and a missing closing tag, a missing rtn or text that is
 * not XML each return false.
 */
package com.nortenix.app.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** The notice parser: only a complete answer with rtn "ok" is a notice. */
@RunWith(RobolectricTestRunner.class)
public class SettingsNoticeParserTest {

	/**
	 * Only readXmlPullParser is called on this object; the thread itself is never started.
	 */
	PNFNotice1ParserThread thread = new PNFNotice1ParserThread(RuntimeEnvironment.getApplication(), "");

	boolean parse(String xml) throws Exception {
		XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
		p.setInput(new StringReader(xml));
		return thread.readXmlPullParser(p);
	}

	@Test
	public void okNoticeKeepsItsFields() throws Exception {
		assertTrue(parse("<mint><rtn>OK</rtn><tp>1</tp><url>https://x/n.png</url><msg>m</msg></mint>"));
		assertEquals("https://x/n.png", thread.parserData.url);
		assertEquals("m", thread.parserData.msg);
	}

	@Test
	public void refusedIncompleteOrBrokenAnswersAreErrors() throws Exception {
		assertFalse(parse("<mint><rtn>fail</rtn><url>u</url></mint>"));
		assertEquals("the server's word is kept for the error", "fail", thread.parserData.rtn);
		// A new object before each case keeps parserData from the case before from affecting the
		// next result.
		thread = new PNFNotice1ParserThread(RuntimeEnvironment.getApplication(), "");
		assertFalse("no closing mint", parse("<mint><rtn>ok</rtn><url>u</url>"));
		thread = new PNFNotice1ParserThread(RuntimeEnvironment.getApplication(), "");
		assertFalse("no rtn", parse("<mint><url>u</url></mint>"));
		thread = new PNFNotice1ParserThread(RuntimeEnvironment.getApplication(), "");
		assertFalse("not xml", parse("NO"));
	}
}
