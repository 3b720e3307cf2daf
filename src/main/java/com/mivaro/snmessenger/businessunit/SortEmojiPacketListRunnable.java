/*
 * Sends a new order of downloaded emoji packets to the server. Only after a reply with code 0 does
 * it reorder the local EmojiPacketStorage to match and signal 829. A logged-out user, a null reply
 * or a non-zero code sends 830 and leaves the local order untouched.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.SortEmojiPacketListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.logic.db.manager.storage.EmojiPacketStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

/**
 * 功能说明：更新商店已下载表情包列表的排序
 */
public class SortEmojiPacketListRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mSortedIds;

    public SortEmojiPacketListRunnable(final Handler handler, final String sortedIds) {
        mHandler = handler;
        mSortedIds = sortedIds;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(830);
            return;
        }

        SortEmojiPacketListEntity entity = HttpExecutorManager.sortEmojiPacketList(mSortedIds);
        if (entity == null) {
            mHandler.sendEmptyMessage(830);
        } else {
            if (entity.getCode() == 0) {
                // The id list is parsed from the same string that was sent, so the local order
                // follows exactly the order the server accepted.
                ArrayList<String> idsList = CommonUtils.getStringArrayListByListString(mSortedIds);
                EmojiPacketStorage.sortEmojiPackets(idsList);

                mHandler.sendEmptyMessage(829);
            } else {
                mHandler.sendEmptyMessage(830);
            }
        }
    }

}
