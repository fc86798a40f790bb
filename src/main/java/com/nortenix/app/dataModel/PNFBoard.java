/*
 * Models a book of worksheets with a current-page cursor, OffSet, plus meeting state such as
 * stream members and invite addresses. The constructor sets defaults and then runs init. init
 * assigns a fresh id and timestamps, creates the three lists as synchronized lists, empties them
 * and appends one blank worksheet, so a new board starts with one sheet and OffSet 0. The page
 * methods (Add, InsertPre, InsertNext, Delete, DeleteNote, SetOffSet) move OffSet and stamp each
 * inserted sheet with the board's bookId, and most of them set modified. The underscore-named
 * wrappers append when an insert index is too large and ignore an out-of-range remove or set
 * index.
 */
package com.nortenix.app.dataModel;

import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.Define;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PNFBoard
{

	/**
	 * Length of the reserved int array allocated in the constructor.
	 */
	public final int	boardReservedCnt	= 10;

	public int		coverVersion;
	public long		bookId;
	public long		folderId;
	public String	bookName;

	public String	szLastUpdateDate;		// 마지막 업데이트시간
	public String	szCreateDate;			// 생성시간
	public int		bookCoverIdx;

	public long		revision;
	public long		vision;

	public boolean	modified;

	public Define.SyncType	DBsync;
	public Define.SyncType ENsync;

	public boolean	isUserTypeOwner;
	public boolean	isEndMeetingFail;
	public boolean	isMeetingsBook;		// 미팅참여중이던 book
	/**
	 * Index of the current worksheet. The page methods read and move it, and GetCurrentWorkSheet
	 * pulls it back to the last index when it has run past the end.
	 */
	public int		OffSet;
	public List<PNFWorkSheet> workSheets;

	public String	meetingID;
	public String	meetingCode;
	public String	password;
	public List<StreamMemberData> streamMemberArr;
	public List<String> inviteMailAddressList;
	/**
	 * 초대메일 관련 값
	 */
	public boolean	isInviteMailSave	= true;
	/**
	 * 예약
	 */
	public boolean	isReserved1=false;

	/**
	 * 예약
	 */
	public boolean	isReserved2=false;
	/**
	 * 예약
	 */
	public boolean	isReserved3=false;

	public String	cookie;

	public	int[] reserved;

	// 초기화
	public PNFBoard()
	{
		bookName = "";
		szLastUpdateDate = "";
		revision = -1;
		vision = -1;
		modified = false;
		DBsync = Define.SyncType.Sync;
		ENsync = Define.SyncType.Sync;
		szCreateDate = "";

		meetingCode = "";
		password = "";
		cookie = "";
		coverVersion = 2;
		reserved = new int[boardReservedCnt];
		// init runs last and overwrites several fields set above, including bookName, meetingCode,
		// password and cookie, then adds the first worksheet.
		init();
	}

	// 메모리 해제
	public void dealloc()
	{
		if (workSheets != null)
		{
			synchronized (workSheets)
			{
				// 시트 해제
				for (PNFWorkSheet pws : workSheets)
				{
					pws.dealloc();
				}
				workSheets.clear();
			}
		}
		if (streamMemberArr != null)
		{
			streamMemberArr.clear();
		}
		if (inviteMailAddressList != null)
		{
			inviteMailAddressList.clear();
		}
	}

	void init()
	{
		// Each call draws a new id from BaseCom.GetUniqNumber, so a board that runs init again
		// gets a new identity instead of keeping its old bookId.
		bookId = BaseCom.GetUniqNumber();
		folderId = 0;
		bookName = "";
		szLastUpdateDate = BaseCom.GetCurrentTime();
		szCreateDate = BaseCom.GetCurrentTime();

		bookCoverIdx = 0;

		revision = -1;
		vision = -1;
		modified = true;
		DBsync = Define.SyncType.Sync;
		ENsync = Define.SyncType.Sync;

		// The lists are created only when null and are otherwise cleared in place, so a list
		// object already handed out stays the same instance.
		if (workSheets == null)
		{
			workSheets = Collections.synchronizedList(new ArrayList<PNFWorkSheet>());
		}
		workSheets_Clear();

		isUserTypeOwner = false;
		szCreateDate = BaseCom.GetCurrentTime();
		isEndMeetingFail = false;
		isMeetingsBook = false;
		// 초기화를 각각 해줘야함
		if (streamMemberArr == null)
			streamMemberArr = Collections.synchronizedList(new ArrayList<StreamMemberData>());
		streamMemberArr_Clear();
		if (inviteMailAddressList == null)
		{
			inviteMailAddressList = Collections.synchronizedList(new ArrayList<String>());
		}
		inviteMailAddressList_Clear();
		meetingID = "";
		meetingCode = "";
		password = "";
		cookie = "";

		// Add stamps the sheet and sets OffSet to size-1, so after init Cnt is 1, OffSet is 0 and
		// GetCurrentWorkSheet returns this sheet.
		PNFWorkSheet aWorkSheet = new PNFWorkSheet();
		Add(aWorkSheet);
	}

	public int workSheets_Size()
	{
		// Locks the synchronized list itself, the same monitor its own methods use, so the size is
		// read consistently with the blocks that iterate under that lock.
		synchronized (workSheets)
		{
			return workSheets.size();
		}
	}

	public void workSheets_Add(PNFWorkSheet workSheet)
	{
		workSheets.add(workSheet);
	}

	public void workSheets_Add(int index, PNFWorkSheet workSheet)
	{
		// An index past the end appends instead of throwing, and an index equal to the size
		// appends through add(index, ...). For example, index 7 on 3 sheets lands at index 3.
		if (index > workSheets.size())
			workSheets.add(workSheet);
		else
			workSheets.add(index, workSheet);
	}

	public int workSheets_IndexOf(PNFWorkSheet workSheet)
	{
		return workSheets.indexOf(workSheet);
	}

	public void workSheets_Remove(int index)
	{
		// An out-of-range index is ignored without any exception; the set, stream-member and
		// invite-address wrappers below follow the same rule.
		if (index < 0 || index >= workSheets.size())
			return;

		workSheets.remove(index);
	}

	public void workSheets_Set(int index, PNFWorkSheet workSheet)
	{
		if (index < 0 || index >= workSheets.size())
			return;

		workSheets.set(index, workSheet);
	}

	public void workSheets_Clear()
	{
		synchronized (workSheets)
		{
			workSheets.clear();
		}
	}

	public void workSheets_ClearAndNull()
	{
		synchronized (workSheets)
		{
			workSheets.clear();
			workSheets = null;
		}
	}

	/**
	 * Counts members whose bLogout is false. The loop runs inside synchronized(streamMemberArr)
	 * because iterating a synchronized list needs its lock held.
	 */
	public int getStreamMemberArr_LoginCnt(){
		int r = 0;
		synchronized (streamMemberArr)
		{
			for (StreamMemberData streamMemberData : streamMemberArr)
			{
				if(!streamMemberData.bLogout){
					++r;
				}
			}
		}
		return r;
	}

	public int streamMemberArr_Size()
	{
		return streamMemberArr.size();
	}

	public void streamMemberArr_Add(StreamMemberData streamMemberData)
	{
		streamMemberArr.add(streamMemberData);
	}

	public void streamMemberArr_Add(int index, StreamMemberData streamMemberData)
	{
		if (index > streamMemberArr.size())
			streamMemberArr.add(streamMemberData);
		else
			streamMemberArr.add(index, streamMemberData);
	}

	public void streamMemberArr_Remove(int index)
	{
		if (index < 0 || index >= streamMemberArr.size())
			return;

		streamMemberArr.remove(index);
	}

	public void streamMemberArr_Set(int index, StreamMemberData streamMemberData)
	{
		if (index < 0 || index >= streamMemberArr.size())
			return;

		streamMemberArr.set(index, streamMemberData);
	}

	public void streamMemberArr_Clear()
	{
		streamMemberArr.clear();
	}

	public int inviteMailAddressList_Size()
	{
		return inviteMailAddressList.size();
	}

	public void inviteMailAddressList_Add(String strEmailAddr)
	{
		inviteMailAddressList.add(strEmailAddr);
	}

	public void inviteMailAddressList_Add(int index, String strEmailAddr)
	{
		if (index > inviteMailAddressList.size())
			inviteMailAddressList.add(strEmailAddr);
		else
			inviteMailAddressList.add(index, strEmailAddr);
	}

	public void inviteMailAddressList_Remove(int index)
	{
		if (index < 0 || index >= inviteMailAddressList.size())
			return;

		inviteMailAddressList.remove(index);
	}

	public void inviteMailAddressList_Set(int index, String strEmailAddr)
	{
		if (index < 0 || index >= inviteMailAddressList.size())
			return;

		inviteMailAddressList.set(index, strEmailAddr);
	}

	public void inviteMailAddressList_Clear()
	{
		inviteMailAddressList.clear();
	}

	/**
	 * Rewrites the board id and every sheet's copy of it under the list lock, so all sheets stay
	 * matched to the board.
	 */
	public void changeBookId(long newBookId)
	{
		modified = true;
		bookId = newBookId;
		synchronized (workSheets)
		{
			for (PNFWorkSheet pws : workSheets)
			{
				pws.bookId = newBookId;
			}
		}
	}

	public void MoveOffSet(int delta)
	{
		// Adds delta with no clamping: OffSet 2 and delta -3 give -1, which IsPrev then reports as
		// false.
		OffSet += delta;
	}

	public void ResetPasteCnt()
	{
		for (PNFWorkSheet pws : workSheets)
		{
			pws.PasteCnt = 0;
		}
	}

	public void AddPasteCnt()
	{
		// Works on the current sheet. The int overload calls workSheets.get, so OffSet must be a
		// valid index when this runs.
		AddPasteCnt(OffSet);
	}

	// 붙여넣기 카운트를 증가시킨다.
	void AddPasteCnt(int NoteOff)
	{
		synchronized (workSheets)
		{
			PNFWorkSheet pws = workSheets.get(NoteOff);
			pws.PasteCnt++;
		}
	}

	public int GetPastCnt()
	{
		return GetPastCnt(OffSet);
	}

	// 붙여넣기 카운트를 반환한다.
	int GetPastCnt(int NoteOff)
	{
		synchronized (workSheets)
		{
			PNFWorkSheet pws = workSheets.get(NoteOff);
			return pws.PasteCnt;
		}
	}

	public boolean IsPrev()
	{
		if (OffSet <= 0)
		{
			return false;
		} else
			return true;
	}

	public boolean IsNext()
	{
		// With 3 sheets the last index is 2, so OffSet 2 gives false and OffSet 1 gives true. On
		// an empty board Cnt()-1 is -1, so OffSet 0 gives false.
		if (OffSet >= Cnt() - 1)
		{
			return false;
		} else
			return true;
	}

	public void SetOffSet(int Off)
	{
		// An offset at or past Cnt leaves the cursor unchanged; a negative offset is stored as
		// given.
		if (Off >= Cnt())
			return;
		OffSet = Off;
	}

	public int Cnt()
	{
		// The null check lets Cnt report 0 after workSheets_ClearAndNull has set the list to null.
		if (workSheets == null)
		{
			return 0;
		}
		return workSheets.size();
	}

	public void InsertPre(PNFWorkSheet sheet)
	{
		sheet.bookId = bookId;
		// Inserts at OffSet and leaves the cursor alone, so the new sheet becomes current and the
		// previous current sheet moves to OffSet+1.
		workSheets_Add(OffSet, sheet);

		modified = true;
	}

	public void InsertNext(PNFWorkSheet sheet)
	{
		sheet.bookId = bookId;
		// Inserts after the current sheet and advances the cursor onto it. With OffSet 1 on 3
		// sheets, the sheet lands at index 2 and OffSet becomes 2.
		workSheets_Add(OffSet + 1, sheet);
		OffSet++;
		modified = true;
	}

	// 문서 끝에 추가
	void Add()
	{
		PNFWorkSheet pws = new PNFWorkSheet();
		Add(pws);
	}

	// 문서 끝에 추가
	public void Add(PNFWorkSheet sheet)
	{
		sheet.bookId = bookId;
		workSheets_Add(sheet);
		// The appended sheet becomes current: adding to 3 sheets makes OffSet 3.
		OffSet = workSheets_Size() - 1;

		modified = true;
	}

	void DeleteRedobuf(int Off)
	{
		if (Off >= Cnt())
		{
			OffSet = Off;
		}
	}

	void DeleteRedobuf()
	{
		DeleteRedobuf(OffSet);
	}

	void DeleteAllPage()
	{
		// Runs from the last index down so earlier indexes stay valid while removing. Because
		// Delete() adds a blank sheet when the last one goes, one fresh sheet remains afterwards.
		for (int i = Cnt() - 1; i >= 0; i--)
		{
			Delete(i);
		}

		modified = true;
	}

	// 노트지우기
	public void Delete(int Off)
	{
		if (Off >= Cnt())
			return;

		// Delete() always removes the sheet at OffSet, so the cursor is moved to Off first. An Off
		// at or past Cnt does nothing.
		OffSet = Off;

		Delete();
		modified = true;
	}

	public PNFWorkSheet GetCurrentWorkSheet()
	{
		synchronized (workSheets)
		{
			if (workSheets.size() == 0)
			{
				return null;
			} else
			{
				// Writes the clamped value back into OffSet: OffSet 5 with 3 sheets becomes 2.
				if (OffSet > workSheets.size() - 1)
				{
					OffSet = workSheets.size() - 1;
				}
				return workSheets.get(OffSet);
			}
		}
	}

	// 현재 도형 목록 얻기
	public PNFDrawings GetCurrentDrawings()
	{
		PNFWorkSheet curSheet = GetCurrentWorkSheet();
		return curSheet.GetCurrentDrawings();
	}

	public void DeleteNote()
	{
		// Unlike Delete, this never adds a replacement sheet. Removing the only sheet leaves the
		// board empty and OffSet unchanged at 0.
		workSheets_Remove(OffSet);
		if (Cnt() > 0 && OffSet >= Cnt())
		{
			OffSet = Cnt() - 1;
		}
		modified = true;
	}

	// 현재 오프셋의 시트를 삭제하고, 시트가 없으면 새 시트를 추가한다.
	public void Delete()
	{
		workSheets_Remove(OffSet);
		// Removing the last sheet in the list steps the cursor back: with 3 sheets and OffSet 2,
		// Cnt becomes 2 and OffSet becomes 1. Removing the only sheet gives OffSet -1, which
		// triggers Add() and a blank sheet at index 0.
		if (OffSet >= Cnt())
			OffSet = Cnt() - 1;
		if (OffSet == -1)
			Add();

		modified = true;
	}

	// user가 공유한 자료가 있는지 확인한다.
	public boolean getUserShareExist()
	{
		if(streamMemberArr==null)
			return false;

		for(StreamMemberData streamMemberData : streamMemberArr)
		{
			// Returns true on the first member whose usrType is 18; a null list or no match gives
			// false.
			if(streamMemberData.usrType == 18)
				return true;
		}

		return false;
	}
}
