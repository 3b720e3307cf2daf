package com.mivaro.snmessenger.session.listener;

import android.widget.AbsListView;

/**
 * 消息列表滑动回调
 *
 */

public interface SessionScrollCallBack {
    /**
     * 拉取历史消息
     */
    void pullHistory();

   /**
    * Receives the same arguments as AbsListView.OnScrollListener.onScroll.
    */
   void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
