package com.mivaro.oneplayer.feedback;

/** Uploads a user feedback report and the player logs. */
public interface IFeedBackManager {
    void uploadFeedBack(String pfkwTablename, String account, String username, boolean vip, boolean isNetworkOK,
                        String phone, String error, String message, IFeedBackListener feedBackListener);
}
