/*
 * Sizes a picture grid from its adapter's item count each time layout parameters are set: one item
 * takes a single column with the given height kept, while more items use three columns. For more
 * than one item, the height is set to fit one, two or three rows of square cells. The adapter must
 * therefore be attached, and setLayoutParams called again, whenever the count changes.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import com.mivaro.snmessenger.util.DisplayUtils;

public class DynamicPictureGridView extends GridView {

    public DynamicPictureGridView(Context context) {
        super(context);
    }

    public DynamicPictureGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicPictureGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (getAdapter() == null) {
            super.setLayoutParams(params);
            return;
        }

        final int itemCount = getAdapter().getCount();
        if (itemCount == 0) {
            super.setLayoutParams(params);
            return;
        }

        if (itemCount == 1) {
            setNumColumns(1);
        } else if (itemCount > 1) {
            final int interval = DisplayUtils.dp2px(3);
            setNumColumns(3);

            // Cell width is the display width minus 26 dp, split three ways; if dp2px(26) were 78
            // and dp2px(3) were 9 on a 1080-pixel display, the cells would be 334 pixels wide and
            // 5 items would get 2 * 334 + 27 = 695 pixels. Counts above 6 are all held to three
            // rows.
            final int itemWidth
                    = (DisplayUtils.getDisplayWidth() - DisplayUtils.dp2px(26)) / 3;
            if (itemCount <= 3) {
                params.height = itemWidth + interval * 2;
            } else if (itemCount <= 6) {
                params.height = (itemWidth << 1) + interval * 3;
            } else {
                params.height = itemWidth * 3 + interval * 5;
            }
        }

        super.setLayoutParams(params);
    }
}
