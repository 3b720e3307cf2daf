/*
 * Handles a click on a type 3 or 4 message by opening EmojiPacketInfoActivity for the packet id in
 * its ImageMessageJex. It does nothing without a mounted SD card (in that case it shows a toast),
 * without a completed login, or when the packet id is empty. The callback's emoji packet map
 * decides the EXTRA_INFO flag that is passed along.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.emoji.activity.EmojiPacketInfoActivity;
import com.mivaro.snmessenger.entity.EmojiPacketEntity;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.util.FileUtil;

import java.util.LinkedHashMap;

/**
 * 表情消息点击后跳转至查看表情专辑界面
 */
public class ViewEmojiAlbumListener implements View.OnClickListener {
    private Context mContext;
    /**
     * Supplies the map of emoji packets keyed by packet id, which is read on each click.
     */
    private MessageCallBack mCallBack;
    private SessionItemEntity mEntity;

    public ViewEmojiAlbumListener(Context context, MessageCallBack callBack, SessionItemEntity entity) {
        this.mContext = context;
        this.mCallBack = callBack;
        this.mEntity = entity;
    }

    @Override
    public void onClick(View v) {
        if (!FileUtil.isSDCARDMounted()) {
            Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card, Toast.LENGTH_SHORT).show();
            return;
        }
        SnApp mSnApp = SnApp.getApplication();
        if (!mSnApp.isLoginOK()) {
            return;
        }

        MessageBean msgBody = mEntity.getMessage();
        // Both types carry an ImageMessageJex, and the cast below relies on that.
        if (msgBody.getMsgType() == 3 || msgBody.getMsgType() == 4) {
            ImageMessageJex msgDetailInfo = (ImageMessageJex) mEntity.getMessageJex();
            final String packetId = msgDetailInfo.getPacketId();
            if (!TextUtils.isEmpty(packetId)) {
                Intent intent = new Intent();
                intent.setClass(mContext, EmojiPacketInfoActivity.class);
                intent.putExtra(EventUtils.EXTRA_EMOJI_PACKET_ID, msgDetailInfo.getPacketId());
                // EXTRA_INFO is true when the map holds this packet id and false otherwise. If the
                // map is null the extra is not set at all, so the receiver sees its own default.
                final LinkedHashMap<String, EmojiPacketEntity> packetMap = mCallBack.getEmojiPacketEntityMap();
                if (packetMap != null) {
                    boolean flag;
                    if (packetMap.containsKey(packetId)) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    intent.putExtra(EventUtils.EXTRA_INFO, flag);
                }
                intent.putExtra(EventUtils.EXTRA_EMOJI_PACKET_ID, packetId);
                mContext.startActivity(intent);
            }
        }
    }
}
