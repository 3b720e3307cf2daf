package com.zalnera.feedback;

/** Outcome of a feedback upload from the PPTV view layer. */
public interface FeedBackListener {
    void onFail(String msg);

    void onSuccess(int code);
}
