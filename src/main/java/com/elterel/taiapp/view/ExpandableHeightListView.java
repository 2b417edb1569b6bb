/*
 * Lets a ListView take the full height of all its rows instead of scrolling itself. setExpanded
 * flips a flag and asks for a layout, and onMeasure then swaps the parent's height spec for a very
 * large AT_MOST one.
 */
package com.elterel.taiapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that, once expanded, measures every row and takes their full height, so several of
 * them can sit inside one ScrollView.
 */
public class ExpandableHeightListView extends ListView {

    private boolean expanded = false;

    public ExpandableHeightListView(Context context) {
        super(context);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag only takes effect on the next measure pass, which requestLayout schedules; without
     * that call the old height would remain until something else triggered a layout.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // AT_MOST with a very large size makes ListView measure all of its rows.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            // Shifting MAX_VALUE right by two keeps the size within the 30 bits a MeasureSpec has
            // for its size, because the top two bits carry the mode.
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
