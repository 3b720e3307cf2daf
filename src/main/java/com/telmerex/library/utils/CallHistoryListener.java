/*
 * Callback pair: history delivers the fetched call record, and error delivers a message.
 */
package com.telmerex.library.utils;

import com.telmerex.library.model.CallHistory;

/**
 * 点击历史记录后，异步获取该记录的详细信息
 */
public interface CallHistoryListener {

    public void history(CallHistory history);

    public void error(String msg);

}
