/*
 * Asks SyncSessionUtils.syncChannels about a single channel at its locally known version and posts
 * the first returned ChannelBx to the handler as message 238. It does this only while logged in
 * and only for a non-null channel. When nothing comes back, the handler gets no message at all.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.model.ChannelBean;
import com.mivaro.imengine.model.ext.ChannelBx;
import com.mivaro.logic.sync.SyncSessionUtils;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.HashMap;

public class SyncChannelRunnable extends BusinessRunnable {
    private static final String TAG = SyncChannelRunnable.class.getSimpleName();

    private Handler mHandler;
    private ChannelBean mChannel;

    public SyncChannelRunnable(Handler handler, ChannelBean channel) {
        mHandler = handler;
        mChannel = channel;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        if (mChannel == null) {
            return;
        }

        // syncChannels takes a map of channel id to version, and here it holds one entry. For
        // example, channel "c1" at version 5 becomes {"c1" → 5}.
        HashMap<String, Long> versionMap = new HashMap<String, Long>();
        versionMap.put(mChannel.getChannelId(), mChannel.getVersion());
        ArrayList<ChannelBx> list = SyncSessionUtils.syncChannels(versionMap);
        
        // A null or empty result ends the run, so the caller cannot tell a failure from an empty
        // answer.
        if (list == null || list.isEmpty()) {
            return;
        }
        
        Message message = mHandler.obtainMessage(238);
        // Only the first element is sent, because the request named a single channel.
        message.obj = list.get(0);
        mHandler.sendMessage(message);
    }
}
