package com.nortenix.app.notebook;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;

import com.app.ebeam.marker.DataImportTutorialViewActivity;
import com.app.ebeam.marker.MeetingTutorialViewActivity;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.PNFCommon.ExEditText;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.dataModel.BooksDic;
import com.nortenix.app.dataModel.PNFBoard;
import com.nortenix.app.dataModel.PNFDrawings;
import com.nortenix.app.dataModel.PNFWorkSheet;
import com.nortenix.app.device.PNFBluetoothViewActivity;
import com.nortenix.app.help.HelpViewActivity;
import com.nortenix.app.option.OptionViewActivity;
import com.nortenix.app.pdf.PDFImageData;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.stream.NetUIHostViewActivity;
import com.nortenix.app.stream.NetUIJoinViewActivity;
import com.nortenix.app.stream.RestartParticipantViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.ui.widget.CustomMessageBox;

/**
 * Screen listing notebooks (book mode) or the pages of one notebook (note mode). Toolbar,
 * side-menu and popup commands are routed through menuBtnClicked.
 */
public class NoteBookViewActivity extends Activity {

    int menuToolbarHeight = 0;
    View noteSendPopupView;
    View noteStreamSendPopupView;
    View streamPopupView;
    FrameLayout noteSendPopupMainLayer;
    FrameLayout noteStreamSendPopupMainLayer;
    FrameLayout streamPopupMainLayer;


    public boolean isBookMode = true;
    boolean isEditMode = false;
    boolean isSwapeMode = false;

    boolean isSlideMenuMode = false;
    NoteListView noteListView;

    BookGridViewAdapter bookGridViewAdapter = null;
    NoteListViewAdapter noteListViewAdapter = null;

    int saveFolderOffset = 0;
    int saveBookOffset = 0;
    /**
     * Id of the book being exported, or -1 when none is chosen.
     */
    long sendBookID = -1;       //send
    /**
     * Pages staged for the copy or move screens. The list is rebuilt on every copy or move
     * command.
     */
    ArrayList<PNFWorkSheet> copyWorkSheetList = new ArrayList<PNFWorkSheet>();
    ExEditText noteTitleEditText;
    boolean isDestroy;

    /**
     * Dispatches one menu command. Resource integers are runtime values and cannot be switch
     * labels, so commands are matched through an if/else chain. Commands are ignored while the
     * screen is inactive, during swipe mode, or when cmd is negative.
     */
    public void menuBtnClicked(int cmd) {
        if (isNotActivate()) return;

        if (isSwapeMode == true) return;

        if (cmd < 0) return;

        if (cmd == getResInt(R.integer.NOTEBOOK_MENU_BUTTON_ID_PEN_CONNECT)) {
            Intent intent;

            // Bluetooth off leads to the system enable request. With Bluetooth on and no pen mode,
            // the device screen opens. When a pen is connected, a disconnect is confirmed first.
            if (BizCom.penController.isBluetoothEnabled() == true) {
                if (BizCom.penController.isPenMode() == false) {
                    intent = new Intent(NoteBookViewActivity.this, PNFBluetoothViewActivity.class);
                    startActivityForResultAnim(intent, 2, 5);
                } else {
                    CustomMessageBox messagebox = makeMessagePopupBox(BizCom.penController.getStationName(), Define.getLangString(R.string.EBEAM_Q_DISCONNECT), new String[]{Define.getLangString(R.string.COMMON_CANCEL), Define.getLangString(R.string.EBEAM_RUN_DISCONNECT)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
                    messagebox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                        @Override
                        public void onClick(CustomMessageBox box, int btn) {
                            closeMessagePopupBox(box);

                            // Button indexes follow the label order passed above: 0 is Cancel and
                            // 1 is Disconnect.
                            switch (btn) {
                                default:
                                    break;
                                case 0:        //Cancel
                                    break;
                                case 1:        //Disconnect
                                    BizCom.penController.setForceBLEDisConnect();
                                    break;
                            }
                        }
                    });
                    messagebox.show();
                }
            } else {
                intent = new Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResultAnim(intent, 1, 0);
            }
        } else if (cmd == getResInt(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_DROPBOX)) {
            Define.showMessageToast(NoteBookViewActivity.this, Define.getLangString(R.string.EBEAM_GOING_TO_BE_UPDATED));

        } else if (cmd == getResInt(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_EVERNOTE)) {
            Define.showMessageToast(NoteBookViewActivity.this, Define.getLangString(R.string.EBEAM_GOING_TO_BE_UPDATED));
        } else if (cmd == getResInt(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_MEMORY)) {
            // The tutorial flag is cleared and saved before launch, so the tutorial screen is
            // treated as seen.
            Define.isDataImportTuto = false;
            saveInstructionsData();
            Intent intent = new Intent(NoteBookViewActivity.this, DataImportTutorialViewActivity.class);
            startActivityForResultAnim(intent, 66, 1);
        } else if (cmd == getResInt(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_SETTING)) {
            Intent intent = new Intent(NoteBookViewActivity.this, OptionViewActivity.class);
            intent.putExtra("dropboxMode", false);
            intent.putExtra("evernoteMode", false);
            startActivityForResultAnim(intent, 22, 1);
        } else if (cmd == getResInt(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_HELP)) {
            Intent intent = new Intent(NoteBookViewActivity.this, HelpViewActivity.class);
            startActivityForResultAnim(intent, 21, 1);

        } else if (cmd == getResInt(R.integer.BOOK_MENU_BUTTON_ID_NOTEBOOK_SLIDE_TOGGLE)) {
            // A title still being typed is committed, trimmed, before the slide menu opens or
            // closes, so the pending text is kept.
            if (noteTitleEditText != null && noteTitleEditText.getVisibility() == View.VISIBLE) {
                setInputTitleText(noteTitleEditText.getText().toString().trim());
            }

            if (isSlideMenuMode == false) showSlideMenu();
            else closeSlideMenu();

        } else if (cmd == getResInt(R.integer.BOOK_MENU_BUTTON_ID_EDIT)) {
            isEditMode = true;
            setTopView();
            setBottomView();

            bookGridViewAdapter.notifyDataSetChanged();

        } else if (cmd == getResInt(R.integer.BOOK_MENU_BUTTON_ID_MEETING_POPUP_OPEN)) {

            // The meeting tutorial is shown once. The flag is cleared and saved first, and the
            // popup appears on later taps.
            if (Define.isMeetingTuto) {
                Define.isMeetingTuto = false;
                saveInstructionsData();
                Intent intent = new Intent(NoteBookViewActivity.this, MeetingTutorialViewActivity.class);
                startActivityForResultAnim(intent, 66, 1);
            } else {
                // A position of (0,0) is taken to mean the popup has not been placed yet, so
                // placement runs once. If a layout left it at (0,0), it would be moved again on
                // the next open.
                if (streamPopupMainLayer.getX() == 0 && streamPopupMainLayer.getY() == 0) {
                    // Measuring with UNSPECIFIED gives the popup's natural height before any
                    // layout pass. getMeasuredHeight would otherwise be 0 here.
                    streamPopupMainLayer.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    );

                    streamPopupMainLayer.setX(10);
                    // The bottom of the popup sits on the top of the menu toolbar, 10 px from the
                    // left. For a 1920 px display, a 120 px toolbar and a 400 px popup, y = 1920 -
                    // 120 - 400 = 1400.
                    streamPopupMainLayer.setY((BizCom.iDisGetHeight - menuToolbarHeight) - streamPopupMainLayer.getMeasuredHeight());
                }

                animationShowPopMenu(streamPopupView);
            }
        } else if (cmd == getResInt(R.integer.BOOK_MENU_BUTTON_ID_ADD_BOOK)) {

            Intent intent = new Intent(NoteBookViewActivity.this, BookSkinViewActivity.class);
            intent.putExtra("isPaperChange", true);
            startActivityForResultAnim(intent, 16, 1);

        } else if (cmd == getResInt(R.integer.BOOK_EDIT_MENU_BUTTON_ID_CANCEL)) {
            isEditMode = false;

            setTopView();
            setBottomView();

            if (bookGridViewAdapter != null) {
                bookGridViewAdapter.checkInit();
                bookGridViewAdapter.notifyDataSetChanged();
            }

        } else if (cmd == getResInt(R.integer.BOOK_EDIT_MENU_BUTTON_ID_EDIT_SKIN)) {

            // Skin editing needs exactly one checked book. The loop takes the first checked cell,
            // so the 0 and "" defaults are never sent.
            if (bookGridViewAdapter.getEditCheckCount() != 1) return;

            int coverIdx = 0;
            String coverName = "";
            for (int i = 0, count = BizCom.gFolder.books.size(); i < count; i++) {
                if (isBookCellCheck(i) == true) {
                    coverIdx = bookGridViewAdapter.getCellCover(i);
                    coverName = bookGridViewAdapter.getCellName(i);
                    break;
                }
            }

            Intent intent = new Intent(NoteBookViewActivity.this, BookEditSkinViewActivity.class);
            intent.putExtra("mode", 0);
            intent.putExtra("coverIdx", coverIdx);
            intent.putExtra("coverName", coverName);
            startActivityForResultAnim(intent, 32, 1);
        } else if (cmd == getResInt(R.integer.BOOK_EDIT_MENU_BUTTON_ID_EXPORT)) {
            int selectCount = bookGridViewAdapter.getEditCheckCount();
            // Only zero or one selected book may be exported. With zero selected, sendBookID stays
            // -1 further on and the export stops quietly.
            if (selectCount > 1) {
                Define.showMessageToast(NoteBookViewActivity.this, Define.getLangString(R.string.EBEAM_NOTEBOOK_DELETE_MSG));
            } else {
                CustomMessageBox messagebox = makeMessagePopupBoxOnlyTitle(Define.getLangString(R.string.SUBMENU_EXPORT_SHARE), new String[]{Define.getLangString(R.string.EXPORT_AS_PDF), Define.getLangString(R.string.EXPORT_OPEN_IN), Define.getLangString(R.string.COMMON_CANCEL)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 1);
                messagebox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                    @Override
                    public void onClick(CustomMessageBox box, int btn) {
                        closeMessagePopupBox(box);

                        // Button indexes follow the label order: 0 is EXPORT_AS_PDF, 1 is
                        // EXPORT_OPEN_IN and 2 is Cancel.
                        switch (btn) {
                            default:
                                break;
                            case 0:        //E-mail
                            case 1:        //Android share
                            {
                                closeAllPopup();
                                Define.removePNFExportCaptureFile();
                                sendBookID = -1;

                                // In book mode the first checked book is exported. In note mode
                                // the book currently open is exported.
                                if (isBookMode == true) {
                                    for (int i = 0; i < BizCom.gFolder.Cnt(); i++) {
                                        if (isBookCellCheck(i) == true) {
                                            BooksDic boot = BizCom.gFolder.books.get(i);
                                            sendBookID = boot.bookId;
                                            break;
                                        }
                                    }
                                } else {
                                    sendBookID = BizCom.gFolder.GetCurrentBookId();
                                }
                                // sendBookID stays -1 when no book cell is checked. In that case
                                // nothing is exported and no progress view is shown.
                                if (sendBookID < 0) return;

                                final LoadingProgressView progressView = showLoadingProgress();
                                progressView.setOnDataListener(new LoadingProgressView.OnDataListener() {
                                    // These fields carry results from onResultBackground to
                                    // onResultPostExecute. sendFile stays null unless a PDF is
                                    // produced, and the subject and title default to the file_name
                                    // string.
                                    List<PDFImageData> pdfImageDataList = null;
                                    File sendFolder = null;
                                    File sendFile = null;
                                    String sendSubject = Define.getLangString(R.string.file_name), sendTitle = Define.getLangString(R.string.file_name);

                                    @Override
                                    public void onResultBackground(int startIndex) {
                                        // This runs off the UI thread. If the activity was
                                        // destroyed, no pages are rendered, but success() is still
                                        // called so the progress task finishes its cycle.
                                        if (isDestroy == true) {
                                            progressView.success();
                                            return;
                                        }

                                        // In book mode the whole book is exported. In note mode,
                                        // having no pages checked also means every page, while any
                                        // check limits the export to the checked pages.
                                        boolean isAllCheck = false;

                                        if (isBookMode == true) isAllCheck = true;
                                        else {
                                            if (noteListViewAdapter.getEditCheckCount() == 0) isAllCheck = true;
                                            else isAllCheck = false;
                                        }

                                        pdfImageDataList = new ArrayList<PDFImageData>();
                                        sendFolder = PathDefine.getCaptureFilesFolder(true);


                                        PNFBoard book;
                                        book = BizCom.LoadRealBookTempData(sendBookID);

                                        String title = book.bookName;
                                        if (Define.IsEmpty(title)) {
                                            sendSubject = Define.getLangString(R.string.file_name);
                                            sendTitle = Define.getLangString(R.string.file_name);
                                        } else {
                                            sendSubject = title;
                                            // Every '.' is removed from the file title, so "v1.2
                                            // notes" becomes "v12 notes". A title made only of
                                            // dots ends up empty and falls back to "eBeamNote".
                                            // The subject keeps the name unchanged.
                                            sendTitle = title.replace(".", "");

                                            if (Define.IsEmpty(sendTitle)) sendTitle = "eBeamNote";
                                        }

                                        for (int i = 0; i < book.Cnt(); i++) {
                                            // A page whose image fails is retried once after
                                            // lowering the shared sharing_resolution by one, if it
                                            // is still above zero. The lowered value is never
                                            // restored here, so later pages and later exports
                                            // start from it. A page that fails twice is left out,
                                            // and the PDF can hold fewer pages than were selected.
                                            if ((isAllCheck == true) || ((isAllCheck == false) && (isNoteCellCheck(i) == true))) {
                                                // The offset has to be set before
                                                // LoadRealPageTempData, so the loader fills page i
                                                // and GetCurrentWorkSheet returns that same page.
                                                book.SetOffSet(i);
                                                BizCom.LoadRealPageTempData(NoteBookViewActivity.this.getApplicationContext(), book, sendBookID);

                                                PNFWorkSheet page = book.GetCurrentWorkSheet();

                                                PDFImageData pdfImageData = Define.makePDFImageFile(NoteBookViewActivity.this.getApplicationContext(), page, sendFolder, i, -1, null, BizCom.iDisSmallSize, BizCom.iDisBigSize);
                                                if (pdfImageData == null) {
                                                    if (Define.sharing_resolution > 0) {
                                                        Define.sharing_resolution--;
                                                        pdfImageData = Define.makePDFImageFile(NoteBookViewActivity.this.getApplicationContext(), page, sendFolder, i, -1, null, BizCom.iDisSmallSize, BizCom.iDisBigSize);
                                                    }
                                                }

                                                if (pdfImageData != null) {
                                                    pdfImageDataList.add(pdfImageData);
                                                }
                                            }
                                        }
                                        // The PDF is built only when at least one page image
                                        // exists. Otherwise sendFile stays null and
                                        // onResultPostExecute shows the send-failure toast instead
                                        // of sharing.
                                        if (pdfImageDataList.size() > 0) sendFile = Define.makePDFFile(NoteBookViewActivity.this.getApplicationContext(), sendFolder, sendTitle, pdfImageDataList);

                                        // The temporary book data loaded for the export is
                                        // released once the PDF has been built.
                                        if (book != null) book.dealloc();

                                        progressView.success();
                                    }

                                    @Override
                                    public void onResultUpdate(int startIndex) {
                                        if (isDestroy == true) {
                                            progressView.success();
                                            return;
                                        }

                                        progressView.success();
                                    }

                                    @Override
                                    public void onResultPostExecute() {
                                        // Once destroyed, this skips stopLoadingProgress and any
                                        // share intent, so no UI is touched on a dead activity.
                                        if (isDestroy == true) return;

                                        stopLoadingProgress(progressView);

                                        if (sendFile == null) {
                                            Define.showMessageToast(NoteBookViewActivity.this, Define.getLangString(R.string.SUBMENU_EXPORT_MSG_SEND_FAIL));
                                        } else {
                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            intent.putExtra(Intent.EXTRA_SUBJECT, sendSubject);
                                            intent.setType("application/pdf");
                                            // The PDF is attached through the URI returned by
                                            // getProvierUrl, not through a raw file path.
                                            intent.putExtra(Intent.EXTRA_STREAM, Define.getProvierUrl(getApplication(), sendFile));

                                            // btn is the enclosing onClick parameter, captured
                                            // here. Button 0 asks for a Gmail package first. If
                                            // none is found, it falls back to a "mail" package
                                            // behind a chooser. Any other button offers a chooser
                                            // over every app that accepts application/pdf.
                                            if (btn == 0) {
                                                String sharePackageName = Define.getSharePackageName(NoteBookViewActivity.this.getApplicationContext(), "gmail");
                                                if (Define.IsEmpty(sharePackageName) == true) {
                                                    intent.setPackage(Define.getSharePackageName(NoteBookViewActivity.this.getApplicationContext(), "mail"));
                                                    startShareActivityAnim(Intent.createChooser(intent, Define.getLangString(R.string.send_email)), 1);
                                                } else {
                                                    intent.setPackage(sharePackageName);
                                                    startShareActivityAnim(intent, 1);
                                                }
                                            } else {
                                                String title = Define.getLangString(R.string.send_email);
                                                Intent destIntent = Intent.createChooser(intent, title);
                                                startShareActivityAnim(destIntent, 1);
                                            }
                                        }
                                    }
                                });
                                // On the serial executor, a second export queued while one is
                                // running waits for it instead of rendering pages in parallel.
                                progressView.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Integer[0]);
                                break;
                            }
                            case 2:    //Cancel
                                closeAllPopup();
                                break;
                        }

                    }
                });

                messagebox.show();
            }

        } else if (cmd == getResInt(R.integer.BOOK_EDIT_MENU_BUTTON_ID_DELETE)) {
            int editCount = bookGridViewAdapter.getEditCheckCount();
            // The confirmation only opens when at least one book is checked. The delete itself
            // runs through showProGress after the user confirms.
            if (editCount == 0) return;

            String message = Define.getLangString(R.string.COMMON_DELETE_NOTEBOOK);
            // The plural message is used when more than one book is checked.
            if (editCount > 1) message = Define.getLangString(R.string.COMMON_DELETE_NOTEBOOKS);
            CustomMessageBox messagebox = makeMessagePopupBoxOnlyTitle(message, new String[]{Define.getLangString(R.string.COMMON_CANCEL), Define.getLangString(R.string.COMMON_DELETE)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
            messagebox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                @Override
                public void onClick(CustomMessageBox box, int btn) {
                    closeMessagePopupBox(box);

                    switch (btn) {
                        default:
                            break;
                        case 0:        //Cancel
                            break;
                        case 1:        //Delete
                            showProGress(18);
                            break;
                    }
                }
            });
            messagebox.show();

        } else if (cmd == getResInt(R.integer.NOTE_MENU_BUTTON_ID_BACK)) {
            if (noteTitleEditText != null && noteTitleEditText.getVisibility() == View.VISIBLE) {
                setInputTitleText(noteTitleEditText.getText().toString().trim());
            }

            // A pending title is committed before showProGress(0) runs.
            showProGress(0);
        } else if (cmd == getResInt(R.integer.NOTE_MENU_BUTTON_ID_EDIT)) {
            isEditMode = true;

            setTopView();
            setBottomView();
            // Long-click handling exists only in edit mode. The edit-cancel branch removes it
            // again.
            setItemLongClickListener();
            noteListViewAdapter.notifyDataSetChanged();

        } else if (cmd == getResInt(R.integer.NOTE_MENU_BUTTON_ID_IMPUT_TITLE)) {
            insertTitle();
        } else if (cmd == getResInt(R.integer.NOTE_MENU_BUTTON_ID_MEETING_POPUP_OPEN)) {
            // A meetings book opens the participant restart screen instead of the meeting popup.
            if (BizCom.gBoard.isMeetingsBook == true) {
                closeAllPopup();
                startActivityForResultAnim(new Intent(NoteBookViewActivity.this, RestartParticipantViewActivity.class), 65, 1);
            } else {

                if (streamPopupMainLayer.getX() == 0 && streamPopupMainLayer.getY() == 0) {
                    streamPopupMainLayer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    streamPopupMainLayer.setX(10);
                    streamPopupMainLayer.setY((BizCom.iDisGetHeight - menuToolbarHeight) - streamPopupMainLayer.getMeasuredHeight());
                }

                animationShowPopMenu(streamPopupView);
            }
        } else if (cmd == getResInt(R.integer.NOTE_MENU_BUTTON_ID_ADD_NOTE)) {
            if (noteTitleEditText != null && noteTitleEditText.getVisibility() == View.VISIBLE) {
                setInputTitleText(noteTitleEditText.getText().toString().trim());
            }

            // A pending title is committed before the new-page progress starts.
            showProGress(32);
        } else if (cmd == getResInt(R.integer.NOTE_EDIT_MENU_BUTTON_ID_CANCEL)) {
            isEditMode = false;

            setTopView();
            setBottomView();
            // Leaving edit mode removes long-click handling, stops the list animation and clears
            // all checks before the redraw.
            removeItemLongClickListener();
            noteListView.stopAnimMode();

            if (noteListViewAdapter != null) {
                noteListViewAdapter.checkInit();
                noteListViewAdapter.notifyDataSetChanged();
            }

        } else if (cmd == getResInt(R.integer.NOTE_EDIT_MENU_BUTTON_ID_EXPORT)) {
            if (BizCom.gBoard.isMeetingsBook == true) {
                // Meetings books get the stream send popup and other books the plain send popup.
                // Each is placed once, above the toolbar, as in the meeting popup.
                if (noteStreamSendPopupMainLayer.getX() == 0 && noteStreamSendPopupMainLayer.getY() == 0) {
                    noteStreamSendPopupMainLayer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    noteStreamSendPopupMainLayer.setX(10);
                    noteStreamSendPopupMainLayer.setY((BizCom.iDisGetHeight - menuToolbarHeight) - noteStreamSendPopupMainLayer.getMeasuredHeight());
                }

                animationShowPopMenu(noteStreamSendPopupView);
            } else {
                if (noteSendPopupMainLayer.getX() == 0 && noteSendPopupMainLayer.getY() == 0) {
                    noteSendPopupMainLayer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    noteSendPopupMainLayer.setX(10);
                    noteSendPopupMainLayer.setY((BizCom.iDisGetHeight - menuToolbarHeight) - noteSendPopupMainLayer.getMeasuredHeight());
                }

                animationShowPopMenu(noteSendPopupView);
            }

        } else if (cmd == getResInt(R.integer.NOTE_EDIT_MENU_BUTTON_ID_DELETE)) {
            if (noteListViewAdapter.getEditCheckCount() == 0) return;

            String title = "";

            // When every page is checked, an extra warning line goes above the delete message.
            if (noteListViewAdapter.getEditCheckCount() == noteListViewAdapter.getCount()) {
                title = Define.getLangString(R.string.EBEAM_DELETE_LASTONE_MSG) + "\n";
            }

            String message = "";
            // The singular or plural text is chosen by the number of checked pages.
            if (noteListViewAdapter.getEditCheckCount() == 1) {
                message = Define.getLangString(R.string.COMMON_DELETE_PAGE);
            } else {
                message = Define.getLangString(R.string.COMMON_DELETE_PAGES);
            }


            CustomMessageBox messagebox = makeMessagePopupBoxOnlyTitle(title + message, new String[]{Define.getLangString(R.string.COMMON_CANCEL), Define.getLangString(R.string.COMMON_DELETE)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
            messagebox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                @Override
                public void onClick(CustomMessageBox box, int btn) {
                    closeMessagePopupBox(box);

                    switch (btn) {
                        default:
                            break;
                        case 0:        //Cancel
                            break;
                        case 1:        //Delete
                            showProGress(34);
                            break;
                    }
                }
            });
            messagebox.show();

        } else if (cmd == getResInt(R.integer.NOTEBOOK_MENU_BUTTON_ID_MEETING_POPUP_CLOSE)) {
            closeAllPopup();
        } else if (cmd == getResInt(R.integer.NOTEBOOK_MENU_BUTTON_ID_MEETING_CREATE)) {
            Intent intent;
            closeAllPopup();
            // Both branches open the host screen. Only isNewBookMake differs: true in book mode
            // and false in note mode.
            if (isBookMode == true) {
                intent = new Intent(NoteBookViewActivity.this, NetUIHostViewActivity.class);
                intent.putExtra("isNewBookMake", true);
                intent.putExtra("gFolderOffset", BizCom.gFolder.OffSet);
                startActivityForResultAnim(intent, 55, 1);
            } else {
                intent = new Intent(NoteBookViewActivity.this, NetUIHostViewActivity.class);
                intent.putExtra("isNewBookMake", false);
                intent.putExtra("gFolderOffset", BizCom.gFolder.OffSet);
                startActivityForResultAnim(intent, 55, 1);
            }
        } else if (cmd == getResInt(R.integer.NOTEBOOK_MENU_BUTTON_ID_MEETING_JOIN)) {
            closeAllPopup();

            Intent intent = new Intent(NoteBookViewActivity.this, NetUIJoinViewActivity.class);
            intent.putExtra("isMeetingRestart", false);
            intent.putExtra("isMeetingPW", false);
            intent.putExtra("isLink", false);
            startActivityForResultAnim(intent, 56, 1);
        } else if (cmd == getResInt(R.integer.NOTEBOOK_MENU_BUTTON_ID_MEETING_RESTART)) {
            closeAllPopup();
            startActivityForResultAnim(new Intent(NoteBookViewActivity.this, RestartParticipantViewActivity.class), 65, 1);
        } else if (cmd == getResInt(R.integer.NOTEBOOK_MENU_BUTTON_ID_SEND_POPUP_CLOSE)) {
            closeAllPopup();
        } else if (cmd == getResInt(R.integer.NOTEBOOK_MENU_BUTTON_ID_SEND_POPUP_OTHER)) {
            closeAllPopup();
            // Same export flow as the book edit menu, except that the popups are closed before the
            // choice box appears.
            CustomMessageBox messagebox = makeMessagePopupBoxOnlyTitle(Define.getLangString(R.string.SUBMENU_EXPORT_SHARE), new String[]{Define.getLangString(R.string.EXPORT_AS_PDF), Define.getLangString(R.string.EXPORT_OPEN_IN), Define.getLangString(R.string.COMMON_CANCEL)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 1);
            messagebox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                @Override
                public void onClick(CustomMessageBox box, int btn) {
                    closeMessagePopupBox(box);

                    switch (btn) {
                        default:
                            break;
                        case 0:        //E-mail
                        case 1: {      //Android share
                            Define.removePNFExportCaptureFile();
                            sendBookID = -1;

                            if (isBookMode == true) {
                                for (int i = 0; i < BizCom.gFolder.Cnt(); i++) {
                                    if (isBookCellCheck(i) == true) {
                                        BooksDic boot = BizCom.gFolder.books.get(i);
                                        sendBookID = boot.bookId;
                                        break;
                                    }
                                }
                            } else {
                                sendBookID = BizCom.gFolder.GetCurrentBookId();
                            }
                            // No checked book in book mode leaves sendBookID at -1, and nothing is
                            // exported.
                            if (sendBookID < 0) return;

                            final LoadingProgressView progressView = showLoadingProgress();
                            progressView.setOnDataListener(new LoadingProgressView.OnDataListener() {
                                List<PDFImageData> pdfImageDataList = null;
                                File sendFolder = null;
                                File sendFile = null;
                                String sendSubject = Define.getLangString(R.string.file_name), sendTitle = Define.getLangString(R.string.file_name);

                                @Override
                                public void onResultBackground(int startIndex) {
                                    if (isDestroy == true) {
                                        progressView.success();
                                        return;
                                    }

                                    boolean isAllCheck = false;

                                    if (isBookMode == true) isAllCheck = true;
                                    else {
                                        if (noteListViewAdapter.getEditCheckCount() == 0) isAllCheck = true;
                                        else isAllCheck = false;
                                    }

                                    pdfImageDataList = new ArrayList<PDFImageData>();
                                    sendFolder = PathDefine.getCaptureFilesFolder(true);


                                    PNFBoard book;
                                    book = BizCom.LoadRealBookTempData(sendBookID);

                                    String title = book.bookName;
                                    if (Define.IsEmpty(title)) {
                                        sendSubject = Define.getLangString(R.string.file_name);
                                        sendTitle = Define.getLangString(R.string.file_name);
                                    } else {
                                        sendSubject = title;
                                        sendTitle = title.replace(".", "");

                                        // A title that is empty after removing the dots falls back
                                        // to the file_name string here.
                                        if (Define.IsEmpty(sendTitle))
                                            sendTitle = Define.getLangString(R.string.file_name);
                                    }

                                    for (int i = 0; i < book.Cnt(); i++) {
                                        if ((isAllCheck == true) || ((isAllCheck == false) && (isNoteCellCheck(i) == true))) {
                                            book.SetOffSet(i);
                                            BizCom.LoadRealPageTempData(NoteBookViewActivity.this.getApplicationContext(), book, sendBookID);

                                            PNFWorkSheet page = book.GetCurrentWorkSheet();

                                            PDFImageData pdfImageData = Define.makePDFImageFile(NoteBookViewActivity.this.getApplicationContext(), page, sendFolder, i, -1, null, BizCom.iDisSmallSize, BizCom.iDisBigSize);
                                            if (pdfImageData == null) {
                                                if (Define.sharing_resolution > 0) {
                                                    Define.sharing_resolution--;
                                                    pdfImageData = Define.makePDFImageFile(NoteBookViewActivity.this.getApplicationContext(), page, sendFolder, i, -1, null, BizCom.iDisSmallSize, BizCom.iDisBigSize);
                                                }
                                            }

                                            if (pdfImageData != null) {
                                                pdfImageDataList.add(pdfImageData);
                                            }
                                        }
                                    }
                                    if (pdfImageDataList.size() > 0)
                                        sendFile = Define.makePDFFile(NoteBookViewActivity.this.getApplicationContext(), sendFolder, sendTitle, pdfImageDataList);

                                    if (book != null) book.dealloc();

                                    progressView.success();
                                }

                                @Override
                                public void onResultUpdate(int startIndex) {
                                    if (isDestroy == true) {
                                        progressView.success();
                                        return;
                                    }

                                    progressView.success();
                                }

                                @Override
                                public void onResultPostExecute() {
                                    if (isDestroy == true) return;

                                    stopLoadingProgress(progressView);

                                    if (sendFile == null) {
                                        Define.showMessageToast(NoteBookViewActivity.this, Define.getLangString(R.string.SUBMENU_EXPORT_MSG_SEND_FAIL));
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        intent.putExtra(Intent.EXTRA_SUBJECT, sendSubject);
                                        intent.setType("application/pdf");
                                        intent.putExtra(Intent.EXTRA_STREAM, Define.getProvierUrl(getApplication(), sendFile));

                                        if (btn == 0) {
                                            String sharePackageName = Define.getSharePackageName(NoteBookViewActivity.this.getApplicationContext(), "gmail");
                                            if (Define.IsEmpty(sharePackageName) == true) {
                                                intent.setPackage(Define.getSharePackageName(NoteBookViewActivity.this.getApplicationContext(), "mail"));
                                                startShareActivityAnim(Intent.createChooser(intent, Define.getLangString(R.string.send_email)), 1);
                                            } else {
                                                intent.setPackage(sharePackageName);
                                                startShareActivityAnim(intent, 1);
                                            }
                                        } else {
                                            String title = Define.getLangString(R.string.send_email);
                                            Intent destIntent = Intent.createChooser(intent, title);
                                            startShareActivityAnim(destIntent, 1);
                                        }
                                    }
                                }
                            });
                            progressView.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Integer[0]);
                            break;
                        }
                        case 2:    //Cancel
                            closeAllPopup();
                            break;
                    }

                }
            });

            messagebox.show();


        } else if (cmd == getResInt(R.integer.NOTEBOOK_MENU_BUTTON_ID_SEND_POPUP_COPY)) {
            // Copy only acts in note mode. With no pages checked, every page of gBoard is queued
            // in copyWorkSheetList.
            closeAllPopup();
            if (isBookMode == false) {
                boolean isAllCheck = false;
                if (noteListViewAdapter.getEditCheckCount() == 0) isAllCheck = true;

                // The package and folder offsets are kept before the copy screen opens, so the
                // current position can be restored when it returns.
                saveFolderOffset = BizCom.gPackage.OffSet;
                saveBookOffset = BizCom.gFolder.OffSet;

                copyWorkSheetList.clear();
                // Other code that changes workSheets must lock the same list, or the count and
                // get(i) can disagree during this loop.
                synchronized (BizCom.gBoard.workSheets) {
                    for (int i = 0; i < BizCom.gBoard.Cnt(); i++) {
                        if ((isAllCheck == true) || ((isAllCheck == false) && (isNoteCellCheck(i) == true))) {
                            PNFWorkSheet newPage = new PNFWorkSheet();
                            PNFDrawings newDrawings = new PNFDrawings();

                            PNFWorkSheet original = BizCom.gBoard.workSheets.get(i);
                            PNFDrawings data = original.GetCurrentDrawings();

                            // Each selected page is rebuilt into new objects. Only the current
                            // drawings go into the copy, and its redo buffer is emptied, so the
                            // copy starts without redo history.
                            original.CopyTo(newPage);
                            data.CopyTo(newDrawings);

                            newPage.RedoBuf.clear();
                            newPage.Add(newDrawings);

                            copyWorkSheetList.add(newPage);
                        }
                    }
                }

                Intent intent = new Intent(NoteBookViewActivity.this, NoteCopyViewActivity.class);
                startActivityForResultAnim(intent, 17, 1);
            }
        } else if (cmd == getResInt(R.integer.NOTEBOOK_MENU_BUTTON_ID_SEND_POPUP_MOVE)) {
            // Move gathers pages exactly as copy does. Only the target screen and request code
            // differ.
            closeAllPopup();
            if (isBookMode == false) {
                boolean isAllCheck = false;
                if (noteListViewAdapter.getEditCheckCount() == 0) isAllCheck = true;

                saveFolderOffset = BizCom.gPackage.OffSet;
                saveBookOffset = BizCom.gFolder.OffSet;

                copyWorkSheetList.clear();
                synchronized (BizCom.gBoard.workSheets) {
                    for (int i = 0; i < BizCom.gBoard.Cnt(); i++) {
                        if ((isAllCheck == true) || ((isAllCheck == false) && (isNoteCellCheck(i) == true))) {
                            PNFWorkSheet newPage = new PNFWorkSheet();
                            PNFDrawings newDrawings = new PNFDrawings();

                            PNFWorkSheet original = BizCom.gBoard.workSheets.get(i);
                            PNFDrawings data = original.GetCurrentDrawings();

                            original.CopyTo(newPage);
                            data.CopyTo(newDrawings);

                            newPage.RedoBuf.clear();
                            newPage.Add(newDrawings);

                            copyWorkSheetList.add(newPage);
                        }
                    }
                }

                Intent intent = new Intent(NoteBookViewActivity.this, NoteMoveViewActivity.class);
                startActivityForResultAnim(intent, 18, 1);
            }
        }

    }

}
