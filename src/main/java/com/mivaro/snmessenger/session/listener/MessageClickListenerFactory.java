package com.mivaro.snmessenger.session.listener;

import android.content.Context;
import android.view.View;

import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.ListenerFactory.AddVirtualTeamMemberListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.AgentRobotMessageImageClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.AudioClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.ConfirmFriendAddListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.CreateVirtualTeamListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.FileClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.GroupDocClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.ImageClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.LinkClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.LiveInviteShareClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.LocationClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.MeetingInviteShareClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.MergedMessageClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.MixMessageClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.NotifyApplyAgreeListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.OnlineFileClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.RedPacketClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.RoomTopicClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.ScreenMeetingInviteShareClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.ServiceConfirmApplyClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.ServiceNewMixedMsgClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.ServiceVcardClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.ShareFileClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.VcardClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.VideoClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.VirtualTeamNotificationMessageListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.VoteClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.VtNotifyAdminCheckListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.WebClickListener;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

/**
 * 单条消息点击监听工厂
 */

public class MessageClickListenerFactory {


    /**
     * Static-only factory; never instantiated.
     */
    private MessageClickListenerFactory() {

    }

    /**
     * The shorter overloads fill the missing arguments with null and DEFAULT_POSITION.
     */
    public static View.OnClickListener getClickListener(Context context, SessionItemEntity entity) {
        return getClickListener(context, (MessageCallBack) null, entity, null, DEFAULT_POSITION);
    }

    public static View.OnClickListener getClickListener(Context context, MessageCallBack callBack, SessionItemEntity entity) {
        return getClickListener(context, callBack, entity, null, DEFAULT_POSITION);
    }

    public static View.OnClickListener getClickListener(Context context, MessageCallBack callBack, SessionItemEntity entity, SessionViewHolder holder) {
        return getClickListener(context, callBack, entity, holder, DEFAULT_POSITION);
    }

    public static View.OnClickListener getClickListener(Context context, SessionItemEntity entity, SessionViewHolder holder) {
        return getClickListener(context, (MessageCallBack) null, entity, holder, DEFAULT_POSITION);
    }

    /**
     * Position passed when the caller has none; only the listeners for types 18, 1 and 89 receive
     * a position.
     */
    private static final int DEFAULT_POSITION = -1;

    /**
     * Maps a message type to its click listener. Returns null for unmapped types, and for type 40
     * when seq is zero or below, so callers must handle a null listener. callBack reaches only the
     * listeners for 3/4, 6/17, 37 and 33/1001/1002. holder reaches only the type 7 listener; other
     * types ignore both. entity and its message must be non-null.
     */
    public static View.OnClickListener getClickListener(Context context, MessageCallBack callBack, SessionItemEntity entity, SessionViewHolder holder, final int position) {


        // Read once. Types that share a listener are grouped as consecutive cases.
        final int msgType = entity.getMessage().getMsgType();
        switch (msgType) {
            case 3:
            case 4:
                // ImageClickListener takes callBack before entity, while AudioClickListener takes
                // entity first.
                return new ImageClickListener(context, callBack, entity);
            case 6:
            case 17:
                return new AudioClickListener(context, entity, callBack);
            case 5:
            case 11:
                return new FileClickListener(context, entity);
            case 31:
                return new VoteClickListener(context, entity);
            case 56:
            case 62:
            case 63:
            case 65:
                return new VirtualTeamNotificationMessageListener(context, entity);
            case 41:
                return new WebClickListener(context, entity);
            case 88:
                return new MeetingInviteShareClickListener(context, entity);
            case 92:
                return new ScreenMeetingInviteShareClickListener(context, entity);
            case 86:
                return new LiveInviteShareClickListener(context, entity);
            case 8:
                return new VcardClickListener(context, entity);
            case 16:
                return new LinkClickListener(context, entity);
            case 10:
                return new ShareFileClickListener(context, entity);
            case 9:
                return new LocationClickListener(context, entity);
            case 91:
                return new GroupDocClickListener(context, entity);
            case 45:
                return new ConfirmFriendAddListener(context, entity);
            case 22:
                return new ServiceVcardClickListener(context, entity);
            case 7:
                // The false flag is fixed for every video listener created here.
                return new VideoClickListener(context, entity, holder, false);
            case 18:
                // Same listener as 16, 19 and 20, but this type also passes the list position.
                return new LinkClickListener(context, entity, position);
            case 19:
                return new LinkClickListener(context, entity);
            case 20:
                return new LinkClickListener(context, entity);
            case 75:
                return new ServiceConfirmApplyClickListener(context, entity);
            case 57:
                return new AddVirtualTeamMemberListener(context, entity);
            case 37:
                return new RedPacketClickListener(context, callBack, entity);
            case 69:
                return new VtNotifyAdminCheckListener(context, entity);
            case 83:
                return new AgentRobotMessageImageClickListener(context, entity);
            case 71:
                return new NotifyApplyAgreeListener(context, entity);
            case 53:
                return new CreateVirtualTeamListener(context, entity);
            case 1:
                return new MixMessageClickListener(context, entity, position);
            case 40:
                // A merged message gets a click listener only once its seq is positive; otherwise
                // nothing is attached.
                if (entity.getMessage().getSeq() > 0) {
                    return new MergedMessageClickListener(context, entity);
                } else {
                    return null;
                }
            case 84:
                return new OnlineFileClickListener(context, entity);
            case 33:
            case 1001:
            case 1002:
                return new RoomTopicClickListener(context, callBack, entity);
            case 89:
                return new ServiceNewMixedMsgClickListener(context, entity, position);
            // Unknown types get no listener rather than a fallback.
            default:
                return null;
        }
    }
}
