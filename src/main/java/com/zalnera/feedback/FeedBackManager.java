package com.zalnera.feedback;

import android.content.Context;
import com.mivaro.oneplayer.feedback.IFeedBackInfoListener;
import com.mivaro.oneplayer.feedback.IFeedBackListener;
import com.mivaro.oneplayer.utils.network.NetworkUtils;

/**
 * Feedback upload for hosts of the PPTV view: a short form of the one-player's feedback manager.
 * The host must give the feedback addresses once with {@link #setFeedBackInfoListener};
 * without them every upload fails with "feedback module's param is null!".
 */
public final class FeedBackManager {
    private static FeedBackManager instance;
    private final Context context;

    private FeedBackManager(Context context) {
        this.context = context.getApplicationContext();
        com.mivaro.oneplayer.feedback.FeedBackManager.getInstance().initContext(this.context);
    }

    public static synchronized FeedBackManager getInstance(Context context) {
        if (instance == null) {
            instance = new FeedBackManager(context);
        }
        return instance;
    }

    public void setFeedBackInfoListener(IFeedBackInfoListener infoListener) {
        com.mivaro.oneplayer.feedback.FeedBackManager.getInstance().setFeedBackInfoListener(infoListener);
    }

    /** Uploads a report with the player logs; the listener hears the outcome. */
    public void uploadFeedBack(String account, String userName, String errorCode, String message,
                               final FeedBackListener listener) {
        com.mivaro.oneplayer.feedback.FeedBackManager.getInstance().uploadFeedBack("", account, userName, false,
                NetworkUtils.isNetworkAvailable(context), "", errorCode, message, new IFeedBackListener() {
                    @Override
                    public void onFail(String reason) {
                        if (listener != null) {
                            listener.onFail(reason);
                        }
                    }

                    @Override
                    public void onSuccess(int feedbackId) {
                        if (listener != null) {
                            listener.onSuccess(feedbackId);
                        }
                    }
                });
    }
}
