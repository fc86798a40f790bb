/*
 * Holds one book's summary entry as public fields: id, title, cover index, creation date string
 * and a meeting flag.
 */
package com.nortenix.app.dataModel;

public class BooksDic
{
	public long bookId;
	public String title;

	public int bcover;
	public String cDate;
	public boolean isMeetingDBook;

	public BooksDic()
	{ }

	public BooksDic(long aBookId, String aTitle, int aBcover, String aCDate, boolean isMmeetingBook)
	{
		bookId = aBookId;
		title = aTitle;

		bcover = aBcover;
		cDate = aCDate;
		isMeetingDBook = isMmeetingBook;
	}
}
