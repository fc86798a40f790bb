/*
 * Runs the login.php reply parsers on XML strings. These are LoginCreateParserThread, whose last
 * argument chooses between filling parserData and parserRecyclingData, plus LoginJoinParserThread
 * and MemberListParserThread. Most cases build a new parser thread, because a call leaves its
 * results in the thread's fields. Each case asserts the boolean from readXmlPullParser along with
 * the fields it filled.
 */
package com.nortenix.app.php;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** The login.php reply parsers: a result counts only at </mint>, and only an "ok" rtn is a success. */
@RunWith(RobolectricTestRunner.class)
public class MeetingLoginParserTest {

	/**
	 * Builds a new pull parser over the string for each reply, since a parser reads its input only
	 * once.
	 */
	static XmlPullParser xml(String s) throws Exception {
		XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
		p.setInput(new StringReader(s));
		return p;
	}

	/**
	 * One full ok reply holding every field the parsers read, shared by the create, recycling and
	 * join tests; it also includes empty elements such as img, errdesc and msg.
	 */
	static final String OK = "<mint><rtn>ok</rtn><grupname>Design</grupname><code>123456789</code><cookie>c0ffee</cookie><img></img>"
			+ "<ParticipantsLimit>30</ParticipantsLimit><SharingLimit>5</SharingLimit><fin>N</fin><ip>127.0.0.1</ip>"
			+ "<webport>8080</webport><sockport>8000</sockport><errdesc></errdesc><msg></msg></mint>";

	@Test
	public void createReplyOkAndItsErrorBranches() throws Exception {
		LoginCreateParserThread t = new LoginCreateParserThread(RuntimeEnvironment.getApplication(), "", false);
		assertTrue(t.readXmlPullParser(xml(OK)));
		assertEquals("123456789", t.parserData.code);
		assertEquals("c0ffee", t.parserData.cookie);
		assertEquals("8000", t.parserData.sockport);

		// The case of "ok" does not matter.
		t = new LoginCreateParserThread(RuntimeEnvironment.getApplication(), "", false);
		assertTrue(t.readXmlPullParser(xml(OK.replace(">ok<", ">OK<"))));

		// An error keeps the server's rtn for the message.
		t = new LoginCreateParserThread(RuntimeEnvironment.getApplication(), "", false);
		assertFalse(t.readXmlPullParser(xml("<mint><rtn>NotEnoughParam</rtn><errdesc>id</errdesc><msg></msg></mint>")));
		assertEquals("NotEnoughParam", t.parserData.rtn);
		assertEquals("id", t.parserData.errdesc);

		// Without </mint> nothing is taken, even an ok rtn.
		t = new LoginCreateParserThread(RuntimeEnvironment.getApplication(), "", false);
		assertFalse(t.readXmlPullParser(xml("<rtn>ok</rtn><code>123456789</code>")));
		// With a false result, parserData is left null, so the caller has nothing to read.
		assertNull(t.parserData);

		// Broken XML is a failure, not an exception.
		t = new LoginCreateParserThread(RuntimeEnvironment.getApplication(), "", false);
		// The </mint> does not match the open code element, so the pull parser throws;
		// readXmlPullParser must catch that and return false.
		assertFalse(t.readXmlPullParser(xml("<mint><rtn>ok</rtn><code>1</mint>")));
	}

	@Test
	public void recyclingReplyReadsTheMeetingNameAndFin() throws Exception {
		// With true, the same OK reply fills parserRecyclingData with grupname and fin, and
		// parserData stays null.
		LoginCreateParserThread t = new LoginCreateParserThread(RuntimeEnvironment.getApplication(), "", true);
		assertTrue(t.readXmlPullParser(xml(OK)));
		assertNull(t.parserData);
		assertEquals("Design", t.parserRecyclingData.grupname);
		assertEquals("N", t.parserRecyclingData.fin);
	}

	@Test
	public void joinReplyOkAndOwnerNackKeepsFin() throws Exception {
		LoginJoinParserThread t = new LoginJoinParserThread(RuntimeEnvironment.getApplication(), "");
		// The join parser fills parserData with the meeting name and the server fields from the
		// same OK reply.
		assertTrue(t.readXmlPullParser(xml(OK)));
		assertEquals("Design", t.parserData.grupname);
		assertEquals("127.0.0.1", t.parserData.ip);

		t = new LoginJoinParserThread(RuntimeEnvironment.getApplication(), "");
		assertFalse(t.readXmlPullParser(xml("<mint><rtn>OwnerNack</rtn><fin>C</fin><errdesc></errdesc><msg></msg></mint>")));
		// The refused join still fills parserData, and its fin element goes into errfin.
		assertEquals("OwnerNack", t.parserData.rtn);
		// fin "C" makes the connect screen show a plain error instead of offering an offline join.
		assertEquals("C", t.parserData.errfin);
	}

	@Test
	public void memberListReadsEachUsrinfo() throws Exception {
		MemberListParserThread t = new MemberListParserThread(RuntimeEnvironment.getApplication(), "");
		// This reply has no mint wrapper yet still returns true; each usrinfo becomes one entry in
		// order, so Dan, the second, is at index 1.
		assertTrue(t.readXmlPullParser(xml("<rtn>ok</rtn><usrinfo><usrid>a1</usrid><usrname>Anna</usrname><usrtype>O</usrtype><usrimgpath></usrimgpath></usrinfo>"
				+ "<usrinfo><usrid>d4</usrid><usrname>Dan</usrname><usrtype>MR</usrtype><usrimgpath></usrimgpath></usrinfo>")));
		assertEquals(2, t.parserMemberListData.size());
		assertEquals("Dan", t.parserMemberListData.get(1).usrName);
	}
}
