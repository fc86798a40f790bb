package com.nortenix.app.notebook;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.ViewAnimator;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.PNFCommon.ExEditText;
import com.nortenix.app.dataModel.BooksDic;
import com.nortenix.app.notebook.celldata.GalleryBookData;
import com.nortenix.app.notebook.celldata.GalleryNoteData;
import java.util.ArrayList;
import java.util.Collections;

public class NoteBookViewActivity extends Activity {

    /**
     * Both adapters stay null until setMiddleViewInit or, for the book grid, setMiddleView creates
     * them.
     */
    BookGridViewAdapter bookGridViewAdapter = null;
    NoteListViewAdapter noteListViewAdapter = null;

    BookGridView bookGridView;
    NoteListView noteListView;
    ViewAnimator notebookMiddleViewAnimator;

    LinearLayout bookTopLayer;
    LinearLayout noteTopLayer;

    TextView bookEditModifyText;
    TextView bookEditPageCntText;
    TextView bookEditDelText;
    TextView bookEditSendText;
    FrameLayout bookEditModifyTextLayer;
    FrameLayout bookEditDeleteTextLayer;
    FrameLayout bookEditSendTextLayer;
    View bookTopView;
    View bookEditTopView;
    View noteTopView;
    View noteEditTopView;
    View noteTitleView;

    TextView noteEditPageCntText;
    TextView noteEditDeleteText;
    TextView noteEditSendText;
    FrameLayout noteEditDeleteTextLayer;


    public boolean isBookMode = true;
    boolean isEditMode = false;

    boolean isSwapeMode = false;
    boolean isSlideMenuMode = false;
    /**
     * -1 until the first slide; 0 means no action pending when the menu closes.
     */
    int mSlideChange = -1;
    ArrayList<GalleryBookData> galleryBookDataList = new ArrayList<>();
    ArrayList<GalleryNoteData> galleryNoteDataList = new ArrayList<>();

    ExEditText noteTitleEditText;

    // --------------------------------------- slide layer
    int slideLayerWidth;

    FrameLayout mainViewLayer;
    FrameLayout mainViewTempLayer;
    FrameLayout slideViewTempLayer;
    Handler menuHandler;
    Scroller menuScroller;
    Runnable menuRunnable;
    /**
     * Horizontal offset of the main layer in pixels: 0 when closed, slideLayerWidth when fully
     * open.
     */
    int contentXOffset;
    boolean isAnimation;
    boolean isDestroy;

    void setItemClickListener() {
        // The listener is set only if none exists, so calling this again keeps the first one.
        if (bookGridView.getOnItemClickListener() == null) {
            bookGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (isNotActivate()) return;
                    if (isSlideMenuMode) return;

                    if (isEditMode) {
                        if (position >= 0) {
                            bookGridViewAdapter.setSelectItem(view, position);
                            if (bookGridViewAdapter.getEditCheckCount() > 0) {
                                // Modify is enabled only for exactly one selected book; send and
                                // delete for one or more. The count text uses singular or plural
                                // wording to match.
                                if (bookGridViewAdapter.getEditCheckCount() == 1) {
                                    bookEditModifyTextLayer.setEnabled(true);
                                    bookEditModifyText.setTextColor(getResources().getColor(R.color.ebeam_yellow_color_selector));
                                    bookEditPageCntText.setVisibility(View.VISIBLE);
                                    bookEditPageCntText.setText(Define.getLangString(R.string.EBEAM_SELECT_NOTE, String.valueOf(bookGridViewAdapter.getEditCheckCount())));
                                } else {
                                    bookEditModifyTextLayer.setEnabled(false);
                                    bookEditModifyText.setTextColor(getResources().getColor(R.color.ebeam_grey_color_selector));
                                    bookEditPageCntText.setVisibility(View.VISIBLE);
                                    bookEditPageCntText.setText(Define.getLangString(R.string.EBEAM_SELECT_NOTES, String.valueOf(bookGridViewAdapter.getEditCheckCount())));
                                }

                                bookEditSendTextLayer.setEnabled(true);
                                bookEditSendText.setTextColor(getResources().getColor(R.color.ebeam_yellow_color_selector));
                                bookEditDeleteTextLayer.setEnabled(true);
                                bookEditDelText.setTextColor(getResources().getColor(R.color.ebeam_red_color_selector));
                            } else {
                                bookEditModifyTextLayer.setEnabled(false);
                                bookEditModifyText.setTextColor(getResources().getColor(R.color.ebeam_grey_color_selector));
                                bookEditSendTextLayer.setEnabled(false);
                                bookEditSendText.setTextColor(getResources().getColor(R.color.ebeam_grey_color_selector));
                                // With nothing selected the count text is hidden and reset to "0".
                                bookEditPageCntText.setVisibility(View.GONE);
                                bookEditPageCntText.setText(Define.getLangString(R.string.EBEAM_SELECT_NOTE, "0"));
                                bookEditDeleteTextLayer.setEnabled(false);
                                bookEditDelText.setTextColor(getResources().getColor(R.color.ebeam_grey_color_selector));
                            }
                        }
                    } else {
                        BizCom.gFolder.OffSet = position;
                        showProGress(1);
                    }
                }
            });
        }

        if (noteListView.getOnItemClickListener() == null) {
            noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // While the slide menu is open, taps are ignored and the pressed highlight is
                    // cleared.
                    if (isSlideMenuMode) {
                        parent.setPressed(false);
                        return;
                    }

                    if (isNotActivate()) return;

                    if (isEditMode) {
                        if (noteListViewAdapter != null && position >= 0) {
                            noteListViewAdapter.setSelectItem(view, position);
                            // One or more selected pages switches the send label to a plain send;
                            // none switches it back to send-all and disables delete.
                            if (noteListViewAdapter.getEditCheckCount() > 0) {
                                noteEditSendText.setText(Define.getLangString(R.string.EQUIL_SEND));
                                if (noteListViewAdapter.getEditCheckCount() == 1) {
                                    noteEditPageCntText.setVisibility(View.VISIBLE);
                                    noteEditPageCntText.setText(Define.getLangString(R.string.EBEAM_SELECT_PAGE, String.valueOf(noteListViewAdapter.getEditCheckCount())));
                                } else {
                                    noteEditPageCntText.setVisibility(View.VISIBLE);
                                    noteEditPageCntText.setText(Define.getLangString(R.string.EBEAM_SELECT_PAGES, String.valueOf(noteListViewAdapter.getEditCheckCount())));
                                }
                                noteEditDeleteTextLayer.setEnabled(true);
                                noteEditDeleteText.setTextColor(getResources().getColor(R.color.ebeam_red_color_selector));
                            } else {
                                noteEditSendText.setText(Define.getLangString(R.string.EBEAM_ALL_SEND));
                                noteEditPageCntText.setVisibility(View.GONE);
                                noteEditPageCntText.setText(Define.getLangString(R.string.EBEAM_SELECT_PAGE, "0"));
                                noteEditDeleteTextLayer.setEnabled(false);
                                noteEditDeleteText.setTextColor(getResources().getColor(R.color.ebeam_grey_color_selector));
                            }
                        }
                    } else {
                        // Commits an open title edit before the tapped page is opened.
                        if (noteTitleEditText != null && noteTitleEditText.getVisibility() == View.VISIBLE) {
                            String titlteStr = noteTitleEditText.getText().toString().trim();
                            setInputTitleText(titlteStr);
                        }
                        // The tapped position goes into shared state before showProGress(2) is
                        // called.
                        BizCom.gBoard.OffSet = position;
                        NoteBookViewActivity.this.showProGress(2);
                    }
                }
            });
        }
    }

    void setItemLongClickListener() {
        // Long-press reordering is never registered for a meetings book.
        if (!BizCom.gBoard.isMeetingsBook) {
            if (noteListView.getOnItemLongClickListener() == null) {
                noteListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                        if (isSlideMenuMode) {
                            parent.setPressed(false);
                            return false;
                        }

                        if (isNotActivate()) return false;

                        // Outside edit mode a long press does nothing; inside it, any open title
                        // edit is committed first, then drag-swap mode starts.
                        if (isEditMode) {
                            if (noteTitleEditText != null && noteTitleEditText.getVisibility() == View.VISIBLE) {
                                String titlteStr = noteTitleEditText.getText().toString().trim();
                                setInputTitleText(titlteStr);
                            }
                            parent.setPressed(false);
                            isSwapeMode = true;
                            noteListView.startEditMode();
                        }
                        // Returns false, so the long press is not reported as consumed.
                        return false;
                    }
                });
            }
        }
    }

    void setDataListener() {
        noteListView.setOnDataListener(new NoteListView.OnDataListener() {
            @Override
            public void onResultReset(int position) {
                // Ends swap mode and list edit mode, resets the adapter's swap state, then
                // finishes the reorder at the drop position.
                isSwapeMode = false;
                noteListView.stopEditMode();
                if (noteListViewAdapter != null) {
                    noteListViewAdapter.swapInit();
                    noteListViewAdapter.reorderFinish(position);
                }
            }

            @Override
            public void onResultSwap(int itemPosition, int targetPosition) {
                // Swaps the shared sheet list under its own lock, marks it modified and saves
                // before the adapter mirrors the swap, so the view never shows an order the data
                // lacks.
                synchronized (BizCom.gBoard.workSheets) {
                    Collections.swap(BizCom.gBoard.workSheets, itemPosition, targetPosition);
                }
                BizCom.gBoard.modified = true;
                BizCom.SaveBookData();
                noteListViewAdapter.reorderItems(itemPosition, targetPosition);
            }
        });


        noteTitleEditText.setOnDataListener(new ExEditText.OnDataListener() {
            @Override
            public void onResultTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onResultBeforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onResultDonePressed() {
                // Done and Back both commit the trimmed title.
                String titlteStr = noteTitleEditText.getText().toString().trim();
                setInputTitleText(titlteStr);
            }

            @Override
            public void onResultNextPressed() {

            }

            @Override
            public void onResultAfterTextChanged(Editable s) {
            }

            @Override
            public void onResultBackPressed() {
                String titlteStr = noteTitleEditText.getText().toString().trim();
                setInputTitleText(titlteStr);
            }

            @Override
            public void onResultFocus(boolean hasFocus) {

            }
        });
    }

    /**
     * True only while a finger drags the list of the current mode; a fling or idle state returns
     * false.
     */
    boolean checkScrollState() {
        if (isBookMode) {
            if (bookGridView.mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                return true;
        } else {
            if (noteListView.mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                return true;
        }
        return false;
    }

    void slideLayoutAnim(boolean isSlide) {

        // Commits an open title edit before the layout starts sliding.
        if (noteTitleEditText != null && noteTitleEditText.getVisibility() == View.VISIBLE) {
            setInputTitleText(noteTitleEditText.getText().toString().trim());
        }

        if (isSlide) {
            // Clears any pending close action so opening the menu never replays one.
            mSlideChange = 0;
            isAnimation = true;
            // Scrolls only the remaining distance to full width, e.g. width 600 from offset 200
            // gives dx 400, still over 500 ms, so a half-open menu finishes at exactly
            // slideLayerWidth.
            menuScroller.startScroll(contentXOffset, 0, slideLayerWidth - contentXOffset, 0, 500);
        } else {
            isAnimation = true;
            // A negative dx of the current offset always lands at 0, whatever point the slide
            // started from.
            menuScroller.startScroll(contentXOffset, 0, -contentXOffset, 0, 500);
        }

        menuHandler.postDelayed(menuRunnable, 16);
    }

    // isScrolling: true while the scroller is still moving, so another frame is scheduled
    private void adjustContentPosition(boolean isScrolling) {
        int currentXOffset = menuScroller.getCurrX();
        mainViewLayer.setX(currentXOffset);
        // Read back from the view as an int, so the next startScroll begins at the position
        // actually shown.
        contentXOffset = (int) mainViewLayer.getX();

        if (isScrolling) {
            // Re-posts itself about every 16 ms, roughly one frame at 60 fps, until the scroller
            // reports it has finished.
            menuHandler.postDelayed(menuRunnable, 16);
        } else {
            isAnimation = false;
            // The menu counts as open only past half its width, e.g. width 600 needs an offset
            // above 300; exactly 300 settles as closed.
            if (contentXOffset > slideLayerWidth / 2) {
                setSlideMenuMode(true);

                // Opening the menu clears the list selection and swaps which temp layer is shown;
                // closing swaps them back.
                noteListView.initSelected();
                slideViewTempLayer.setVisibility(View.GONE);
                mainViewTempLayer.setVisibility(View.VISIBLE);
            } else {
                setSlideMenuMode(false);
                slideViewTempLayer.setVisibility(View.VISIBLE);
                mainViewTempLayer.setVisibility(View.GONE);

                // run the action that was chosen while the slide menu was open
                switch (mSlideChange) {
                    case 1:
                        showProGress(0);
                        break;
                    case 2:
                        showProGress(1);
                        break;
                    case 3:
                        showProGress(5);
                        break;
                    case 4:
                        showProGress(39);
                        break;
                    case 5:
                        showProGress(2);
                        break;
                    default:
                        break;
                }
                // Reset so the chosen action runs once, not again on the next close.
                mSlideChange = 0;
            }
        }
    }

    void showSlideMenu() {
        if (isNotActivate()) {
            return;
        }

        if (isEditMode) {
            return;
        }

        mSlideChange = 0;
        isAnimation = true;
        // Always starts from 0 with the full width as dx, unlike slideLayoutAnim, which starts
        // from the current offset.
        menuScroller.startScroll(0, 0, slideLayerWidth, 0, 500);
        menuHandler.postDelayed(menuRunnable, 16);
    }

    void closeSlideMenu() {
        if (isNotActivate()) {
            return;
        }

        if (isEditMode) {
            return;
        }

        isAnimation = true;
        menuScroller.startScroll(contentXOffset, 0, -contentXOffset, 0, 500);
        menuHandler.postDelayed(menuRunnable, 16);
    }

    void animationShowPopMenu(final View anim) {
        isAnimation = true;
        anim.setVisibility(View.VISIBLE);
        Animation popupAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.submenu_popup_in);
        anim.startAnimation(popupAnim);

        popupAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // isAnimation is cleared before the isDestroy check, so it is never left true
                // after the animation ends.
                isAnimation = false;
                if (isDestroy) return;
            }
        });
    }

    void animationClosePopMenu(final View anim) {
        isAnimation = true;
        Animation popupAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.submenu_popup_out);
        anim.startAnimation(popupAnim);

        popupAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimation = false;
                if (isDestroy) return;
                // Hidden only after the out-animation ends; a destroyed activity leaves the view
                // untouched.
                anim.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Keeps the flag and both lists' slide mode in step; change slide mode through here.
     */
    void setSlideMenuMode(boolean isMode) {
        isSlideMenuMode = isMode;
        bookGridView.setSlideMode(isSlideMenuMode);
        noteListView.setSlideMode(isSlideMenuMode);
    }

    /**
     * Exactly one of the book and note top layers is visible, and within it either the normal or
     * the edit bar.
     */
    void setTopView() {
        if (isBookMode) {
            bookTopLayer.setVisibility(View.VISIBLE);
            noteTopLayer.setVisibility(View.GONE);

            if (isEditMode) {
                bookTopView.setVisibility(View.GONE);
                bookEditTopView.setVisibility(View.VISIBLE);
            } else {
                bookTopView.setVisibility(View.VISIBLE);
                bookEditTopView.setVisibility(View.GONE);
            }

            noteTopView.setVisibility(View.GONE);
            noteTitleView.setVisibility(View.GONE);
            noteEditTopView.setVisibility(View.GONE);
        } else {
            bookTopLayer.setVisibility(View.GONE);
            noteTopLayer.setVisibility(View.VISIBLE);

            if (isEditMode) {
                noteTopView.setVisibility(View.GONE);
                noteTitleView.setVisibility(View.GONE);
                noteEditTopView.setVisibility(View.VISIBLE);
            } else {
                noteTopView.setVisibility(View.VISIBLE);
                noteTitleView.setVisibility(View.VISIBLE);
                noteEditTopView.setVisibility(View.GONE);
                // The title is refreshed from the current book info each time the note view leaves
                // edit mode.
                BooksDic dic = BizCom.gFolder.GetCurrentBookInfo();
                setTitleText(dic.title, dic.bcover);
            }

            bookTopView.setVisibility(View.GONE);
            bookEditTopView.setVisibility(View.GONE);
        }
    }

    void setMiddleViewInit() {
        // Clearing first lets this run again without adding the lists twice; the book grid ends at
        // child 0 and the note list at child 1.
        notebookMiddleViewAnimator.removeAllViews();

        bookGridViewAdapter = new BookGridViewAdapter(this, galleryBookDataList);
        bookGridView.setAdapter(bookGridViewAdapter);

        notebookMiddleViewAnimator.addView(bookGridView);

        noteListViewAdapter = new NoteListViewAdapter(this, galleryNoteDataList);
        noteListView.setAdapter(noteListViewAdapter);
        notebookMiddleViewAnimator.addView(noteListView, 1);
    }

    /**
     * Both adapters are cleared, but only the current mode's data is reloaded.
     */
    void setMiddleView() {

        if (bookGridViewAdapter != null) {
            bookGridViewAdapter.initData();
        }
        if (noteListViewAdapter != null) {
            noteListViewAdapter.initData();
        }

        if (isBookMode) {
            setLoadBookData();
            if (bookGridViewAdapter == null) {
                bookGridViewAdapter = new BookGridViewAdapter(this, galleryBookDataList);
                bookGridView.setAdapter(bookGridViewAdapter);
            } else {
                bookGridViewAdapter.setCellData(galleryBookDataList);
                bookGridViewAdapter.notifyDataSetChanged();
            }
        } else {
            // Note mode has no creation fallback, so setMiddleViewInit must already have created
            // noteListViewAdapter.
            setLoadNoteData();
            noteListViewAdapter.setCellData(galleryNoteDataList);
            noteListViewAdapter.notifyDataSetChanged();
        }
    }
}
