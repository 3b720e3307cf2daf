package com.facebook.react.modules.core;

/*
 * Stand-in for React Native's PermissionListener (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Told the answer to a permission request.
 */
public interface PermissionListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
