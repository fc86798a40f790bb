/*
 * Describes one recorded edit step for RedoUndoManager. The type, which defaults to Add, decides
 * which fields the manager's merge reads: Add, Image and TextImage pair figureIdxArr with
 * figureArr by position, EraseCut reads fromEraseList, Z_Order reads fromIdx, toIdx and
 * toFigureList, Edit reads figureIdxArr with toFigureList, and ClearAll and bgImg read bgImg.
 * Every list starts as an empty synchronized list and every string starts empty, so no field is
 * null after construction.
 */
package com.nortenix.app.dataModel;

import com.nortenix.app.Common.Define;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RedoUndoItem
{

    public Define.AttributeType type;
    public List<EraseCutItem> fromEraseList;
    public List<PNFFigure> fromFigureList;
    public List<PNFFigure> toFigureList;
    /**
     * The manager's merge adds and reads entries of this list and figureArr pairwise, the i-th
     * index going with the i-th figure.
     */
    public List<Integer> figureIdxArr;
    public List<PNFFigure> figureArr;
    public String bgImg;
    public String text;
    public String originalImageName;
    public List<Integer> fromIdx;
    public List<Integer> toIdx;

    public RedoUndoItem()
    {
        this.type = Define.AttributeType.Add;
        fromEraseList = Collections.synchronizedList(new ArrayList<EraseCutItem>());
        fromFigureList = Collections.synchronizedList(new ArrayList<PNFFigure>());
        toFigureList = Collections.synchronizedList(new ArrayList<PNFFigure>());
        figureIdxArr = Collections.synchronizedList(new ArrayList<Integer>());
        figureArr = Collections.synchronizedList(new ArrayList<PNFFigure>());
        bgImg = "";
        text = "";
        originalImageName = "";
        fromIdx = Collections.synchronizedList(new ArrayList<Integer>());
        toIdx = Collections.synchronizedList(new ArrayList<Integer>());
    }


    public void dealloc()
    {
        // Each owned figure or erase entry is released through its own dealloc before its list is
        // cleared; the Integer lists are only cleared.
        if(fromEraseList != null)
        {
            // Locking the synchronized list itself guards the iteration, which the wrapper does
            // not lock on its own.
            synchronized (fromEraseList)
            {
                for (EraseCutItem o : fromEraseList)
                {
                    o.dealloc();
                }
                fromEraseList.clear();
            }

        }
        if(fromFigureList != null)
        {
            synchronized (fromFigureList)
            {
                for (PNFFigure o : fromFigureList)
                {
                    o.dealloc();
                }
                fromFigureList.clear();
            }
        }
        if(toFigureList != null)
        {
            synchronized (toFigureList)
            {
                for (PNFFigure o : toFigureList)
                {
                    o.dealloc();
                }
                toFigureList.clear();
            }
        }

        if(figureIdxArr != null)
        {
            figureIdxArr.clear();
        }

        if(figureArr != null)
        {
            synchronized (figureArr)
            {
                for (PNFFigure o : figureArr)
                {
                    o.dealloc();
                }
                figureArr.clear();
            }
        }

        if(fromIdx != null)
        {
            fromIdx.clear();
        }

        if(toIdx != null)
        {
            toIdx.clear();
        }

    }

    /**
     * Unlike dealloc, these helpers only empty their list and do not call dealloc on the elements.
     */
    public void fromEraseList_Clear()
    {
        synchronized (fromEraseList)
        {
            fromEraseList.clear();
        }
    }

    public void fromFigureList_Clear()
    {
        synchronized (fromFigureList)
        {
            fromFigureList.clear();
        }
    }

    public void toFigureList_Clear()
    {
        synchronized (toFigureList)
        {
            toFigureList.clear();
        }
    }

    public void figureIdxArr_Clear()
    {
        synchronized (figureIdxArr)
        {
            figureIdxArr.clear();
        }
    }

    public void figureArr_Clear()
    {
        synchronized (figureArr)
        {
            figureArr.clear();
        }
    }

    public void fromIdx_Clear()
    {
        synchronized (fromIdx)
        {
            fromIdx.clear();
        }
    }

    public void toIdx_Clear()
    {
        synchronized (toIdx)
        {
            toIdx.clear();
        }
    }


}
