/*
 * Turns RecyclerView scroll events into top-of-list and direction callbacks that subclasses
 * override as needed. onScrolled is final and runs both checks on every event, while the callbacks
 * do nothing by default.
 */
package com.mivaro.snmessenger.workbench;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.util.LogX;

/**
 * 自生的显示隐藏头布局的监听器，
 */
public abstract class OnVerticalScrollListener extends RecyclerView.OnScrollListener {

    private static final String TAG = "OnVerticalScrollListener";
    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The top check needs a LinearLayoutManager (GridLayoutManager counts too); other layout
        // managers only get direction callbacks.
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            //检查第一个子item是否为第一项数据显示
            if (layoutManager.findFirstVisibleItemPosition() == 0 && recyclerView.getChildAt(0) != null) {
                boolean canScroll = recyclerView.canScrollVertically(-1);
                onScrolledToTop(canScroll);
            } else {
                onScrolledLeaveTop();
            }
        }

        //检查上下滚动变化
        if (dy < 0) {
            LogX.d(TAG, "onScrolledDown()");
            onScrolledDown();
        } else if (dy > 0) {
            LogX.d(TAG, "onScrolledUp()");
            onScrolledUp();
        }
    }

    /**
     * 滑动到顶部 canScroll false表示滑到顶部不能在继续滚动
     */
    public void onScrolledToTop(boolean canScroll) {

    }
    /**
     * 向下滑动
     */
    public void onScrolledDown() {

    }

    /**
     * 向上滑动
     */
    public void onScrolledUp() {
    }

    /**
     * 滑出顶部
     */
    public void onScrolledLeaveTop() {

    }
}
