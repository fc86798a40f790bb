/*
 * Draws a filled anti-aliased circle that marks the pen or eraser hover position, centred in a
 * square area half of 50 dp wide. The setters change the radius and color and redraw. Radii come
 * from halving BizCom's line or eraser thickness tables, with a floor of 6 px. One second after
 * construction the view is hidden and stays hidden, because no setter changes visibility.
 */
package com.app.ebeam.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nortenix.app.Common.BizCom;

public class HoveringView extends View {

    Paint paint;
    int viewCenter = 0;
    int cirleRadius = 0;

    public HoveringView(Context context) {
        super(context);
        OnInit(context);
    }

    public HoveringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnInit(context);
    }

    void OnInit(Context context) {
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setStrokeCap(Paint.Cap.ROUND);
            this.paint.setAntiAlias(true);
            this.paint.setColor(-16777216);
        }
        // Centre is half of getDpiToPixel(50); for example, a return of 100 gives a centre of 50.
        this.viewCenter = BizCom.getDpiToPixel(50) / 2;
        this.cirleRadius = 6;
        // Hide the hover marker after one second.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                HoveringView.this.invalidate();
                HoveringView.this.setVisibility(8);
            }
        }, 1000);
    }

    public void setHoveringColor(int penColorIndex) {
        this.paint.setColor(penColorIndex);
        invalidate();
    }

    public void setHoveringSize(int penThickIndex) {
        // The thickness is truncated to int before halving, and anything below 6 is raised to 6.
        // Examples: 20 gives 10, 9.7 gives 9, then 4, then 6.
        this.cirleRadius = ((int) BizCom.gLineThickArr[penThickIndex]) / 2;
        if (this.cirleRadius < 6) {
            this.cirleRadius = 6;
        }
        invalidate();
    }

    public int getHoveringViewCenter() {
        return this.viewCenter;
    }

    /**
     * The color argument is used directly as an ARGB color, not looked up by index.
     */
    public void setHoveringEraserSizeAndColor(int penThickIndex, int penColorIndex) {
        this.cirleRadius = ((int) BizCom.gEraserThickArr[penThickIndex]) / 2;
        if (this.cirleRadius < 6) {
            this.cirleRadius = 6;
        }
        this.paint.setColor(penColorIndex);
        invalidate();
    }

    public void setHoveringPenSizeAndColor(int penThickIndex, int penColorIndex) {
        this.cirleRadius = ((int) BizCom.gLineThickArr[penThickIndex]) / 2;
        if (this.cirleRadius < 6) {
            this.cirleRadius = 6;
        }
        this.paint.setColor(penColorIndex);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle((float) this.viewCenter, (float) this.viewCenter, (float) this.cirleRadius, this.paint);
    }
}
