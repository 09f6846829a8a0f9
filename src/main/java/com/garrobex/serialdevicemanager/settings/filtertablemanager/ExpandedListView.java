/*
 * Makes a ListView tall enough to show every item by setting its height to one row's height times
 * the item count whenever the count changes.
 */
package com.garrobex.serialdevicemanager.settings.filtertablemanager;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandedListView extends ListView {

    private ViewGroup.LayoutParams listLayoutParams;

    private int lastItemCount = 0;

    public ExpandedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Adapt size to content
        if (getCount() != lastItemCount) {
            // Storing the count first means the layout is reset once per change, not on every
            // redraw.
            lastItemCount = getCount();
            listLayoutParams = getLayoutParams();
            // Uses the first child's height for every row; for example, 5 items of 48 px give 240
            // px, and an empty list gets height 0.
            int itemHeight = (lastItemCount > 0) ? getChildAt(0).getHeight() : 0;
            listLayoutParams.height = itemHeight * getCount();
            setLayoutParams(listLayoutParams);
        }
        super.onDraw(canvas);
    }
}
