package com.mivaro.oneplayer.feedback;

/** Outcome of a feedback upload: the feedback id (or HTTP 200 after the logs) or a reason. */
public interface IFeedBackListener {
    void onFail(String reason);

    void onSuccess(int feedbackId);
}
