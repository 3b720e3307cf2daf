package com.mivaro.mobile.epa.permission.policy;

import com.mivaro.mobile.epa.permission.PermissionRequest;
import com.mivaro.mobile.epa.permission.PermissionService;

/** What to do when the user refuses a permission. */
public interface RejectPolicy {
    void onReject(PermissionService service, PermissionRequest request);
}
