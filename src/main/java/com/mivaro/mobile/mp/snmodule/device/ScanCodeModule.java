/*
 * Lets JavaScript open the scanner screen and receive what it decoded. scanCode checks the camera
 * permission on API 23 and above, stores the success callback and starts the scanner with request
 * code 50004. The constructor registers this module as an activity event listener, so
 * onActivityResult receives the scanner's reply; on that code with RESULT_OK it passes the result
 * and scanType extras to the stored callback. A cancelled scan invokes neither callback.
 */
package com.mivaro.mobile.mp.snmodule.device;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.mobile.mp.snmodule.SBaseModule;

public class ScanCodeModule extends SBaseModule implements ActivityEventListener {

    public ReactApplicationContext reactContext;
    /**
     * Set by scanCode and read by onActivityResult. It stays null until the first scanCode call,
     * and results are ignored while it is null.
     */
    public Callback successCallback;

    public ScanCodeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // This registration routes the app's activity results through onActivityResult below,
        // which is why that method filters by request code.
        this.reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "ScanCodeModule";
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (this.successCallback == null) {
            return;
        }

        // 50004 must match the request code used in scanCode. Results for any other request code
        // are ignored here.
        if (requestCode == 50004 && resultCode == Activity.RESULT_OK) {
            String scanResult = data.getExtras().getString("result");
            String scanType = data.getExtras().getString("scanType");
            WritableMap retData = Arguments.createMap();
            retData.putString("result", scanResult);
            retData.putString("scanType", scanType);
            successCallback.invoke(retData);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * 打开扫码页面，扫码结果通过success回调返回
     * @param options
     * @param success
     * @param fail
     */
    @ReactMethod
    public void scanCode(ReadableMap options, Callback success,Callback fail) {
        // 6.0及以上权限校验
        if(Build.VERSION.SDK_INT >= 23){
            // The permission is only checked, not requested: without camera access, fail is
            // invoked and the scanner is not opened.
            int checkCameraPermission = ContextCompat.checkSelfPermission(this.reactContext.getCurrentActivity(), Manifest.permission.CAMERA);
            if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                fail.invoke("getScanResults failed because no add permission ACCESS_COARSE_LOCATION");
                return;
            }
        }

        if (options.hasKey("onlyFromCamera")) {
            // onlyFromCamera 暂未支持，读取后不使用
            boolean onlyFromCamera = options.getBoolean("onlyFromCamera");
        }

        // Stored before launching so onActivityResult can reach it when the scanner returns; a
        // later scanCode call replaces it.
        this.successCallback = success;
        Intent intent = new Intent(reactContext, ScanActivity.class);
        this.reactContext.getCurrentActivity().startActivityForResult(intent, 50004, null);
    }

}
