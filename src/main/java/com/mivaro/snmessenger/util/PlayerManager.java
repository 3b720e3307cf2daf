/*
 * Wraps one shared MediaPlayer and the system AudioManager to play audio clips and choose where
 * sound is routed. Callers get the single instance from getManager. The play methods request
 * transient audio focus, reuse or recreate the player, and start it either right away or once
 * asynchronous preparation finishes. Stop, natural completion, a load failure and permanent focus
 * loss each end in release, which abandons focus and drops the player; all except completion of a
 * raw-resource clip also clear the id that isCurrentAudioPlaying compares. The routing methods
 * switch between speaker, earpiece and Bluetooth SCO, relying on headset checks that combine
 * bonded-device classes, a reflective connection query, the headset profile state and the list of
 * wired or USB outputs.
 */
package com.mivaro.snmessenger.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public class PlayerManager {
    /**
     * Read from SnApp when the single instance is built; used for the audio service, data sources
     * and raw resources alike.
     */
    private Context context = SnApp.getAppContext();
    private MediaPlayer mMediaPlayer;
    private static String TAG = "PlayerManager";
    private AudioManager mAudioManager;
    private PlayCallback mCallback;
    /**
     * Id of the clip started by the three-argument play; cleared by stop, completion, load failure
     * and by starting another clip, so it names a clip only while that clip is current.
     */
    private String mUniqueId;

    public static final int WIRED_HEADSET_UNPLUGGED = 0;

    public static final int WIRED_HEADSET_PLUGGED = 1;

    private static PlayerManager sPlayerManager;

    private PlayerManager() {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }


    /**
     * onPlayStop fires when a clip is cut short by stop, by a new play call or by a failed load;
     * onComplete fires only when a path-based clip plays to its end.
     */
    public interface PlayCallback {
        void onPlayStop();

        void onComplete();
    }

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls still
     * build only one.
     */
    public static PlayerManager getManager() {
        synchronized (PlayerManager.class) {
            if (sPlayerManager == null) {
                sPlayerManager = new PlayerManager();
            }
        }
        return sPlayerManager;
    }

    /**
     * Only permanent loss stops playback; gain and transient losses, with or without ducking,
     * leave the clip running.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangesListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    LogX.i(TAG, "focusChange---:" + focusChange);
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // 暂时失去焦点
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:  // 永远失去焦点

                            // 如果有其他播放用了焦点，停止播放
                            if (mMediaPlayer != null) {
                                stop();
                            }

                            break;
                    }
                }
            };

    public void requestAudioFocus() {
        LogX.i(TAG, "requestAudioFocus()");
        // Asks for transient gain on the music stream; the same listener object is what
        // abandonAudioFocus passes back to give focus up.
        mAudioManager.requestAudioFocus(mAudioFocusChangesListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public void abandonAudioFocus() {
        LogX.i(TAG, "abandonAudioFocus()");
        mAudioManager.abandonAudioFocus(mAudioFocusChangesListener);
    }

    public void adjustVolume(int stream, int direction, int flag) {
        if (mAudioManager != null) {
            mAudioManager.adjustStreamVolume(stream, direction, flag);
        }
    }

    /**
     * Acts only while the player reports playing, so a player still preparing is left alone. The
     * id is cleared and onPlayStop fired before release, which also abandons focus; if the player
     * throws IllegalStateException, the reference is dropped without calling release.
     */
    public void stop() {
        LogX.i(TAG, "stop()");
        if (isPlaying()) {
            try {
                mMediaPlayer.stop();
                mUniqueId = null;
                if (mCallback != null) {
                    mCallback.onPlayStop();
                }
                release();
            } catch (IllegalStateException e) {
                mMediaPlayer = null;
                LogX.d(TAG, e.toString());
            }
        }
    }

    public AudioManager getAudioManager() {
        return mAudioManager;
    }

    /**
     * Normal mode is set before toggling the speaker so routing leaves the communication mode that
     * changeToReceiver sets.
     */
    private void changeToSpeakerphone(boolean isChecked) {
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(isChecked);
    }

    public void changeAudioModeToNormal() {
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
    }

    public void changeToSpeakerphone() {
        changeToSpeakerphone(true);
    }

    /**
     * Communication mode with the speaker off sends the stream to the earpiece;
     * changeToSpeakerphone and changeToEarphone both return to normal mode.
     */
    public void changeToReceiver() {
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.setSpeakerphoneOn(false);
    }

    /**
     * The id is stored only if a player is left in place; after a load failure release has already
     * nulled the player, so the id stays null. Preparation is asynchronous, so the id is set
     * before sound actually starts.
     */
    public void play(String uniqueId, String path, PlayCallback callback) {
        play(path, callback);
        if (mMediaPlayer != null) {
            mUniqueId = uniqueId;
        }
    }

    /**
     * A reused player is stopped and reset, which returns it to the idle state so setDataSource is
     * legal again. The previous caller's onPlayStop fires before mCallback is replaced. An
     * IOException from setDataSource releases the player and audio focus and fires onPlayStop.
     */
    public void play(String path, PlayCallback callback) {
        requestAudioFocus();
        LogX.i(TAG, "play()---mode:" + mAudioManager.getMode());
        if (mMediaPlayer == null) {
            initMediaPlayer();
        } else {
            LogX.i(TAG, "play()-----mediaPlayer!=null");
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mUniqueId = null;
            if (mCallback != null) {
                mCallback.onPlayStop();
            }
        }
        mCallback = callback;
        try {
            mMediaPlayer.setDataSource(context, Uri.parse(path));
            // Playback starts in this callback, so play returns before audio begins.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogX.d(TAG, "MediaPlayer onPrepared.");
                    mMediaPlayer.start();
                }
            });
            // On a natural end the player is released and focus abandoned before onComplete, so
            // the callback sees isPlaying false and no tracked id.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogX.d(TAG, "MediaPlayer onCompletion.");
                    release();
                    mUniqueId = null;
                    if (mCallback != null) {
                        mCallback.onComplete();
                    }
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            LogX.d(TAG, e.toString());
            release();
            mUniqueId = null;
            if (mCallback != null) {
                mCallback.onPlayStop();
            }
        }
    }

    /**
     * Plays a raw resource on a fresh player: any previous one is stopped, its caller told through
     * onPlayStop, and released directly rather than through release, so the focus just requested
     * is kept. MediaPlayer.create returns an already prepared player, so start can follow at once,
     * or null when the resource cannot be loaded, in which case nothing plays. mCallback is not
     * replaced here.
     */
    public void play(int resId, boolean looping) {
        requestAudioFocus();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mUniqueId = null;
            if (mCallback != null) {
                mCallback.onPlayStop();
            }
            mMediaPlayer.release();
        }
        mMediaPlayer = MediaPlayer.create(context, resId);
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setLooping(looping);
        mMediaPlayer.start();

        // With looping on, the player does not report completion, so the player is then released
        // only by stop or a later play.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
            }
        });
    }

    /**
     * Checks bonded devices whose class is a wearable headset, hands-free unit or headphones by
     * calling their isConnected method through reflection, and returns true at the first one that
     * answers true. If the reflective call throws, or a device is uncategorized, the headset
     * profile state of the adapter is used for that device instead. Devices of other classes are
     * only logged.
     */
    public boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter bluetoothAdapter = null;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }

        // 获取已经绑定的设备
        Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
        boolean isConnected = false;
        LogX.customData4AudioVideoMeeting(
                "isBluetoothHeadsetConnected(): devices.size(): " + devices.size());
        for (BluetoothDevice device : devices) {
            int deviceClass = device.getBluetoothClass().getDeviceClass();
            int majorDeviceCls = device.getBluetoothClass().getMajorDeviceClass();
            if (deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET
                    || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE
                    || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES) {
                try {
                    Method method = device.getClass().getDeclaredMethod("isConnected");
                    method.setAccessible(true);
                    LogX.customData4AudioVideoMeeting(
                            "isBluetoothHeadsetConnected(): " + device.getName() + ":" + method
                                    .invoke(device));
                    isConnected = isConnected | (Boolean) method.invoke(device);
                    if (isConnected) {
                        return isConnected;
                    }
                } catch (NoSuchMethodException e) {
                    LogX.d(TAG, e.getStackTrace().toString());
                    // The profile-wide result is kept in isConnected but not returned early; the
                    // loop goes on to the next device.
                    isConnected = isBluetoothHeadsetConnected(bluetoothAdapter);
                } catch (IllegalAccessException e) {
                    LogX.d(TAG, e.getStackTrace().toString());
                    isConnected = isBluetoothHeadsetConnected(bluetoothAdapter);
                } catch (InvocationTargetException e) {
                    LogX.d(TAG, e.getStackTrace().toString());
                    isConnected = isBluetoothHeadsetConnected(bluetoothAdapter);
                }
            } else if (majorDeviceCls == BluetoothClass.Device.Major.UNCATEGORIZED
                    || deviceClass == BluetoothClass.Device.Major.UNCATEGORIZED) {
                isConnected = isBluetoothHeadsetConnected(bluetoothAdapter);
                LogX.customData4AudioVideoMeeting(
                        "isBluetoothHeadsetConnected():UNCATEGORIZED " + device.getName() + ":"
                                + isConnected);
            } else {
                // 不是headset，只记录日志
                LogX.customData4AudioVideoMeeting(
                        "isBluetoothHeadsetConnected(): " + device.getName() + " is not headset");
            }
        }

        return isConnected;
    }

    /**
     * True only when the HEADSET profile is in STATE_CONNECTED; connecting, disconnecting and
     * disconnected all give false.
     */
    public boolean isBluetoothHeadsetConnected(BluetoothAdapter bluetoothAdapter) {
        if (bluetoothAdapter == null) {
            return false;
        }

        int state = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        boolean isconnect = state == BluetoothProfile.STATE_CONNECTED;
        if (isconnect) {
            LogX.d(TAG, "isBluetoothHeadsetConnected(adapter): bluetooth connection");
            return true;
        }

        return false;
    }

    public boolean isHeadsetConnected() {
        // Bluetooth is checked first; the wired check runs only when that gives false.
        return isBluetoothHeadsetConnected() || isWiredHeadsetOn();
    }

    /**
     * From API 23 on, scans the current outputs and treats wired headsets, wired headphones and
     * any USB headset, device or accessory as plugged in; older releases fall back to
     * AudioManager.isWiredHeadsetOn.
     */
    public boolean isWiredHeadsetOn() {
        if (Build.VERSION.SDK_INT >= 23) {
            AudioDeviceInfo[] audioDevices =
                    mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo deviceInfo : audioDevices) {
                int deviceType = deviceInfo.getType();
                LogX.d(TAG, "deviceInfo type" + "=" + deviceType);
                if (deviceType == AudioDeviceInfo.TYPE_WIRED_HEADSET
                        || deviceType == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || deviceType == AudioDeviceInfo.TYPE_USB_HEADSET) {
                    return true;
                }
                if (deviceType == AudioDeviceInfo.TYPE_USB_DEVICE) {
                    return true;
                }
                if (deviceType == AudioDeviceInfo.TYPE_USB_ACCESSORY) {
                    return true;
                }
            }
            return false;
        } else {
            return mAudioManager.isWiredHeadsetOn();
        }
    }

    /**
     * Turns the speaker off in normal mode, then starts Bluetooth SCO when a headset is connected
     * and SCO is usable outside a call; otherwise SCO is switched off and stopped.
     */
    public void changeToEarphone() {
        changeToSpeakerphone(false);
        if (isBluetoothHeadsetConnected() && mAudioManager.isBluetoothScoAvailableOffCall()) {
            mAudioManager.startBluetoothSco();
            mAudioManager.setBluetoothScoOn(true);
        } else {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
        }
    }

    private void initMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        // The music stream matches the stream named in the focus request.
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * A player in an error state throws here; the reference is then dropped so later calls treat
     * the player as absent.
     */
    public boolean isPlaying() {
        try {
            return mMediaPlayer != null && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            mMediaPlayer = null;
            LogX.d(TAG, e.toString());
            return false;
        }
    }

    /**
     * Uses TextUtils.equals, so two nulls match: passing null while nothing is tracked returns
     * true.
     */
    public boolean isCurrentAudioPlaying(String uniqueId) {
        return TextUtils.equals(uniqueId, mUniqueId);
    }

    /**
     * Focus is abandoned even when no player exists; the field is nulled only if the native
     * release succeeds.
     */
    public void release() {
        abandonAudioFocus();
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.release();
                mMediaPlayer = null;
            } catch (IllegalStateException e) {
                LogX.d(TAG, e.toString());
            }
        }
    }

    /**
     * Returns 0 unless playing. Within the last 1000 ms it reports 100, e.g. duration 10000 at
     * position 9200 gives 100; otherwise it is the integer percentage, e.g. 4000 * 100 / 10000 =
     * 40.
     */
    public int getCurrentProgress() {
        if (isPlaying()) {
            if (mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition() <= 1000) {
                return 100;
            }
            return mMediaPlayer.getCurrentPosition() * 100 / mMediaPlayer.getDuration();
        }
        return 0;
    }

    public boolean isSpeakerOn() {
        return mAudioManager.isSpeakerphoneOn();
    }
}
