package com.mivaro.mobile.epa.permission.policy;

import com.mivaro.mobile.epa.permission.PermissionRequest;
import com.mivaro.mobile.epa.permission.PermissionService;

/** What to do when the user refuses a permission. */
public interface RejectPolicy {
    void onReject(PermissionService service, PermissionRequest request);

    /**
     * The user refused and chose "don't ask again": the system will not ask any more. Unless a policy
     * says otherwise, this is handled as a refusal.
     */
    default void onRejectCompletely(PermissionService service, PermissionRequest request) {
        onReject(service, request);
    }
}
