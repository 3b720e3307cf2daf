/*
 * Base for permission UIs that holds the PermissionService and builds click handlers that forward
 * a request to it.
 */
package com.mivaro.mobile.epa.permission.ui;

import android.view.View;

import com.mivaro.mobile.epa.permission.PermissionRequest;
import com.mivaro.mobile.epa.permission.PermissionService;

public abstract class AbstractPermissionUi implements PermissionUi {

    public PermissionService permissionService;

    public AbstractPermissionUi(PermissionService service) {
        permissionService = service;
    }

    /**
     * isSetting is fixed when the listener is built: true sends the request to the system settings
     * screen, false re-runs the system permission prompt.
     */
    public View.OnClickListener generateCommonClickListener(final PermissionRequest request,
                                                            final boolean isSetting) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSetting) {
                    permissionService.jumpSystemSettings(request);
                } else {
                    permissionService.executeSystemPermissionRequest(request);
                }
            }
        };
    }
}
