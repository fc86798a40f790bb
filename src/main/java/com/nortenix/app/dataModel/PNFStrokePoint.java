/*
 * Holds one stroke sample, a PointF position and a float pressure; the copy constructor builds a
 * new PointF, so copies share no point object.
 */
package com.nortenix.app.dataModel;

import android.graphics.PointF;

public class PNFStrokePoint {

    public PointF pt;
    public float press;

    public void delloc() {
        if (pt != null) pt = null;
    }

    public PNFStrokePoint()
    {
        pt = new PointF();
        press = 0;
    }

    public PNFStrokePoint(PNFStrokePoint sp)
    {
        pt = new PointF(sp.pt.x, sp.pt.y);
        press = sp.press;
    }


}
