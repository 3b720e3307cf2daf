/*
 * Turns Bluetooth connection, wired headset plug and Bluetooth link-loss broadcasts into two
 * abstract callbacks, one for connected and one for disconnected. It records whether a Bluetooth
 * headset was connected. A later link loss is then reported as a disconnect if that flag is set or
 * if PlayerManager reports no headset.
 */
package com.mivaro.snmessenger.meetingcall;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.util.PlayerManager;

/**
 *  会议广播接收器
 */
public abstract class MeetingBroadcastReceiver extends BroadcastReceiver {

    private final static String TAG = MeetingBroadcastReceiver.class.getSimpleName();

    /**
     * 蓝牙耳机是否接通状态
     */
    private boolean mIsBtHeadsetConnected = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogX.i(TAG, "onReceive action= " + action);

        if (TextUtils.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED, action)){
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
            LogX.i(TAG, "handleSpeakerphone onReceive " + "state = " + state);
            // Only a completed connection is acted on; connecting, disconnecting and a missing
            // extra (-1) are ignored.
            if (state != BluetoothProfile.STATE_CONNECTED) {
                return;
            }

            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (bluetoothDevice == null) {
                return;
            }

            BluetoothClass bluetoothClass = bluetoothDevice.getBluetoothClass();
            if (bluetoothClass == null) {
                return;
            }

            int deviceClass = bluetoothClass.getDeviceClass();
            int majorDeviceClass = bluetoothClass.getMajorDeviceClass();
            LogX.customData4AudioVideoMeeting("MeetingBroadcastReceiver majorDeviceClass = "
                    + majorDeviceClass + "deviceClass=" + deviceClass);
            // Hands-free, wearable headset and headphone classes count as a headset directly.
            // Uncategorized devices count only after PlayerManager confirms that a headset is
            // connected.
            if (deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE
                    || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET
                    || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES) {
                mIsBtHeadsetConnected = true;
                doHeadsetConnectedAction();
            } else if (majorDeviceClass == BluetoothClass.Device.Major.UNCATEGORIZED
                    || deviceClass == BluetoothClass.Device.Major.UNCATEGORIZED) {
                // 未分类设备
                if (PlayerManager.getManager().isBluetoothHeadsetConnected(BluetoothAdapter.getDefaultAdapter())) {
                    // 确认蓝牙耳机确实已连接才开启标志位
                    mIsBtHeadsetConnected = true;
                    doHeadsetConnectedAction();
                }
            }
        } else if (TextUtils.equals(action, Intent.ACTION_HEADSET_PLUG)) {
            // The "state" extra is 1 when a headset is plugged in; 0 and a missing extra (-1) are
            // both handled as a disconnect. This path never changes the Bluetooth flag.
            int state = intent.getIntExtra("state", -1);
            if (state == 1) {
                doHeadsetConnectedAction();
            } else {
                doHeadsetDisconnectAction();
            }
        } else if (TextUtils.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED, action)) {
            //蓝牙耳机连接断开
            if (mIsBtHeadsetConnected || !PlayerManager.getManager().isHeadsetConnected()) {
                // Link loss can arrive for any device, so the flag limits disconnect reports to
                // cases where a Bluetooth headset was seen, or where PlayerManager reports that no
                // headset remains.
                mIsBtHeadsetConnected = false;
                doHeadsetDisconnectAction();
            }
        }
    }

    /**
     * 处理耳机连接操作
     */
    public abstract void doHeadsetConnectedAction();
    /**
     * 处理耳机断开连接操作
     */
    public abstract void doHeadsetDisconnectAction();
}
