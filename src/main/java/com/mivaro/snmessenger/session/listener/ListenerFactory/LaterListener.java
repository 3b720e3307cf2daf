/*
 * Starts CreateLaterActivity prefilled with the text of a tapped message. A click-event key is
 * logged first, chosen by whether the entity's session is a group chat. The intent carries the
 * session name and id given to the constructor and marks the original as not clickable. Types 0
 * and 32 pass the message body unchanged. Type 1 joins the text parts of a mixed message. Any
 * other type logs the event but opens nothing.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.MixedMessageJex;
import com.mivaro.imengine.entity.tcp.ext.TextMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.later.CreateLaterActivity;

import java.util.List;

public class LaterListener implements OnClickListener {

    private Context mContext;

    private final SessionItemEntity mEntity;

    private String mSessionName;

    private String mSessionId;

	public LaterListener(Context context, SessionItemEntity entity, String sessionName, String sessionId) {
		super();
		this.mContext = context;
		this.mEntity = entity;
		this.mSessionName = sessionName;
		this.mSessionId = sessionId;
	}

    @Override
    public void onClick(View v) {
        // The key is chosen from the entity's own session id, not from the mSessionId passed in.
        if (ProtocolUtils.isGroupChatSession(mEntity.getSessionId())) {
            LogReportingManager.getInstance().setCustomClickEvent("6_9_7");
        } else {
            LogReportingManager.getInstance().setCustomClickEvent("5_3_6");
        }
        final MessageBean messageBean = mEntity.getMessage();
		final int msgType = messageBean.getMsgType();
		Intent intent = new Intent(mContext, CreateLaterActivity.class);
		intent.putExtra(EventUtils.EXTRA_SESSION_NAME, mSessionName);
		intent.putExtra("sid", mSessionId);
		// These extras are set before the switch so both branches share them.
		intent.putExtra(EventUtils.EXTRA_IS_LATER_ORIGINAL_CLICKABLE, false);
		switch (msgType) {
            case 0:
            case 32: {
                intent.putExtra(EventUtils.EXTRA_MESSAGE_CONTENT, mEntity.getMessage().getMessage());
                mContext.startActivity(intent);
                break;
            }
            case 1: {
                // The cast assumes every type 1 message carries a MixedMessageJex.
                MixedMessageJex jex = (MixedMessageJex) mEntity.getMessageJex();
                List<MessageJex> messages = jex.getMessages();
                int len = messages.size();
                StringBuilder sb = new StringBuilder();
                // Parts that are not TextMessageJex, or whose text is null, are skipped. The rest
                // are joined with no separator: parts "Hi", a non-text part and " there" give "Hi
                // there". An empty list gives "", and the activity still opens.
                for (int i = 0; i < len; i++) {
                    MessageJex jex2 = messages.get(i);
                    if (jex2 instanceof TextMessageJex && ((TextMessageJex) jex2).getText() != null) {
                        TextMessageJex textMessageJex = (TextMessageJex) jex2;
                        sb.append(textMessageJex.getText());
                    }
                }
                intent.putExtra(EventUtils.EXTRA_MESSAGE_CONTENT, sb.toString());
                mContext.startActivity(intent);
                break;
            }
		}
	}

}
