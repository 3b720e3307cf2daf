/*
 * For a tapped type 86 message, takes the room id from its LiveInviteShareMessageJex. It hands
 * that id to MeetingTools.startPreInfoLoadingActivity inside an intent that has no target set.
 * Other types are ignored.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.mivaro.imengine.entity.tcp.ext.LiveInviteShareMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.meetingcall.MeetingTools;

public class LiveInviteShareClickListener implements OnClickListener{
    
    private Context mContext;

    private SessionItemEntity mEntity;

    public LiveInviteShareClickListener(Context context, SessionItemEntity entity) {
        super();
        this.mContext = context;
        this.mEntity = entity;
    }
    @Override
    public void onClick(View v) {
        final MessageBean messageBean = mEntity.getMessage();
        final int msgType = messageBean.getMsgType();
        switch (msgType) {
            case 86: {
                // The cast assumes every type 86 message carries a LiveInviteShareMessageJex.
                LiveInviteShareMessageJex jex = (LiveInviteShareMessageJex) mEntity.getMessageJex();
                // Only the room id extra is set here before the intent is passed on.
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, jex.getRoomId());
                MeetingTools.startPreInfoLoadingActivity(mContext,intent);
            }
                break;
        }
    }

}
