/*
 * Scroll listener contract that also tracks whether history is being pulled, so implementers can
 * avoid duplicate fetches.
 */
package com.mivaro.snmessenger.session;

import android.widget.AbsListView;

public abstract class SessionScrollListener implements AbsListView.OnScrollListener {
    /**
     * 是否正在拉取历史
     * 
     * @return true表示正在拉取历史
     */
    public abstract boolean isPullingHistory();

    /**
     * 改变拉取历史的状态
     * 
     * @param isPullingHistory，是否拉取历史，boolean类型
     */
    public abstract void setPullingHistory(boolean isPullingHistory);
}
