/*
 * Buffers pen samples and page events in a shared queue and hands them one at a time, from a
 * background loop, to a listener on the thread that built this object. Producers call addItem,
 * which in the marker model rejects samples whose side does not match the controller's station
 * position. CacheThread repeatedly inspects the head item and either holds it, drops items,
 * inserts a synthetic item at the head, or posts the head to penHandler. After a post the loop
 * stays paused until dataListenerFinish, clearItem or startCache clears cacheReadHandlerPause, and
 * the loop itself does not remove the posted item. The station layout, the last posted what code
 * and the recorded left and right page indices steer those choices.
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

public class CacheMgr {
	/**
	 * Consulted on every pass; while isNoneCacheReadActivity() is true nothing is posted.
	 */
	PNFActivityManager am = PNFActivityManager.getInstance();
	
    public CacheThread  cacheThread		= null;
    /**
     * Set true by the loop right after it posts an item, so at most one item is in flight; cleared
     * by startCache and dataListenerFinish.
     */
    boolean		cacheReadHandlerPause	= false;
   
    /**
     * Out-parameter of the four page-check methods: how many head items run removes afterwards. It
     * is shared state, so it is only meaningful right after a check call.
     */
    int deleteCnt = 0;
    /**
     * Number of head items a page check scans; a check succeeds only when the queue holds at least
     * this many and all of them are on the same side.
     */
    final int 	MAX_PAGE_CKECK_COUNT = 20;
	/**
	 * Page index recorded for the left side in page-action mode; -1 means none is recorded yet, so
	 * the next item on that side records one instead of being posted.
	 */
	int leftAutoPageIdx = -1;
	/**
	 * Same role as leftAutoPageIdx, for the right side.
	 */
	int rightAutoPageIdx = -1;
	/**
	 * When isClearAutoPage is true and clearPageIdx is 0 or more, the next side index to be
	 * recorded takes clearPageIdx instead of the board offset.
	 */
	int clearPageIdx = -1;
	boolean isClearAutoPage = false;
	/**
	 * Station layout read by the run loop: 1, 2 and 4 keep right items, 3 keeps left items, and
	 * any other value handles both sides. It is set through setStationPosition, separately from
	 * the controller position that addItem checks.
	 */
	int stationPosition=2;
	
    
    /**
     * Created without an explicit Looper, this Handler binds to the Looper of the thread that
     * constructs CacheMgr, so that thread must have one, and listener callbacks run on it rather
     * than on the cache thread.
     */
    @SuppressLint("HandlerLeak")
    Handler penHandler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {
            // Messages 10..16 are page events carrying only a page index
            if(msg.what == 10 ||
        			msg.what == 11 ||
        			msg.what == 12 ||
        			msg.what == 13 ||
        			msg.what == 14 ||
        			msg.what == 15 ||
        			msg.what == 16)
        	{
        		// arg1 holds the page index set in run; arg2 is always 0 for these messages.
        		onDataListener.onResultPenEvent(msg.what, msg.arg1);
        	}else
        	{
        		// arg1 and arg2 carry RawX and RawY, and obj carries the copied PenDataClass.
        		onDataListener.onResultPenEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        	}
        }
    };
    
    /**
     * Flags the loop to stop, empties the queue (which also clears the pause flag) and forgets all
     * recorded page indices. Cancelling only sets a flag, so a pass already under way may still
     * finish.
     */
    public void dealloc()
    {
    	stopCache();
        clearItem();
        initAutoPage();
    }
    
    public interface OnDataListener 
    {
        void onResultPenEvent(int what, int rawX, int rawY, Object obj);
        void onResultPenEvent(int what, int page);
    }
    private OnDataListener onDataListener = null;
    
   
    
    /**
     * Wrapped by Collections.synchronizedList, whose lock is the list itself; the run loop holds
     * that same lock for a whole pass, so producers calling these helpers wait until the pass
     * ends.
     */
    public List<CachePenDataClass> queueList = null;
    public void queueList_Add(CachePenDataClass cpdc)
    {
        queueList.add(cpdc);
    }
    /**
     * An index past the end appends instead of throwing; an index equal to size also appends
     * through List.add, while a negative index throws IndexOutOfBoundsException.
     */
    public void queueList_Add(int idx, CachePenDataClass cpdc)
    {
        if(idx > queueList.size())
        {
            queueList.add(cpdc);
        }
        else
        {
            queueList.add(idx, cpdc);
        }
    }
    /**
     * Out-of-range indices are ignored.
     */
    public void queueList_Remove(int idx)
    {
        if( (idx < 0) || (idx >= queueList.size()) )
        {
            return;
        }
        queueList.remove(idx);
    }
    /**
     * An index at or past the end is ignored; a negative index still reaches List.set and throws.
     */
    public void queueList_Set(int idx, CachePenDataClass cpdc)
    {
        if(idx >= queueList.size())
        {
            return;
        }
        queueList.set(idx, cpdc);
    }
    public void queueList_Clear()
    {
        queueList.clear();
    }
    
    /**
     * Creates and starts the thread only on the first call or after stopCache; a call while
     * running only clears the pause flag, which releases a loop waiting after a post.
     */
    public void startCache() 
    {
        if(null == cacheThread) 
        {
        	cacheThread = new CacheThread();
            cacheThread.start();
        }
        cacheReadHandlerPause	= false;
    }
    /**
     * Only flags the thread; run leaves its loop at the next check of state. Dropping the
     * reference lets startCache build a fresh thread, since a Thread cannot be started twice.
     */
    void stopCache() 
    {
        if(null != cacheThread) 
        {
            cacheThread.cancel();
            cacheThread = null;
        }
    }
    
    /**
     * Wraps its own Thread; start() must be called once after construction, and cancel() ends the
     * loop.
     */
    public class CacheThread implements Runnable 
    {
        final int 	RUNNING = 0;
        final int 	SUSPENDED = 1;
        final int 	STOPPED = 2;
        private int state = RUNNING;
        Thread thread;
        
        public CacheThread() 
        {
            thread	= new Thread(this);
            state	= RUNNING;
        }
        /**
         * Each pass takes the queue lock, looks only at the head item and decides through bPbClear
         * whether to post it. When not posting, it may remove items, insert a synthetic head item
         * or leave the queue as is, then loops straight back; there is no sleep, so an empty or
         * paused queue is polled continuously.
         */
        public void run() 
        {
            while(state != STOPPED)
            {
                try 
                {
                    synchronized(queueList)
            		{
                        if(null == queueList)
                        {
                            continue;
                        }
                        if(queueList.size() <= 0) 
                        {
                            continue;
                        }
                        // A paused loop and an activity that reads no cache both leave the head in
                        // place.
                        boolean bContinue = !cacheReadHandlerPause;
                        if(am.isNoneCacheReadActivity())
                        {
                        	bContinue = false;
                        }
                        if(!bContinue) 
                        {
                            continue;
                        }
                        
                        boolean bPbClear = false;
                        // The head is only peeked; it leaves the queue through delItem or
                        // queueList_Remove.
                        CachePenDataClass	cpdc = queueList.get(0);
                        
                        if(cpdc == null) 	
                        {
                            bPbClear	= true;
                        }
                        else 
                        {
                        	if(PNFDefine.isMarkerModel()) //Marker Model
                        	{
                        		// Page events in the marker model are held while the stream is in
                        		// page-cache retry mode and posted otherwise.
                        		if(cpdc.what == 10 ||
                        			cpdc.what == 11 ||
                        			cpdc.what == 12 ||
                        			cpdc.what == 13 ||
                        			cpdc.what == 14 ||
                        			cpdc.what == 15 ||
                        			cpdc.what == 16)
                        		{
                        			if(StreamDefine.isStreamReadPenPageCache(false) && StreamDefine.isPNFStreamRetryMode)
                        			{
                        				bPbClear	= false;
                        			}
                        			else
                        			{
                        				bPbClear	= true;
                        			}
                        		}
                        		else
                        		{
                        			/****** Pen UP Blocking Case ********/
                                	if(cpdc.what == 1 && penOldState == 2)
                                	{
                                		// When a what-1 sample is at the head and the last posted
                                		// what was 2, a what-3 item with its coordinates is
                                		// inserted ahead of it and nothing is posted this pass, so
                                		// the next pass sees the inserted item first. addItem may
                                		// reject it by side and return false, leaving the queue
                                		// unchanged.
                                		addItem(0, 3, cpdc.RawX,cpdc.RawY, cpdc.penData);
                                		bPbClear	= false;
                                	}
                                	/****** Pen UP Blocking Case ********/
                        			else if(!StreamDefine.isStreamReadPenCache(false))
                        			{
                        				// With pen caching off in the stream, samples wait at the
                        				// head.
                        				bPbClear	= false;
                        			}else
                        			{
        	                    		// Right-side layouts: left samples are dropped one per
        	                    		// pass.
        	                    		if(stationPosition == 2 || stationPosition == 1 || stationPosition == 4)
        	                    		{
        	                    			if(!cpdc.penData.bRight){
        	                    				delItem();
        	                    				bPbClear	= false;
        	                    			}
        	                    			else if(StreamDefine.isStreamPageActionTouchScreen(false)){
        	                    				// The first right sample in page-action mode only
        	                    				// records the page to compare against and is held;
        	                    				// the next pass compares that index with
        	                    				// BizCom.gBoard.OffSet.
        	                    				if(rightAutoPageIdx < 0){
        	                    					if(isClearAutoPage && clearPageIdx >= 0){
        	                    						bPbClear	= false;
        	                    						rightAutoPageIdx = clearPageIdx;
        	                    					}
        	                    					else{
        	                    						bPbClear	= false;
        	                    						rightAutoPageIdx = BizCom.gBoard.OffSet;
        	                    					}
        	                    				}
        	                    				else{
        	                    					// The board shows a page other than the recorded
        	                    					// one. isRightPageCheck chooses between switching
        	                    					// and trimming: with head items right, right, left
        	                    					// it sets deleteCnt to 3 and returns false, so those
        	                    					// three are removed, while 20 right items at the
        	                    					// head return true.
        	                    					if(BizCom.gBoard.OffSet != rightAutoPageIdx){
        	                    						bPbClear	= false;
        	                    						if(isRightPageCheck()){
        	                    							// A what-2 head is rewritten as what 1 with the same
        	                    							// data, then page event 15 carrying rightAutoPageIdx
        	                    							// is placed ahead of it, so the event is posted
        	                    							// first on a later pass.
        	                    							if(cpdc.what == 2)
        	                    								setItem(0, 1, cpdc.RawX,cpdc.RawY, cpdc.penData);
        	                    							addItem(0, 15,rightAutoPageIdx);
        	                    						}
        	                    						else{
        	                    							for(int i = 0; i < deleteCnt; i++){
        	                    								delItem();
        	                    							}
        	                    						}
        	                    					}
        	                    					else{
        	                    						// The board page matches the recorded one, so the
        	                    						// sample is posted.
        	                    						bPbClear	= true;
        	                    					}
        	                    				}
        	                    			}
        	                    			else if(StreamDefine.isStreamTouchScreen(false)){
        	                    				// Touch-screen mode without page actions posts right
        	                    				// samples directly.
        	                    				bPbClear	= true;
        	                    			}
        	                    			else{
        	                    				// In neither touch-screen mode, the sample is
        	                    				// discarded.
        	                    				delItem();
        	                    				bPbClear	= false;
        	                    			}	
        	                    		}
        	                    		else if(stationPosition == 3)
        	                    		{
        	                    			// The left-side layout mirrors the right-side branch
        	                    			// with sides swapped, recording leftAutoPageIdx and
        	                    			// inserting page event 14.
        	                    			if(cpdc.penData.bRight){
        	                    				delItem();
        	                    				bPbClear	= false;
        	                    			}
        	                    			else if(StreamDefine.isStreamPageActionTouchScreen(false)){
        	                    				if(leftAutoPageIdx < 0){
        	                    					if(isClearAutoPage && clearPageIdx >= 0){
        	                    						bPbClear	= false;
        	                    						leftAutoPageIdx = clearPageIdx;
        	                    					}
        	                    					else{
        	                    						bPbClear	= false;	
        	                    						leftAutoPageIdx = BizCom.gBoard.OffSet;
        	                    					}
        	                    				}
        	                    				else{
        	                    					if(BizCom.gBoard.OffSet != leftAutoPageIdx){
        	                    						bPbClear	= false;
        	                    						if(isLeftPageCheck()){
        	                    							if(cpdc.what == 2)
        	                    								setItem(0, 1, cpdc.RawX,cpdc.RawY, cpdc.penData);
        	                    							addItem(0, 14,leftAutoPageIdx);
        	                    						}
        	                    						else{
        	                    							for(int i = 0; i < deleteCnt; i++){
        	                    								delItem();
        	                    							}
        	                    						}
        	                    					}
        	                    					else{
        	                    						bPbClear	= true;
        	                    					}	
        	                    				}
        	                    			}
        	                    			else if(StreamDefine.isStreamTouchScreen(false)){
        	                    				bPbClear	= true;
        	                    			}
        	                    			else{
        	                    				delItem();
        	                    				bPbClear	= false;
        	                    			}
        	                    		}
        	                    		else
        	                    		{
        	                    			// Both-sides layout: while neither side index is
        	                    			// recorded, the first sample records the index for its
        	                    			// own side and is held.
        	                    			if(StreamDefine.isStreamPageActionTouchScreen(false))
        	                    			{
        	                    				if(leftAutoPageIdx < 0 && rightAutoPageIdx < 0)
        	                    				{
        	                    					if(isClearAutoPage && clearPageIdx >= 0){
        	                    						bPbClear	= false;
        	                    						if(cpdc.penData.bRight)		rightAutoPageIdx = clearPageIdx;
        	                    						else							leftAutoPageIdx = clearPageIdx;
        	                    					}
        	                    					else{
        	                    						bPbClear	= false;
        	                    						if(cpdc.penData.bRight)	rightAutoPageIdx = BizCom.gBoard.OffSet;
        	                    						else						leftAutoPageIdx = BizCom.gBoard.OffSet;
        	                    					}
        	                    				}
        	                    				else
        	                    				{
        	                    					if(cpdc.penData.bRight)
        	                    					{
        	                    						if(BizCom.gBoard.OffSet != rightAutoPageIdx)
        	                    						{
        	                    							if(StreamDefine.isStreamPageActionTouchScreen(false)){
        	                    								bPbClear	= false;
        	                    								// isBothRightPageCheck stops deleteCnt before the
        	                    								// first left item, so a head of right, right, left
        	                    								// loses only the two right items and the left one
        	                    								// stays.
        	                    								if(isBothRightPageCheck())
        	                    								{
        	                    									if(cpdc.what == 2)
        	                    										setItem(0, 1, cpdc.RawX,cpdc.RawY, cpdc.penData);
        	                    									// rightAutoPageIdx is still -1 when only the left
        	                    									// side was recorded; then a successful check inserts
        	                    									// page event 12 with leftAutoPageIdx instead of
        	                    									// event 15.
        	                    									if(rightAutoPageIdx < 0){
        	                    										addItem(0, 12,leftAutoPageIdx);
        	                    									}
        	                    									else
        	                    									{
        	                    										addItem(0, 15,rightAutoPageIdx);
        	                    									}
        	                    								}
        	                    								else{
        	                    									for(int i = 0; i < deleteCnt; i++){
        	                    										delItem();
        	                    									}
        	                    								}
        	                    							}
        	                    							else{
        	                    								bPbClear	= true;
        	                    							}
        	                    						}
        	                    						else{
        	                    							bPbClear	= true;
        	                    						}
        	                    					}
        	                    					else
        	                    					{
        	                    						if(BizCom.gBoard.OffSet != leftAutoPageIdx)
        	                    						{
        	                    							bPbClear	= false;
        	                    							// A left sample mirrors the right case, inserting
        	                    							// event 11 with rightAutoPageIdx when only the right
        	                    							// index is recorded, and event 14 otherwise.
        	                    							if(isBothLeftPageCheck())
        	                    							{
        	                    								if(cpdc.what == 2)
																	setItem(0, 1, cpdc.RawX,cpdc.RawY, cpdc.penData);
        	                    								if(leftAutoPageIdx < 0){
        	                    									addItem(0, 11,rightAutoPageIdx);
        	                    								}
        	                    								else
        	                    								{
        	                    									addItem(0, 14,leftAutoPageIdx);
        	                    								}
        	                    							}
        	                    							else{
        	                    								for(int i = 0; i < deleteCnt; i++){
        	                    									delItem();
        	                    								}
        	                    							}
        	                    						}
        	                    						else{
        	                    							bPbClear	= true;
        	                    						}
        	                    					}
        	                    				}
        	                    			}
        	                    			else if(StreamDefine.isStreamTouchScreen(false)){
        	                    				bPbClear	= true;
        	                    			}
        	                    			else{
        	                    				delItem();
        	                    				bPbClear	= false;
        	                    			}
        	                    		}
                        			}
                        		}
                        			
                        	}
                        	else
                        	{
                        		/****** Pen UP Blocking Case ********/
                        		if(cpdc.what == 1 && penOldState == 2)
                            	{
                            		// Same what-1 insertion as in the marker branch; here addItem
                            		// applies no side filter.
                            		addItem(0, 3, cpdc.RawX,cpdc.RawY, cpdc.penData);
                            		bPbClear	= false;
                            	}
                            	/****** Pen UP Blocking Case ********/
                        		else if(cpdc.what == 10 ||
                    					cpdc.what == 11 ||
                    					cpdc.what == 12 ||
                        				cpdc.what == 13 ||
                            			cpdc.what == 14 ||
                        				cpdc.what == 15 ||
                    					cpdc.what == 16)
                    			{
                        			if(StreamDefine.isStreamReadPenPageCache(false) && StreamDefine.isPNFStreamRetryMode)
                        			{
                        				bPbClear	= false;
                        			}
                        			else
                        			{
                        				bPbClear	= true;
                        			}
                    			}
                        		else
                        		{
                                	// Outside the marker model, samples are posted whenever pen
                                	// caching is on, with no side or page-index handling.
                                	if(!StreamDefine.isStreamReadPenCache(false))
                                	{
                                		bPbClear	= false;
                                	}
                                	else
                                	{
                                		bPbClear	= true;
                                	}
                        		}
                        	}
                        	
                        }// end of else
            		
            			// Posting sets the pause flag first, so no further item is posted until
            			// the flag is cleared; the posted item remains at the head.
            			if(bPbClear)
            			{
                            cacheReadHandlerPause=true;
                            // Page events carry only the page index in arg1; for samples,
                            // setPenState records the posted what, which the what-1 check reads on
                            // later passes.
                            if(cpdc.what == 10 ||
		            				cpdc.what == 11 ||
		            				cpdc.what == 12 ||
	            					cpdc.what == 13 ||
	                    			cpdc.what == 14 ||
    	          					cpdc.what == 15 ||
            						cpdc.what == 16)
		            		{
		            			penHandler.obtainMessage(cpdc.what,cpdc.page, 0).sendToTarget();
		            		}else
		                    {
	                             /****** Pen UP Blocking Case ********/
	                             setPenState(cpdc.what);
	                             /****** Pen UP Blocking Case ********/
	                             penHandler.obtainMessage(cpdc.what, cpdc.RawX,cpdc.RawY, cpdc.penData).sendToTarget();
		                    }
                            }// end of if(bPbClear)
            		}// end of synchronized
                } 
                catch(Exception e) 
                {
                	Log.e("error","CacheThread run Exception : " + e);
                    // Any exception in a pass is logged and the head is dropped, so the failing
                    // item is not retried.
                    delItem();
                }
            }
        }//end of run
        public void cancel() 
        {
            state	= STOPPED;
        }
        /**
         * Must be called only once; Thread.start throws on a second call.
         */
        public void start() 
        {
            thread.start();
        }
        
        
        /**
         * Scans up to MAX_PAGE_CKECK_COUNT head items. deleteCnt becomes the position of the first
         * left item plus one, so it covers that item, and stays 0 when none is found. Returns true
         * only when 20 items were scanned and all were right, so a queue of five right items gives
         * false with deleteCnt 0 and run waits without removing anything.
         */
        boolean isRightPageCheck()
        {
        	deleteCnt = 0;
        	int delCnt = 0;
        	int maxCnt = 0;
        	
        	if(queueList.size() > MAX_PAGE_CKECK_COUNT)	maxCnt	= MAX_PAGE_CKECK_COUNT;
        	else														maxCnt	= queueList.size();
    		
        	
        	for(int i = 0; i < maxCnt; i++){
        		if(!queueList.get(i).penData.bRight){
        			deleteCnt = delCnt + 1;
        			break;
        		}
        		delCnt++;
        	}
        	
        	if(delCnt == MAX_PAGE_CKECK_COUNT)	return true;
        	else										return false;	
        }
        
        /**
         * Mirror of isRightPageCheck: the first right item ends the scan and is counted in
         * deleteCnt.
         */
        boolean isLeftPageCheck()
        {
        	deleteCnt = 0;
        	int delCnt = 0;
        	int maxCnt = 0;
        	
        	if(queueList.size() > MAX_PAGE_CKECK_COUNT)	maxCnt	= MAX_PAGE_CKECK_COUNT;
        	else														maxCnt	= queueList.size();
    		
        	
        	for(int i = 0; i < maxCnt; i++){
        		if(queueList.get(i).penData.bRight){
        			deleteCnt = delCnt + 1;
        			break;
        		}
        		delCnt++;
        	}
        	
        	if(delCnt == MAX_PAGE_CKECK_COUNT)	return true;
        	else										return false;	
        }
        
        /**
         * This uses the same test as isRightPageCheck and is used for the both-sides station
         * layout. Here deleteCnt stops before the first left item, so that item is kept.
         */
        boolean isBothRightPageCheck()
        {
        	deleteCnt = 0;
        	int delCnt = 0;
        	int maxCnt = 0;
        	
        	if(queueList.size() > MAX_PAGE_CKECK_COUNT)	maxCnt	= MAX_PAGE_CKECK_COUNT;
        	else														maxCnt	= queueList.size();
    		
        	
        	for(int i = 0; i < maxCnt; i++){
        		if(!queueList.get(i).penData.bRight){
        			deleteCnt = delCnt;
        			break;
        		}
        		delCnt++;
        	}
        	
        	if(delCnt == MAX_PAGE_CKECK_COUNT)	return true;
        	else										return false;	
        }
        
        /**
         * Same test as isBothRightPageCheck with sides swapped; deleteCnt excludes the first right
         * item, which stays queued.
         */
        boolean isBothLeftPageCheck()
        {
        	deleteCnt = 0;
        	int delCnt = 0;
        	int maxCnt = 0;
        	
        	if(queueList.size() > MAX_PAGE_CKECK_COUNT)	maxCnt	= MAX_PAGE_CKECK_COUNT;
        	else														maxCnt	= queueList.size();
    		
        	
        	for(int i = 0; i < maxCnt; i++){
        		if(queueList.get(i).penData.bRight){
        			deleteCnt = delCnt;
        			break;
        		}
        		delCnt++;
        	}
        	
        	if(delCnt == MAX_PAGE_CKECK_COUNT)	return true;
        	else										return false;	
        }
    }
    
    /**
     * Creates the synchronized queue and empties it; construction must happen on a thread with a
     * Looper because penHandler binds to it.
     */
    public CacheMgr() 
    {
        if(null == queueList) 
        {
            queueList = Collections.synchronizedList(new ArrayList<CachePenDataClass>());
        }
        queueList_Clear();
    }
    
    public void setStationPosition(int sp){
    	stationPosition = sp;
    }
    
    public void setFocusChanged(boolean hasFocus)
    {
    }
    
    /**
     * Last what posted for a sample; it starts at 3, which is not 2, so the first what-1 sample
     * gets no inserted item.
     */
    int penOldState = 3;
    public void setPenState(int state){
    	penOldState = state;
    }
    
    
    public int getSize()
    {
        if(null == queueList) return(0);
        return(queueList.size());
    }
    /**
     * In the marker model, samples are filtered by the controller's station position: 1, 2 and 4
     * accept only right samples, 3 only left, 5 both, and any other value rejects every sample and
     * returns false. pdc must be non-null there because bRight is read. Outside the marker model
     * every sample is appended.
     */
    public boolean addItem(int what, int rawX, int rawY, PenDataClass pdc)
    {
    	if(PNFDefine.isMarkerModel()) //Marker Model
    	{
    		if(BizCom.penController.getSMStationPostion() == 2 || BizCom.penController.getSMStationPostion() == 1 || BizCom.penController.getSMStationPostion() == 4){
    			if(!pdc.bRight)	return false;
    		}
    		else if(BizCom.penController.getSMStationPostion() == 3){
    			if(pdc.bRight)	return false;
    		}
    		else if(BizCom.penController.getSMStationPostion() != 5){
    			return false;
    		}
    	}
    	
    	queueList_Add(new CachePenDataClass(what, rawX,rawY, pdc));
    	return true;
    }
    /**
     * Same filter as the appending overload, then inserts at idx through queueList_Add, so an idx
     * past the end appends.
     */
    public boolean addItem(int idx, int what, int rawX, int rawY, PenDataClass pdc)
    {
    	if(PNFDefine.isMarkerModel()) //Marker Model
    	{
    		if(BizCom.penController.getSMStationPostion() == 2 || BizCom.penController.getSMStationPostion() == 1 || BizCom.penController.getSMStationPostion() == 4){
    			if(!pdc.bRight)	return false;
    		}
    		else if(BizCom.penController.getSMStationPostion() == 3){
    			if(pdc.bRight)	return false;
    		}
    		else if(BizCom.penController.getSMStationPostion() != 5){
    			return false;
    		}
    	}
    	
        queueList_Add(idx, new CachePenDataClass(what, rawX,rawY, pdc));
        return true;
    }
    
    /**
     * Page events skip the side filter and leave penData null.
     */
    public void addItem(int what,int page)
    {
        queueList_Add(new CachePenDataClass(what, page));
    }
    public void addItem(int idx, int what, int page)
    {
        queueList_Add(idx, new CachePenDataClass(what, page));
    }
    
    /**
     * Replaces the item with a new one built from the arguments; page resets to 0, and an idx at
     * or past the end is ignored.
     */
    public void setItem(int idx, int what, int rawX, int rawY, PenDataClass pdc)
    {
        queueList_Set(idx, new CachePenDataClass(what, rawX,rawY, pdc));
    }
    /**
     * Removes only the head; does nothing on an empty queue.
     */
    public void delItem() 
    {
        if(null == queueList) 			return;
        if(queueList.size() <= 0) 	return;
        queueList_Remove(0);
    }
    /**
     * Also clears the pause flag even when the queue was already empty, so a loop waiting after a
     * post resumes.
     */
    public void clearItem() 
    {
        if(null != queueList && queueList.size() > 0)
        {
            queueList_Clear();
        }
        
        dataListenerFinish();
    }
	
	public void setAutoPageLeft(int idx)
    {
		leftAutoPageIdx = idx;
    }
	public void setAutoPageRight(int idx)
    {
		rightAutoPageIdx = idx;
    }
	public void setAutoPageAll(int idx1, int idx2)
    {
		setAutoPageLeft(idx1);
		setAutoPageRight(idx2);
    }
	
	
	/**
	 * Returns both sides to the unrecorded state; isClearAutoPage is left unchanged.
	 */
	public void initAutoPage()
    {
		 leftAutoPageIdx = -1;
		 rightAutoPageIdx = -1;
		 clearPageIdx = -1;
    }
	
	/**
	 * Forgets both recorded indices, so the next sample on each side records clearIdx (when it is
	 * 0 or more) instead of the board offset.
	 */
	public void clearAutoPage(int clearIdx)
    {
		leftAutoPageIdx = -1;
		rightAutoPageIdx = -1;
		 clearPageIdx = clearIdx;
		isClearAutoPage = true;
    }
    
	/**
	 * Releases the loop paused after a post. It does not remove the posted item, so unless the
	 * head is removed through delItem, the same head is evaluated again on the next pass.
	 */
	public void dataListenerFinish()
	{
		cacheReadHandlerPause = false;
	}
	
	/**
	 * The listener must be set before the first post, because handleMessage calls it without a
	 * null check.
	 */
	public void setOnDataListener(OnDataListener listener) 
    {
        this.onDataListener = listener;
    }
}
