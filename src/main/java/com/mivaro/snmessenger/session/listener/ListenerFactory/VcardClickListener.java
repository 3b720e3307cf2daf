/*
 * Handles a click on a message of type 8 by opening a profile screen for the jid carried in its
 * VcardMessageJex. Clicks on other types, on an empty jid or on the BEAN_JID_NODE special contact
 * do nothing. Before it navigates, it starts the burn timer for a burn message of direction 0 that
 * has no timer yet. It then picks the target activity by checking whether the jid is the logged-in
 * account, a colleague per StaffUtils, and a contact.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.ext.VcardMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.manager.BurnMessageManager;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.memberinfor.ContactInfoActivity;
import com.mivaro.snmessenger.memberinfor.SaasStaffInfoActivity;
import com.mivaro.snmessenger.memberinfor.StrangerInfoActivity;
import com.mivaro.snmessenger.selfInfor.SelfInfoActivity;

/**
 * 个人名片点击事件
 */
public class VcardClickListener implements View.OnClickListener {
    private Context mContext;
    private SessionItemEntity mEntity;


    public VcardClickListener(Context context, SessionItemEntity entity) {
        this.mContext = context;
        this.mEntity = entity;
    }


    @Override
    public void onClick(View v) {
        MessageBean msgEntity = mEntity.getMessage();
        // The guard keeps the later cast to VcardMessageJex valid, because any other type returns
        // before it.
        if (msgEntity.getMsgType() != 8) {
            return;
        }

        VcardMessageJex info = (VcardMessageJex) mEntity.getMessageJex();
        String jid = info.getJid();
        if (TextUtils.isEmpty(jid)) {
            return;
        }
        if (TextUtils.equals(jid, SpecialContacts.BEAN_JID_NODE)) {
            return;
        }

        String sessionId = mEntity.getSessionId();
        if (msgEntity.getDirection() == 0) {
            long seq = msgEntity.getSeq();
            if (msgEntity.isBurnMsg()) {
                // The has-started check keeps a repeated click from adding a second timer for the
                // same session id and seq.
                if (!BurnMessageManager.hasBurnMessageTimerStarted(sessionId, seq)) {
                    BurnMessageManager.addBurnMessageTimer(sessionId, seq, 0, null);
                }
            }
        }


        Intent intent = new Intent();

        // The own account opens SelfInfoActivity and gets no friend jid extra; every other jid is
        // put into EXTRA_FRIEND_JID.
        if (TextUtils.equals(jid, LoginAccountManager.getAccount().getUid())) {
            intent.setClass(mContext, SelfInfoActivity.class);
        } else {

            intent.putExtra(EventUtils.EXTRA_FRIEND_JID, jid);
            // A colleague who is also a contact opens ContactInfoActivity. A colleague who is not
            // a contact opens StrangerInfoActivity. A jid that is not a colleague opens
            // SaasStaffInfoActivity.
            if (StaffUtils.isMyColleague(jid)) {
                if (StaffUtils.isContact(jid)) {
                    intent.setClass(mContext, ContactInfoActivity.class);
                } else {
                    intent.setClass(mContext, StrangerInfoActivity.class);
                }
            } else {
                intent.setClass(mContext, SaasStaffInfoActivity.class);
            }
        }
        mContext.startActivity(intent);
    }
}
