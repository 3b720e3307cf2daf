/*
 * Copies the readable text of a message to the clipboard when its copy menu item is clicked, then
 * confirms with a toast. onClick first logs a click event chosen by where the chat is shown:
 * work-card chat, group session or single chat. It then switches on the message type to build the
 * text. Sources include plain message strings, joined TextMessageJex parts, the speech text that
 * ConvertTextListener stored for type 6, title-plus-content service messages, and agent robot
 * content joined by getCopyContent. Types 3 and 4 hand the whole MessageBean to the application
 * instead of a string, and unlisted types return before the toast.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.AgentRobotMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.MixedMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.TextMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.AgentRobotMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.AgentRobotMessageTextItem;
import com.mivaro.imengine.entity.tcp.ext.sub.ContentOnlyAgentRobotMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.HintAndLinkAgentRobotMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.LinkAgentRobotMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.MixedAgentRobotMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.NewMixedServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.TextServiceMessageSubJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.entity.SessionItemEntity;

import java.util.ArrayList;
import java.util.List;

public class CopyListener implements View.OnClickListener
{

    private SessionItemEntity mEntity;

    /**
     * When true, the work-card event id is logged instead of the group or single-chat ones.
     */
    private boolean isFromWorkCardChat;

    public CopyListener(SessionItemEntity entity, boolean isFromWorkCardChat)
    {
        mEntity = entity;
        this.isFromWorkCardChat = isFromWorkCardChat;
    }

    /**
     * Joins the text of every non-empty content item, with no separator, for the four agent robot
     * subclasses that carry a content list. Null input, any other subclass, or a null list gives
     * an empty string. Example: items "Hi", "" and "there" give "Hithere".
     */
    private String getCopyContent(AgentRobotMessageSubJex agentRobotMessageSubJex)
    {
        StringBuilder stringBuilder = new StringBuilder();
        if (agentRobotMessageSubJex == null)
        {
            return stringBuilder.toString();
        }
        ArrayList<AgentRobotMessageTextItem> contentItems = null;
        if (agentRobotMessageSubJex instanceof ContentOnlyAgentRobotMessageSubJex)
        {
            ContentOnlyAgentRobotMessageSubJex contentOnlyAgentRobotMessageSubJex =
                    (ContentOnlyAgentRobotMessageSubJex) agentRobotMessageSubJex;
            contentItems = contentOnlyAgentRobotMessageSubJex.getContent();
        }
        else if (agentRobotMessageSubJex instanceof HintAndLinkAgentRobotMessageSubJex)
        {
            HintAndLinkAgentRobotMessageSubJex hintAndLinkAgentRobotMessageSubJex =
                    (HintAndLinkAgentRobotMessageSubJex) agentRobotMessageSubJex;
            contentItems = hintAndLinkAgentRobotMessageSubJex.getContent();
        }
        else if (agentRobotMessageSubJex instanceof LinkAgentRobotMessageSubJex)
        {
            LinkAgentRobotMessageSubJex linkAgentRobotMessageSubJex = (LinkAgentRobotMessageSubJex) agentRobotMessageSubJex;
            contentItems = linkAgentRobotMessageSubJex.getContent();
        }
        else if (agentRobotMessageSubJex instanceof MixedAgentRobotMessageSubJex)
        {
            MixedAgentRobotMessageSubJex mixedAgentRobotMessageSubJex = (MixedAgentRobotMessageSubJex) agentRobotMessageSubJex;
            contentItems = mixedAgentRobotMessageSubJex.getContent();
        }
        if (contentItems != null)
        {
            for (AgentRobotMessageTextItem one : contentItems)
            {
                if (TextUtils.isEmpty(one.getText()))
                {
                    continue;
                }
                stringBuilder.append(one.getText());
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void onClick(View v)
    {
        String sessionId = mEntity.getSessionId();
        //发送统计日志
        if (isFromWorkCardChat)
        {
            LogReportingManager.getInstance().setCustomClickEvent("12_5_7");
        }
        else
        {
            if (ProtocolUtils.isGroupChatSession(sessionId))
            {
                //群组聊天
                LogReportingManager.getInstance().setCustomClickEvent("6_9_2");
            }
            else
            {
                //单聊
                LogReportingManager.getInstance().setCustomClickEvent("5_3_2");
            }
        }

        MessageBean entity = mEntity.getMessage();
        switch (entity.getMsgType())
        {
            case 0:
                // The raw message string is copied as it stands.
                SysApplication.copyToClipboard(entity.getMessage());
                break;
            case 1:
                // Only TextMessageJex parts are joined, with no separator, and other parts are
                // dropped. Empty texts are not filtered here, and a null text is skipped.
                List<MessageJex> list = ((MixedMessageJex) mEntity.getMessageJex()).getMessages();
                StringBuilder builder = new StringBuilder();
                for (MessageJex one : list)
                {
                    if (one instanceof TextMessageJex && ((TextMessageJex) one).getText() != null)
                    {
                        builder.append(((TextMessageJex) one).getText());
                    }
                }
                SysApplication.copyToClipboard(builder.toString());
                break;
            case 3:
            case 4:
                // Stores the MessageBean on the application object instead of placing text on the
                // clipboard.
                SnApp.getApplication().setClipboardMessage(entity);
                break;
            case 6:
                // Copies the text that ConvertTextListener wrote with setAsrText.
                SysApplication.copyToClipboard(mEntity.getAsrText());
                break;
            case 21:
                // The sub jex is cast without a check, so a type 21 message must carry a
                // TextServiceMessageSubJex.
                TextServiceMessageSubJex sub =
                        (TextServiceMessageSubJex) ((ServiceMessageJex) mEntity.getMessageJex()).getSubJex();
                String title = sub.getTitle();
                String content = sub.getContent();
                // A non-empty title goes on its own line above the content, so "Notice" and "Done"
                // copy as "Notice\nDone"; an empty title leaves the content alone.
                if (!TextUtils.isEmpty(title))
                {
                    content = title + "\n" + content;
                }
                SysApplication.copyToClipboard(content);
                break;
            case 89:
                ServiceMessageSubJex serviceMessageSubJex = ((ServiceMessageJex) mEntity.getMessageJex()).getSubJex();
                // A null sub jex or an empty message list copies nothing, yet the copied toast at
                // the end is still shown.
                if (serviceMessageSubJex != null)
                {
                    NewMixedServiceMessageSubJex newMixedServiceMessageSubJex =
                            (NewMixedServiceMessageSubJex) serviceMessageSubJex;
                    ArrayList<MessageJex> messages = newMixedServiceMessageSubJex.getMessages();
                    if (messages != null && !messages.isEmpty())
                    {
                        StringBuilder messageText = new StringBuilder();
                        for (MessageJex messageJex : messages)
                        {
                            // Only non-empty TextMessageJex parts are joined, with no separator.
                            if (messageJex instanceof TextMessageJex)
                            {
                                String text = ((TextMessageJex) messageJex).getText();
                                if (!TextUtils.isEmpty(text))
                                {
                                    messageText.append(text);
                                }
                            }
                        }
                        String title1 = newMixedServiceMessageSubJex.getTitle();
                        String text = messageText.toString();
                        StringBuilder copytextBuilder = new StringBuilder();
                        // Title and text are joined with a newline only when both are non-empty;
                        // otherwise whichever one is non-empty is copied, or an empty string when
                        // neither is. Example: "T" and "abc" give "T\nabc", while "" and "abc"
                        // give "abc".
                        if (!TextUtils.isEmpty(title1) && !TextUtils.isEmpty(text))
                        {
                            copytextBuilder.append(title1);
                            copytextBuilder.append("\n");
                            copytextBuilder.append(text);
                        }
                        else if (!TextUtils.isEmpty(title1))
                        {
                            copytextBuilder.append(title1);
                        }
                        else if (!TextUtils.isEmpty(text))
                        {
                            copytextBuilder.append(text);
                        }
                        SysApplication.copyToClipboard(copytextBuilder.toString());
                    }
                }

                break;
            case 80:
            case 81:
            case 82:
            case 83:
                // 智能回复消息
                String copyContent = getCopyContent(((AgentRobotMessageJex) mEntity.getMessageJex()).getSubJex());
                SysApplication.copyToClipboard(copyContent);
                break;
            case 32:
            case 1001:
            case 1002:
                SysApplication.copyToClipboard(entity.getMessage());
                break;
            default:
                // Unhandled types leave the clipboard untouched and skip the toast.
                return;
        }
        // Reached by every handled type, including the case 89 branches that copied nothing.
        Toast.makeText(SnApp.getAppContext(), R.string.has_been_copied, Toast.LENGTH_LONG).show();
    }

}
