/*
 * Callback with one method that an implementer provides to start the wallet SDK.
 */
package com.mivaro.snmessenger.workbench;

public interface StartWalletSdkCallback {     

    public void startWalletSdk();

}
