/*
 * Asks the server to add the emoji packet with the given id. When the response code is zero, it
 * saves the returned packet in local storage and then sends 833 with the whole entity to the
 * Handler. No login, a null response or a non-zero code sends 834 and stores nothing.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.AddEmojiPacketEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.db.manager.storage.EmojiPacketStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class AddEmojiPacketRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mEmojiPacketId;

    public AddEmojiPacketRunnable(Handler handler, String emojiPacketId) {
        mHandler = handler;
        mEmojiPacketId = emojiPacketId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(834);
            return;
        }

        final AddEmojiPacketEntity addEmojiPacketEntity = HttpExecutorManager.addEmojiPacket(mEmojiPacketId);
        if (addEmojiPacketEntity == null) {
            mHandler.sendEmptyMessage(834);
            return;
        }
        if (addEmojiPacketEntity.getCode() == 0) {
            // 数据库保存一份
            EmojiPacketStorage.addEmojiPacket(addEmojiPacketEntity.getEmojiPacket());
            Message msg = mHandler.obtainMessage();
            msg.what = 833;
            msg.obj = addEmojiPacketEntity;
            mHandler.sendMessage(msg);
        } else {
            // Nothing is written to storage on this path.
            mHandler.sendEmptyMessage(834);
        }
    }

}
