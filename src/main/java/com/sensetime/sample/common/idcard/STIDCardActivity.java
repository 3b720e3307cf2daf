/*
 * Camera screen that feeds preview frames to the ID card OCR engine and reports the outcome
 * through the shared card proxy. onResume sets up the engine with the licence and model files
 * under basePath and the scan options, then starts it; if setup throws, retry releases the engine
 * and sets it up again first. While scanning is set, each preview frame is sent with the overlay's
 * card frame mapped into camera coordinates. The listener updates the overlay as each side
 * succeeds and shows a progress dialog during the online check. On full success it stores the card
 * info and calls the proxy's confirm callback, and every finish broadcasts a cancel to the
 * pre-check activity.
 */
package com.sensetime.sample.common.idcard;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sensetime.sample.common.idcard.util.STIDCardProxy;
import com.sensetime.senseid.sdk.ocr.R;
import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;
import com.sensetime.senseid.sdk.ocr.id.IdCardApi;
import com.sensetime.senseid.sdk.ocr.id.IdCardInfo;
import com.sensetime.senseid.sdk.ocr.id.OnIdCardScanListener;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

public class STIDCardActivity extends CameraScanActivity{
    public OnIdCardScanListener scanListener = new OnIdCardScanListener() {
        @Override
        public void onSuccess(String s, IdCardInfo idCardInfo) {
            // The dialog is dismissed and frame feeding stops before the info is handed on, so no
            // more frames reach the engine after confirm.
            ProgressViewDialog.getInstance().dismissProgressDialog();
            scanning = false;
            STIDCardProxy.getInstance().setIdCardInfo(idCardInfo);
            // No null check is made here, so the proxy must hold a result callback before scanning
            // succeeds.
            STIDCardProxy.getInstance().getCallBack().confirm();
        }

        @Override
        public void onOneSideSuccess(final IdCardInfo idCardInfo) {
            // post and runOnUiThread put the overlay updates on the main thread, whichever thread
            // the listener runs on.
            overlayView.post(new Runnable() {
                @Override
                public void run() {
                    overlayView.showMessage(R.string.st_id_scan_success, Color.parseColor("#53EFA0"));
                }
            });

            overlayView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // One second after the success message, the tip switches to the other side:
                    // side 1 asks for the back, and any other value asks for the front.
                    overlayView.showTip((idCardInfo.getSide() == 1) ? R.string.st_id_scan_tip_back : R.string.st_id_scan_tip_front);
                }
            }, 1000L);
        }

        @Override
        public void onOnlineCheckBegin() {
            overlayView.post(new Runnable() {
                @Override
                public void run() {
                    overlayView.showMessage(R.string.st_id_scan_success, Color.parseColor("#53EFA0"));
                }
            });
            // The progress dialog shown here is closed again by onSuccess or onError.
            ProgressViewDialog.getInstance().showProgressDialog(STIDCardActivity.this);
        }

        @Override
        public void onError(String s, final ResultCode resultCode) {
            ProgressViewDialog.getInstance().dismissProgressDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    overlayView.showMessage(STIDActivityUtils.getErrorStringId(resultCode), Color.WHITE);
                }
            });
        }
    };

    @Override
    public void finish() {
        super.finish();

        // Every finish, whether from the back key or elsewhere, tells the pre-check activity the
        // scan was cancelled, and the package restriction keeps the broadcast inside the app.
        Intent intent = new Intent("RESULT_CANCEL_IDPreCheckActivity");
        intent.setPackage(getPackageName());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The optional cancel callback runs after super has already started closing the screen.
        if(STIDCardProxy.getInstance().getCancelCallBack() != null) {
            STIDCardProxy.getInstance().getCancelCallBack().cancel();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive while scanning is false are dropped, including those during retry's
        // reset.
        if(!scanning){
            return;
        }
        // The crop area is the overlay's card frame converted to preview coordinates, passed
        // together with the camera rotation.
        IdCardApi.inputScanImage(this, data, cameraWrapper.getPreviewSize(),
                previewConverter.convertViewRectToCameraPreview(overlayView.getFrameRect()), cameraWrapper.getRotationDegrees());
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // If setup or options throw, retry rebuilds the engine, and start runs in either case.
            IdCardApi.init(basePath + "SenseID_OCR.lic", basePath + "SenseID_Ocr_Idcard_Mobile_1.0.1.model",
                    "YOUR_API_KEY", "YOUR_API_SECRET", scanListener);
            IdCardApi.setScanOptions(scanMode, scanSide, scanFlags);
        } catch (Exception e) {
            retry();
        }
        IdCardApi.start();
    }

    public void retry(){
        try {
            // Clearing scanning first stops onPreviewFrame from feeding an engine that is being
            // stopped and released; errors from stop and release are swallowed so setup still
            // runs.
            scanning = false;
            IdCardApi.stop();
            IdCardApi.release();
        } catch (Exception e) {
        }
        IdCardApi.init(basePath + "SenseID_OCR.lic", basePath + "SenseID_Ocr_Idcard_Mobile_1.0.1.model",
                "YOUR_API_KEY", "YOUR_API_SECRET", scanListener);
        IdCardApi.setScanOptions(scanMode, scanSide, scanFlags);
        scanning = true;
    }

}
