/*
 * Buffers pen events and page-change commands in a synchronized list and hands them to an
 * OnDataListener one at a time. startCache runs a Timer that posts an empty message to readHandler
 * every 10 ms. On each tick the handler looks only at the head item and does one of four things:
 * delivers it and pauses, drops items, rewrites the head, or inserts a page command in front of
 * it. A delivered item stays in the list, and processing resumes only after dataListenerFinish,
 * clearItem or startCache clears the pause. The handler and the side-check methods share the
 * per-side auto page indexes and deleteCnt.
 */
package com.nortenix.app.cache;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.app.ebeam.marker.PNFActivityManager;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.stream.StreamDefine;
import com.nortenix.bt.lib.PNFDefine;
import com.nortenix.bt.lib.PenDataClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CacheManager {

    /**
     * Checked on every tick. While isNoneCacheReadActivity() is true, the head item is left
     * untouched and the queue only grows.
     */
    PNFActivityManager activityManager = PNFActivityManager.getInstance();

    /**
     * Number of head items that must all come from the same side before an automatic page command
     * is inserted. With fewer items queued, the side checks return false.
     */
    final int MAX_PAGE_CKECK_COUNT = 20;

    /**
     * Shared by the producer methods and readHandler. The handler locks it while it inspects and
     * edits the head.
     */
    public List<CachePenDataClass> queueList = null;

    /**
     * Set when an item is delivered to the listener. While it is true, ticks do nothing, so only
     * one delivered item is outstanding at a time.
     */
    boolean cacheReadHandlerPause = false;

    /**
     * Written by the side checks just before the handler reads it to drop that many items from the
     * head.
     */
    int deleteCnt = 0;
    /**
     * -1 means no page is recorded for that side yet. In page-action mode, the first pen item of
     * that side stores a page here.
     */
    int leftAutoPageIdx = -1;
    int rightAutoPageIdx = -1;
    /**
     * Page given to clearAutoPage. While isClearAutoPage is set and this is at least 0, it seeds
     * an empty auto index in place of the board offset.
     */
    int clearPageIdx = -1;
    boolean isClearAutoPage = false;
    /**
     * Set by setStationPosition. The handler treats 3 as left-only, 1, 2 and 4 as right-only, and
     * any other value as a station that takes both sides.
     */
    int stationPosition = 2;
    /**
     * Both this and cacheReadTimer are null while stopped. startCache builds a new pair only when
     * the timer is null.
     */
    TimerTask cacheReadTask = null;
    public Timer cacheReadTimer = null;

    @SuppressLint ("HandlerLeak")
    private Handler readHandler = new Handler () {
        @Override
        public void handleMessage (Message msg) {
            try {
                // If this ends true, the head item is sent to the listener and the handler pauses.
                // If it stays false, the item waits for the next tick unless a branch removed or
                // replaced it.
                boolean penDataCmdWait = false;
                synchronized ( queueList ) {
                    if ( queueList == null || queueList.size () <= 0 ) {
                        return;
                    }

                    if ( !cacheReadHandlerPause &&
                            !activityManager.isNoneCacheReadActivity () ) {
                        // Only the head is examined. Delivery does not remove the item, so it is
                        // still at index 0 when the listener runs.
                        CachePenDataClass cpdc = queueList.get ( 0 );
                        if(cpdc != null) {
                            if(PNFDefine.isMarkerModel()) {
                                // 10 ~ 16 : page 변경 cmd
                                if((cpdc.what == 10 ||
                                        cpdc.what == 11 ||
                                        cpdc.what == 12 ||
                                        cpdc.what == 13 ||
                                        cpdc.what == 14 ||
                                        cpdc.what == 15 ||
                                        cpdc.what == 16)) {
                                    // Page commands (what 10 to 16) are delivered unless
                                    // page-cache reading and retry mode are both on. In that case
                                    // the command stays at the head without being sent.
                                    if(!(StreamDefine.isStreamReadPenPageCache(false) && StreamDefine.isPNFStreamRetryMode) ) {
                                        penDataCmdWait =true;
                                    }
                                }
                                else if(cpdc.what == 1 && penOldState == 2) {
                                    // A what 1 item that arrives when the last delivered state was
                                    // 2 gets a what 3 copy with the same coordinates and data
                                    // inserted in front of it. If the station filter in addItem
                                    // rejects the copy, the queue is unchanged.
                                    addItem(0, 3, cpdc.RawX, cpdc.RawY, cpdc.penData);
                                }
                                else if(StreamDefine.isStreamReadPenCache(false)){
                                    // Positions outside 1 to 4, such as 5, take both sides and
                                    // track one auto page per side.
                                    if(stationPosition != 2 && stationPosition != 1 && stationPosition != 3 && stationPosition != 4) {
                                        // 좌/우 데이터 모두 받는 station
                                        if(StreamDefine.isStreamPageActionTouchScreen(false)) {
                                            // With no page recorded on either side, the head
                                            // item's side takes clearPageIdx when a clear is
                                            // pending, else the current board offset. Nothing is
                                            // delivered this tick. Example: offset 4 and a right
                                            // item give rightAutoPageIdx 4; if the offset is still
                                            // 4 next tick, the item falls through to delivery.
                                            if( leftAutoPageIdx < 0 && rightAutoPageIdx < 0 ) {
                                                if(isClearAutoPage && clearPageIdx >= 0) {
                                                    if(cpdc.penData.bRight) {
                                                        rightAutoPageIdx = clearPageIdx;
                                                    }
                                                    else {
                                                        leftAutoPageIdx = clearPageIdx;
                                                    }
                                                }
                                                else if(cpdc.penData.bRight) {
                                                    rightAutoPageIdx = BizCom.gBoard.OffSet;
                                                }
                                                else {
                                                    leftAutoPageIdx = BizCom.gBoard.OffSet;
                                                }
                                            }
                                            else if( cpdc.penData.bRight && BizCom.gBoard.OffSet != rightAutoPageIdx ) {
                                                if(StreamDefine.isStreamPageActionTouchScreen(false)) {
                                                    // A page command is inserted only when the first 20
                                                    // queued items are all right items. With fewer than
                                                    // 20 queued, the check returns false with deleteCnt
                                                    // 0, so nothing is dropped and the head waits for
                                                    // more data.
                                                    if( isBothRightPageCheck() ) {
                                                        // A what 2 head is rewritten as what 1 with the same
                                                        // data before the page command is put in front of
                                                        // it.
                                                        if(cpdc.what == 2) {
                                                            setItem(0, 1, cpdc.RawX, cpdc.RawY, cpdc.penData);
                                                        }
                                                        // If only the left side has a page, command 12
                                                        // carries that left page; otherwise command 15
                                                        // carries the right page. Example: right 4, left -1,
                                                        // offset 7 and 20 right items give command 15 with
                                                        // page 4 at index 0, delivered on the next tick.
                                                        if(rightAutoPageIdx < 0) {
                                                            addItem(0, 12, leftAutoPageIdx);
                                                        }
                                                        else {
                                                            addItem(0, 15, rightAutoPageIdx);
                                                        }
                                                    }
                                                    else {
                                                        // Drops the right items that come before the first
                                                        // left item, which leaves that left item at the
                                                        // head.
                                                        for(int i = 0 ; i < deleteCnt ; i ++ ) {
                                                            delItem();
                                                        }
                                                    }
                                                }
                                                else {
                                                    penDataCmdWait = true;
                                                }
                                            }
                                            else if( !cpdc.penData.bRight && BizCom.gBoard.OffSet != leftAutoPageIdx ) {
                                                // Example: right page 4, left -1, offset 4 and 20
                                                // leading left items mean leftAutoPageIdx is -1, so
                                                // command 11 with page 4 is inserted.
                                                if( isBothLeftPageCheck() ) {
                                                    if(cpdc.what == 2) {
                                                        setItem(0, 1, cpdc.RawX, cpdc.RawY, cpdc.penData);
                                                    }
                                                    if(leftAutoPageIdx < 0) {
                                                        addItem(0, 11, rightAutoPageIdx);
                                                    }
                                                    else {
                                                        addItem(0, 14, leftAutoPageIdx);
                                                    }
                                                }
                                                else {
                                                    for(int i = 0 ; i < deleteCnt ; i ++ ) {
                                                        delItem();
                                                    }
                                                }
                                            }
                                            else {
                                                // The head is on the page recorded for its side, so
                                                // it is delivered.
                                                penDataCmdWait = true;
                                            }
                                        }
                                        else if( StreamDefine.isStreamTouchScreen(false) ) {
                                            penDataCmdWait = true;// page change cmd 들어올 때까지 pen data 보류
                                        }
                                        else {
                                            // Neither touch mode is on, so pen data on this
                                            // station is discarded one item per tick.
                                            delItem();
                                        }
                                    }
                                    else if(stationPosition == 3) {
                                        // Left-only station: right items are dropped one per tick.
                                        if(cpdc.penData.bRight) {
                                            delItem();
                                        }
                                        //pagetouch 설정에 따라서 보관 조건을 변경한다.
                                        else if(StreamDefine.isStreamPageActionTouchScreen(false)) {
                                            // The first left item records the page (a pending
                                            // clear page, else the board offset) and is not
                                            // delivered this tick.
                                            if( leftAutoPageIdx < 0 ) {
                                                if(isClearAutoPage && clearPageIdx >= 0) {
                                                    leftAutoPageIdx = clearPageIdx;
                                                }
                                                else {
                                                    leftAutoPageIdx = BizCom.gBoard.OffSet;
                                                }
                                            }
                                            else {
                                                if( BizCom.gBoard.OffSet != leftAutoPageIdx ) {
                                                    // Needs 20 leading left items. On failure deleteCnt
                                                    // includes the first right item, so that item is
                                                    // dropped together with the left items before it.
                                                    if( isLeftPageCheck() ) {
                                                        if(cpdc.what == 2) {
                                                            setItem(0, 1, cpdc.RawX, cpdc.RawY, cpdc.penData);
                                                        }
                                                        // Unlike the both-sides station, the command here
                                                        // always carries leftAutoPageIdx.
                                                        addItem(0, 14, leftAutoPageIdx);
                                                    }
                                                    else {
                                                        for(int i = 0 ; i < deleteCnt ; i ++ ) {
                                                            delItem();
                                                        }
                                                    }
                                                }
                                                else {
                                                    // Same page as recorded, so the pen item is
                                                    // delivered.
                                                    penDataCmdWait = true;
                                                }
                                            }
                                        }
                                        else if( StreamDefine.isStreamTouchScreen(false) ) {
                                            penDataCmdWait = true;// page change cmd 들어올 때까지 pen data 보류
                                        }
                                        else {
                                            delItem();
                                        }
                                    }
                                    else { // right station ...
                                        // Positions 1, 2 and 4 reach here; left items are dropped
                                        // one per tick.
                                        if(!cpdc.penData.bRight) {
                                            delItem();
                                        }
                                        else if(StreamDefine.isStreamPageActionTouchScreen(false)) {
                                            // Mirrors the left-only station: the first right item
                                            // records the page, and later right items are compared
                                            // against it.
                                            if(rightAutoPageIdx < 0) {
                                                if(isClearAutoPage && clearPageIdx >= 0) {
                                                    rightAutoPageIdx = clearPageIdx;
                                                }
                                                else {
                                                    rightAutoPageIdx = BizCom.gBoard.OffSet;
                                                }
                                            }
                                            else {
                                                if( BizCom.gBoard.OffSet != rightAutoPageIdx ) {
                                                    // Needs 20 leading right items before command 15
                                                    // with the recorded right page is inserted.
                                                    // Otherwise the mismatched run up to and including
                                                    // the first left item is dropped.
                                                    if( isRightPageCheck() ) {
                                                        if(cpdc.what == 2) {
                                                            setItem(0, 1, cpdc.RawX, cpdc.RawY, cpdc.penData);
                                                        }
                                                        addItem(0, 15, rightAutoPageIdx);
                                                    }
                                                    else {
                                                        for(int i = 0 ; i < deleteCnt ; i ++ ) {
                                                            delItem();
                                                        }
                                                    }
                                                }
                                                else {
                                                    penDataCmdWait = true;
                                                }
                                            }
                                        }
                                        else if( StreamDefine.isStreamTouchScreen(false) ) {
                                            penDataCmdWait = true;// page change cmd 들어올 때까지 pen data 보류
                                        }
                                        else {
                                            delItem();
                                        }
                                    }
                                }
                            }
                            else {
                                // Other models use the same rules for commands and for the what 3
                                // insertion. Any other pen data is delivered only when pen-cache
                                // reading is on, and otherwise stays at the head.
                                if((cpdc.what == 10 ||
                                        cpdc.what == 11 ||
                                        cpdc.what == 12 ||
                                        cpdc.what == 13 ||
                                        cpdc.what == 14 ||
                                        cpdc.what == 15 ||
                                        cpdc.what == 16)) {
                                    if(!(StreamDefine.isStreamReadPenPageCache(false) && StreamDefine.isPNFStreamRetryMode) ) {
                                        penDataCmdWait =true;
                                    }
                                }
                                else if(cpdc.what == 1 && penOldState == 2) {
                                    addItem(0, 3, cpdc.RawX, cpdc.RawY, cpdc.penData);
                                }
                                else if(StreamDefine.isStreamReadPenCache(false)){
                                    penDataCmdWait = true;
                                }
                            }
                        }
                        else {
                            penDataCmdWait = true;
                        }

                        if(penDataCmdWait) {
                            // The pause is set before the listener runs, so ticks that arrive
                            // meanwhile do nothing until dataListenerFinish, clearItem or
                            // startCache clears it.
                            cacheReadHandlerPause = true;
                            if(cpdc.what == 10 ||
                                    cpdc.what == 11 ||
                                    cpdc.what == 12 ||
                                    cpdc.what == 13 ||
                                    cpdc.what == 14 ||
                                    cpdc.what == 15 ||
                                    cpdc.what == 16) {
                                // Page commands go to the page overload with cpdc.page.
                                onDataListener.onResultPenEvent ( cpdc.what, cpdc.page );
                            }
                            else {
                                // Hover시 pen state에 따른 결과값 취득을 위해 저장
                                setPenState ( cpdc.what);
                                // Pen data goes to the coordinate overload, with the PenDataClass
                                // passed as Object.
                                onDataListener.onResultPenEvent ( cpdc.what, cpdc.RawX, cpdc.RawY, cpdc.penData );
                            }

                        }
                    }
                }
            }
            catch (Exception e) {
                // Any exception while handling drops the head item, so the same failing item is
                // not retried on every tick.
                Log.e("error", "CacheThread run Exception : " + e);
                delItem();
            }
        }
    };

    /**
     * Expected to be set before startCache; delivery calls it directly.
     */
    private OnDataListener onDataListener = null;

    /**
     * What of the last delivered pen item. Starts at 3 and is compared with 2 to decide whether a
     * what 1 item gets a what 3 item inserted before it.
     */
    int penOldState = 3;

    public CacheManager () {
        // The field initializer leaves the list null, so this always builds a synchronized
        // ArrayList, and the clear that follows acts on an empty list.
        if ( queueList == null ) {
            queueList = Collections.synchronizedList ( new ArrayList<CachePenDataClass> () );
        }
        queueList_Clear ();
    }

    public void dealloc () {
        // Stops the timer, empties the queue and clears the pause, then resets the page indexes to
        // -1. isClearAutoPage keeps its value but has no effect while clearPageIdx is -1.
        stopCache();
        clearItem();
        initAutoPage();
    }

    public void queueList_Add ( CachePenDataClass cpdc) {
        queueList.add (cpdc);
    }

    public void queueList_Add ( int index, CachePenDataClass cpdc) {
        // An index past the end appends, and an index equal to the size also appends through add.
        // A negative index throws from the list.
        if(index>queueList.size()){
            queueList.add (cpdc);
        }
        else {
            queueList.add (index, cpdc);
        }
    }

    public void queueList_Remove ( int index ) {
        // An out-of-range index is ignored.
        if ( index >= 0 && index < queueList.size () ) {
            queueList.remove ( index );
        }
    }

    public void queueList_Set ( int index, CachePenDataClass cpdc) {
        // An index at or past the end is ignored rather than appending. A negative index throws.
        if(index<queueList.size()) {
            queueList.set(index, cpdc);
        }
    }

    public void queueList_Clear () {
        queueList.clear ();
    }

    public void stopCache () {
        // Both the task and the timer are cancelled and nulled so startCache can build a new
        // timer, since a cancelled Timer cannot schedule again.
        if ( cacheReadTask != null ) {
            cacheReadTask.cancel ();
            cacheReadTask = null;
        }

        if ( cacheReadTimer != null ) {
            cacheReadTimer.cancel ();
            cacheReadTimer = null;
        }
    }

    public void startCache () {
        // Only one timer runs; calling this again while it runs just clears the pause. Ticks start
        // at once and repeat every 10 ms, and each tick only posts a message, so the queue work
        // runs on the handler's thread.
        if ( cacheReadTimer == null ) {
            cacheReadTimer = new Timer ( );
            cacheReadTask = new TimerTask ( ) {
                @Override
                public void run () {
                    readHandler.sendEmptyMessage ( 0 );
                }
            };
            cacheReadTimer.schedule ( cacheReadTask, 0, 10 );
        }
        cacheReadHandlerPause = false;
    }

    public void setFocusChanged ( boolean isFocused ) {
    }

    public void setStationPosition ( int p){
        stationPosition = p;
    }

    boolean isRightPageCheck() {
        // Returns true only when the first 20 items are all right items, which needs at least 20
        // queued. deleteCnt becomes one past the first left item. Example: 25 items with a left
        // item at index 6 give deleteCnt 7. If no left item is found, deleteCnt stays 0.
        boolean isRightPage = false;
        int sameCnt = 0;
        int pageCheckCnt = MAX_PAGE_CKECK_COUNT;
        deleteCnt = 0;
        if( queueList.size() <= MAX_PAGE_CKECK_COUNT ) {
            //check full....
            pageCheckCnt = queueList.size();
        }

        for(int i = 0 ; i < pageCheckCnt ; i ++ ) {
            if(!queueList.get(i).penData.bRight) {
                deleteCnt = i + 1; //다음 검사가 실패일 경우 그 전까지 데이터 삭제 해야 하므로
                break;
            }
            sameCnt ++;
        }
        if(sameCnt == MAX_PAGE_CKECK_COUNT) {
            isRightPage = true;
        }

        return isRightPage;
    }

    boolean isLeftPageCheck() {
        // Left-side mirror: true only with 20 leading left items. Example: 10 items, all left,
        // return false with deleteCnt 0, so nothing is dropped.
        boolean isLeftPage = false;
        int sameCnt = 0;
        int pageCheckCnt = MAX_PAGE_CKECK_COUNT;
        deleteCnt = 0;
        if( queueList.size() <= MAX_PAGE_CKECK_COUNT ) {
            //check full....
            pageCheckCnt = queueList.size();
        }
        for(int i = 0 ; i < pageCheckCnt ; i ++ ) {
            if(queueList.get(i).penData.bRight) {
                deleteCnt = i + 1; //다음 검사가 실패일 경우 그 전까지 데이터 삭제 해야 하므로
                break;
            }
            sameCnt ++;
        }
        if(sameCnt == MAX_PAGE_CKECK_COUNT) {
            isLeftPage = true;
        }
        return isLeftPage;
    }

    /**
     * Same test as isRightPageCheck, used for the station that takes both sides. Here deleteCnt
     * is the index of the first left item, so that item is kept.
     */
    boolean isBothRightPageCheck() {
        // Example: 25 items with a left item at index 6 give deleteCnt 6, so items 0 to 5 are
        // dropped and the left item becomes the head.
        boolean isRightPage = false;
        int sameCnt = 0;
        int pageCheckCnt = MAX_PAGE_CKECK_COUNT;
        deleteCnt = 0;
        if( queueList.size() <= MAX_PAGE_CKECK_COUNT ) {
            //check full....
            pageCheckCnt = queueList.size();
        }

        for(int i = 0 ; i < pageCheckCnt ; i ++ ) {
            if(!queueList.get(i).penData.bRight) {
                deleteCnt = i; //다음 검사가 실패일 경우 그 전까지 데이터 삭제 해야 하므로
                break;
            }
            sameCnt ++;
        }
        if(sameCnt == MAX_PAGE_CKECK_COUNT) {
            isRightPage = true;
        }

        return isRightPage;
    }

    /**
     * Same test as isLeftPageCheck, used for the station that takes both sides. Here deleteCnt is
     * the index of the first right item, so that item is kept.
     */
    boolean isBothLeftPageCheck() {
        // Example: 25 items with a right item at index 3 give deleteCnt 3, so three left items are
        // dropped and the right item becomes the head.
        boolean isLeftPage = false;
        int sameCnt = 0;
        int pageCheckCnt = MAX_PAGE_CKECK_COUNT;
        deleteCnt = 0;
        if( queueList.size() <= MAX_PAGE_CKECK_COUNT ) {
            //check full....
            pageCheckCnt = queueList.size();
        }
        for(int i = 0 ; i < pageCheckCnt ; i ++ ) {
            if(queueList.get(i).penData.bRight) {
                deleteCnt = i; //다음 검사가 실패일 경우 그 전까지 데이터 삭제 해야 하므로
                break;
            }
            sameCnt ++;
        }
        if(sameCnt == MAX_PAGE_CKECK_COUNT) {
            isLeftPage = true;
        }
        return isLeftPage;
    }

    public void setPenState(int oldState){
        // Called with the what of each pen item delivered to the listener.
        penOldState  = oldState;
    }


    public int getSize() {
        // Returns 0 if the list is null.
        if( queueList == null ) {
            return 0;
        }
        return queueList.size() ;
    }

    public boolean addItem ( int msg, int RawX, int RawY, PenDataClass pdc ) {

        // station 위치에 맞지 않는 컨트롤러 데이터 필터링
        if(PNFDefine.isMarkerModel()) {
            if( BizCom.penController.getSMStationPostion() == 2 ) {
                if( !pdc.bRight ) return false;
            }
            else if( BizCom.penController.getSMStationPostion() == 1 ) {
                if( !pdc.bRight ) return false;
            }
            else if( BizCom.penController.getSMStationPostion() == 3 ) {
                if( pdc.bRight ) return false;
            }
            else if( BizCom.penController.getSMStationPostion() == 4 ) {
                if( !pdc.bRight ) return false;
            }
            else if( BizCom.penController.getSMStationPostion() == 5 ) {
                // 왼쪽/오른쪽 컨트롤러 데이터 모두 허용
            }
            else {
                return false;
            }
        }

        CachePenDataClass item = new CachePenDataClass ( msg, RawX, RawY, pdc );
        queueList_Add (item );
        return true;
    }

    public boolean addItem ( int index ,int msg, int RawX, int RawY, PenDataClass pdc ) {

        // station 위치에 맞지 않는 컨트롤러 데이터 필터링
        if(PNFDefine.isMarkerModel()) {
            if( BizCom.penController.getSMStationPostion() == 2 ) {
                if( !pdc.bRight ) return false;
            }
            else if( BizCom.penController.getSMStationPostion() == 1 ) {
                if( !pdc.bRight ) return false;
            }
            else if( BizCom.penController.getSMStationPostion() == 3 ) {
                if( pdc.bRight ) return false;
            }
            else if( BizCom.penController.getSMStationPostion() == 4 ) {
                if( !pdc.bRight ) return false;
            }
            else if( BizCom.penController.getSMStationPostion() == 5 ) {
                // 왼쪽/오른쪽 컨트롤러 데이터 모두 허용
            }
            else {
                return false;
            }
        }
        CachePenDataClass item = new CachePenDataClass ( msg, RawX, RawY, pdc );
        queueList_Add (index, item );
        return true;
    }

    public void addItem ( int msg, int page ) {
        // Page command items skip the station filter.
        CachePenDataClass item = new CachePenDataClass ( msg, page );
        queueList_Add ( item );
    }

    public void addItem ( int index ,int msg, int page ) {
        CachePenDataClass item = new CachePenDataClass ( msg, page );
        queueList_Add ( index, item );
    }

    public void setItem ( int index, int msg, int RawX, int RawY, PenDataClass pdc ) {
        // Replaces the item at index with a new one built from the arguments. An index past the
        // end is ignored.
        CachePenDataClass item = new CachePenDataClass ( msg, RawX, RawY, pdc );
        queueList_Set ( index, item );
    }

    public void delItem () {
        // Removes the head; an empty list is a no-op.
        if ( queueList == null || queueList.size() <= 0 ) {
            return;
        }
        queueList_Remove ( 0 );
    }

    public void clearItem () {
        // The pause is cleared even when the list was already empty, so delivery can resume.
        if ( queueList != null && queueList.size() > 0 ) {
            queueList_Clear ();
        }
        dataListenerFinish ();
    }

    public void setAutoPageLeft (int pageIndex) {
        leftAutoPageIdx = pageIndex;
    }

    public void setAutoPageRight (int pageIndex) {
        rightAutoPageIdx = pageIndex;
    }

    public void setAutoPageAll (int left, int right) {
        setAutoPageLeft (left);
        setAutoPageRight (right);
    }

    public void initAutoPage () {
        // -1 marks each side and the clear page as unset.
        leftAutoPageIdx = -1;
        rightAutoPageIdx = -1;
        clearPageIdx = -1;
    }

    public void clearAutoPage (int pageIndex) {
        // Both sides forget their page. The next pen item on each side takes pageIndex in place of
        // the board offset, as long as pageIndex is at least 0. isClearAutoPage is not reset here.
        leftAutoPageIdx = -1;
        rightAutoPageIdx = -1;
        clearPageIdx = pageIndex;
        isClearAutoPage = true;
    }

    public void dataListenerFinish () {
        // Clears the pause set after a delivery, so the next tick examines the head again. If the
        // delivered item is still at the head, it is evaluated again.
        cacheReadHandlerPause = false;
    }

    public void setOnDataListener (OnDataListener listener) {
        onDataListener = listener;
    }

    /**
     * Receives the two kinds of queued items: pen events with coordinates and pen data, and page
     * commands with a page number.
     */
    public interface OnDataListener {
        public void onResultPenEvent ( int msgWhat, int RawX, int RawY, Object pdc );
        public void onResultPenEvent ( int msgWhat, int page );
    }

}
