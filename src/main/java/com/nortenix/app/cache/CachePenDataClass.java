/*
 * Holds one queued item: either a pen sample (what, raw coordinates and a private copy of the pen
 * data) or a page event (what and page). The copying constructors build a fresh PenDataClass and
 * copy its fields one by one, so later changes to the caller's object do not reach queued items.
 */
package com.nortenix.app.cache;

import com.nortenix.bt.lib.PenDataClass;

public class CachePenDataClass
{
    public int what;
    public int RawX;
    public int RawY;
    public PenDataClass penData;
    public int page;

    /**
     * A null pData leaves a default PenDataClass, so this constructor never leaves penData null;
     * page stays 0.
     */
    public CachePenDataClass(int what, int RawX, int RawY, PenDataClass pData)
    {
        this.what       = what;
        this.RawX       = RawX;
        this.RawY       = RawY;
        
        penData = new PenDataClass();
        if(pData != null)
        {
            penData.PenStatus = pData.PenStatus;
            penData.Pen_RawX = pData.Pen_RawX;
            penData.Pen_RawY = pData.Pen_RawY;
            penData.Pen_Temperature = pData.Pen_Temperature;
            penData.Pen_Pressure = pData.Pen_Pressure;
            penData.Pen_Alive = pData.Pen_Alive;
            penData.Pen_Ir = pData.Pen_Ir;
            penData.Pen_Us = pData.Pen_Us;
            penData.Pen_Station_Battery = pData.Pen_Station_Battery;
            penData.Pen_Battery = pData.Pen_Battery;
            penData.MakerPenStatus = pData.MakerPenStatus;
            penData.bRight = pData.bRight;
            
        }

        
    }
    /**
     * pCpd must not be null. Its penData is copied field by field, and page is copied as is.
     */
    public CachePenDataClass(CachePenDataClass pCpd)
    {
        this.what       = pCpd.what;
        this.RawX       = pCpd.RawX;
        this.RawY       = pCpd.RawY;
        this.page       = pCpd.page;
        
        this.penData = new PenDataClass();
        if(pCpd.penData != null)
        {
            this.penData.PenStatus = pCpd.penData.PenStatus;
            this.penData.Pen_RawX = pCpd.penData.Pen_RawX;
            this.penData.Pen_RawY = pCpd.penData.Pen_RawY;
            this.penData.Pen_Temperature = pCpd.penData.Pen_Temperature;
            this.penData.Pen_Pressure = pCpd.penData.Pen_Pressure;
            this.penData.Pen_Alive = pCpd.penData.Pen_Alive;
            this.penData.Pen_Ir = pCpd.penData.Pen_Ir;
            this.penData.Pen_Us = pCpd.penData.Pen_Us;
            this.penData.Pen_Station_Battery = pCpd.penData.Pen_Station_Battery;
            this.penData.Pen_Battery = pCpd.penData.Pen_Battery;
            this.penData.MakerPenStatus = pCpd.penData.MakerPenStatus;
            this.penData.bRight = pCpd.penData.bRight;
        }
    }
   

	/**
	 * penData stays null here, so code that reads penData.bRight must handle page items
	 * separately.
	 */
	public CachePenDataClass(int what, int page) {
		this.what       = what;
        this.page       = page;
	}
}
