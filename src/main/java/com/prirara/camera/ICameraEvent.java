/*
 * Callback that delivers one integer event code to its implementer.
 */
package com.prirara.camera;

public interface ICameraEvent {
    public void onEvent(int event);
}
