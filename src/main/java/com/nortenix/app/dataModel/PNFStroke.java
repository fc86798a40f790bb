/*
 * Holds one stroke as an ordered, synchronized list of PNFStrokePoint entries, each a position
 * with a pressure value. Points are appended through AddItem, which either wraps a raw point and
 * pressure or copies an existing point, and the m_ItemList_ helpers lock the list around each
 * change.
 */
package com.nortenix.app.dataModel;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PNFStroke {

    int m_nSubMode;
    List<PNFStrokePoint> m_ItemList;

    public PNFStroke() {
        if (m_ItemList == null)
        {
            m_ItemList = Collections.synchronizedList(new ArrayList<PNFStrokePoint>());
        }

        m_ItemList_Clear();
    }

    public void m_ItemList_Add(PNFStrokePoint object)
    {
        synchronized (m_ItemList)
        {
            m_ItemList.add(object);
        }
    }

    public void m_ItemList_Add(int position, PNFStrokePoint object)
    {
        synchronized (m_ItemList)
        {
            // Past-the-end positions append instead of throwing.
            if (position > m_ItemList.size())
            {
                m_ItemList.add(object);
            }
            else
            {
                m_ItemList.add(position, object);
            }
        }
    }

    public void m_ItemList_Remove(int position)
    {
        synchronized (m_ItemList)
        {
            if (0 <= position && position < m_ItemList.size())
            {
                m_ItemList.remove(position);
            }
        }
    }

    public void m_ItemList_Set(int position, PNFStrokePoint object)
    {
        synchronized (m_ItemList)
        {
            if (position < m_ItemList.size())
            {
                m_ItemList.set(position, object);
            }
        }
    }

    public void m_ItemList_Clear()
    {
        synchronized (m_ItemList)
        {
            m_ItemList.clear();
        }
    }

    void AddItem(PointF pt, int press)
    {
        PNFStrokePoint sp = new PNFStrokePoint();
        // The caller's PointF object itself is stored, so later changes to it show in the stroke;
        // the int press is widened to the float field.
        sp.pt = pt;
        sp.press = press;
        m_ItemList_Add(sp);
    }

    void AddItem(PNFStrokePoint sp)
    {
        // Stores a copy, so the stored point shares no state with sp.
        m_ItemList_Add(new PNFStrokePoint(sp));
    }

}
