/*
 * Gates the motion liveness screen behind camera permission. On creation it shows a product
 * permission dialog. Confirming it sends a camera request through a lazily created
 * PermissionService, and result code 10010 launches STLiveMotionLivenessActivity with the caller's
 * extras plus fixed difficulty, voice and step settings. Declining the dialog, any other result,
 * or cancelling the permission dialog finishes this activity and calls cancel on the STLiveProxy
 * singleton. The platform's permission result is handed to the same service instance, so the
 * request and its answer must pass through one PermissionService.
 */
package com.sensetime.liveness.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.sensetime.liveness.motion.STLiveMotionLivenessActivity;
import com.sensetime.liveness.motion.util.STLiveMotionStepUtil;
import com.sensetime.liveness.silent.util.STLiveProxy;
import com.sensetime.sample.common.motion.R;
import com.mivaro.mobile.epa.kits.utils.ProductPermissionUtil;
import com.mivaro.mobile.epa.permission.PermissionCallBack;
import com.mivaro.mobile.epa.permission.PermissionRequest;
import com.mivaro.mobile.epa.permission.PermissionResult;
import com.mivaro.mobile.epa.permission.PermissionService;
import com.mivaro.mobile.epa.permission.SunnyPermissionImpl;
import com.mivaro.mobile.epa.permission.policy.UIRejectPolicy;
import com.mivaro.mobile.epa.permission.ui.UIConfig;

public class STLivePreCheckActivity extends Activity {

    public PermissionService permissionService;


    /**
     * Creates SunnyPermissionImpl on first use and then reuses it, so requestCameraPermission and
     * onRequestPermissionsResult share one instance; assigning the public field first supplies a
     * different service.
     */
    public PermissionService getPermissionService(){
        if(permissionService==null){
            permissionService = new SunnyPermissionImpl();
        }
        return permissionService;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every onCreate without looking at savedInstanceState, so a recreated activity
        // shows the dialog again.
        ProductPermissionUtil.showProductPermissionDialog(this, getFragmentManager(), Manifest.permission.CAMERA, "ST_FACE", R.string.st_permission_camera_explain_rejection_title, R.string.st_permission_camera_explain_rejection_face, new ProductPermissionUtil.ProductPermissionListener(){

            @Override
            public void onConfirm() {
                callRequestCameraPermission(STLivePreCheckActivity.this);
            }

            @Override
            public void onCancel() {
                // Every refusal path pairs finish with a proxy cancel, so the proxy hears of the
                // end whenever this screen closes without starting liveness.
                finish();
                STLiveProxy.getInstance().cancel();
            }
        });

    }

    public final void requestCameraPermission() {
        // Request code 10011 tags this request for the service; the UI config keeps the dialog
        // from closing on an outside touch and supplies the tip and rejection texts.
        getPermissionService().executePermissionRequest(new PermissionRequest(this)
                .permission(Manifest.permission.CAMERA)
                .requestCode(10011)
                .withRejectPolicy(new UIRejectPolicy())
                .withUIConfig(new UIConfig()
                        .setOutsideCancelable(false)
                        .withRejectExplainTip(R.string.st_permission_camera_tip)
                        .withRejectExplain(R.string.st_permission_camera_explain)
                        .withRejectExplainCompletely(R.string.st_permission_camera_explain_rejection))
                .callBack(new PermissionCallBack() {
                    @Override
                    public void onPermissionResult(PermissionResult permissionResult) {
                        // Only code 10010 counts as success; any other code ends the flow exactly
                        // like declining.
                        switch (permissionResult.resultCode) {
                            case 10010:
                                callStartMotionLiveness(STLivePreCheckActivity.this);
                                break;
                            default:
                                finish();
                                STLiveProxy.getInstance().cancel();
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                        STLiveProxy.getInstance().cancel();
                    }
                }));
    }

    public final void startMotionLiveness() {
        // putExtras copies every extra from the incoming intent first, so the three extras set
        // after it replace any caller values with the same keys: difficulty 2, voice on and the
        // steps from getSteps(1).
        Intent intent = new Intent();
        intent.putExtras(getIntent());
        intent.setClass(this, STLiveMotionLivenessActivity.class);
        intent.putExtra("extra_difficulty", 2);
        intent.putExtra("extra_voice", true);
        intent.putExtra("extra_sequences", STLiveMotionStepUtil.getSteps(1));
        startActivity(intent);
        // Finishing here keeps back navigation from the liveness screen from returning to this
        // check.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the platform result to the service that issued the request so it can settle the
        // pending PermissionRequest.
        getPermissionService().handleRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Static helper used by the listener in onCreate to reach the instance method.
     */
    public static void callRequestCameraPermission(STLivePreCheckActivity obj){
        obj.requestCameraPermission();
    }

    public static void callStartMotionLiveness(STLivePreCheckActivity obj){
        obj.startMotionLiveness();
    }
}
