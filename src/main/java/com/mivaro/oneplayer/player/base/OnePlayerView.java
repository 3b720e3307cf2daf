/*
 * Wraps one player kernel wrapper behind a single object that forwards each playback command to
 * the kernel, logs it, and keeps its own numeric playback state in mCurrentState, pushing every
 * change to the registered PlayerListener through dispatchStateChange. Commands set the state as
 * soon as they are forwarded: setDataSource gives 1, prepareAsync 2, start 4, pause 5 and stop 6.
 * Kernel callbacks set 3 on prepare, 7 on completion and -1 on error. Most callbacks are dropped
 * while the state is 0, which initialize and release set. Key events on the kernel's view toggle
 * play and pause.
 */
package com.mivaro.oneplayer.player.base;

import android.content.Context;
import android.media.AudioManager;
import android.slkmedia.mediaplayer.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.playerapi.PlayerListener;
import com.mivaro.oneplayer.player.utils.PlayerErrorCodeUtils;
import com.mivaro.oneplayer.player.utils.PlayerLogUtils;
import com.mivaro.oneplayer.utils.playerkernel.PlayerKernelHelper;
import com.mivaro.oneplayer.utils.playerkernel.sdk.AccurateRecorderOptionsBean;
import com.mivaro.oneplayer.utils.playerkernel.sdk.MediaPlayerOptionsBean;
import com.mivaro.oneplayer.utils.playerkernel.sdk.PlayerKernelWrapper;
import com.mivaro.oneplayer.utils.playerkernel.sdk.VideoViewListener;

/**
 * Every kernel call is guarded by a null check, so with no kernel the methods only log and update
 * the tracked state.
 */
public class OnePlayerView {

    /**
     * Starts as the caller's tag; the constructor later appends toString(), so log lines can be
     * told apart per instance.
     */
    public String TAG;

    /**
     * Gets state changes and the forwarded kernel callbacks; null until setOnPlayerListener
     * receives a non-null listener.
     */
    public PlayerListener playerListener;

    /**
     * Obtained once per context in the constructor and may be null, which is why each method
     * checks it.
     */
    public final PlayerKernelWrapper kernelWrapper;
    /**
     * Holds the last mode passed to setVideoScalingMode, 0 until then; it is not read back from
     * the kernel.
     */
    public int videoScalingMode;
    // 0 idle, -1 error, 1 initialized, 2 preparing, 3 prepared, 4 playing, 5 paused, 6 stopped, 7 completed
    public int mCurrentState = 0;
    public AudioManager audioManager;
    /**
     * Highest volume index of the music stream; stays 0 when the audio service is unavailable.
     */
    public int maxVolume;

    public OnePlayerView(Context context, String tag) {
        kernelWrapper = PlayerKernelHelper.getPlayerKernelWrapper(context);
        // Prepares the error-code lookup that the onError callback later uses through getErrorMsg.
        PlayerErrorCodeUtils.init();
        TAG = tag;
        PlayerLogUtils.error("播放器::" + TAG + "::创建对象!");

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            PlayerLogUtils.error("播放器::" + TAG + "::获取当前播放器最大音量::" + maxVolume);
        }

        // Appended only after the first two log lines, which therefore show the bare tag.
        TAG += toString();
        // The key listener is attached only when both the wrapper and its view exist; otherwise
        // handleKeyEvent runs only when called directly.
        if (kernelWrapper != null && kernelWrapper.getView() != null) {
            kernelWrapper.getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return handleKeyEvent(keyCode, event);
                }
            });
        }
    }

    /**
     * Returns true only for the play/pause toggle keys while in a playback state. Example: in
     * state 4 an ENTER ACTION_DOWN finds isPlaying() true and calls pause(); the matching
     * ACTION_UP also returns true but does nothing, so each press toggles once and both halves are
     * consumed.
     */
    public final boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back, volume, escape, menu and call keys are never handled here, so they always reach
        // other handlers.
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_ESCAPE && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL && keyCode != KeyEvent.KEYCODE_ENDCALL;

        int currentPlayState = getCurrentPlayState();
        // True only for states 3 to 7; while idle, failed, initialized or preparing, every key
        // returns false.
        boolean isInPlaybackState = currentPlayState != -1 && currentPlayState != 0 && currentPlayState != 1 && currentPlayState != 2;

        if (isInPlaybackState && isKeyCodeSupported) {
            if (keyCode != KeyEvent.KEYCODE_HEADSETHOOK && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
                // MEDIA_STOP pauses rather than stops, and still returns false, so the event keeps
                // propagating.
                if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && isPlaying()) {
                    pause();
                }
            } else {
                // A null event counts as a key-down, so a direct call without an event still
                // toggles.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isPlaying()) {
                        pause();
                    } else {
                        start();
                    }
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Delivers the new state synchronously on the calling thread, and only when a listener has
     * been set.
     */
    public final void dispatchStateChange(int playerState) {
        if (playerListener != null) {
            playerListener.onStateChange(playerState);
        }
    }

    /**
     * Reports the locally tracked state, not the kernel's own state.
     */
    public int getCurrentPlayState() {
        return mCurrentState;
    }

    public int getDuration() {
        // Unlike getCurrentPosition it does not check the state, so the kernel is queried even
        // while idle.
        return kernelWrapper != null ? kernelWrapper.getDuration() : 0;
    }

    public int getCurrentPosition() {
        // Returns 0 while idle or failed, and when there is no kernel, without querying it.
        return mCurrentState != 0 && mCurrentState != -1 && kernelWrapper != null ? kernelWrapper.getCurrentPosition() : 0;
    }

    public int getVideoScalingMode() {
        return videoScalingMode;
    }

    public View getView() {
        if (kernelWrapper != null) {
            return kernelWrapper.getView();
        }
        return null;
    }

    public void accurateRecordStart(String recordUrl) {
        if (kernelWrapper != null) {
            kernelWrapper.accurateRecordStart(recordUrl);
        }
        PlayerLogUtils.error("播放器::" + TAG + "::执行::accurateRecordStart!::url= " + recordUrl);
    }

    public void accurateRecordStart(AccurateRecorderOptionsBean options) {
        if (kernelWrapper != null) {
            kernelWrapper.accurateRecordStart(options);
        }
        PlayerLogUtils.error("播放器::" + TAG + "::执行::accurateRecordStart!::options= " + options.toString());

    }

    public void accurateRecordStop(boolean cancel) {
        if (kernelWrapper != null) {
            kernelWrapper.accurateRecordStop(cancel);
        }
        PlayerLogUtils.error("播放器::" + TAG + "::执行::accurateRecordStop!::isCancel= " + cancel);

    }

    public void grabDisplayShot(String fileName) {
        if (kernelWrapper != null) {
            kernelWrapper.grabDisplayShot(fileName);
        }
        PlayerLogUtils.error("播放器::" + TAG + "::执行::grabDisplayShot!");

    }

    public void initialize(MediaPlayer.MediaPlayerOptions mediaPlayerOptions, int playerBufferMs) {

    }

    /**
     * Resets the tracked state to 0, so callbacks left over from an earlier source are ignored
     * until setDataSource moves it to 1.
     */
    public void initialize(MediaPlayerOptionsBean optionsBean, int bufMaxTimeMs, boolean enableSharedMode) {
        if (kernelWrapper != null) {
            kernelWrapper.initialize(optionsBean, bufMaxTimeMs, false);
        }
        PlayerLogUtils.error("播放器::" + TAG + "::执行::initialize! ");

        mCurrentState = 0;
        dispatchStateChange(mCurrentState);
    }

    /**
     * States 0, -1 and 6 answer false without asking the kernel; in every other state the kernel's
     * answer is used, so after pause() this depends on the kernel.
     */
    public boolean isPlaying() {
        if (mCurrentState == 0
                || mCurrentState == -1 || mCurrentState == 6) {
            return false;
        }
        boolean isPlaying = kernelWrapper != null && kernelWrapper.isPlaying();
        PlayerLogUtils.info("播放器::" + TAG + "::执行::isPlaying!::" + "isPlaying=" + isPlaying);

        return isPlaying;
    }

    /**
     * Sets state 5 unconditionally, whatever the previous state was.
     */
    public void pause() {
        if (kernelWrapper != null) {
            kernelWrapper.pause();
        }
        PlayerLogUtils.error("播放器::" + TAG + "::执行::pause!");
        mCurrentState = 5;
        dispatchStateChange(mCurrentState);
    }

    /**
     * Leaves the tracked state unchanged.
     */
    public void preLoadDataSource(String url) {
        if (kernelWrapper != null) {
            kernelWrapper.preLoadDataSource(url);
        }
        PlayerLogUtils.error("播放器::" + TAG + "::执行::preLoadDataSource::url=" + url);
    }

    /**
     * Moves to state 2; only the kernel's onPrepared callback moves it on to 3.
     */
    public void prepareAsync() {
        if (kernelWrapper != null) {
            kernelWrapper.prepareAsync();
        }
        PlayerLogUtils.error("播放器::" + TAG + "::执行::prepareAsync!");
        mCurrentState = 2;
        dispatchStateChange(mCurrentState);
    }

    /**
     * The start position is logged as milliseconds; state handling is the same as prepareAsync.
     */
    public void prepareAsyncWithStartPos(int position) {
        if (kernelWrapper != null) {
            kernelWrapper.prepareAsyncWithStartPos(position);
        }
        PlayerLogUtils.error("播放器::" + TAG + "::执行::prepareAsyncWithStartPos::startPosMs=" + position);

        mCurrentState = 2;
        dispatchStateChange(mCurrentState);
    }

    /**
     * State 0 is set and dispatched before the kernel is released, so any callback fired during
     * the release hits the idle guards and is dropped. The elapsed time is logged in milliseconds.
     */
    public void release() {
        PlayerLogUtils.error("播放器::" + TAG + "::执行::release!");
        mCurrentState = 0;
        dispatchStateChange(mCurrentState);
        long startReleaseTime = System.currentTimeMillis();
        if (kernelWrapper != null) {
            kernelWrapper.release();
        }
        long endReleaseTime = System.currentTimeMillis() - startReleaseTime;
        PlayerLogUtils.error("播放器::" + TAG + "::执行::release耗时：" + endReleaseTime);
    }

    /**
     * Does not change the tracked state; completion arrives later through OnSeekComplete.
     */
    public void seekTo(int position) {
        if (kernelWrapper != null) {
            kernelWrapper.seekTo(position);
        }
        PlayerLogUtils.error("播放器::" + TAG + "::执行::seekTo!");
    }

    /**
     * Only forwards the two clip positions; the tracked state is untouched.
     */
    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition) {
        if (kernelWrapper != null) {
            kernelWrapper.setConcatClip(currentClipEndPosition, nextClipStartPosition);
        }
        PlayerLogUtils.error("播放器::" + TAG + "::执行::setConcatClip!::currentClipEndPosition= " + currentClipEndPosition + ",nextClipStartPosition=" + nextClipStartPosition);

    }

    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition, boolean isAccurate) {
        if (kernelWrapper != null) {
            kernelWrapper.setConcatClip(currentClipEndPosition, nextClipStartPosition, isAccurate);
        }
        PlayerLogUtils.error("播放器::" + TAG + "::执行::setConcatClip!::currentClipEndPosition= "
                + currentClipEndPosition + ",nextClipStartPosition=" + nextClipStartPosition + ",isAccurate=" + isAccurate);

    }

    public void setDataCacheTimeMs(int bufMaxTimeMs) {
        if (kernelWrapper != null) {
            kernelWrapper.setDataCacheTimeMs(bufMaxTimeMs);
        }
        PlayerLogUtils.error("播放器::" + TAG + "::执行::setDataCacheTimeMs!::ms= " + bufMaxTimeMs);
    }

    /**
     * Moves to state 1 right after forwarding, whether or not the kernel accepted the path.
     */
    public void setDataSource(String path, int startTime) {
        if (kernelWrapper != null) {
            kernelWrapper.setDataSource(path, startTime);
        }
        PlayerLogUtils.error("播放器::" + TAG + "::执行::setDataSource::path=" + path);

        mCurrentState = 1;
        dispatchStateChange(mCurrentState);
    }

    /**
     * Same state transition as the two-argument overload, for a source that has media type,
     * segment and decrypt arguments.
     */
    public void setDataSource(String path, int mediaType, int segmentIndex, int decryptScheme) {
        if (kernelWrapper != null) {
            kernelWrapper.setDataSource(path, mediaType, segmentIndex, decryptScheme);
        }
        PlayerLogUtils.error("播放器::" + TAG + "::执行::setDataSource::path=" + path);

        mCurrentState = 1;
        dispatchStateChange(mCurrentState);
    }


    public void setLooping(boolean isLooping) {
        if (kernelWrapper != null) {
            kernelWrapper.setLooping(isLooping);
        }
        PlayerLogUtils.error("播放器::" + TAG + "::执行::setLooping!::isLooping= " + isLooping);
    }

    /**
     * A null listener is ignored, leaving any earlier listener and kernel callback in place. Each
     * non-null call installs a new kernel listener that calls the listener passed here, not the
     * field, so kernel events before the first call reach no one.
     */
    public void setOnPlayerListener(PlayerListener listener) {
        if (listener != null) {
            this.playerListener = listener;
            if (kernelWrapper != null) {
                kernelWrapper.setListener(new VideoViewListener() {
                                              @Override
                                              public void OnSeekComplete() {
                                                  // Each guarded callback returns early in idle state
                                                  // 0, so nothing is reported after initialize or
                                                  // release.
                                                  if (mCurrentState == 0) {
                                                      return;
                                                  }
                                                  PlayerLogUtils.error("播放器::" + TAG + "::回调::OnSeekComplete接口!");
                                                  listener.onSeekComplete();
                                              }

                                              @Override
                                              public void onBufferingUpdate(int percent) {
                                                  if (mCurrentState == 0) {
                                                      return;
                                                  }
                                                  PlayerLogUtils.error("播放器::" + TAG + "::回调::onBufferingUpdate接口::percent=" + percent);
                                                  listener.onBufferingUpdate(percent);
                                              }

                                              @Override
                                              public void onCompletion() {
                                                  if (mCurrentState == 0) {
                                                      return;
                                                  }
                                                  PlayerLogUtils.error("播放器::" + TAG + "::回调::onCompletion接口!");
                                                  // The state becomes 7 and is dispatched before
                                                  // onCompletion runs, so the listener already sees
                                                  // the completed state.
                                                  mCurrentState = 7;
                                                  dispatchStateChange(mCurrentState);
                                                  listener.onCompletion();
                                              }

                                              @Override
                                              public void onError(int what, int extra) {
                                                  if (mCurrentState == 0) {
                                                      return;
                                                  }
                                                  PlayerLogUtils.error("播放器::" + TAG + "::回调::onError接口::what=" + what + "::extra=" + extra);
                                                  // The state becomes -1 first. The error message
                                                  // passes what, extra, the constant 2 and the text
                                                  // looked up for what.
                                                  mCurrentState = -1;
                                                  dispatchStateChange(mCurrentState);
                                                  ErrMsg msg = new ErrMsg(what, extra, 2, PlayerErrorCodeUtils.getErrorMsg(what));
                                                  listener.onError(msg);
                                              }

                                              @Override
                                              public void onInfo(int what, int extra) {
                                                  if (mCurrentState == 0) {
                                                      return;
                                                  }
                                                  PlayerLogUtils.info("播放器::" + TAG + "::回调::onInfo接口::what=" + what + "::extra=" + extra);

                                                  listener.onInfo(what, extra);
                                              }

                                              @Override
                                              public void onPrepared() {
                                                  if (mCurrentState == 0) {
                                                      return;
                                                  }
                                                  PlayerLogUtils.error("播放器::" + TAG + "::回调::onPrepared接口!");
                                                  // The state becomes 3 before onPrepared, so a
                                                  // listener that calls start() there moves it
                                                  // straight on to 4.
                                                  mCurrentState = 3;
                                                  dispatchStateChange(mCurrentState);
                                                  listener.onPrepared();
                                              }

                                              @Override
                                              public void onVideoSizeChanged(int width, int height) {
                                                  // This callback has no idle guard, so size changes
                                                  // are forwarded even in state 0.
                                                  PlayerLogUtils.error("播放器::" + TAG + "::回调::onVideoSizeChanged接口::width=" + width + "::height=" + height);

                                                  listener.onVideoSizeChanged(width, height);
                                              }
                                          }

                );
            }
        }
    }

    public void setPlayRate(float rate) {
        if (kernelWrapper != null) {
            kernelWrapper.setPlayRate(rate);
        }
        PlayerLogUtils.error("播放器::" + TAG + "::执行::setPlayRate!");
    }

    public void setVideoScaleRate(float videoScaling) {
        if (kernelWrapper != null) {
            kernelWrapper.setVideoScaleRate(videoScaling);
        }
        PlayerLogUtils.error("播放器::" + TAG + "::执行::setVideoScaleRate!::videoScaling= " + videoScaling);
    }

    /**
     * The kernel is told first; the field is then updated even when there is no kernel.
     */
    public void setVideoScalingMode(int mode) {
        if (kernelWrapper != null) {
            kernelWrapper.setVideoScalingMode(mode);
        }
        this.videoScalingMode = mode;
    }

    public void setVolume(float v) {
        PlayerLogUtils.error("播放器::" + TAG + "::执行:: setVolume! v: " + v + " mCurrentState： " + mCurrentState);
        // The volume is ignored while idle, failed or stopped; otherwise the value goes to the
        // kernel unchanged.
        if (mCurrentState != 0 && mCurrentState != -1 && mCurrentState != 6) {
            if (kernelWrapper != null) {
                kernelWrapper.setVolume(v);
            }
        }
    }

    /**
     * Sets state 4 unconditionally, even if the source is not yet prepared.
     */
    public void start() {
        if (kernelWrapper != null) {
            kernelWrapper.start();
        }
        PlayerLogUtils.error("播放器::" + TAG + "::执行::start!");
        mCurrentState = 4;
        dispatchStateChange(mCurrentState);
    }

    public void stop(boolean clearLastFrame) {
        // Stopping while idle does nothing and dispatches no state change; in any other state the
        // tracked state becomes 6.
        if (mCurrentState == 0) {
            return;
        }
        if (kernelWrapper != null) {
            kernelWrapper.stop(clearLastFrame);
        }
        PlayerLogUtils.error("播放器::" + TAG + "::执行::stop!");
        mCurrentState = 6;
        dispatchStateChange(mCurrentState);
    }
}
