package com.nortenix.app.notebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.view.View;
import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.dataModel.PNFDrawings;
import com.nortenix.app.dataModel.PNFWorkSheet;
import com.nortenix.app.dropbox.DropBoxImportViewActivity;
import com.nortenix.app.notebook.celldata.GalleryBookData;
import com.nortenix.app.notebook.celldata.GalleryNoteData;
import com.nortenix.bt.lib.PNFDefine;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NoteBookViewActivity extends Activity {
	BookGridViewAdapter bookGridViewAdapter = null;
	NoteListViewAdapter noteListViewAdapter = null;

	View streamPopupView;
	View streamRestartPopupView;
	View bookSendPopupView;
	View noteSendPopupView;
	View noteStreamSendPopupView;

	boolean isEditMode = false;

	int addBookPaperType = 0;
	int addBookCoverIndex = -1;
	String addBookName = "";

	int saveFolderOffset = 0;
	ArrayList<GalleryBookData> galleryBookDataList = new ArrayList<GalleryBookData>();
	ArrayList<GalleryNoteData> galleryNoteDataList = new ArrayList<GalleryNoteData>();


	/**
	 * Closes every visible popup rather than only the first one, and returns true if any was
	 * closed. All five popup views must already be set.
	 */
	boolean closeAllPopup(){
		boolean isClose = false;
		if(streamPopupView.getVisibility() == View.VISIBLE){
			animationClosePopMenu(streamPopupView);
			isClose = true;

		}
		if(streamRestartPopupView.getVisibility() == View.VISIBLE){
			animationClosePopMenu(streamRestartPopupView);
			isClose = true;

		}
		if(bookSendPopupView.getVisibility() == View.VISIBLE){
			animationClosePopMenu(bookSendPopupView);
			isClose = true;
		}
		if(noteSendPopupView.getVisibility() == View.VISIBLE){
			animationClosePopMenu(noteSendPopupView);
			isClose = true;
		}
		if(noteStreamSendPopupView.getVisibility() == View.VISIBLE){
			animationClosePopMenu(noteStreamSendPopupView);
			isClose = true;
		}
		return isClose;
	}

	private void syncStart(){
		// Remembers the current folder offset before the progress step for request 48 starts.
		saveFolderOffset = BizCom.gFolder.OffSet;
		showProGress(48);
	}

	private void syncStartReal(){
		Intent intent = new Intent(this, DropBoxImportViewActivity.class);
		startActivityForResultAnim(intent,48,1);
	}


	private void notebookAddBook(int paperType,String bookName,boolean isAddGrid){
		BizCom.CreateNewBookWithFolderId(-1L,paperType,bookName,false);
		BizCom.SaveFoldersData();
		BizCom.LoadCurrentBookData();
		BizCom.gBoard.modified = true;
		
		BizCom.gBoard.bookName = bookName;
		BizCom.gBoard.bookCoverIdx = paperType;

		PNFDrawings drawings =  BizCom.gBoard.GetCurrentDrawings();
		PNFWorkSheet workSheet =  BizCom.gBoard.GetCurrentWorkSheet();
		drawings.SetImage(Define.settingData.setting_Note_defaultSkin);
		workSheet.CreateThumbnailFigureNone(getApplicationContext(),Define.settingData.setting_Note_defaultSkin);

		// The calibration flag follows the addBookPaperType field; 0 gives false and any other
		// value gives true.
		if(addBookPaperType == 0){
			workSheet.settingCliabration_ChangeApply(false);
		}else{
			workSheet.settingCliabration_ChangeApply(true);
		}

		BizCom.SaveBookData();
		if(isAddGrid){
			addBookData(paperType,bookName, BizCom.gFolder.GetCurrentBookCreateDate(), BizCom.gBoard.GetCurrentWorkSheet().thumbnailPreviewPath);
		}
		// The first element of the values list names the DB_UPDATE command, and any ids follow it
		// in a fixed order.
		List<String> values = new ArrayList<String>( );
		values.add("addPage");
		BizCom.DB_UPDATE(values);
	}

	public void addBookData(int _paperType,String _bookName, String _lastUpdate,String _thumbnailProviewPath) {
		GalleryBookData galleryBookData = new GalleryBookData();
		galleryBookData.bookCover = _paperType;
		galleryBookData.bookName = _bookName;
		// A newly created book always starts with one page.
		galleryBookData.pageCnt = 1;
		galleryBookData.lastUpdate = _lastUpdate;
		galleryBookData.bookSync  = Define.SyncType.Sync;
		bookGridViewAdapter.addBookCell(galleryBookData);
	}
    void NoneExistBookCreate(){
        // Runs only when the folder has no books. Paper type 0 is used only in pen mode with a
        // non-marker model; every other case uses 1.
        if(BizCom.gFolder.Cnt() == 0) {
            if(BizCom.penController.isPenMode()){

				if(PNFDefine.isMarkerModel()) {
					addBookPaperType = 1;
				}else{
					addBookPaperType = 0;
				}
            }else{
				addBookPaperType = 1;
			}
            addBookCoverIndex = 0;
            addBookName = "Notebook 1";
            showProGress(17);
        }
    }

	/**
	 * Returns false when the adapter is null or the index is past its list, so callers may pass
	 * indexes taken from gFolder.books.
	 */
	boolean isBookCellCheck(int pageIndex){
		boolean check = false;
		if(bookGridViewAdapter != null){
			if(bookGridViewAdapter.galleryBookDataList.size() > pageIndex){
				check = bookGridViewAdapter.galleryBookDataList.get(pageIndex).isCheck;
			}
		}
		return check;
	}


	/**
	 * Walks from the last index down so that removing entry i from galleryBookDataList and gFolder
	 * does not shift the lower indexes still to be visited.
	 */
	private void notebookDeleteBook(){
		boolean changeFolder = false;
		for(int i = BizCom.gFolder.books.size()-1; i >= 0; i--){
			if(isBookCellCheck(i)){
				changeFolder = true;
				// The book must be made current before reading gBoard, because revision and DBsync
				// below come from the loaded book.
				BizCom.gFolder.OffSet = i;
				BizCom.LoadCurrentBookData();
				long bookID = BizCom.gFolder.books.get(i).bookId;
				galleryBookDataList.remove(i);
				List<String> values = new ArrayList<String>( );
				values.add("delBook");
				// Locale.US keeps the ids as ASCII digits whatever the device locale is.
				values.add( String.format(Locale.US, "%d", BizCom.gFolder.folderId));
				values.add( String.format(Locale.US, "%d", bookID));
				values.add( String.format(Locale.US, "%d", BizCom.gBoard.revision));

				// DBsync goes out as 0 for NotSync, 1 for Sync and 2 for any other value.
				if(BizCom.gBoard.DBsync == Define.SyncType.NotSync){
					values.add( String.format(Locale.US, "%d", 0));
				}else if(BizCom.gBoard.DBsync == Define.SyncType.Sync){
					values.add(String.format(Locale.US, "%d", 1));
				}else{
					values.add( String.format(Locale.US, "%d", 2));
				}

				// The delete is queued with DB_UPDATE while the book data still exists locally.
				BizCom.DB_UPDATE(values);
				BizCom.DeleteBookData(bookID);
				BizCom.gFolder.Delete(i);
				BizCom.gBoard.modified = false;
			}
		}
		// The folder is saved once, and only if at least one book was deleted.
		if(changeFolder){
			BizCom.SaveFoldersData();
		}
		deleteBookData();
	}


	public void deleteBookData() {
		isEditMode = false;
		if (bookGridViewAdapter != null) {
			bookGridViewAdapter.deleteBookCell();
			bookGridViewAdapter.checkInit();
		}
	}


	void notebookChangeBook(int paperType,String bookName){
		// Only the checked book with the highest index is renamed; break stops after the first
		// match.
		for(int i = BizCom.gFolder.books.size()-1; i >= 0; i--){
			if(isBookCellCheck(i)){
				galleryBookDataList.get(i).bookCover = paperType;
				galleryBookDataList.get(i).bookName = bookName;

				BizCom.gFolder.OffSet = i;
				BizCom.LoadCurrentBookData();
				BizCom.gFolder.SetBookNameAndCoverWithIdx(BizCom.gFolder.OffSet, bookName,paperType);
				BizCom.gBoard.bookName = bookName;
				BizCom.gBoard.bookCoverIdx = paperType;


				BizCom.gBoard.modified = true;
				BizCom.gBoard.szLastUpdateDate = BaseCom.GetCurrentTime();
				BizCom.SaveBookData();
				List<String> values = new ArrayList<String>( );
				values.add("changeBookName");
				values.add( String.format(Locale.US, "%s", bookName));
				values.add( String.format(Locale.US, "%d", BizCom.gFolder.folderId));
				values.add( String.format(Locale.US, "%d", BizCom.gBoard.bookId));
				BizCom.DB_UPDATE(values);
				BizCom.SaveFoldersData();
				break;
			}
		}
	}

	public void changeBookData(int paperType,String bookName) {
		isEditMode = false;
		if (bookGridViewAdapter != null) {
			bookGridViewAdapter.changeBookCell(paperType,bookName);
			bookGridViewAdapter.checkInit();
		}
	}

	private void notebookAddNote(boolean isAddGrid){
		PNFWorkSheet workSheet = new PNFWorkSheet();
		PNFDrawings drawings =  workSheet.GetCurrentDrawings();
		drawings.SetImage(Define.settingData.setting_Note_defaultSkin);

		// Calibration is false only in pen mode with a non-marker model.
		if(BizCom.penController.isPenMode()) {
			if(PNFDefine.isMarkerModel()) {
				workSheet.settingCliabration_ChangeApply(true);
			}else{
				workSheet.settingCliabration_ChangeApply(false);
			}
		}else{
			workSheet.settingCliabration_ChangeApply(true);
		}

		workSheet.CreateThumbnailFigureNone(getApplicationContext(),Define.settingData.setting_Note_defaultSkin);
		BizCom.gBoard.Add(workSheet);

		BizCom.SaveAllData();
        if(isAddGrid) {
            addNoteData(workSheet.thumbnailPath, workSheet.title, workSheet.szLastUpdateDate,new PointF(workSheet.calibrationRect.width(),workSheet.calibrationRect.height()));
        }
		List<String> values = new ArrayList<String>( );
		values.add("addPage");
		BizCom.DB_UPDATE(values);

	}
	private void EditChangeBookName(String bookName){

		BizCom.gFolder.SetBookNameWithIdx(BizCom.gFolder.OffSet, bookName);
		BizCom.gBoard.bookName = bookName;
		BizCom.gBoard.modified = true;
		BizCom.gBoard.szLastUpdateDate = BaseCom.GetCurrentTime();
		BizCom.SaveBookData();
		List<String> values = new ArrayList<String>( );
		values.add("changeBookName");
		values.add( String.format(Locale.US, "%s", bookName));
		values.add( String.format(Locale.US, "%d", BizCom.gFolder.folderId));
		values.add( String.format(Locale.US, "%d", BizCom.gBoard.bookId));
		BizCom.DB_UPDATE(values);
	}

    void NoneExistNoteCreate(){
        // Starts progress step 33 only when the current book has no pages.
        if(BizCom.gBoard.Cnt() == 0) {
            showProGress(33);
        }
    }
    boolean isNoteCellCheck(int pageIndex){
        boolean check = false;
        if(noteListViewAdapter != null){
            if(noteListViewAdapter.galleryNoteDataList.size() > pageIndex){
                check = noteListViewAdapter.galleryNoteDataList.get(pageIndex).isCheck;
            }
        }
		return check;
    }

	private void notebookDeleteNote(){
		boolean changeBook = false;
        // Holds the workSheets lock for the whole loop so that code synchronizing on the same list
        // never sees it part-way through a deletion.
        synchronized (BizCom.gBoard.workSheets) {
            // Walks backwards for the same reason as the book delete: removals do not disturb
            // lower indexes.
            for (int i = BizCom.gBoard.Cnt() - 1; i >= 0; i--) {
                if(isNoteCellCheck(i)) {
                    changeBook = true;
                    galleryNoteDataList.remove(i);
                    PNFWorkSheet workSheet = BizCom.gBoard.workSheets.get(i);
                    List<String> values = new ArrayList<String>( );
                    values.add("delPage");
                    values.add( String.format(Locale.US, "%d", BizCom.gFolder.folderId));
                    values.add( String.format(Locale.US, "%d", BizCom.gBoard.bookId));
                    // workSheetId is read before delWorkSheet and DeleteNote remove the sheet.
                    values.add( String.format(Locale.US, "%d", workSheet.workSheetId));
                    BizCom.DB_UPDATE(values);
                    BizCom.delWorkSheet(workSheet.workSheetId);
                    // DeleteNote acts on the current offset, so OffSet must point at i first.
                    BizCom.gBoard.OffSet = i;
                    BizCom.gBoard.DeleteNote();
                    BizCom.gBoard.modified = false;
                }
            }
        }
		if(changeBook) {
			BizCom.SaveAllData();
		}
        deleteNoteData();
	}

	public void deleteNoteData() {
		isEditMode = false;
        removeItemLongClickListener();
		if (noteListViewAdapter != null) {
            noteListViewAdapter.deleteNoteCell();
            noteListViewAdapter.checkInit();
		}
	}

}
