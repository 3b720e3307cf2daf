/*
 * Runs a two-step feedback upload from a process-wide singleton. uploadFeedBack builds a
 * FeedbackDetail from its arguments and from values pulled from the info listener. A
 * FeedbackSendTask then posts that detail to get a feedback id. When an id arrives, an
 * UploadLogTask gets the log path, a freshly created zip file path, the id and the detail.
 * initContext and setFeedBackInfoListener must be called first; otherwise the upload fails at once
 * through the caller's listener.
 */
package com.mivaro.oneplayer.feedback;

import android.content.Context;

import com.mivaro.oneplayer.utils.log.LogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class FeedBackManager implements IFeedBackManager {

    /**
     * Lazy holder: INSTANCE is built when Holder is first initialized, on the first getInstance
     * call, and class initialization makes that thread-safe.
     */
    public static class Holder {
        public static final FeedBackManager INSTANCE = new FeedBackManager();

        private Holder() {

        }

        public static FeedBackManager get() {
            return INSTANCE;
        }
    }

    /**
     * Held weakly so the singleton does not keep the context alive; once the context is collected,
     * uploads fail with "context object is null !".
     */
    public Reference<Context> contextRef;
    public IFeedBackInfoListener feedBackInfoListener;
    public IFeedBackListener feedBackListener;
    public IFeedBackFilterListener feedBackFilterListener;

    private FeedBackManager() {
    }

    public static FeedBackManager getInstance() {
        return Holder.get();
    }

    public void initContext(Context mContext) {
        contextRef = new WeakReference<>(mContext);
    }

    public void setFeedBackFilterListener(IFeedBackFilterListener _filterlistener) {
        feedBackFilterListener = _filterlistener;
    }

    public void setFeedBackInfoListener(IFeedBackInfoListener feedBackInfoListener) {
        this.feedBackInfoListener = feedBackInfoListener;
    }

    @Override
    public void uploadFeedBack(String pfkwTablename, String account, String username, boolean vip, final boolean isNetworkOK,
                               String phone, String error, String message, IFeedBackListener feedBackListener) {
        // The listener must be non-null because the early failure paths call it without a check.
        // It is also stored on the singleton; each upload reports to the listener passed with
        // its own call.
        this.feedBackListener = feedBackListener;
        // Captured so the asynchronous callbacks report to this call's listener even if a later
        // call overwrites the feedBackListener field.
        final IFeedBackListener callListener = feedBackListener;
        final FeedbackDetail feedbackDetail = new FeedbackDetail();
        feedbackDetail.setPfkwTableName(pfkwTablename);
        feedbackDetail.setError(error);
        feedbackDetail.setMessage(message);
        feedbackDetail.setAccount(account);
        feedbackDetail.setUserName(username);
        feedbackDetail.setVip(vip);
        // Stays null without an info listener, which makes the next check fail the upload.
        String feedBackURL = null;
        if (null != feedBackInfoListener) {
            feedBackURL = feedBackInfoListener.feedBackURL();
            feedbackDetail.setIdentifyCode(feedBackInfoListener.getIdentifyCode());
            feedbackDetail.setChannel(feedBackInfoListener.getChannel());
            feedbackDetail.setDiskID(feedBackInfoListener.getDiskID());
            feedbackDetail.setErrorCode(feedBackInfoListener.getErrorCode());
            feedbackDetail.setPlayer(feedBackInfoListener.getPlayer());
            feedbackDetail.setPhone(feedBackInfoListener.getPhone());
            feedbackDetail.setBackUrl(feedBackInfoListener.getBackUrl());
            feedbackDetail.setExtra1(feedBackInfoListener.getExtra1());
            feedbackDetail.setExtra2(feedBackInfoListener.getExtra2());
        }

        if (null == contextRef || null == feedBackURL) {
            this.feedBackListener.onFail("feedback module's param is null!");
            return;
        }
        final Context context = contextRef.get();
        if (null == context) {
            this.feedBackListener.onFail("context object is null !");
            return;
        }
        // AsyncTask delivers these callbacks through onPostExecute on the main thread.
        FeedbackSendTask task = new FeedbackSendTask(context, feedBackURL, new IFeedBackListener() {
            @Override
            public void onFail(String reason) {
                if (callListener != null) {
                    callListener.onFail(reason);
                }
            }

            @Override
            public void onSuccess(int feedback_id) {
                // The info listener is read when the id arrives, not when the upload began, so
                // replacing it in between changes the upload URL and log path.
                if (null == feedBackInfoListener || feedback_id == -1) {
                    callListener.onFail("get feedback id fail!");
                    return;
                }
                String uploadURL = feedBackInfoListener.feedBackUploadURL();
                if (null == uploadURL) {
                    callListener.onFail("feedback's uploadURL is null!");
                } else {
                    String logPath = feedBackInfoListener.getLogPath();
                    // Each upload creates a new empty zip file; an empty string comes back if
                    // creation fails.
                    String zipPath = getZipPath(context);
                    LogUtils.error("logPath: " + logPath + " zipPath: " + zipPath);
                    UploadLogTask uploadTask = new UploadLogTask(uploadURL, logPath, zipPath, feedback_id, feedbackDetail,
                            callListener);
                    // Passes the filter listener set at this moment, which may be null.
                    uploadTask.setFeedBackFilterListener(feedBackFilterListener);
                    uploadTask.start();
                }
            }
        });
        task.execute(feedbackDetail);
    }

    public static String getZipPath(Context mContext) {
        return createZipFile(mContext);
    }

    /**
     * Produces "<cacheDir>/oneplayer/<currentTimeMillis>.zip". The mkdirs result is ignored; if
     * the directory is missing, createNewFile throws IOException and "" is returned. A file that
     * already exists with that name is reused.
     */
    public static String createZipFile(Context context) {
        String cacheDir = context.getCacheDir().toString();
        File dir = new File(cacheDir + "/oneplayer");
        File newfile = new File(cacheDir + "/oneplayer/" + System.currentTimeMillis() + ".zip");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!newfile.exists()) {
            try {
                boolean createResult = newfile.createNewFile();
                LogUtils.info("FeedBackManager", "newFile:" + createResult);
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }
        return newfile.getAbsolutePath();
    }
}
