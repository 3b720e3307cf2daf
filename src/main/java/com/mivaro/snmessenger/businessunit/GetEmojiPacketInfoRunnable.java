/*
 * Fetches the details of one sticker packet over HTTP and maps the response code onto Handler
 * messages: 851 for code 0, 852 for code 2 and 853 for code 3. It sends 850 when not logged in,
 * for a null response and for any other code. When built with updateLocalInfo true, codes 0 and 2
 * also write the returned packet bean to EmojiPacketStorage before the message goes out. The 851
 * and 852 messages carry the whole response entity.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetEmojiPacketInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.db.manager.storage.EmojiPacketStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetEmojiPacketInfoRunnable extends BusinessRunnable {
    private Handler mHandler;

    // 贴图包Id
    private String mEmojiPacketId;

    // 是否更新本地数据库
    private boolean mUpdateLocalInfo;

    public GetEmojiPacketInfoRunnable(Handler handler, String emojiPacketId) {
        mUpdateLocalInfo = false;
        mHandler = handler;
        mEmojiPacketId = emojiPacketId;
    }

    /**
     * Calls the two-argument constructor first, which sets the flag to false, and only then
     * overrides it with the given value.
     */
    public GetEmojiPacketInfoRunnable(Handler handler, String emojiPacketId, boolean updateLocalInfo) {
        this(handler, emojiPacketId);
        mUpdateLocalInfo = updateLocalInfo;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(850);
            return;
        }
        GetEmojiPacketInfoEntity getEmojiPacketInfoEntity = HttpExecutorManager.getEmojiPacketInfo(mEmojiPacketId);
        if (getEmojiPacketInfoEntity == null) {
            mHandler.sendEmptyMessage(850);
            return;
        }
        // Obtained up front but sent only for codes 0 and 2; the other branches send empty
        // messages instead.
        Message msg = mHandler.obtainMessage();
        int code = getEmojiPacketInfoEntity.getCode();
        if (0 == code) {
            if (mUpdateLocalInfo) {
                EmojiPacketStorage.updateEmojiPacket(getEmojiPacketInfoEntity.getEmojiPacketBean());
            }
            msg.what = 851;
            msg.obj = getEmojiPacketInfoEntity;
            mHandler.sendMessage(msg);
        } else if (2 == code) {
            if (mUpdateLocalInfo) {
                EmojiPacketStorage.updateEmojiPacket(getEmojiPacketInfoEntity.getEmojiPacketBean());
            }
            msg.what = 852;
            msg.obj = getEmojiPacketInfoEntity;
            mHandler.sendMessage(msg);
        } else if (3 == code) {
            mHandler.sendEmptyMessage(853);
        } else {
            mHandler.sendEmptyMessage(850);
        }

    }

}
