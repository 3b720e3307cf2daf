/*
 * Listener whose single method receives each account status change as an int.
 */
package com.mivaro.live.base.tga.accountstatus;

public interface AccountStatusMonitor {
    void onStatusUpdate(int status);

}
