/*
 * For a tapped type 88 message, takes the meeting id from its MeetingInviteShareMessageJex. It
 * hands that id to MeetingTools.startPreInfoLoadingActivity inside an intent that has no target
 * set. Other types are ignored.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.mivaro.imengine.entity.tcp.ext.MeetingInviteShareMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.meetingcall.MeetingTools;

public class MeetingInviteShareClickListener implements OnClickListener{
    
    private Context mContext;

    private SessionItemEntity mEntity;

    public MeetingInviteShareClickListener(Context context, SessionItemEntity entity) {
        super();
        this.mContext = context;
        this.mEntity = entity;
    }
    @Override
    public void onClick(View v) {
        final MessageBean messageBean = mEntity.getMessage();
        final int msgType = messageBean.getMsgType();
        switch (msgType) {
            case 88: {
                // The cast assumes every type 88 message carries a MeetingInviteShareMessageJex.
                MeetingInviteShareMessageJex jex = (MeetingInviteShareMessageJex) mEntity.getMessageJex();
                // Only the meeting id extra is set here before the intent is passed on.
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, jex.getMeetingId());
                MeetingTools.startPreInfoLoadingActivity(mContext,intent);
            }
                break;
        }
    }

}
