/*
 * AsyncTask that runs FeedbackHandler.sendRequest off the main thread and reports the result on
 * the main thread. An id other than -1 goes to listener.onSuccess; anything else goes to onFail
 * with "get feedback id fail!". The context is held weakly, and if it has been collected before
 * the background step, the result is -1.
 */
package com.mivaro.oneplayer.feedback;

import android.content.Context;
import android.os.AsyncTask;

import com.mivaro.oneplayer.utils.log.LogUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class FeedbackSendTask extends AsyncTask<FeedbackDetail, Void, Integer> {

    public String url;
    public Reference<Context> contextRef;
    public IFeedBackListener listener;

    public FeedbackSendTask(Context context, String feedbackUrl, IFeedBackListener listener) {
        this.contextRef = new WeakReference<Context>(context);
        this.url = feedbackUrl;
        this.listener = listener;
    }

    @Override
    public Integer doInBackground(FeedbackDetail... params) {
        Context context = contextRef.get();
        if (null != context) {
            // Only the first detail is used, so execute must be given at least one.
            FeedbackHandler handler = new FeedbackHandler(context, params[0]);
            return handler.sendRequest(url);
        } else {
            LogUtils.error("FeedbackSendTask's context is null!");
        }
        return -1;
    }

    @Override
    public void onPostExecute(Integer integer) {
        if (null != integer && integer != -1) {
            listener.onSuccess(integer);
            LogUtils.error("get feedback id Successful!");
        } else {
            listener.onFail("get feedback id fail!");
            LogUtils.error("get feedback id fail!");
        }
    }
}
