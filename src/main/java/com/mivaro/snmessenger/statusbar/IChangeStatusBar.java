/*
 * Declares one method through which an implementer reports its status bar type as an int.
 */
package com.mivaro.snmessenger.statusbar;

public interface IChangeStatusBar {
    int getStatusBarType();
}
