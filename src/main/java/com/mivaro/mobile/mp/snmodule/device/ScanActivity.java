/*
 * Runs a full-screen scanner that shows the camera preview, detects a code and hands the decoded
 * text back to the activity that started it. The camera runs between onStart and onStop, and the
 * scanner view is released in onDestroy. A successful scan vibrates, stores the result and
 * scanType extras with RESULT_OK, and closes the screen. The photo button instead opens an image
 * picker limited to one image, and each returned file path is passed to the view for decoding.
 */
package com.mivaro.mobile.mp.snmodule.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mivaro.mobile.mp.R;
import com.mivaro.mobile.mp.qrcodecore.QRCodeView;
import com.mivaro.mobile.mp.qrcodecore.ScanResult;
import com.mivaro.mobile.mp.qrcodecore.zxing.ZXingView;
import com.mivaro.mobile.mp.snmodule.image.ImageSelectActivity;
import com.mivaro.mobile.mp.snmodule.image.LocalImageInfo;
import com.mivaro.mobile.mp.util.SMPLog;

import java.util.ArrayList;

public class ScanActivity extends AppCompatActivity implements QRCodeView.Delegate {
    /**
     * Used as the log tag for every message from this activity, not only for scan results.
     */
    private static final String TAG = "onScanQRCodeSuccess";
    /**
     * Used only to recognise the image picker's reply in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;

    private ZXingView mZXingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        mZXingView = (ZXingView)findViewById(R.id.zxingview);
        // This activity is the view's delegate, so scan success and camera errors arrive in the
        // two callback methods below.
        mZXingView.setDelegate(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Camera start and stop are paired with onStart and onStop, so the camera is stopped
        // whenever the screen stops.
        mZXingView.startCamera();
        mZXingView.startSpotAndShowRect();
    }

    @Override
    public void onStop() {
        mZXingView.stopCamera();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mZXingView.onDestroy();
        SMPLog.d(TAG,"onDestroy");
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds to signal a successful scan.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(ScanResult result) {
        vibrate();
        mZXingView.startSpot();
        Intent intentBack = new Intent();
        // These two extra keys are the ones ScanCodeModule reads back in its onActivityResult.
        intentBack.putExtra("result",result.result);
        intentBack.putExtra("scanType",result.format);
        // setResult has to come before onBackPressed finishes the activity, because the caller
        // receives the result that is set when the activity finishes.
        setResult(RESULT_OK, intentBack);
        onBackPressed();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        SMPLog.e(TAG, "打开相机出错");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == AppCompatActivity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY) {
            // The picker returns its choices under selected_list, and each returned entry is
            // decoded in turn.
            ArrayList<LocalImageInfo> selectList = data.getParcelableArrayListExtra("selected_list");
            for (LocalImageInfo localImageInfo:selectList) {
                SMPLog.d(TAG, localImageInfo.filePath+".....");
                mZXingView.decodeQRCode(localImageInfo.filePath);
            }
        }
    }

    /**
     * Click handler for the back and photo buttons in the layout, which it tells apart by view id.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.zx_back) {
            onBackPressed();
        } else if (id == R.id.photo) {
            Intent intent = new Intent(this, ImageSelectActivity.class);
            //最多选中的数量
            intent.putExtra("count", 1);
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY);
        }
    }
}
