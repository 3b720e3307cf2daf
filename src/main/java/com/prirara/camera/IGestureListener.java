/*
 * Receives tap coordinates as ints and returns whether the tap was handled.
 */
package com.prirara.camera;

public interface IGestureListener {
    boolean onListen(final int x, final int y);
}
