package com.mivaro.snmessenger.session.videorecord;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * Video view of the playback screen that can play silently: with silent play on, the player's
 * volume is set to zero as soon as it is prepared.
 */
public class VideoView extends android.widget.VideoView {

    private boolean mSilentPlay;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                float volume = mSilentPlay ? 0f : 1f;
                mp.setVolume(volume, volume);
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
            }
        });
        setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
    }

    public void setSilentPlay(boolean silent) {
        mSilentPlay = silent;
    }

    public boolean isSilentPlay() {
        return mSilentPlay;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }
}
