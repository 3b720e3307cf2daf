/*
 * Retries a rejected permission request by re-issuing the system request until a per-instance cap
 * is reached, then reports REJECTED to the request's callback.
 */
package com.mivaro.mobile.epa.permission.policy;

import com.mivaro.mobile.epa.permission.PermissionRequest;
import com.mivaro.mobile.epa.permission.PermissionResult;
import com.mivaro.mobile.epa.permission.PermissionService;

public class RetryPolicy extends AbstractPolicy {

    public int retryCount;
    public final int maxRetries;

    public RetryPolicy() {
        this(2);
    }

    public RetryPolicy(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public void onReject(PermissionService service, PermissionRequest request) {
        // With the default cap of 2, the first and second rejects re-request and the third reports
        // REJECTED; the count spans every request this instance handles.
        if (retryCount < maxRetries) {
            service.executeSystemPermissionRequest(request);
            ++retryCount;
        } else {
            if (request.getCallBack() != null) {
                request.getCallBack().onPermissionResult(new PermissionResult(PermissionResult.REJECTED, request.getPermission()));
            }
        }
    }
}
