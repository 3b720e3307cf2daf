/*
 * Receives the storage-permission result and, only when it is granted, sets the fragment's side
 * and opens the album.
 */
package com.mivaro.mobile.epa.advancedauth.fragment;

import com.mivaro.mobile.epa.permission.PermissionCallBack;
import com.mivaro.mobile.epa.permission.PermissionResult;

public class PermissionResultCallback implements PermissionCallBack {


    public final AlbumPermissionListener listener;

    public PermissionResultCallback(AlbumPermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPermissionResult(PermissionResult permissionResult) {
        // 10010: permission granted
        if (permissionResult.resultCode == 10010) {
            // The side is set before the album opens because onActivityResult reads selectedSide.
            // Any other result code leaves the fragment unchanged.
            listener.fragment.setSelectedSide(listener.side);
            listener.fragment.openAlbumAfterGrant();
        }
    }
}
