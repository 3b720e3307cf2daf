/*
 * Callbacks for the direction of a detected list scroll.
 */
package com.mivaro.snmessenger.friendcircle.ui.stateshow;

public interface OnDetectScrollListener {

    void onUpScrolling();

    void onDownScrolling();

}
