/*
 * Changes over-scroll by overriding overScrollBy, replacing only the vertical limit the framework
 * passes in with a fixed pixel cap.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.mivaro.snmessenger.util.DisplayUtils;

/**
 * 竖直划到最顶端和最底部之后，允许最多50dp的越界滚动
 */
public class OverScrollExpandableListView extends ExpandableListView {

    /**
     * Converted to pixels once, when the class is loaded, using whatever density DisplayUtils
     * reports at that moment.
     */
    private static final int MAX_Y_OVER_SCROLL_DISTANCE = DisplayUtils.dp2px(50);
    public OverScrollExpandableListView(Context context) {
        super(context);
        init();
    }
    public OverScrollExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public OverScrollExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init(){
        // OVER_SCROLL_ALWAYS lets the list over-scroll even when its content does not fill the
        // view.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // The horizontal limit is passed through unchanged.
        return super.overScrollBy(deltaX,deltaY,scrollX,scrollY,scrollRangeX,scrollRangeY,maxOverScrollX,MAX_Y_OVER_SCROLL_DISTANCE,isTouchEvent);
    }
}
