/*
 * Forwards group-chat room events broadcast by the IM core to the application's MultiChatListener.
 * Each supported action (invite, member join, member leave, subject change, authority change, room
 * destroyed, user kicked) reads its own extras and calls the matching listener method. Each branch
 * is wrapped in its own try/catch, so a failing extra read or listener call is logged instead of
 * propagating out of onReceive. Other actions are only logged.
 */
package com.mivaro.snmessenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

public class MucEventReceiver extends BroadcastReceiver {
    private final String tag = "MucEventReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogX.d(tag,"action: " + action);
        // Invites carry only the room, the inviter and the packet ID; unlike the join and leave
        // events, no seq or stamp is read.
        if ("com.mivaro.IM.intent.ON_INVITED".equals(action)){
            try {
                String roomJid = intent.getStringExtra("com.mivaro.IM.extra.ROOM_ID");
                String inviter = intent.getStringExtra("inviter");
                String messageID =intent.getStringExtra("pktID");
                LogX.d(tag,"on invited room jid is: " + roomJid + " inviter is: " + inviter);
                SnApp.getApplication().getMultiChatListener().onInvited(roomJid,inviter,messageID);
            } catch (Exception e) {
                LogX.e(tag, "onReceive() ---- " + e.toString(), e);
            }

        } else if ("com.mivaro.IM.intent.ON_MEMBER_JOIN".equals(action)){
            try {
                String roomJid = intent.getStringExtra("com.mivaro.IM.extra.ROOM_ID");
                // The invited members and the inviter arrive as SmallVcard parcelables; either can
                // be null if the extra is missing.
                List<SmallVcard> memebrs =intent.getParcelableArrayListExtra("invitees");
                SmallVcard inviter =intent.getParcelableExtra("room_inviter");
                // In this receiver seq is read as a String, not a long, so a sender that puts a
                // long extra here delivers null.
                String seq=intent.getStringExtra("seq");
                // A missing stamp is passed on as 0; no current-time fallback is applied here.
                long stamp =intent.getLongExtra("stamp", 0L);
                String messageID = intent.getStringExtra("pktID");
                SnApp.getApplication().getMultiChatListener().onMemberJoined(roomJid,memebrs
                        ,inviter,seq,stamp,messageID);
            } catch (Exception e) {
                LogX.e(tag, "onReceive() ---- " + e.toString(), e);
            }

        } else if ("com.mivaro.IM.intent.ON_MEMBER_LEFT".equals(action)){
            try {
                String roomJid = intent.getStringExtra("com.mivaro.IM.extra.ROOM_ID");
                // Both the removed member and the acting member are SmallVcard parcelables. The
                // listener gets them along with the room, packet ID, seq and stamp.
                SmallVcard kicked =intent.getParcelableExtra("kicked");
                SmallVcard actor =intent.getParcelableExtra("actor");
                String messageID =intent.getStringExtra("pktID");
                String seq=intent.getStringExtra("seq");
                long stamp =intent.getLongExtra("stamp", 0L);
                SnApp.getApplication().getMultiChatListener().onMemberLeft(roomJid,kicked,actor,messageID,seq,stamp);
            } catch (Exception e) {
                LogX.e(tag, "onReceive() ---- " + e.toString(), e);
            }

        } else if ("com.mivaro.IM.intent.ON_SUBJECT_UPDATED".equals(action)){
            try {
                String roomJid = intent.getStringExtra("com.mivaro.IM.extra.ROOM_ID");
                String memberName = intent.getStringExtra("com.mivaro.IM.extra.NICKNAME");
                String memberjid=  intent.getStringExtra("com.mivaro.IM.extra.JID");
                String subject = intent.getStringExtra("subject");
                // created defaults to false and is passed to onSubjectUpdated together with the
                // new subject and the member who set it.
                boolean isCreated = intent.getBooleanExtra("created", false);
                String messageID =intent.getStringExtra("pktID");
                String seq=intent.getStringExtra("seq");
                long stamp =intent.getLongExtra("stamp", 0L);
                LogX.d(tag,"on subject updated room jid is: " + roomJid + " member name is: " + memberName + " subject is: " + subject);
                SnApp.getApplication().getMultiChatListener().onSubjectUpdated(subject,memberjid,memberName,roomJid,isCreated,messageID,seq,stamp);
            } catch (Exception e) {
                LogX.e(tag, "onReceive() ---- " + e.toString(), e);
            }

        } else if ("com.mivaro.IM.intent.ON_AUTHORITY_CHANGED".equals(action)){
            try {
                String roomJid = intent.getStringExtra("com.mivaro.IM.extra.ROOM_ID");
                String memberjid = intent.getStringExtra("com.mivaro.IM.extra.JID");
                String messageID =intent.getStringExtra("pktID");
                LogX.d(tag,"on authority transfer room jid is: " + roomJid + " member jid is: " + memberjid);
                // Authority changes pass only the room, the member JID and the packet ID.
                SnApp.getApplication().getMultiChatListener().onMemberTranfered(roomJid,memberjid,messageID);
            } catch (Exception e) {
                LogX.e(tag, "onReceive() ---- " + e.toString(), e);
            }

        } else if ("com.mivaro.IM.intent.ON_ROOM_DESTROYED".equals(action)){
            try {
                String roomJid = intent.getStringExtra("com.mivaro.IM.extra.ROOM_ID");
                String messageID =intent.getStringExtra("pktID");
                LogX.d(tag,"on room destroyed room jid is: " + roomJid);
                String seq=intent.getStringExtra("seq");
                long stamp =intent.getLongExtra("stamp", 0L);
                // The JID of whoever destroyed the room is passed to the listener together with
                // the seq and stamp.
                String actorJid = intent.getStringExtra("actor_jid");
                SnApp.getApplication().getMultiChatListener().onRoomDestroyed(roomJid,messageID,actorJid,seq,stamp);
            } catch (Exception e) {
                LogX.e(tag, "onReceive() ---- " + e.toString(), e);
            }

        } else if ("com.mivaro.IM.intent.ON_USER_KICKED".equals(action)){
            try {
                String roomJid = intent.getStringExtra("com.mivaro.IM.extra.ROOM_ID");
                // The kicker's JID is forwarded as a plain string, not as a SmallVcard.
                String kickerJid = intent.getStringExtra("kickerJid");
                String messageID =intent.getStringExtra("pktID");
                LogX.d(tag,"on user kicked room jid is: " + roomJid + " kicker jid is: " + kickerJid);
                SnApp.getApplication().getMultiChatListener().onUserKicked(roomJid,kickerJid,messageID);
            } catch (Exception e) {
                LogX.e(tag, "onReceive() ---- " + e.toString(), e);
            }
        }

    }
}
