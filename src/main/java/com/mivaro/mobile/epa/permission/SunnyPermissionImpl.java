package com.mivaro.mobile.epa.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mivaro.mobile.epa.permission.policy.RejectPolicy;

/**
 * The permission service of the payment screens. Pending requests are kept by request code until
 * the activity passes the system's answer to handleRequestPermissionsResult.
 */
public class SunnyPermissionImpl implements PermissionService {
    private final SparseArray<PermissionRequest> pending = new SparseArray<>();

    @Override
    public void executePermissionRequest(PermissionRequest request) {
        if (request == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(request.getActivity(), request.getPermission())
                == PackageManager.PERMISSION_GRANTED) {
            deliver(request, PermissionResult.GRANTED);
        } else {
            executeSystemPermissionRequest(request);
        }
    }

    @Override
    public void executeSystemPermissionRequest(PermissionRequest request) {
        pending.put(request.getRequestCode(), request);
        ActivityCompat.requestPermissions(request.getActivity(), new String[]{request.getPermission()},
                request.getRequestCode());
    }

    @Override
    public void handleRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest request = pending.get(requestCode);
        if (request == null) {
            return;
        }
        pending.remove(requestCode);
        boolean granted = grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            deliver(request, PermissionResult.GRANTED);
            return;
        }
        RejectPolicy policy = request.getRejectPolicy();
        if (policy != null) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(request.getActivity(), request.getPermission())) {
                policy.onReject(this, request);
            } else {
                policy.onRejectCompletely(this, request);
            }
        } else {
            deliver(request, PermissionResult.REJECTED);
        }
    }

    @Override
    public void jumpSystemSettings(PermissionRequest request) {
        jumpSystemSettings(request.getActivity());
    }

    /** Opens this app's page of the system settings, where permissions are switched on. */
    public static void jumpSystemSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = AndroidSystemFactory2.create().getPermissionSettingIntent(context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(details);
        }
    }

    private static void deliver(PermissionRequest request, int code) {
        if (request.getCallBack() != null) {
            request.getCallBack().onPermissionResult(new PermissionResult(code, request.getPermission()));
        }
    }
}
