/*
 * Switches audio message playback to the speakerphone when an audio message's icon is tapped, and
 * saves that choice as the session's audio play mode. It does nothing for messages other than type
 * 6, or while a headset is connected.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.view.View;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.util.PlayerManager;

/**
 * 音频图标的点击监听器
 */
public class SpeakerphoneListener implements View.OnClickListener{

	private Context mContext;
	
	private final SessionItemEntity mEntity;

	public SpeakerphoneListener(Context context, SessionItemEntity entity) {
		this.mContext = context;
		this.mEntity = entity;
	}
	
	@Override
	public void onClick(View v) {
        MessageBean messageBean = mEntity.getMessage();
        if (messageBean.getMsgType() != 6) {
            return;
        }
        // With a headset connected, the output is left unchanged and no mode is saved.
        if (PlayerManager.getManager().isHeadsetConnected()) {
            return;
        }
        PlayerManager.getManager().changeToSpeakerphone();
        SessionTools.setSessionAudioMsgPlayMode(mContext,
                "speakerphone");
	}
}
