package com.mivaro.mobile.epa.permission.policy;

import com.mivaro.mobile.epa.permission.PermissionRequest;
import com.mivaro.mobile.epa.permission.PermissionResult;
import com.mivaro.mobile.epa.permission.PermissionService;

/** A refusal goes straight to the request's callback as REJECTED. */
public class CallbackPolicy extends AbstractPolicy {
    @Override
    public void onReject(PermissionService service, PermissionRequest request) {
        if (request.getCallBack() != null) {
            request.getCallBack().onPermissionResult(new PermissionResult(PermissionResult.REJECTED, request.getPermission()));
        }
    }
}
