package com.mivaro.snmessenger.session;

import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;

/**
 * The chat with a customer-service channel. It is opened with the channel id (and optionally a
 * work group id) rather than a session id, and is otherwise the chat screen.
 */
public class AgentSessionActivity extends SessionActivity {

    private String mChannelId;
    private String mWorkgroupId;

    @Override
    protected boolean readIntent(Intent intent) {
        mChannelId = intent.getStringExtra(EventUtils.EXTRA_CHANNEL_ID);
        mWorkgroupId = intent.getStringExtra(EventUtils.EXTRA_WORKGROUP_ID);
        if (TextUtils.isEmpty(mChannelId)) {
            return false;
        }
        mFriendJid = mChannelId;
        mSessionId = ProtocolUtils.getSessionIdByJid(mChannelId);
        mSessionName = intent.getStringExtra(EventUtils.EXTRA_SESSION_NAME);
        if (TextUtils.isEmpty(mSessionName)) {
            mSessionName = mChannelId;
        }
        mChatMode = ChatMode.ServiceNumber;
        return !TextUtils.isEmpty(mSessionId);
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getWorkgroupId() {
        return mWorkgroupId;
    }
}
