package com.mivaro.mobile.epa.verifypayment.listener;

/**
 * Lets the host app handle "forgot password" inside the password check, and report back.
 */
public interface OuterDelegateListener {

    void forgetPwd(ForgetCallback callback);

    /** The result of the host's reset: success with the new validation, or a message. */
    interface ForgetCallback {
        void callback(boolean isSuccessful, String msg, String validateId, String scene, String action);
    }
}
