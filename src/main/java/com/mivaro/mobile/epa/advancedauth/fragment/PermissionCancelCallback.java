/*
 * Receives cancellation of the permission dialog for an AlbumPermissionListener and takes no
 * action.
 */
package com.mivaro.mobile.epa.advancedauth.fragment;

import android.content.DialogInterface;

public class PermissionCancelCallback implements DialogInterface.OnCancelListener {

    public final AlbumPermissionListener listener;

    public PermissionCancelCallback(AlbumPermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

}
