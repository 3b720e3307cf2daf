/*
 * Handles a tap on a red packet message by passing the packet id to
 * MessageCallBack.startWalletSdk, with true as the first argument. Only items whose message type
 * is 37 react. For those, the parsed extension is cast to RedPacketMessageJex before its id is
 * read.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.view.View;

import com.mivaro.imengine.entity.tcp.ext.RedPacketMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;

/**
 * 点击红包监听
 *
 */
public class RedPacketClickListener implements View.OnClickListener {

    private Context mContext;
    private SessionItemEntity mEntity;
    private MessageCallBack mMessageCallBack;

    public RedPacketClickListener(Context context, MessageCallBack messageCallBack,
                                  SessionItemEntity entity) {
        mContext = context;
        mEntity = entity;
        mMessageCallBack = messageCallBack;
    }

    @Override
    public void onClick(View v) {
        MessageBean messageBean = mEntity.getMessage();
        if (messageBean.getMsgType() != 37) {
            return;
        }
        // Type 37 is taken to guarantee a RedPacketMessageJex extension; the callback receives
        // only its id, not the whole item.
        RedPacketMessageJex rpMsgJex = (RedPacketMessageJex) mEntity.getMessageJex();
        mMessageCallBack.startWalletSdk(true, rpMsgJex.getId());
    }
}
