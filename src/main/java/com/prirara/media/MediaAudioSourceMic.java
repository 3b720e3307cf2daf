/*
 * Captures PCM from the device microphone with AudioRecord and hands it out in new 4096-byte
 * arrays. Callers run init, then start, then read repeatedly, then stop and release. init also
 * registers a receiver for Bluetooth adapter and ACL broadcasts that opens or closes SCO through
 * BluetoothUtil as links come and go. Mute keeps reading but zeroes each packet. The end-of-stream
 * flag, set by stop or setEndFlag, makes read return null.
 */
package com.prirara.media;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.os.Bundle;
import android.util.Log;

import com.prirara.utils.IEvent;

import java.util.Arrays;

@SuppressWarnings("all")
public class MediaAudioSourceMic extends MediaAudioSource {
    private final String TAG = MediaAudioSourceMic.class.getSimpleName();
    private Context mContext;
    /**
     * These hide the same-named fields of MediaAudioSource; this class writes only its own copies.
     */
    private int mSampleRate;
    /**
     * Holds the AudioFormat channel mask passed to init, not a channel count.
     */
    private int mChannels;
    private int mSampleBits;
    private int mAudioSource = android.media.MediaRecorder.AudioSource.MIC;
    private int mBufferSizeInBytes = 0;
    private boolean mMute = false;
    private boolean mEndOfStream = false;
    /**
     * For example, with 16-bit stereo, 4096 / (2 × 2) = 1024 frames per read, about 23 ms at 44.1
     * kHz.
     */
    private static final int PCM_BYTES_PER_PACKET = 1024 * 4;
    private AudioRecord mAudioRecord = null;
    private IEvent mEventCallback = null;
    /**
     * Created on first registration and set to null on unregister, so null means no registration
     * is outstanding.
     */
    private BluetoothStateBroadcastReceive mReceive;

    /**
     * Event Callback
     * @param event
     */
    private void onEventCallback(final String event) {
        if (mEventCallback != null) {
            Bundle bundle = new Bundle();
            // Every report uses event code 9, with the text under "info".
            bundle.putInt("event", 9);
            bundle.putString("info", event);
            mEventCallback.onEvent(bundle);
        }
    }

    /**
     * Register Bluetooth
     */
    private void registerBluetoothReceiver() {
        if (mReceive == null) {
            mReceive = new BluetoothStateBroadcastReceive();
        }

        //注册广播接收者 android 4.3+
        IntentFilter iFilter = new IntentFilter();
        // ACL connect and disconnect drive SCO open and close; adapter state changes reach the
        // same receiver.
        iFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        iFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        iFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        iFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        iFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
        mContext.registerReceiver(mReceive, iFilter);
    }

    /**
     * Unregister Bluetooth
     */
    private void unregisterBluetoothReceiver() {
        if (mReceive != null) {
            mContext.unregisterReceiver(mReceive);
            mReceive = null;
        }
    }

    /**
     * Create Audio Source
     * @param context
     */
    public MediaAudioSourceMic(final Context context) {
        super();
        mContext = context;
    }

    /**
     * IEvent Callback
     * @param event
     */
    @Override
    public void setEventCallback(IEvent event) {
        mEventCallback = event;
    }

    /**
     * Initialize
     * @param rate
     * @param channel
     * @param simple
     * @return Integer
     */
    @Override
    public int init(final int rate, final int channel, final int simple) {
        // A second init on an initialized source returns 0 without changing any parameter.
        if(mAudioRecord != null) {
            return 0;
        }

        mSampleRate = rate;
        mChannels = channel;
        mSampleBits = simple;
        // channel is used as an AudioFormat input channel mask and simple as an encoding constant;
        // both go straight to getMinBufferSize and AudioRecord.
        int channelConfig = channel;

        /**
         * 最小声音参数
         * int sampleRateInHz,采样率
         * int channelConfig,通道
         * int audioFormat 采样精度
         */
        mBufferSizeInBytes = AudioRecord.getMinBufferSize(rate, channel, simple);
        // -1 is AudioRecord.ERROR, returned when the hardware cannot be queried; init reports
        // failure as 1.
        if (mBufferSizeInBytes == -1/*AudioRecord.ERROR*/) {
            return 1;
        }
        // -2 is ERROR_BAD_VALUE; the query is retried with the mono mask, and only if that
        // succeeds is mono used for the recorder, while mChannels keeps the requested mask.
        if(mBufferSizeInBytes == -2/*AudioRecord.ERROR_BAD_VALUE*/) {
            // 通道参数不被支持时改用单声道
            mBufferSizeInBytes = AudioRecord.getMinBufferSize(rate, android.media.AudioFormat.CHANNEL_IN_MONO, simple);
            if (mBufferSizeInBytes < 0) {
                return 1;
            }
            channelConfig = android.media.AudioFormat.CHANNEL_IN_MONO;
        }

        try {
            // The buffer is twice the minimum, for example 7104 bytes when the minimum is 3552.
            mAudioRecord = new AudioRecord(mAudioSource, rate, channelConfig, simple, mBufferSizeInBytes * 2);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }

        // An uninitialized recorder is released and cleared here, so a later init can try again.
        if(mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            //两个参数说明: 1. CHANNEL_IN_MONO:单声道；          CHANNEL_CONFIGURATION_STEREO：双声道
            //            2. ENCODING_PCM_16BIT:16位采样         ENCODING_PCM_8BIT：8位采样  *所有平台均支持。
            mMute = true;
            Log.e(TAG, "AudioRecord->AudioRecord.STATE_INITIALIZED");
            // Reported only if a callback is set; mMute stays true after this failure.
            onEventCallback("Error code is AudioRecord state is uninitialized");
            mAudioRecord.release();
            mAudioRecord = null;
            return 1;
        }

        // Registered only after a recorder has initialized; release is what unregisters it.
        registerBluetoothReceiver();
        return 0;
    }

    /**
     * Start
     * @return Integer
     */
    @Override
    public int start() {
        // Returns 1 when init has not produced a recorder.
        if(mAudioRecord == null) {
            return 1;
        }

        if (mAudioRecord != null && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            try {
                mAudioRecord.startRecording();
                // openSco(0) starts SCO only if a Bluetooth headset profile is connected;
                // otherwise it returns without starting SCO.
                BluetoothUtil.getInstance(mContext).openSco(0); //重要--打开声卡录音功能
            } catch (Exception e) {
                // Exceptions from startRecording or openSco are reported with their message and
                // turn into a return of 1.
                onEventCallback(e.getMessage());
                return 1;
            }
        }
        return 0;
    }

    /**
     * Reached End Of File
     * @return boolean
     */
    @Override
    public boolean reachedEOF() {
        return mEndOfStream;
    }

    /**
     * Stop
     * @return Integer
     */
    @Override
    public int stop() {
        // Set before stopping the recorder, so read returns null from now on even if stop throws.
        mEndOfStream = true;

        try {
            if (mAudioRecord != null && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                mAudioRecord.stop();
            }
        } catch (Exception e) {
            return 1;
        }
        return 0;
    }

    /**
     * Get Audio Data
     * @param options
     * @return null
     */
    @Override
    public byte[] read(MediaOptions options) {
        // After stop or setEndFlag(true), read marks options as ended and never touches the
        // recorder.
        if (mEndOfStream) {
            options.setEndOfStream(true);
            return null;
        }

        options.setEndOfStream(false);
        byte[] packet = new byte[PCM_BYTES_PER_PACKET];
        // Blocking read; ret is a byte count or a negative error code, and any non-negative count
        // returns the whole array.
        int ret = mAudioRecord.read(packet, 0, PCM_BYTES_PER_PACKET);
        if(ret < 0) {
            return null;
        }

        // Muting keeps the recorder running and replaces the captured bytes with silence, so
        // packet size stays the same.
        if (mMute) Arrays.fill(packet, (byte) 0);
        return packet;
    }

    /**
     * 释放Mic
     */
    @Override
    public void release() {
        // Recorder first, then the Bluetooth receiver, then SCO is closed through the shared
        // BluetoothUtil.
        if(mAudioRecord != null){
            mAudioRecord.release();
            mAudioRecord = null;
        }

        unregisterBluetoothReceiver(); //反注册Receive

        // Acts on the shared BluetoothUtil instance and its AudioManager, not on state owned by
        // this source.
        BluetoothUtil.getInstance(mContext).closeSco(); //重要--关闭声卡录音功能

        super.release();
    }

    /**
     * Get Media Format
     * @return MediaFormat
     */
    @Override
    public MediaFormat getFormat() {
        return null;
    }

    /**
     * Set Mute
     * @param mute
     */
    public void setMute(boolean mute) {
        mMute = mute;
    }

    /**
     * 系统蓝牙事件监听
     */
    public class BluetoothStateBroadcastReceive extends BroadcastReceiver {
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            //记住要加Bluetooth权限
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (android.bluetooth.BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                // Any type other than 0 skips the headset-profile check, so SCO is started as soon
                // as an ACL link comes up.
                BluetoothUtil.getInstance(context).openSco(2);
            } else if (android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                BluetoothUtil.getInstance(context).closeSco();
            } else if (android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(android.bluetooth.BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // Turning the adapter on closes SCO; STATE_OFF and the transitional states
                        // do nothing.
                        BluetoothUtil.getInstance(context).closeSco();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                }
            }
        }
    }

    /**
     * Set EOF
     * @param State
     */
    public void setEndFlag(boolean State) {
        // Passing false clears the end-of-stream flag so read goes back to the recorder.
        mEndOfStream = State;
    }
}
