package com.mivaro.captcha;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Shows the slide captcha for a verify-code ticket in a dialog and reports the outcome. The page
 * comes from the captcha service whose address is the setting {@link #serviceUrl} (system property
 * "sn.captcha.url").
 */
public class SnCaptchaApp {

    public interface SnListener {
        /**
         * The token the page returned for a passed check.
         */
        void snGetDialogResult(String result);

        void snDialogClose();

        void snDialogReady();

        void snDialogOnError();

        void snCancelDialog();

        void snDialogSuccess();
    }

    public static final String DEFAULT_SERVICE_URL = "http://localhost:8080/captcha/index.html";

    public static String serviceUrl = System.getProperty("sn.captcha.url", DEFAULT_SERVICE_URL);

    private static SnCaptchaApp instance;

    public SnListener listener;
    public CaptchaDialog dialog;

    public static synchronized SnCaptchaApp getInstance() {
        if (instance == null) {
            instance = new SnCaptchaApp();
        }
        return instance;
    }

    public void setDialogTextView(String title, String content) {
        CaptchaConfig.setTitle(title != null ? title : "");
        CaptchaConfig.setContent(content != null ? content : "");
    }

    public void setSnListener(SnListener listener) {
        this.listener = listener;
    }

    /**
     * The captcha needs an activity to show in; any other context reports an error to the listener.
     */
    public void init(Context context, String ticket, int width, int height, String env) {
        init(context instanceof Activity ? (Activity) context : null, ticket, width, height, env);
    }

    /**
     * Opens the captcha for the ticket. width and height give the page's size hint in dp; 0 lets
     * the page choose. env names the server environment the ticket belongs to.
     */
    public void init(final Activity activity, String ticket, int width, int height, String env) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(ticket)) {
            if (listener != null) {
                listener.snDialogOnError();
            }
            return;
        }
        Uri.Builder url = Uri.parse(serviceUrl).buildUpon().appendQueryParameter("ticket", ticket);
        if (!TextUtils.isEmpty(env)) {
            url.appendQueryParameter("env", env);
        }
        if (width > 0) {
            url.appendQueryParameter("width", String.valueOf(width));
        }
        if (height > 0) {
            url.appendQueryParameter("height", String.valueOf(height));
        }
        CaptchaConfig.setUrl(url.build().toString());
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CaptchaDialog(activity);
        dialog.setListener(new CaptchaDialog.CaptchaCallback() {
            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.snDialogClose();
                }
            }

            @Override
            public void onReady(Boolean ready) {
                if (listener != null) {
                    listener.snDialogReady();
                }
            }

            @Override
            public void onVerified(boolean verified, String message) {
                if (listener == null) {
                    return;
                }
                if (verified) {
                    dialog.dismiss();
                    listener.snDialogSuccess();
                    listener.snGetDialogResult(message);
                } else {
                    listener.snDialogOnError();
                }
            }

            @Override
            public void onPageLoaded() {
            }
        });
        dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface d) {
                if (listener != null) {
                    listener.snCancelDialog();
                }
            }
        });
        dialog.show();
    }
}
