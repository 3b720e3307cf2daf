// Stand-in for the push SDK (com.yxpush), which no registry serves. There is no push channel here:
// registration and the gathering of user and device information report failure, so the app runs
// without push and binds no push token.
package com.yxpush.lib.inter;

public interface YxGatherInfoReceiver {
    void onGatherInfoSuccess(String result);

    void onGatherInfoFailure(String error);
}
