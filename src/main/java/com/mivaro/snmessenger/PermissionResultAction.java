/*
 * Callback pair a permission request uses to report whether access was granted or denied.
 */
package com.mivaro.snmessenger;

public interface PermissionResultAction {
  void onGranted();

  void onDenied();
}
