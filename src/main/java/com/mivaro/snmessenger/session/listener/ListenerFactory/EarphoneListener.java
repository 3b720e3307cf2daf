/*
 * Switches the audio messages of a session to receiver playback on click and saves that mode for
 * the session. Nothing changes when a headset is connected.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.view.View;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.util.PlayerManager;

public class EarphoneListener implements View.OnClickListener {

    private Context mContext;
    private final SessionItemEntity mEntity;

    public EarphoneListener(Context context, SessionItemEntity entity) {
        this.mContext = context;
        this.mEntity = entity;
    }

    @Override
    public void onClick(View view) {
        MessageBean messageBean = mEntity.getMessage();
        int type = messageBean.getMsgType();
        // 6: audio message
        if (type != 6) {
            return;
        }
        // With a headset connected, neither the audio route nor the saved mode changes.
        if (PlayerManager.getManager().isHeadsetConnected()) {
            // 已经使用了耳机,点击后不做任何切换
            return;
        }
        // The route is switched first, then the mode is stored for this context under the literal
        // value "earphone".
        PlayerManager.getManager().changeToReceiver();
        SessionTools.setSessionAudioMsgPlayMode(mContext, "earphone");
    }
}
