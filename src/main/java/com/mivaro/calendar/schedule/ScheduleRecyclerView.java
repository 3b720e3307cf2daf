/*
 * RecyclerView that can report whether it is scrolled to its top. It also passes child focus
 * changes to its own focus change listener, so one listener sees both the item losing focus and
 * the one gaining it.
 */
package com.mivaro.calendar.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ScheduleRecyclerView extends RecyclerView {

    public ScheduleRecyclerView(Context context) {
        this(context, null);
    }

    public ScheduleRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScheduleRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 判断是否滑到顶部
     *
     * @return boolean
     */
    public boolean isScrollTop() {
        // An offset of zero means no content is scrolled above the viewport; an empty list also
        // reports zero and so counts as at the top.
        int scrollY = computeVerticalScrollOffset();
        return (scrollY == 0);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Read before the super call, because that call replaces the focused child.
        View previous = getFocusedChild();
        super.requestChildFocus(child, focused);

        // 通知焦点变化监听器：原子项失去焦点，新焦点获得焦点
        if (getOnFocusChangeListener() != null) {
            // The lose-focus call is skipped when there was no focused child or focus stays within
            // the same child. The gain call is always made, and it passes the focused descendant,
            // not the direct child.
            if (previous != null && previous != child) {
                getOnFocusChangeListener().onFocusChange(previous, false);
            }
            getOnFocusChangeListener().onFocusChange(focused, true);
        }

    }
}
