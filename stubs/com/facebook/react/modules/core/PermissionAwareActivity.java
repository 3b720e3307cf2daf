package com.facebook.react.modules.core;

/*
 * Stand-in for React Native's PermissionAwareActivity (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). An activity native modules can ask for permissions through.
 */
public interface PermissionAwareActivity {
    int checkPermission(String permission, int pid, int uid);

    int checkSelfPermission(String permission);

    boolean shouldShowRequestPermissionRationale(String permission);

    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
