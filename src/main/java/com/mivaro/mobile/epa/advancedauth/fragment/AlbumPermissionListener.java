/*
 * Connects the product's permission dialog to the system storage-permission request for one
 * ID-card side (1 front, 2 back). On confirm it builds a READ_EXTERNAL_STORAGE request with code
 * 10011, a UI reject policy, a dialog that can't be closed by tapping outside, and explanation
 * strings. The request is sent through the fragment's shared permission service. Both callbacks
 * keep this listener, so they can reach the fragment and side. Cancel does nothing.
 */
package com.mivaro.mobile.epa.advancedauth.fragment;

import android.Manifest;

import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.kits.utils.ProductPermissionUtil;
import com.mivaro.mobile.epa.permission.PermissionRequest;
import com.mivaro.mobile.epa.permission.policy.UIRejectPolicy;
import com.mivaro.mobile.epa.permission.ui.UIConfig;

public class AlbumPermissionListener implements ProductPermissionUtil.ProductPermissionListener {

    public final AdvancedAuthIDByAlbumFragment fragment;

    public final int side;

    public AlbumPermissionListener(AdvancedAuthIDByAlbumFragment fragment, int side) {
        this.fragment = fragment;
        this.side = side;
    }

    @Override
    public void onConfirm() {
        // getPermissionService is used rather than a new instance, so onRequestPermissionsResult
        // in the fragment reaches the service that made this request.
        fragment.getPermissionService().executePermissionRequest(new PermissionRequest(fragment.getActivity()).permission(
                Manifest.permission.READ_EXTERNAL_STORAGE).requestCode(10011)
                .withRejectPolicy(new UIRejectPolicy())
                .withUIConfig(new UIConfig().setOutsideCancelable(false)
                        .withRejectExplainTip(R.string.advanced_permission_storage_tip)
                        .withRejectExplain(R.string.advanced_permission_storage_explain)
                        .withRejectExplainCompletely(R.string.advanced_permission_storage_explain_rejection))
                .callBack(new PermissionResultCallback(this), new PermissionCancelCallback(this)));
    }

    @Override
    public void onCancel() {
    }

}
