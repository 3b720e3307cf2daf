package com.mivaro.snmessenger.session;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.AgentSessionEntity;
import com.mivaro.imengine.entity.tcp.WaitingSessionEntity;
import com.mivaro.imengine.entity.tcp.WorkgroupRspEntity;
import com.mivaro.imengine.entity.tcp.ext.AgentSessionCloseMessageJex;
import com.mivaro.imengine.http.task.HttpCommentAgentSessionTask;
import com.mivaro.imengine.model.ChannelBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.WorkgroupBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.AgentCache;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.logic.events.MessageEvents;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.CommentAgentSessionRunnable;
import com.mivaro.snmessenger.businessunit.EnterWorkgroupRunnable;
import com.mivaro.snmessenger.businessunit.ExitWorkgroupRunnable;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.IMMenu.ChildStyle;

import java.util.ArrayList;

/**
 * The chat with a customer-service channel. It is opened with the channel id (and optionally a
 * work group id) rather than a session id, and is otherwise the chat screen. It greets the user
 * with the channel's welcome and its work groups; entering one queues the chat for an agent
 * (EnterWorkgroupRunnable), shown by a waiting notice from which the queue is left
 * (ExitWorkgroupRunnable); the agent's session is rated when it ends (CommentAgentSessionRunnable).
 */
public class AgentSessionActivity extends SessionActivity {

    private String mChannelId;
    private String mWorkgroupId;
    private ChannelBean mChannel;

    /** The runnables' results: 220-226 entering a work group, 227-229 leaving it, 236-237 rating. */
    private final Handler mAgentHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 220:
                    WorkgroupRspEntity rsp = (WorkgroupRspEntity) msg.obj;
                    showLocalMessage(MessageFactory.createWaitingMessage(rsp.getWaiting(), System.currentTimeMillis()));
                    break;
                case 227:
                    hideLocalMessage(MessageFactory.createWaitingMessage(0, 0));
                    break;
                case 229:
                case 237:
                    Toast.makeText(AgentSessionActivity.this, R.string.operate_failed_try_later, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected boolean readIntent(Intent intent) {
        mChannelId = intent.getStringExtra(EventUtils.EXTRA_CHANNEL_ID);
        mWorkgroupId = intent.getStringExtra(EventUtils.EXTRA_WORKGROUP_ID);
        if (TextUtils.isEmpty(mChannelId)) {
            return false;
        }
        mChannel = ServiceStorage.getChannel(mChannelId);
        mFriendJid = mChannelId;
        mSessionId = ProtocolUtils.getSessionIdByJid(mChannelId);
        mSessionName = intent.getStringExtra(EventUtils.EXTRA_SESSION_NAME);
        if (TextUtils.isEmpty(mSessionName) && mChannel != null) {
            mSessionName = mChannel.getName();
        }
        if (TextUtils.isEmpty(mSessionName)) {
            mSessionName = mChannelId;
        }
        mChatMode = ChatMode.ServiceNumber;
        return !TextUtils.isEmpty(mSessionId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing() || mChannel == null) {
            return;
        }
        // The channel greets the user with its work groups; a chat that waits for an agent shows
        // its place in the queue, one that an agent serves goes on as it is.
        int state = AgentCache.getAgentSessionState(mSessionId);
        if (state == AgentCache.AGENT_SESSION_STATE_WAITING) {
            WaitingSessionEntity waiting = AgentCache.getAgentSessionWaitingEntity(mSessionId);
            showLocalMessage(MessageFactory.createWaitingMessage(waiting.getWaiting(), System.currentTimeMillis()));
        } else if (state == AgentCache.AGENT_SESSION_STATE_IDLE) {
            showLocalMessage(MessageFactory.createWelcomeMessage(mChannel.getWelcome(), getWorkgroupBeans()));
            // Opened for one work group, the chat enters it at once.
            for (WorkgroupBean group : getWorkgroupBeans()) {
                if (TextUtils.equals(group.getWorkgroupId(), mWorkgroupId)) {
                    enterWorkgroup(group);
                }
            }
        }
    }

    /** Lists a notice of this chat that is not stored (welcome, waiting), replacing one of its id. */
    private void showLocalMessage(MessageBean message) {
        new EventBusHandler().onAddOrUpdateMessageEvent(new MessageEvents.AddOrUpdateMessageEvent(mSessionId, message, true));
    }

    private void hideLocalMessage(MessageBean message) {
        new EventBusHandler().onRemoveMessageEvent(new MessageEvents.RemoveMessageEvent(mSessionId, message));
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getWorkgroupId() {
        return mWorkgroupId;
    }

    @Override
    public ArrayList<WorkgroupBean> getWorkgroupBeans() {
        ArrayList<WorkgroupBean> groups = ServiceStorage.getWorkgroupsByChannelId(mChannelId);
        return groups != null ? groups : new ArrayList<WorkgroupBean>();
    }

    @Override
    public void enterWorkgroup(WorkgroupBean group) {
        if (group == null) {
            return;
        }
        ThreadPoolManager.execute(new EnterWorkgroupRunnable(mAgentHandler, mSessionId, group));
    }

    @Override
    public void exitWorkgroup() {
        WaitingSessionEntity waiting = AgentCache.getAgentSessionWaitingEntity(mSessionId);
        if (waiting == null) {
            hideLocalMessage(MessageFactory.createWaitingMessage(0, 0));
            return;
        }
        ThreadPoolManager.execute(new ExitWorkgroupRunnable(mAgentHandler, mSessionId, waiting.getWorkgroupId()));
    }

    /** The user asks for an agent: the only work group is entered, or the work groups are offered. */
    @Override
    public void beginAgent() {
        ArrayList<WorkgroupBean> groups = getWorkgroupBeans();
        if (groups.size() == 1) {
            enterWorkgroup(groups.get(0));
        } else if (mChannel != null) {
            showLocalMessage(MessageFactory.createWelcomeMessage(mChannel.getWelcome(), groups));
        }
    }

    /** A question the robot's answer offers is asked as the user's own text. */
    @Override
    public void sendAgentRobotTextMsg(String text) {
        if (!TextUtils.isEmpty(text)) {
            sendMessage(MessageFactory.createTextMessage(text, null));
        }
    }

    @Override
    public boolean isAgentForm() {
        return mChannel != null && mChannel.isAgentForm();
    }

    /** The agent session that the user may rate: the one going on, or the last one, not rated yet. */
    private String getCommentableAgentSessionId() {
        AgentSessionEntity entity = AgentCache.getAgentSessionWorkingEntity(mSessionId);
        if (entity == null) {
            entity = AgentCache.getLastWorkingEntity(mSessionId);
        }
        if (entity == null || TextUtils.isEmpty(entity.getAgentSessionId())
                || AgentCache.getAgentSessionCommentState(entity.getAgentSessionId())) {
            return null;
        }
        return entity.getAgentSessionId();
    }

    @Override
    public boolean isAgentCommentAllowed() {
        return getCommentableAgentSessionId() != null;
    }

    @Override
    public void commentAgent() {
        String agentSessionId = getCommentableAgentSessionId();
        if (agentSessionId != null) {
            commentAgentSession(agentSessionId, null);
        }
    }

    @Override
    public void commentAgentByCommentRemindMessage() {
        commentAgent();
    }

    @Override
    public void commentAgentByCloseMessage(MessageBean closeMsg) {
        AgentSessionCloseMessageJex jex = (AgentSessionCloseMessageJex) MessageResolver.parseMessageJexFromMessageBean(closeMsg);
        if (jex != null && !TextUtils.isEmpty(jex.getAgentSessionId())) {
            commentAgentSession(jex.getAgentSessionId(), closeMsg);
        }
    }

    /** Asks whether the user is satisfied and sends the answer; the close message is then rated. */
    private void commentAgentSession(final String agentSessionId, final MessageBean closeMsg) {
        IMMenu menu = new IMMenu(this);
        menu.addChild(ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color),
                R.dimen.snim_three_level_sp, getString(R.string.are_you_satisfied_with_my_service), null).setEnabled(false);
        menu.addChild(ChildStyle.MID, R.string.satisfied, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadPoolManager.execute(new CommentAgentSessionRunnable(mAgentHandler, agentSessionId, mSessionId,
                        HttpCommentAgentSessionTask.COMMENT_VALUE_SATISFIED, 0, closeMsg, null));
            }
        });
        menu.addChild(ChildStyle.DOWN, R.string.unsatisfied, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadPoolManager.execute(new CommentAgentSessionRunnable(mAgentHandler, agentSessionId, mSessionId,
                        HttpCommentAgentSessionTask.COMMENT_VALUE_UNSATISFIED, 0, closeMsg, null));
            }
        });
        menu.addChild(ChildStyle.ALONE, R.string.cancel, null);
        menu.show();
    }
}
