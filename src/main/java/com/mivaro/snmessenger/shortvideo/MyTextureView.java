package com.mivaro.snmessenger.shortvideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.mivaro.imengine.util.LogX;

import java.io.IOException;

/**
 * Silent, looping preview of a local video inside a list item. Playback starts once both the
 * path and the view's surface are there, and stops when the view leaves the window.
 */
public class MyTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = MyTextureView.class.getSimpleName();

    private String mMediaPath;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;

    public MyTextureView(Context context) {
        this(context, null);
    }

    public MyTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setMediaPath(String path) {
        if (path != null && path.equals(mMediaPath) && mMediaPlayer != null) {
            return;
        }
        mMediaPath = path;
        startIfReady();
    }

    public String getMediaPath() {
        return mMediaPath;
    }

    private void startIfReady() {
        release();
        if (mMediaPath == null || mSurface == null) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(mMediaPath);
            player.setSurface(mSurface);
            player.setLooping(true);
            player.setVolume(0f, 0f);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
            mMediaPlayer = player;
        } catch (IOException | RuntimeException e) {
            LogX.e(TAG, e);
            player.release();
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        startIfReady();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        release();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
