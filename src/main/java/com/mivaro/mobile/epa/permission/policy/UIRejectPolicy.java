package com.mivaro.mobile.epa.permission.policy;

import androidx.core.app.ActivityCompat;

import com.mivaro.mobile.epa.permission.PermissionRequest;
import com.mivaro.mobile.epa.permission.PermissionService;
import com.mivaro.mobile.epa.permission.ui.DefaultPermissionUi;

/**
 * A refusal shows the request's explanation: with a button to ask again while the system still
 * asks, or to open the settings once the user chose "don't ask again".
 */
public class UIRejectPolicy extends AbstractPolicy {
    @Override
    public void onReject(PermissionService service, PermissionRequest request) {
        if (request.getUIConfig() == null) {
            new CallbackPolicy().onReject(service, request);
            return;
        }
        boolean canAskAgain = ActivityCompat.shouldShowRequestPermissionRationale(request.getActivity(), request.getPermission());
        new DefaultPermissionUi(service).showRequestPermissionRationale(request, !canAskAgain);
    }
}
