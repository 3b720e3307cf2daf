/*
 * Finds a Bluetooth LE device by its advertised name, connects to it over GATT, subscribes to one
 * notify characteristic and exchanges short text commands with it, reporting results to a
 * BleModelCallback. startBluetoothScan either reconnects straight to a MAC address saved in shared
 * preferences or scans for up to ten seconds, and a name match saves the address and connects.
 * GATT callbacks then run service discovery, pick the service and characteristic, and enable
 * notifications. After a 150 ms delay they send the total count. Every outcome is posted to
 * mHandler, so the callback runs on the looper thread that built the model, and clear tears the
 * whole chain down.
 */
package com.mivaro.snmessenger.bluetoothseal;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleModel {
    private static final String TAG = BleModel.class.getSimpleName();
    private BluetoothAdapter              mBluetoothAdapter;
    private BluetoothDevice               mBluetoothDevice;
    private BluetoothGatt                 mBluetoothGatt;
    private String                        mDeviceName;
    private BluetoothGattService          mCurrentService;
    private BluetoothGattCharacteristic   mCurrentCharacteristics;
    private List<BluetoothGattService>    mServices         = new ArrayList<BluetoothGattService>();
    private boolean                       mIsScanning       = false;
    private boolean                       mIsConnected      = false;
    /**
     * Count sent to the device in CMD_SEND_AVAILABLE_COUNT once the link is ready; it is fixed at
     * construction.
     */
    private int                           mTotalCount;
    private Context                       mContext;
    private BleModelCallback              mCallBack;
    private static final UUID UUID_NOTIFY         = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_SERVICE         = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_CLIENT_CONFIG   = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** 扫描超时时间 */
    private static final int SCAN_TIME_MS = 1000 * 10;
    /**
     * Codes 1 to 8 are internal mHandler message kinds; the public codes 9 to 12 are the result
     * codes handed to onConnectedStateChanged.
     */
    private static final int MSG_SCAN_FINISHED = 1;
    private static final int MSG_SEND_BLE_CMD = 2;
    private static final int MSG_BLE_DEVICE_NOT_FOUND = 3; // 未搜索到设备
    private static final int MSG_BLE_DEVICE_CONNECT_FAIL = 4; // 设备连接失败
    private static final int MSG_BLE_SERVICE_NOT_FOUND = 5; // 服务未开启
    private static final int MSG_BLE_DISCONNECT = 6; // 断开连接
    private static final int MSG_SEAL_NUMBER_CHANGED = 7; // 剩余数量变化
    private static final int MSG_BAT_NUMBER_CHANGED = 8; // 电池电量变化
    public static final int MSG_CONNECT_SUCESS = 9;
    public static final int MSG_CONNECT_FAIL = 10;
    public static final int MSG_CONNECT_BLE_DEVICE_NOT_FOUND = 11;
    public static final int MSG_CONNECT_SERVICE_NOT_FOUND = 12;

    /**
     * Format template: with mTotalCount 34 it yields #CMD0A01=34$.
     */
    private static final String CMD_SEND_AVAILABLE_COUNT = "#CMD0A01=%d$"; // 发送剩余数量给设备
    private static final String CMD_RETURN_AVAILABLE_COUNT = "#CMDA101"; // 返回剩余数量
    private static final String CMD_RETURN_BATTERY_COUNT = "#batper"; // 返回电池电量
    private static final String CMD_PRINT_SHRINK = "#CMD0A10$"; // 打印收收签
    private static final String CMD_PRINT_OUT = "#CMD0B01$"; // 打印索签
    private static final String CMD_BATTERY_COUNT = "#batval$"; // 查询电池电量
    private static final String CMD_PRINT_FINISHED = "#CMD0B10$"; // 索签成功打印完毕

    private static final int DELAY_TIME = 150;

    /**
     * 蓝牙模块回调
     */
    public interface BleModelCallback{
        void onConnectedStateChanged(int resultCode, String msg);

        void onSealNumberChanged(int leftCount);

        void onBatNumberChanged(int percent);
    }

    public BleModel(Context context, String deviceName, final int totalCount, BleModelCallback callback){
        mContext = context;
        mDeviceName = deviceName;
        mTotalCount = totalCount;
        this.mCallBack = callback;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * The no-argument Handler binds to the constructing thread's looper, so that thread must have
     * one. Every call into mCallBack happens here, and once clear has nulled the callback, late
     * messages are dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(null == mCallBack){
                return;
            }
            switch (msg.what){
                case MSG_BLE_DISCONNECT:
                    mCallBack.onConnectedStateChanged(MSG_CONNECT_FAIL, mContext.getString(R.string.ble_device_disconnect));
                    break;
                case MSG_BLE_SERVICE_NOT_FOUND:
                    mCallBack.onConnectedStateChanged(MSG_CONNECT_SERVICE_NOT_FOUND, mContext.getString(R.string.ble_service_not_found));
                    break;
                case MSG_BLE_DEVICE_CONNECT_FAIL:
                    // A failed connection forgets the saved name and address, so the next
                    // startBluetoothScan scans again instead of retrying the stale MAC.
                    removeSharedPreferences();
                    mCallBack.onConnectedStateChanged(MSG_CONNECT_FAIL, mContext.getString(R.string.ble_device_connect_fail));
                    break;
                case MSG_BLE_DEVICE_NOT_FOUND:
                    mCallBack.onConnectedStateChanged(MSG_CONNECT_BLE_DEVICE_NOT_FOUND, mContext.getString(R.string.ble_device_not_found));
                    break;
                case MSG_SEND_BLE_CMD:
                    // 告诉设备剩余数量
                    writeCharacteristic(String.format(CMD_SEND_AVAILABLE_COUNT, mTotalCount));
                    // Success is reported only here, after discovery found both the service and
                    // the characteristic and the descriptor write was issued.
                    mCallBack.onConnectedStateChanged(MSG_CONNECT_SUCESS, mContext.getString(R.string.successful_device_connection));
                    break;
                case MSG_SEAL_NUMBER_CHANGED:
                    // msg.obj is the Integer parsed in handleServerMessage.
                    int leftCount = (Integer) msg.obj;
                    mCallBack.onSealNumberChanged(leftCount);
                    break;

                case MSG_BAT_NUMBER_CHANGED:
                    mCallBack.onBatNumberChanged((Integer) msg.obj);
                    break;

                default:
                    break;
            }
        }
    };

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The notified bytes are decoded as UTF-8 text, such as #CMDA101=38$, before parsing.
            String result = bytes2HexString(characteristic.getValue());
            handleServerMessage(result);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // 连接成功进行服务搜索
                mIsConnected = true;
                // The discovery result arrives in onServicesDiscovered.
                mBluetoothGatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.close();
                // mIsConnected separates two cases. A dropped working link is reported as a
                // disconnect. An attempt that never connected is reported as a connect failure,
                // which also clears the saved device.
                if (mIsConnected) {
                    sendHandlerMessage(MSG_BLE_DISCONNECT, null);
                } else {
                    sendHandlerMessage(MSG_BLE_DEVICE_CONNECT_FAIL, null);
                }
                mIsConnected = false;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Both the service and its notify characteristic must be found. A miss at either
                // step, or a failed discovery, is reported as service not found.
                mServices = mBluetoothGatt.getServices();
                for (BluetoothGattService ser : mServices) {
                    // UUIDs are compared by their string forms; the first match wins.
                    if (TextUtils.equals(UUID_SERVICE.toString(), ser.getUuid().toString())) {
                        mCurrentService = ser;
                        break;
                    }
                }
                if (null == mCurrentService) {
                    sendHandlerMessage(MSG_BLE_SERVICE_NOT_FOUND, null);
                    return;
                }

                for (BluetoothGattCharacteristic characteristic : mCurrentService.getCharacteristics()) {
                    if (TextUtils.equals(UUID_NOTIFY.toString(), characteristic.getUuid().toString())) {
                        mCurrentCharacteristics = characteristic;
                        break;
                    }
                }
                if (null == mCurrentCharacteristics) {
                    sendHandlerMessage(MSG_BLE_SERVICE_NOT_FOUND, null);
                    return;
                }
                connectService();
            } else {
                sendHandlerMessage(MSG_BLE_SERVICE_NOT_FOUND, null);
            }
        }
    };

    private BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // 通过设备名识别
            if (TextUtils.equals(device.getName(), mDeviceName)) {
                // A device can be reported repeatedly during a scan, so the scan is stopped right
                // after the first name match before connecting.
                String address = device.getAddress();
                // The address is saved before connecting so the next startBluetoothScan can skip
                // scanning.
                applySharedPreferences(mDeviceName, address);
                stopScan();
                connect(address);
            }
        }
    };
    /**
     * Stores the pair under the two keys that startBluetoothScan reads and removeSharedPreferences
     * deletes; apply writes asynchronously.
     */
    private void applySharedPreferences(String mDeviceName, String address){
        SharedPreferences manager = SharedPreferencesManager.getAppSharedPreferences(mContext);
        SharedPreferences.Editor editor = manager.edit();
        editor.putString("last_used_bluetooth_device_name", mDeviceName);
        editor.putString("last_used_bluetooth_device_mac", address);
        editor.apply();
    }
    /**
     * 清理内存
     */
    public void clear(){
        // Order matters. Pending messages are dropped first so no queued result reaches the
        // callback, and stopScan and disconnect run while the adapter and gatt fields are still
        // set.
        mHandler.removeCallbacksAndMessages(null);
        mCallBack = null;
        stopScan();
        disconnect();
        mBluetoothGatt = null;
        mBluetoothAdapter = null;
        // With the adapter and callbacks null, this instance cannot scan or connect again; a new
        // BleModel is needed.
        mScanCallback = null;
        mGattCallback = null;
    }

    /** 断开连接 */
    public void disconnect() {
        // Does nothing before connect has created a gatt.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
        }
    }

    // 连接设备
    private void connect(String address) {
        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
        if (mBluetoothDevice != null) {
            // autoConnect false makes a direct connection attempt; its outcome arrives in
            // onConnectionStateChange, and a null gatt is reported at once as a connect failure.
            mBluetoothGatt = mBluetoothDevice.connectGatt(mContext, false, mGattCallback);
            if(null == mBluetoothGatt){
                sendHandlerMessage(MSG_BLE_DEVICE_CONNECT_FAIL, null);
            }
        } else {
            sendHandlerMessage(MSG_BLE_DEVICE_CONNECT_FAIL, null);
        }
    }
    public void startBluetoothScan() {
        SharedPreferences preferencesManager = SharedPreferencesManager.getAppSharedPreferences(mContext);
        String address = preferencesManager.getString("last_used_bluetooth_device_mac", null);
        String lastUsedBleDeviceName = preferencesManager.getString("last_used_bluetooth_device_name",null);
        // 存在之前连接过的mac地址直接连接
        if (!TextUtils.isEmpty(lastUsedBleDeviceName) && !TextUtils.isEmpty(address) && TextUtils.equals(lastUsedBleDeviceName, mDeviceName)) {
            connect(address);
        } else {
            // 不存在则进行设备搜索
            if (!mIsScanning) {
                // mIsScanning keeps a second call from starting another scan and another timeout
                // while one is running.
                startScan();
            }
        }
    }

    // 搜索蓝牙设备
    private void startScan() {
        mBluetoothAdapter.startLeScan(mScanCallback);
        mIsScanning = true;
        // The timeout fires after SCAN_TIME_MS (10 s). It is not cancelled on success, so it
        // depends on mIsScanning.
        mHandler.postDelayed(new ScanTimeOutRunnable(), SCAN_TIME_MS);
    }

    // 搜索倒计时
    public class ScanTimeOutRunnable extends BusinessRunnable {
        private ScanTimeOutRunnable() {}

        @Override
        public void run() {
            // A match in onLeScan has already cleared mIsScanning through stopScan, so only a scan
            // that found nothing reports not found.
            if (mIsScanning) {
                stopScan();
                sendHandlerMessage(MSG_BLE_DEVICE_NOT_FOUND, null);
            }
        }
    }

    /** 停止搜索 */
    public void stopScan() {
        // Guarded because clear nulls the adapter.
        if(null != mBluetoothAdapter){
            mBluetoothAdapter.stopLeScan(mScanCallback);
            mIsScanning = false;
        }
    }

    // 连接服务
    private void connectService() {
        // Enables delivery to onCharacteristicChanged on this side. The device only sends once the
        // UUID_CLIENT_CONFIG descriptor is written below.
        mBluetoothGatt.setCharacteristicNotification(mCurrentCharacteristics, true);
        for (BluetoothGattDescriptor dp : mCurrentCharacteristics.getDescriptors()) {
            if (!UUID_CLIENT_CONFIG.equals(dp.getUuid())) {
                continue;
            }
            // Notification is chosen when the characteristic supports both modes. If it supports
            // neither, the descriptor is written without a new value being set.
            if ((mCurrentCharacteristics.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            } else if ((mCurrentCharacteristics.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                dp.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            }
            mBluetoothGatt.writeDescriptor(dp);
        }

        // The count command is delayed by DELAY_TIME (150 ms) so the descriptor write goes out
        // first. Android GATT runs one operation at a time, so an earlier write can be rejected.
        Message message = new Message();
        message.what = MSG_SEND_BLE_CMD;
        mHandler.sendMessageDelayed(message, DELAY_TIME);
    }

    /** 处理返回结果 */
    private void handleServerMessage(String message) {
        // An empty string comes from bytes2HexString when decoding failed.
        if(TextUtils.isEmpty(message)){
            return;
        }
        // 电子签的返回数据格式为
        // #CMD0A10=38$ 28个收半签
        // #batval=100$
        // #CMDA101=38$ 38个索半签
        // #CMD0B01$ 待打印
        // #CMD0B10$ 索签打印完成
        // #CMD0A01=34$ 初始化打印
        String[] separated = message.split("=");
        // Messages without '=' (like #CMD0B01$) are ignored. For #CMDA101=38$, the split gives
        // #CMDA101 and 38$, and cutting the last character leaves 38, so the value must end in
        // exactly one terminator.
        if(separated.length <= 1){
            return;
        }
       if(CMD_RETURN_AVAILABLE_COUNT.equals(separated[0])){
            String remain = separated[1];
            sendHandlerMessage(MSG_SEAL_NUMBER_CHANGED,  Integer.valueOf(remain.substring(0, remain.length() - 1)));
        }else if(separated[1].contains(CMD_RETURN_BATTERY_COUNT)){//返回数据中包含#batper说明返回状态码有电量信息
            // Any message whose second segment contains #batper is a battery reading. The last
            // segment is parsed whole, so it must be plain digits, or Integer.valueOf throws
            // NumberFormatException.
            sendHandlerMessage(MSG_BAT_NUMBER_CHANGED,  Integer.valueOf(separated[separated.length - 1]));
        }
    }

    /**
     * 发送消息
     */
    private void sendHandlerMessage(int what, Object obj){
        // Results go through mHandler, so callback work runs on its looper rather than on the
        // Bluetooth callback thread.
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    /**
     * 清空缓存中的蓝牙信息
     */
    private void removeSharedPreferences(){
        // The keys must match those written in applySharedPreferences.
        SharedPreferences manager = SharedPreferencesManager.getAppSharedPreferences(mContext);
        SharedPreferences.Editor editor = manager.edit();
        editor.remove("last_used_bluetooth_device_name");
        editor.remove("last_used_bluetooth_device_mac");
        editor.apply();
    }

    /**
     * 发送命令
     */
    public boolean writeCharacteristic(String dataStr) {
        // Callable only after onServicesDiscovered has set the characteristic and connect has set
        // the gatt. The returned boolean tells whether the gatt accepted the write request, not
        // whether the device received it.
        mCurrentCharacteristics.setValue(dataStr);
        return mBluetoothGatt.writeCharacteristic(mCurrentCharacteristics);
    }

    /**
     * 转换字符串
     */
    public static String bytes2HexString(byte[] data) {
        // Decodes the bytes as UTF-8 text; if that charset were unsupported, an empty string is
        // returned, which handleServerMessage ignores.
        String result = "";
        try {
            result = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogX.e(TAG, e);
        }
        return result;
    }
}
