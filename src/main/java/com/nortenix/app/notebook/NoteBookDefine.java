/*
 * Holds shared state for the notebook screens: view-mode flags, saved offsets, grouped lists
 * describing books and notes, pending add and rename values, and a worksheet copy buffer. The
 * constructor makes sure every list exists and is empty. The clear methods then reset the lists in
 * groups, with allDataClear running bookDataClear and then noteDataClear.
 */
package com.nortenix.app.notebook;

import com.nortenix.app.Common.Define;
import com.nortenix.app.dataModel.PNFWorkSheet;

import java.util.ArrayList;

public class NoteBookDefine {
    public boolean isGridViewMode = false;
    public boolean isBookMode = false;

    public boolean isEditMode = false;
    public boolean isSwapeMode = false;
    public int mSlideChange = -1;
    public int saveBookOffset;
    public int saveFolderOffset;

    /**
     * These five book lists form one group, which bookDataClear empties together.
     */
    public ArrayList<Integer> bookCoverArr = null;
    public ArrayList<String> bookNameArr = null;
    public ArrayList<Integer> bookMaxnumArr = null;
    public ArrayList<String> bookDateArr = null;
    public ArrayList<Define.SyncType> bookSyncArr = null;

    /**
     * These four note lists form one group, which noteDataClear empties together.
     */
    public ArrayList<String> noteThumbnailArr = null;
    public ArrayList<Boolean> noteRecordArr = null;
    public ArrayList<String> noteNameArr = null;
    public ArrayList<String> noteDateArr = null;

    int addBookPaperType = 0;
    /**
     * Starts at -1, unlike changeBookCoverIndex, which starts at 0.
     */
    int addBookCoverIndex = -1;
    String addBookName = "";

    int changeBookCoverIndex = 0;
    String changeBookName = "";

    /**
     * Copy buffer. cellCopyDataClear empties only copyWorkSheet, while copyOffsetList is emptied
     * only in the constructor.
     */
    ArrayList<PNFWorkSheet> copyWorkSheet = null;
    ArrayList<Integer> copyOffsetList = null;
    boolean isWorkSheetMove = false;

    /**
     * Grid and book mode start true here, overriding the false field initialisers. Field
     * initialisers run before this body, so every list is still null at this point and is created
     * fresh.
     */
    public NoteBookDefine() {
        isGridViewMode = true;
        isBookMode = true;

        isWorkSheetMove = false;

        if (bookCoverArr == null) {
            bookCoverArr = new ArrayList<Integer>();
        }
        if (bookNameArr == null) {
            bookNameArr = new ArrayList<String>();
        }
        if (bookMaxnumArr == null) {
            bookMaxnumArr = new ArrayList<Integer>();
        }
        if (bookDateArr == null) {
            bookDateArr = new ArrayList<String>();
        }
        if (bookSyncArr == null) {
            bookSyncArr = new ArrayList<Define.SyncType>();
        }
        if (noteThumbnailArr == null) {
            noteThumbnailArr = new ArrayList<String>();
        }
        if (noteRecordArr == null) {
            noteRecordArr = new ArrayList<Boolean>();
        }
        if (noteNameArr == null) {
            noteNameArr = new ArrayList<String>();
        }
        if (noteDateArr == null) {
            noteDateArr = new ArrayList<String>();
        }
        if (copyWorkSheet == null) {
            copyWorkSheet = new ArrayList<>();
        }
        if (copyOffsetList == null) {
            copyOffsetList = new ArrayList<>();
        }

        bookCoverArr.clear();
        bookNameArr.clear();
        bookMaxnumArr.clear();
        bookDateArr.clear();
        bookSyncArr.clear();
        noteThumbnailArr.clear();
        noteRecordArr.clear();
        noteNameArr.clear();
        noteDateArr.clear();
        copyWorkSheet.clear();
        copyOffsetList.clear();
    }

    /**
     * Leaves the copy buffer, mode flags and pending add or rename values untouched.
     */
    public void allDataClear() {
        bookDataClear();
        noteDataClear();
    }

    public void bookDataClear() {
        bookCoverArr.clear();
        bookNameArr.clear();
        bookMaxnumArr.clear();
        bookDateArr.clear();
        bookSyncArr.clear();
    }

    public void noteDataClear() {
        noteThumbnailArr.clear();
        noteRecordArr.clear();
        noteNameArr.clear();
        noteDateArr.clear();
    }

    public void cellCopyDataClear() {
        copyWorkSheet.clear();
    }
}
