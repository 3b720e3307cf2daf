/*
 * Shows a modal captcha. While a loading animation and optional title and text are on screen, a
 * WebView loads the page at CaptchaConfig's URL, and the page drives the rest through the
 * JavaScript object registered as "JSInterface". captchaReady swaps the dialog's content to the
 * WebView at a size picked by status, captchaCallBack reports the verify result, and captchaClose
 * dismisses. Each of them forwards to the CaptchaCallback set by setListener. The bridge and
 * dismiss treat ownerContext as an Activity to reach its UI thread and lifecycle.
 */
package com.mivaro.captcha;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CaptchaDialog extends Dialog {
    public final CaptchaWebView webView;
    public int dialogWidth;
    public int dialogHeight;
    /**
     * Kept apart from getContext() because the bridge and dismiss cast it to Activity, so the
     * dialog relies on being built with one.
     */
    public final Context ownerContext;
    public RelativeLayout container;
    public SnGifView gifView;
    public View loadingView;
    public TextView titleView;
    public TextView contentView;
    public String title = "";
    public String content = "";
    public CaptchaCallback listener;

    public CaptchaDialog(Context context) {
        super(context, R.style.rc_iar_ShareDialog);
        this.ownerContext = context;
        this.webView = new CaptchaWebView(context);
    }

    public void setListener(CaptchaCallback listener) {
        this.listener = listener;
    }

    public final float getDensity() {
        return this.getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Runs from onCreate, so the page begins loading and both sizes are measured before the
     * loading layout is set. Any failure to load is swallowed, and the loading layout simply stays
     * up.
     */
    public final void initWebView(Context context) {
        this.webView.setSnWebViewListener(new CaptchaWebView.CaptchaWebViewListener() {
            @Override
            public void onPageLoaded() {
                if (CaptchaDialog.this.listener != null) {
                    CaptchaDialog.this.listener.onPageLoaded();
                }

            }

            @Override
            public void onReady(Boolean ready) {
                if (CaptchaDialog.this.listener != null) {
                    CaptchaDialog.this.listener.onReady(ready);
                }

            }
        });
        this.webView.addJavascriptInterface(new JsBridge(), "JSInterface");
        this.dialogWidth = this.computeDialogWidth();
        this.dialogHeight = this.computeDialogHeight();

        try {
            String url = CaptchaConfig.getUrl();
            this.webView.loadUrl(url);
            this.webView.buildLayer();
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Takes three quarters of the height when the height is the shorter side, else the full width,
     * then four fifths of that, and never goes below about 290dp. Portrait 1080x1920 at density 3:
     * 1080 gives 864, which is 288dp, under 290, so 868 px is returned.
     */
    public final int computeDialogWidth() {
        int screenMinSize = CaptchaConfig.getScreenHeight(this.getContext());
        int screenMaxSize = CaptchaConfig.getScreenWidth(this.getContext());
        int dialogWidth = 0;
        float density = this.getDensity();
        if (screenMinSize < screenMaxSize) {
            dialogWidth = screenMinSize * 3 / 4;
        } else {
            dialogWidth = screenMaxSize;
        }

        dialogWidth = dialogWidth * 4 / 5;
        // keep the dialog at least about 290dp wide
        return (int) ((float) dialogWidth / density + 0.5F) < 290 ? (int) (density * 289.5F) : dialogWidth;
    }

    /**
     * In portrait the full height is used, then 9/19 of it. Any result under 500dp falls back to
     * the same 289.5dp pixel size as the width. At 1080x1920 and density 3: 1920 gives 909, which
     * is 303dp, so 868 px is returned.
     */
    public final int computeDialogHeight() {
        int screenMinSize = CaptchaConfig.getScreenHeight(this.getContext());
        int screenMaxSize = CaptchaConfig.getScreenWidth(this.getContext());
        int dialogHeight = 0;
        float density = this.getContext().getResources().getDisplayMetrics().density;
        if (screenMinSize < screenMaxSize) {
            dialogHeight = screenMinSize * 3 / 4;
        } else {
            dialogHeight = screenMinSize;
        }

        dialogHeight = dialogHeight * 9 / 19;
        return (int) ((float) dialogHeight / density + 0.5F) < 500 ? (int) (density * 289.5F) : dialogHeight;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.initWebView(this.ownerContext);
        this.setContentView(R.layout.rc_iar_sn_wait_progressdialog);
        this.container = (RelativeLayout) this.findViewById(R.id.ll);
        this.gifView = (SnGifView) this.findViewById(R.id.iv);
        this.gifView.play();
        this.gifView.setGifResource(new GifResourceProvider().getGifResource());
        this.loadingView = this.findViewById(R.id.view1);
        this.container.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.VISIBLE);
        this.titleView = (TextView) this.findViewById(R.id.tv1);
        this.contentView = (TextView) this.findViewById(R.id.tv2);
        this.title = CaptchaConfig.getTitle();
        this.content = CaptchaConfig.getContent();
        // Title and content replace the layout's text only when both are set. If either one is
        // empty, both views keep their inflated text.
        if(!this.content.isEmpty() && !this.title.isEmpty()){
            this.titleView.setText(this.title);
            this.contentView.setText(this.content);
        }

    }

    @Override
    public void dismiss() {
        // The WebView is torn down first, even when the window itself is then left open, and
        // removing "JSInterface" stops further page calls. super.dismiss is skipped when the owner
        // is null, finishing or destroyed; the destroyed check runs only from API 17, where
        // isDestroyed exists. Any exception, including a failed Activity cast, is ignored.
        try {
            this.webView.stopLoading();
            this.webView.removeJavascriptInterface("JSInterface");
            this.webView.removeAllViews();
            this.webView.destroy();
            if (Build.VERSION.SDK_INT >= 17 && (ownerContext == null || ((Activity) ownerContext).isFinishing() || Build.VERSION.SDK_INT >= 17 && ((Activity) ownerContext).isDestroyed())) {
                return;
            }

            if (Build.VERSION.SDK_INT < 17 && (ownerContext == null || ((Activity) ownerContext).isFinishing())) {
                return;
            }

            super.dismiss();
        } catch (Exception e) {
            ;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public class JsBridge {
        public JsBridge() {
        }

        @JavascriptInterface
        public void captchaCallBack(String retCode, final String message, String token) {
            try {
                final int code = Integer.parseInt(retCode);
                ((Activity) ownerContext).runOnUiThread(new Runnable() {
                    public void run() {
                        if (code == 1) {
                            if (CaptchaDialog.this.listener == null) {
                                return;
                            }

                            CaptchaDialog.this.listener.onVerified(true, message);
                        } else {
                            if (CaptchaDialog.this.listener == null) {
                                return;
                            }

                            CaptchaDialog.this.listener.onVerified(false, message);
                        }

                    }
                });
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void captchaClose() {
            ((Activity) ownerContext).runOnUiThread(new Runnable() {
                public void run() {
                    CaptchaDialog.this.dismiss();
                    if (CaptchaConfig.isCloseOnVerify() &&
                            CaptchaDialog.this.listener != null) {
                            CaptchaDialog.this.listener.onClosed();
                    }

                }
            });
            if (!CaptchaConfig.isCloseOnVerify()) {
                    if(CaptchaDialog.this.listener != null){
                        CaptchaDialog.this.listener.onClosed();
                    }
            }

        }

        @JavascriptInterface
        public void captchaReady(final String status) {
            ((Activity) ownerContext).runOnUiThread(new Runnable() {
                public void run() {
                    if("1".equals(status)) {
                        CaptchaDialog.this.setContentView(CaptchaDialog.this.webView, new ViewGroup.LayoutParams(CaptchaDialog.this.dialogWidth, CaptchaDialog.this.dialogWidth - 20));
                    } else if("2".equals(status)) {
                        CaptchaDialog.this.setContentView(CaptchaDialog.this.webView, new ViewGroup.LayoutParams((int) (320.0F * CaptchaDialog.this.getDensity()), (int) (258.0F * CaptchaDialog.this.getDensity())));
                    }else if("3".equals(status)) {
                        CaptchaDialog.this.setContentView(CaptchaDialog.this.webView, new ViewGroup.LayoutParams(CaptchaConfig.getScreenWidth(CaptchaDialog.this.getContext()),  CaptchaConfig.getScreenHeight(CaptchaDialog.this.getContext())));
                    }

                    if (CaptchaConfig.isCloseOnVerify() &&
                            CaptchaDialog.this.listener != null) {
                            CaptchaDialog.this.listener.onReady(Boolean.valueOf(true));
                    }

                }
            });
            if (!CaptchaConfig.isCloseOnVerify()) {
                if(CaptchaDialog.this.listener != null){
                    CaptchaDialog.this.listener.onReady(Boolean.valueOf(true));
                }
            }

        }
    }
  /**
   * onReady is reached both from the WebView's own listener, with the page's flag, and from
   * captchaReady with true, so it may fire more than once per dialog.
   */
  public interface CaptchaCallback{
        void onClosed();
        void onReady(Boolean ready);
        void onVerified(boolean verified, String message);
        void onPageLoaded();
    }
}
