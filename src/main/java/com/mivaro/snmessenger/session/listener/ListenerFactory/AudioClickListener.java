package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.view.View;

import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.SessionAudioPlayer;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;

/**
 * 音频点击监听器
 */

public class AudioClickListener implements View.OnClickListener {

    private static final String TAG = AudioClickListener.class.getSimpleName();
    private Context mContext;
    private SessionItemEntity mEntity;
    private MessageCallBack mMessageCallBack;

    public AudioClickListener(Context context, SessionItemEntity entity, MessageCallBack messageCallBack) {
        mContext = context;
        mEntity = entity;
        mMessageCallBack = messageCallBack;
    }

    @Override
    public void onClick(View v) {
        // A new player is built on every click, with the clicked view and the callback. The
        // callback is null when the factory was called without one.
        SessionAudioPlayer sessionListAudioPlayer = new SessionAudioPlayer(mContext, mEntity, mMessageCallBack);
        sessionListAudioPlayer.play(v);
    }
}
