package com.mivaro.mobile.mp.snmodule.audio;

import android.media.MediaPlayer;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.mivaro.mobile.mp.snmodule.SBaseModule;
import java.util.HashMap;
import java.util.Map;

/**
 * The background audio manager (getBackgroundAudioManager): one player that keeps playing while the page is hidden.
 */
public class SBackgroundAudioManagerModule extends SBaseModule {

    public SBackgroundAudioManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SBackgroundAudioManagerModule";
    }

    private final Map<String, MediaPlayer> players = new HashMap<>();

    /**
     * Makes (or remakes) player id for src; JS hears onCanplay, onEnded and onError with the id.
     */
    @ReactMethod
    public void create(final String id, String src, boolean loop, Callback success, Callback fail) {
        destroy(id);
        MediaPlayer player = new MediaPlayer();
        player.setLooping(loop);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                sendEventToJs("onCanplay", id);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                sendEventToJs("onEnded", id);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                sendEventToJs("onError", id);
                return true;
            }
        });
        try {
            player.setDataSource(src);
            player.prepareAsync();
        } catch (Exception e) {
            player.release();
            fail.invoke("create:fail " + e.getMessage());
            return;
        }
        players.put(id, player);
        success.invoke("create:ok");
    }

    @ReactMethod
    public void play(String id) {
        MediaPlayer player = players.get(id);
        if (player != null) {
            try {
                player.start();
                sendEventToJs("onPlay", id);
            } catch (IllegalStateException e) {
                sendEventToJs("onWaiting", id);
            }
        }
    }

    @ReactMethod
    public void pause(String id) {
        MediaPlayer player = players.get(id);
        if (player != null && player.isPlaying()) {
            player.pause();
            sendEventToJs("onPause", id);
        }
    }

    @ReactMethod
    public void stop(String id) {
        MediaPlayer player = players.get(id);
        if (player != null) {
            try {
                player.pause();
                player.seekTo(0);
            } catch (IllegalStateException ignored) {
            }
            sendEventToJs("onStop", id);
        }
    }

    @ReactMethod
    public void seek(String id, double seconds) {
        MediaPlayer player = players.get(id);
        if (player != null) {
            try {
                player.seekTo((int) (seconds * 1000));
            } catch (IllegalStateException ignored) {
            }
        }
    }

    @ReactMethod
    public void destroy(String id) {
        MediaPlayer player = players.remove(id);
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        for (MediaPlayer player : players.values()) {
            player.release();
        }
        players.clear();
    }
}
