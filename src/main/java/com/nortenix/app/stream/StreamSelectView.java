/*
 * Builds a list view whose layout fills its parent with 10-pixel margins and whose rows are
 * separated by a 1-pixel gradient line; both constructors reach this setup through Init.
 */
package com.nortenix.app.stream;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.ebeam.marker.R;

public class StreamSelectView extends ListView {

    public StreamSelectView(Context context) {
        super(context);
        Init(context);
    }

    public StreamSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public void Init(Context context) {
        initWithFrame(context);
    }

    private void initWithFrame(Context context) {
        LinearLayout.LayoutParams CLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        CLayoutParams.topMargin=10;
        CLayoutParams.bottomMargin=10;
        CLayoutParams.leftMargin=10;
        CLayoutParams.rightMargin=10;

        setLayoutParams(CLayoutParams);


        // Color 0 is fully transparent, so with three evenly spaced stops the divider fades in
        // across its left half and is solid over its right half.
        int[] colors = {0,getResources().getColor(R.color.listview_divider),getResources().getColor(R.color.listview_divider)};

        GradientDrawable right=new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        setDivider(right);
        // Set after setDivider, since setDivider takes the drawable's intrinsic height, which this
        // unsized gradient lacks.
        setDividerHeight(1);
    }

    void dealloc(){
    }

}
