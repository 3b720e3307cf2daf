/*
 * Makes sure the camera permission is granted before the ID card screen opens. It first shows an
 * explanation dialog. If the user confirms, it asks for the permission at runtime through a
 * PermissionService that is created on first use. If the permission is granted, it starts
 * STIDCardActivity with the caller's extras. Every other outcome calls the proxy's cancel
 * callback, sends a local cancel broadcast and finishes. onRequestPermissionsResult must pass the
 * system result back to that same service, or the request callback never fires.
 */
package com.sensetime.sample.common.idcard.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sensetime.sample.common.idcard.STIDCardActivity;
import com.sensetime.sample.common.idcard.util.STIDCardProxy;
import com.sensetime.senseid.sdk.ocr.R;
import com.mivaro.mobile.epa.kits.utils.ProductPermissionUtil;
import com.mivaro.mobile.epa.permission.PermissionCallBack;
import com.mivaro.mobile.epa.permission.PermissionRequest;
import com.mivaro.mobile.epa.permission.PermissionResult;
import com.mivaro.mobile.epa.permission.PermissionService;
import com.mivaro.mobile.epa.permission.SunnyPermissionImpl;
import com.mivaro.mobile.epa.permission.policy.RejectPolicy;
import com.mivaro.mobile.epa.permission.ui.UIConfig;

/**
 * 申请组件调用相机权限
 */
public class STIDPreCheckActivity extends Activity {

    /**
     * Filled in by getPermissionService on first use. Because the field is public, a value set
     * before requestCameraPermission runs is used instead of a new SunnyPermissionImpl.
     */
    public PermissionService permissionService;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity sets no content view, so this dialog's two buttons are the only way
        // forward: confirm goes on to the runtime request, and cancel ends the flow.
        ProductPermissionUtil.showProductPermissionDialog(STIDPreCheckActivity.this, getFragmentManager(), Manifest.permission.CAMERA,
                "ST_ID",
                R.string.st_permission_camera_explain_business, new ProductPermissionUtil.ProductPermissionListener() {
                    @Override
                    public void onConfirm() {
                        onPermissionConfirmed(STIDPreCheckActivity.this);
                    }

                    @Override
                    public void onCancel() {
                        onPrecheckCancelled(STIDPreCheckActivity.this);
                    }
                });
    }

    /**
     * Every failure path ends here: the explanation dialog's cancel, both reject policies, a
     * result that is not granted, and a cancelled request dialog. Cancel handling therefore lives
     * in one place.
     */
    public static void onPrecheckCancelled(STIDPreCheckActivity preCheckActivity) {
        preCheckActivity.sendCancelBroadcastAndFinish();
    }

    public static void onPermissionConfirmed(STIDPreCheckActivity preCheckActivity) {
        preCheckActivity.requestCameraPermission();
    }

    public static void onPermissionGranted(STIDPreCheckActivity preCheckActivity) {
        preCheckActivity.startCardActivity();
    }

    public final void sendCancelBroadcastAndFinish() {
        // The cancel callback may be unset, so it is checked for null. The broadcast and finish
        // happen either way.
        if (STIDCardProxy.getInstance().getCancelCallBack() != null) {
            STIDCardProxy.getInstance().getCancelCallBack().cancel();
        }
        Intent broadcastIntent = new Intent("RESULT_CANCEL_IDPreCheckActivity");
        // Restricts the broadcast to this app's own package.
        broadcastIntent.setPackage(getPackageName());
        LocalBroadcastManager.getInstance(STIDPreCheckActivity.this).sendBroadcast(broadcastIntent);
        Log.e("EPA_", "666");
        finish();
    }

    public final void requestCameraPermission() {
        // Outside-touch cancelling is turned off, so the user has to answer the rejection
        // explanation. A plain reject and a complete reject both end in the same cancel.
        PermissionRequest request = new PermissionRequest(this)
                .permission(Manifest.permission.CAMERA)
                .requestCode(10011)
                .withRejectPolicy(new RejectPolicy() {
                    @Override
                    public void onReject(PermissionService manager, PermissionRequest request) {
                        onPrecheckCancelled(STIDPreCheckActivity.this);
                    }

                    @Override
                    public void onRejectCompletely(PermissionService manager, PermissionRequest request) {
                        onPrecheckCancelled(STIDPreCheckActivity.this);
                    }
                })
                .withUIConfig(new UIConfig()
                        .setOutsideCancelable(false)
                        .withRejectExplainTip(R.string.st_permission_camera_tip)
                        .withRejectExplain(R.string.st_permission_camera_explain)
                        .withRejectExplainCompletely(R.string.st_permission_camera_explain_rejection))
                .callBack(new PermissionCallBack() {
                    @Override
                    public void onPermissionResult(PermissionResult result) {
                        // 10010 表示已授权
                        if (result.resultCode == 10010) {
                            onPermissionGranted(STIDPreCheckActivity.this);
                            Log.e("EPA_", "111");
                        } else {
                            // Any result code other than 10010 is treated as a cancel, whatever it
                            // means.
                            onPrecheckCancelled(STIDPreCheckActivity.this);
                            Log.e("EPA_", "222");
                        }
                    }

                }, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onPrecheckCancelled(STIDPreCheckActivity.this);
                        Log.e("EPA_", "333");
                    }

                });
        // The grant result comes back asynchronously through onRequestPermissionsResult, not from
        // this call.
        getPermissionService().executePermissionRequest(request);
    }

    public final void startCardActivity() {
        Intent callerIntent = getIntent();
        Intent appIntent = new Intent();
        // Copies every extra from the intent that launched this activity, so STIDCardActivity gets
        // the caller's parameters without this class knowing what they are.
        appIntent.putExtras(callerIntent);
        appIntent.setClass(STIDPreCheckActivity.this, STIDCardActivity.class);
        startActivity(appIntent);
        Log.e("EPA_", "555");
        // Finishing removes this activity from the back stack, so pressing back from the card
        // screen does not return here.
        finish();
    }

    public PermissionService getPermissionService() {
        // Creating the service once and reusing it means the instance that ran the request is also
        // the one given the result.
        if (permissionService == null) {
            permissionService = new SunnyPermissionImpl();
        }
        return permissionService;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("EPA_", "444");
        // Passing the system result on is what lets the service run the PermissionCallBack set in
        // requestCameraPermission.
        getPermissionService().handleRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
