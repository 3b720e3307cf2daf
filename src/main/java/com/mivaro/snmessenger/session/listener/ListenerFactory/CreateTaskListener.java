/*
 * Turns a chat message into a task draft when its view is clicked. onClick first reports a click
 * event, which differs for group and one-to-one sessions. It then drops burn messages and messages
 * without a positive sequence number. For the rest it gathers the message text into one string and
 * its attachments into a file-info list. The text goes through WrapSpannableString with the
 * session's room JID, and the resulting string, the file list and the session name are sent as
 * extras to TaskListActivity.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.MixedMessageJex;
import com.mivaro.imengine.entity.tcp.ext.TextMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.session.TaskListActivity;

import java.util.ArrayList;
import java.util.List;

public class CreateTaskListener implements View.OnClickListener {

    private Context mContext;
    private SessionItemEntity mEntity;
    private String mSessionName;

    /**
     * The session name is kept only so it can be forwarded unchanged to TaskListActivity.
     */
    public CreateTaskListener(Context context, SessionItemEntity entity, String sessionName) {
        this.mContext = context;
        this.mEntity = entity;
        mSessionName = sessionName;
    }

    @Override
    public void onClick(View view) {
        // The group check looks only at the session id, so the same listener reports a different
        // event code for each kind of session.
        if (ProtocolUtils.isGroupChatSession(mEntity.getSessionId())) {
            LogReportingManager.getInstance().setCustomClickEvent("6_9_9");
        }else {
            LogReportingManager.getInstance().setCustomClickEvent("5_3_7");
        }
        MessageBean messageBean = mEntity.getMessage();
        MessageJex messageJex = mEntity.getMessageJex();

        int msgType = messageBean.getMsgType();
        // The click event is logged before these checks, so it is reported even when the message
        // produces no task.
        if (messageBean.isBurnMsg()) {
            return;
        }
        if (messageBean.getSeq() <= 0) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        // This list is put into the intent as a Serializable extra. It stays empty for plain text
        // messages, and sb stays empty for messages made only of attachments.
        ArrayList list = new ArrayList<>();
        // 0: text, 1: mixed, 3/4/5/10: attachment types; anything else is not turned into a task
        switch (msgType) {
            case 0:
                // The cast relies on type 0 always arriving with a TextMessageJex.
                TextMessageJex textMessageJex = (TextMessageJex) messageJex;
                sb.append(textMessageJex.getText());
                break;
            case 3:
            case 4:
            case 5:
            case 10:
                list.add(EntityTranslator.getFileInfoEntity(messageJex));
                break;
            case 1:
                MixedMessageJex mixedMessageJex = (MixedMessageJex) messageJex;
                List<MessageJex> messageJexList = mixedMessageJex.getMessages();
                // Parts keep their order: text parts are joined with no separator and each
                // non-text part becomes one file entry. For example, text "a", an image, then text
                // "b" gives content "ab" and one file.
                for (MessageJex m : messageJexList) {
                    if (m instanceof TextMessageJex) {
                        TextMessageJex t = (TextMessageJex) m;
                        // Null text parts are skipped rather than appended.
                        if (t.getText() != null) {
                            sb.append(t.getText());
                        }
                    } else {
                        list.add(EntityTranslator.getFileInfoEntity(m));
                    }
                }
                break;
            default:
                return;
        }
        WrapSpannableString wrapSpannableString = new WrapSpannableString();
        wrapSpannableString.setActivity(mContext);
        wrapSpannableString.setContent(sb.toString());
        wrapSpannableString.setRoomJid(ProtocolUtils.getJidBySessionId(mEntity.getSessionId()));
        Intent intent = new Intent(mContext, TaskListActivity.class);
        // Only the toString of the spannable is sent, so the extra carries plain text without
        // spans.
        intent.putExtra(EventUtils.EXTRA_CREATE_TASK_MESSAGE, wrapSpannableString.getAtSpannableString().toString());
        intent.putExtra(EventUtils.EXTRA_CREATE_TASK_FILE_LIST, list);
        intent.putExtra(EventUtils.EXTRA_SESSION_NAME, mSessionName);
        mContext.startActivity(intent);

    }
}
