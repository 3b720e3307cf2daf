/*
 * Sends a list of emoji entries for the given user id to the server and reports back through the
 * Handler. A zero response code sends 735 with the response entity. Any other outcome sends 736,
 * including no login and a null response. Nothing is stored locally.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.AddEmojiEntity;
import com.mivaro.imengine.entity.http.EmojiEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

/**
 * 添加 Emoji 表情
 */
public class AddEmojiRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mUserId;
    private ArrayList<EmojiEntity> mEmojis;

    public AddEmojiRunnable(Handler handler, String userId, ArrayList<EmojiEntity> emojis) {
        mHandler = handler;
        mUserId = userId;
        mEmojis = emojis;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(736);
            return;
        }

        AddEmojiEntity addEmojiEntity = HttpExecutorManager.addEmoji(mUserId, mEmojis);
        if (addEmojiEntity == null) {
            mHandler.sendEmptyMessage(736);
            return;
        }
        // The whole entity goes to the receiver unsaved, so any data it needs from the response
        // must come from msg.obj.
        if (addEmojiEntity.getCode() == 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = 735;
            msg.obj = addEmojiEntity;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(736);
        }
    }

}
