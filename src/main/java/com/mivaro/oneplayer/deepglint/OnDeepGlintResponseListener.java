/*
 * Receives the isContinue flag from a heartbeat reply whose isOK is true.
 */
package com.mivaro.oneplayer.deepglint;

public interface OnDeepGlintResponseListener {

    void onSuccess(boolean isContinue);

}
