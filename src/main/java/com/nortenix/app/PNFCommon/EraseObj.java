/*
 * Holds two optional points, a min/max index pair and two flags.
 */
package com.nortenix.app.PNFCommon;

import android.graphics.PointF;

public class EraseObj {
    public int nMinIdx;
    public int nMaxIdx;
    public PointF Tp1 = null;
    public PointF Tp2 = null;	
    public boolean bIn;
    public boolean bSeperate;

    public EraseObj() {
    }
    
    /**
     * Null points in other stay null in the copy. Non-null points are copied into new PointF
     * objects, so later changes to one object's points do not affect the other.
     */
    public EraseObj(EraseObj other) {
    	
    	if(other.Tp1 != null){
    		Tp1 = new PointF(other.Tp1.x, other.Tp1.y);
    	}
    	
    	if(other.Tp2 != null){
    		Tp2 = new PointF(other.Tp2.x, other.Tp2.y);
    	}
    	
    	nMinIdx = other.nMinIdx;
    	nMaxIdx = other.nMaxIdx;
    	bIn = other.bIn;
    	bSeperate = other.bSeperate;
    }
}
