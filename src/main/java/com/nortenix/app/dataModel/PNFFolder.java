/*
 * Keeps a folder's list of BooksDic entries, with a cursor, OffSet, naming the current one. Every
 * books_ wrapper holds the list's lock for its check and change together. The title, meeting-flag,
 * date and id getters return the entry at OffSet, or an empty string, false or 0 when OffSet is
 * past the end. Renaming replaces an entry: the old BooksDic is removed, and a new one built from
 * its id, date and meeting flag is inserted at the same index.
 */
package com.nortenix.app.dataModel;

import android.util.Log;

import com.nortenix.app.Common.BaseCom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PNFFolder implements Cloneable
{
	public long folderId;
	public String folderName;
	public String createDate;

	public List<BooksDic> books;
	public int OffSet;

	public int[] reserved= new int[10];

	// 초기화
	public PNFFolder()
	{
		// init gives the folder a new id, a creation time, an empty name and an empty book list.
		init();
	}

	public void setFolderName(String folderName){
		this.folderName = folderName;
	}

	void init()
	{
		if (books == null)
			books = Collections.synchronizedList(new ArrayList<BooksDic>());
		books_Clear();
		folderId = BaseCom.GetUniqNumber();
		createDate = BaseCom.GetCurrentTime();
		folderName = "";
		OffSet = 0;
	}

	// 메모리 해제
	void dealloc()
	{
		books_ClearAndNull();
		folderName = null;
		createDate = null;
	}

	public void books_Add(BooksDic aBooksDic)
	{
		synchronized (books)
		{
			books.add(aBooksDic);
		}
	}

	public void books_Add(int aIdx, BooksDic aBooksDic)
	{
		synchronized (books)
		{
			// An index past the end appends. The size check and the insert run under one lock, so
			// the size cannot change between them.
			if (aIdx > books.size())
				books.add(aBooksDic);
			else
				books.add(aIdx, aBooksDic);
		}
	}

	public void books_Remove(BooksDic aBooksDic)
	{
		synchronized (books)
		{
			books.remove(aBooksDic);
		}
	}

	public void books_Remove(int aIdx)
	{
		synchronized (books)
		{
			if (aIdx < 0 || aIdx >= books.size())
				return;

			books.remove(aIdx);
		}
	}

	public void books_Set(int aIdx, BooksDic aBooksDic)
	{
		synchronized (books)
		{
			if (aIdx < 0 || aIdx >= books.size())
				return;

			books.set(aIdx, aBooksDic);
		}
	}

	public void books_Clear()
	{
		synchronized (books)
		{
			books.clear();
		}
	}

	public void books_ClearAndNull()
	{
		synchronized (books)
		{
			books.clear();
			books = null;
		}
	}

	public String GetCurrentBookTitle()
	{
		// OffSet at or past the end yields an empty title; with 2 books, OffSet 2 returns an empty
		// string.
		if (OffSet < books.size())
		{
			BooksDic bader = GetCurrentBookInfo();
			return bader.title;
		} else
			return "";
	}

	public boolean isCurrentMeetingBook()
	{
		if (OffSet < books.size())
		{
			BooksDic bader = GetCurrentBookInfo();
			return bader.isMeetingDBook;
		} else
			return false;
	}

	public String GetCurrentBookCreateDate()
	{
		if (OffSet < books.size())
		{
			BooksDic bader = GetCurrentBookInfo();
			return bader.cDate;
		} else
			return "";
	}

	public long GetCurrentBookId()
	{
		if (OffSet < books.size())
		{
			BooksDic bader = GetCurrentBookInfo();
			return bader.bookId;
		} else
			return 0;
	}

	public long GetBookIdWithIdx(int Off)
	{
		if (Off < books.size())
		{
			BooksDic bader = books.get(Off);
			return bader.bookId;
		} else
			return 0;
	}

	public int Cnt()
	{
		return books.size();
	}

	public void Add(long bookId, String title, int aBcover, String cDate, boolean isMeetingDBook)
	{
		BooksDic bader = new BooksDic(bookId, title, aBcover, cDate, isMeetingDBook);
		books_Add(bader);
		// The added book becomes current: adding to a folder of 4 books makes OffSet 4.
		OffSet = books.size() - 1;
	}

	public void DeleteAll()
	{
		books_Clear();
		OffSet = 0;
	}

	public void Delete(int Off)
	{
		// Removing at or before the current entry moves OffSet back one. For example, OffSet 3
		// with index 1 deleted gives OffSet 2, and deleting index 0 with OffSet 0 keeps OffSet 0.
		books_Remove(Off);
		if (Off <= OffSet && OffSet > 0)
			OffSet--;
	}

	void DeleteWithBookId(long aBookId)
	{
		BooksDic bader;
		// Stops at the first matching id. The break also ends the for-each loop right after the
		// list changed, which would otherwise throw ConcurrentModificationException.
		for (BooksDic bader1 : books)
		{
			bader = bader1;
			if (aBookId == bader.bookId)
			{
				books_Remove(bader);
				break;
			}
		}
		// The cursor returns to 0 whether or not a matching book was found.
		OffSet = 0;
	}

	void Insert(long aBookId, String aTitle, int aBcover, String aCDate, boolean isMeetingDBook, int idx)
	{
		BooksDic obj = new BooksDic(aBookId, aTitle, aBcover, aCDate, isMeetingDBook);
		books_Add(idx, obj);
		// Clamps the cursor because books_Add appends when idx is past the end: inserting at 9
		// into 3 books appends at index 3 and OffSet becomes 3.
		OffSet = Math.min(idx, books.size() - 1);
	}

	public BooksDic GetCurrentBookInfo()
	{
		// There is no range check, so OffSet must be a valid index or books.get throws.
		BooksDic bader = books.get(OffSet);
		return bader;
	}

	BooksDic GetBookInfoWithIdx(int idx)
	{
		BooksDic bader = books.get(idx);
		return bader;
	}

	void SetBookNameAndCoverWithBookId(long aBookId, String aBookName, int aBooKCoverIdx)
	{
		BooksDic bader = null;
		int idx = -1;

		// Linear search for the first entry with this id. If none is found, the list is left
		// unchanged and an error is logged.
		for (int i = 0; i < books.size(); i++)
		{
			bader = books.get(i);
			if (aBookId == bader.bookId)
			{
				idx = i;
				break;
			}
		}

		if (idx >= 0)
		{
			// Rebuilds the entry instead of changing it, keeping its id, creation date and meeting
			// flag and putting the new name and cover at the same index.
			books_Remove(idx);

			BooksDic obj = new BooksDic(bader.bookId, aBookName, aBooKCoverIdx, bader.cDate, bader.isMeetingDBook);
			books_Add(idx, obj);
		} else
		{
			Log.e("error", "SetBookNameWithBookId Exception : ");
		}
	}

	public void SetBookNameAndCoverWithIdx(int Off, String aBookName, int aBooKCoverIdx)
	{
		// Off must be a valid index, because books.get runs before books_Remove's range check.
		BooksDic bader = books.get(Off);

		books_Remove(Off);
		BooksDic obj = new BooksDic(bader.bookId, aBookName, aBooKCoverIdx, bader.cDate, bader.isMeetingDBook);
		books_Add(Off, obj);
	}

	public void SetBookNameWithIdx(int bookIdx, String aBookName)
	{
		BooksDic bader = books.get(bookIdx);
		books_Remove(bookIdx);

		// Keeps the existing cover, date and meeting flag and replaces only the title.
		BooksDic obj = new BooksDic(bader.bookId, aBookName, bader.bcover, bader.cDate, bader.isMeetingDBook);
		books_Add(bookIdx, obj);
	}
}
