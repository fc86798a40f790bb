/*
 * Parses one member list reply whose usrname element is empty. It checks that the entry keeps an
 * empty name while usrtype still gets 18, so the missing text is not filled from the next field.
 */
package com.nortenix.app.php;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** The memberList.php reply parser: an empty field stays empty and does not take the next field's text. */
@RunWith(RobolectricTestRunner.class)
public class MeetingMemberListParserTest {

	@Test
	public void emptyNameKeepsTheTypeInItsField() throws Exception {
		XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
		// usrname has no text between its tags, so the pull parser reports its end tag without any
		// TEXT event for it.
		p.setInput(new StringReader("<rtn>ok</rtn><usrinfo><usrid>a1</usrid><usrname></usrname><usrtype>18</usrtype>"
				+ "<usrimgpath></usrimgpath></usrinfo>"));
		MemberListParserThread t = new MemberListParserThread(RuntimeEnvironment.getApplication(), "");
		assertTrue(t.readXmlPullParser(p));
		assertEquals("", t.parserMemberListData.get(0).usrName);
		assertEquals("18", t.parserMemberListData.get(0).usrType);
	}
}
