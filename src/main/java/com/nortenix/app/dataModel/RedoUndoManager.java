/*
 * Records edit steps as a list of RedoUndoItem, with historyIdx marking the current step, and
 * answers undo and redo queries against it. addItem drops any redo steps past historyIdx and
 * appends, or, when the buffer is full, folds the second entry into the first so the list stays at
 * maxBufCnt entries; entry 0 therefore accumulates all folded steps. undo and redo only move
 * historyIdx without bounds checks, while canUndo and canRedo report whether a move is available.
 * modified reports a change when historyIdx is past 0 or the force flag is set, and reset and init
 * clear the history and that flag.
 */
package com.nortenix.app.dataModel;

import android.util.Log;

import com.nortenix.app.Common.Define;
import com.nortenix.app.stream.StreamDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RedoUndoManager {

    /**
     * Holds the mutable settings: modifiedForce, which makes modified report true even at
     * historyIdx 0, and maxBufCnt, the history size at which addItem starts merging.
     */
    class IRedoUndoManager {
        public boolean modifiedForce;
        public int maxBufCnt;
        public IRedoUndoManager() {
            modifiedForce = false;
            maxBufCnt = 0;
        }
    }

    private static final boolean YES = true;
    private static final boolean NO = false;

    public List<RedoUndoItem> history;
    String bgImg;
    String text;
    String originalImageName;
    public int historyIdx;
    private static final int MAX_BUFFER_COUNT = 50;
    private static final int MIN_BUFFER_COUNT = 5;
    IRedoUndoManager mIRedoUndoManager;
    boolean front;

    public RedoUndoManager() {
        history = Collections.synchronizedList(new ArrayList<RedoUndoItem>());
        bgImg = "";
        text = "";
        originalImageName = "";
        historyIdx = 0;
        mIRedoUndoManager = new IRedoUndoManager();
        init();
    }

    public void dealloc() {
        if (history != null)
        {
            // Each item's dealloc releases its figures before the list is emptied; reset, by
            // contrast, only clears the list.
            synchronized (history)
            {
                for (RedoUndoItem o : history)
                {
                    o.dealloc();
                }
                history.clear();
            }
        }
    }

    public void init() {
        mIRedoUndoManager.maxBufCnt = MAX_BUFFER_COUNT;
        reset();
    }

    public void init(int nBufCnt) {
        // Out-of-range sizes fall back to the maximum: init(3) or init(80) gives 50, while
        // init(20) keeps 20.
        if (nBufCnt < MIN_BUFFER_COUNT || nBufCnt > MAX_BUFFER_COUNT) {
            mIRedoUndoManager.maxBufCnt = MAX_BUFFER_COUNT;
        } else {
            mIRedoUndoManager.maxBufCnt = nBufCnt;
        }
        reset();
    }

    public void history_Clear()
    {
        synchronized (history)
        {
            history.clear();
        }
    }

    public boolean modified() {
        // At index 0 nothing counts as modified unless modifiedForce was set, for example by a
        // buffer merge or by an add skipped while the socket is connected.
        if (historyIdx == 0) {
            if (mIRedoUndoManager.modifiedForce) {
                return YES;
            }
            return NO;
        }

        return YES;
    }

    public void reset() {
        // Recreates the list if it is missing; existing items are dropped without calling their
        // dealloc.
        if (history == null) {
            history = Collections.synchronizedList(new ArrayList<RedoUndoItem>());
        }

        history_Clear();
        historyIdx = 0;
        mIRedoUndoManager.modifiedForce = false;
    }

    public void setModifiedForce() {
        mIRedoUndoManager.modifiedForce = true;
    }

    public void undo() {
        // No lower bound is checked; canUndo reports false at index 0 or with an empty history.
        historyIdx--;
    }

    public void redo() {
        // No upper bound is checked; canRedo is true only while historyIdx is below the last
        // index, e.g. index 2 of a 4-entry history.
        historyIdx++;
    }

    public boolean canUndo() {
        // Undoing from index 0 is refused because entry 0 is the one that merges accumulate into.
        if (historyIdx == 0 || history.size() == 0) {
            return NO;
        }
        return YES;
    }

    public boolean canRedo() {
        if (historyIdx < (history.size() - 1)) {
            return YES;
        }
        return NO;
    }

    public void addItem(RedoUndoItem item) {
        addItem(item, false);
    }

    public void addItem(RedoUndoItem item, boolean bSetModifiedForce) {
        // While the socket connection is active no history is recorded; unless bSetModifiedForce
        // is true, the modified flag is forced on instead.
        if (StreamDefine.isPNFSocketConnect()) {
            if (!bSetModifiedForce) setModifiedForce();
            return;
        }

        try {
            // The history lock is held for the whole update, and a merge then locks entry 0 and
            // entry 1 in that order.
            synchronized (history)
            {
                // max buffer 만큼 차면, 첫번째에 데이터를 누적한다.
                if (historyIdx == mIRedoUndoManager.maxBufCnt - 1) {
                    // This runs when historyIdx has reached maxBufCnt - 1: entry 1 is folded into
                    // entry 0 and removed, so with maxBufCnt 50 and historyIdx 49 the list goes
                    // from 50 to 49 to 50 entries and historyIdx ends at 49 again. get(1) needs at
                    // least two entries; an exception here is caught and logged below.
                    RedoUndoItem currentItem = history.get(0);
                    RedoUndoItem nextItem = history.get(1);
                    synchronized (currentItem)
                    {
                        synchronized (nextItem)
                        {
                            switch (nextItem.type) {
                                // currentItem.figureIdx, nextItem.figureIdx 누적
                                // currentItem.figureArr, nextItem.figureArr 누적
                                case Add:
                                case Image:
                                case TextImage:
                                    // Appends the next item's indices and figures pairwise onto
                                    // entry 0.
                                    for (int i = 0; i < nextItem.figureIdxArr.size(); i++) {
                                        currentItem.figureIdxArr.add(nextItem.figureIdxArr.get(i));
                                        currentItem.figureArr.add(nextItem.figureArr.get(i));
                                    }
                                    break;

                                // 중간에 item 이 삭제되었음으로, 현재 index(nextItem.figureIdx)를 비교하여, 현재 index 이하의 Array의 요소는 먼저 삭제해야 한다.
                                // 범위를 넘어 가는것이 있는 경우 삭제하지 않는다.
                                case Del: {
                                    for (int i = 0; i < nextItem.figureIdxArr.size(); i++) {
                                        // Index values at or beyond entry 0's index list size are
                                        // skipped.
                                        if (nextItem.figureIdxArr.get(i) >= currentItem.figureIdxArr.size()) {
                                            continue;
                                        }

                                        // Because get returns an Integer, remove(Object) is
                                        // chosen, so this removes the first entry equal to that
                                        // value, not the entry at that position; the figure is
                                        // likewise removed by equality.
                                        currentItem.figureIdxArr.remove(nextItem.figureIdxArr.get(i));
                                        currentItem.figureArr.remove(nextItem.figureArr.get(i));
                                    }
                                }
                                break;

                                // nextItem.fromEraseList 누적
                                // nextItem.fromEraseList의 데이터를 비교하여 currentItem.figureArr에 add, remove, set 한다.
                                // - index 범위를 넘어선 경우 EraseCut_Add 아니면 추가하지 않는다.
                                case EraseCut:
                                    for (int i = 0; i < nextItem.fromEraseList.size(); i++) {
                                        EraseCutItem eraseCutRedoUndoItem = nextItem.fromEraseList.get(i);
                                        switch (eraseCutRedoUndoItem.type) {
                                            case EraseCut_Add:
                                                // An addIndex at or past the end appends; otherwise
                                                // both the index and the figure are inserted at
                                                // addIndex.
                                                if (currentItem.figureArr.size() <= eraseCutRedoUndoItem.addIndex) {
                                                    currentItem.figureIdxArr.add(eraseCutRedoUndoItem.addIndex);
                                                    currentItem.figureArr.add(eraseCutRedoUndoItem.addFigure);
                                                } else {
                                                    currentItem.figureIdxArr.add(eraseCutRedoUndoItem.addIndex, eraseCutRedoUndoItem.addIndex);
                                                    currentItem.figureArr.add(eraseCutRedoUndoItem.addIndex, eraseCutRedoUndoItem.addFigure);
                                                }
                                                break;
                                            case EraseCut_Del: {
                                                // The deleted figure is found by equality in entry
                                                // 0's list; if it is absent, continue skips to the
                                                // next erase entry of the outer loop.
                                                int idx = currentItem.figureArr.indexOf(eraseCutRedoUndoItem.delFigure);
                                                if (idx < 0 || currentItem.figureArr.size() <= idx) {
                                                    continue;
                                                }
                                                currentItem.figureIdxArr.remove(idx);
                                                currentItem.figureArr.remove(idx);
                                            }
                                            break;
                                            case EraseCut_Change:
                                                // Only the figure is replaced at chgIndex,
                                                // figureIdxArr is left as is, and an out-of-range
                                                // chgIndex is skipped.
                                                if (currentItem.figureArr.size() <= eraseCutRedoUndoItem.chgIndex) {
                                                    continue;
                                                }
                                                currentItem.figureArr.remove(eraseCutRedoUndoItem.chgIndex);
                                                currentItem.figureArr.add(eraseCutRedoUndoItem.chgIndex, eraseCutRedoUndoItem.chgFigure);
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    break;

                                // currentItem.figureArr 꺼번에 걷어내고, currentItem.figureArr 새로운 문장 객채로 교체
                                case TranslateText: {
                                    // All but the last index and figure are removed by value, then
                                    // the last pair is appended, so that final pair replaces the
                                    // entries listed before it.
                                    for (int i = 0; i < nextItem.figureIdxArr.size() - 1; i++) {
                                        currentItem.figureIdxArr.remove(nextItem.figureIdxArr.get(i));
                                        currentItem.figureArr.remove(nextItem.figureArr.get(i));
                                    }
                                    currentItem.figureIdxArr.add(nextItem.figureIdxArr.get(nextItem.figureIdxArr.size() -1));
                                    currentItem.figureArr.add(nextItem.figureArr.get(nextItem.figureArr.size() -1));
                                }
                                break;

                                // currentItem.figureIdxArr, currentItem.figureArr 비움
                                // currentItem.type = Add
                                // currentItem.bgImg 를 nextItem.bgImg 로 교체
                                case ClearAll:
                                    // No break: ClearAll falls through to bgImg, so entry 0 is
                                    // emptied, retyped as Add and also takes the new background
                                    // image.
                                    currentItem.figureIdxArr.clear();
                                    currentItem.figureArr.clear();
                                    currentItem.type = Define.AttributeType.Add;
                                case bgImg:
                                    currentItem.bgImg = nextItem.bgImg;
                                    break;

                                // fromIdx Array의 역순 순서대로, currentItem.figureArr에서 삭제
                                // toFigureList Array의 요소를 toIdx 순서대로 currentItem.figureArr 삽입
                                case Z_Order: {

                                    // 역순으로 삭제
                                    for (int i = nextItem.fromIdx.size() - 1; i >= 0; i--) {
                                        // nIdx is an int, so remove takes it as a position; going
                                        // from the last listed index down keeps earlier positions
                                        // valid when fromIdx is ascending, e.g. [1, 3] removes 3
                                        // and then 1.
                                        int nIdx = nextItem.fromIdx.get(i);
                                        currentItem.figureArr.remove(nIdx);
                                    }
                                    // toFigureList Array의 요소를 toIdx 순서대로 currentItem.figureArr 삽입
                                    for (int i = 0; i < nextItem.toIdx.size(); i++) {
                                        // A target index beyond the current size appends instead
                                        // of throwing; an index equal to the size also appends
                                        // through add(index, element).
                                        if (nextItem.toIdx.get(i) > currentItem.figureArr.size()) {
                                            currentItem.figureArr.add(nextItem.toFigureList.get(i));
                                        } else {
                                            currentItem.figureArr.add(nextItem.toIdx.get(i), nextItem.toFigureList.get(i));
                                        }
                                    }
                                }
                                break;

                                // figureIdx Array의 역순 순서대로, currentItem.figureArr에서 삭제
                                // toFigureList Array의 요소를 figureIdx 순서대로 currentItem.figureArr 삽입
                                case Edit:
                                    // 역순으로 삭제
                                    for (int i = nextItem.figureIdxArr.size() - 1; i >= 0; i--) {
                                        // Same delete-then-reinsert pattern as Z_Order, but both
                                        // the removal and the reinsert positions come from
                                        // figureIdxArr.
                                        int nIdx = nextItem.figureIdxArr.get(i);
                                        currentItem.figureArr.remove(nIdx);
                                    }
                                    // toFigureList Array의 요소를 figureIdx 순서대로 currentItem.figureArr 삽입
                                    for (int i = 0; i < nextItem.figureIdxArr.size(); i++) {
                                        if (nextItem.figureIdxArr.get(i) > currentItem.figureArr.size()) {
                                            currentItem.figureArr.add(nextItem.toFigureList.get(i));
                                        } else {
                                            currentItem.figureArr.add(nextItem.figureIdxArr.get(i), nextItem.toFigureList.get(i));
                                        }
                                    }
                                    break;
                            }

                            // Merging changes entry 0, so modifiedForce is set and modified
                            // reports true even after undoing back to index 0.
                            mIRedoUndoManager.modifiedForce = true;

                            history.remove(1);
                        }
                    }
                } else {
                    // Adding after some undos discards the redo tail: with 5 entries at historyIdx
                    // 2, entries 4 and 3 are removed, the new item lands at index 3 and historyIdx
                    // becomes 3.
                    if (history.size() > 0 && !(historyIdx == (history.size() - 1))) {
                        for (int index = history.size() - 1; index > historyIdx; index--) {
                            history.remove(index);
                        }
                    }
                }

                history.add(item);

                historyIdx = history.size() - 1;
            }

        }
        catch (Exception e){
            // Any exception in the update is logged and swallowed, so the caller gets no signal
            // that the item may not have been recorded.
            Log.e("error","addItem Exception : " +  e);
        }

    }



}
