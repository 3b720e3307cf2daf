/*
 * Shows loading and error states over a parent ViewGroup. Both layouts are inflated into one
 * RelativeLayout container, which fills the parent, and both start out hidden. displayLoadView
 * shows the container on a gray background with the loading child. displayErrorView shows the
 * error child on white, with an optional message and an underlined retry link. Tapping the link
 * hides the error and then runs the AsyncTask or Retry callback. The hide methods collapse the
 * whole container and clear its background. hideRetry works once: the next error display hides the
 * retry link and then resets the flag.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

public class LoadView {

    /**
     * Consumed by the next displayErrorView, which hides the retry link once and resets the flag
     * to false.
     */
    public boolean hideRetry;

    public View errorView;

    public View loadingView;

    /**
     * Can be null when the window has no view with the given id; attachToParent then skips adding
     * the container.
     */
    public ViewGroup parentGroup;

    public RelativeLayout container;

    /**
     * layoutId is looked up in the activity's window to find the parent.
     */
    public LoadView(Activity activity, int layoutId) {
        loadingView = activity.getLayoutInflater().inflate(R.layout.paysdk_loading, null);
        errorView = activity.getLayoutInflater().inflate(R.layout.paysdk_loaderror, null);

        Window window = activity.getWindow();
        parentGroup = (ViewGroup) window.findViewById(layoutId);

        container = new RelativeLayout(activity);

        // initLayout attaches the container, so it must run after parentGroup and container are
        // set.
        initLayout();
    }

    public LoadView(Activity activity, ViewGroup viewGroup) {
        loadingView = activity.getLayoutInflater().inflate(R.layout.paysdk_loading, null);
        errorView = activity.getLayoutInflater().inflate(R.layout.paysdk_loaderror, null);
        parentGroup = viewGroup;
        container = new RelativeLayout(activity);
        initLayout();
    }


    public final void attachToParent() {
        if (null != parentGroup) {
            // -1 is MATCH_PARENT, so the container fills the parent in both directions.
            parentGroup.addView(container, new LinearLayout.LayoutParams(-1, -1));
        }
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    public final void initLayout() {
        RelativeLayout.LayoutParams childParams;
        childParams = new RelativeLayout.LayoutParams(-1, -1);
        // Both children share one params object, so they fill the container and overlap;
        // visibility decides which one shows.
        childParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(loadingView, childParams);
        container.addView(errorView, childParams);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-1, -1);
        container.setLayoutParams(containerParams);
        attachToParent();
    }

    /**
     * A null message keeps whatever text the error layout already shows.
     */
    public void displayErrorView(AsyncTask<Void, Void, ?> asyncTask) {
        displayErrorView(null, asyncTask);
    }


    public void displayInfo(String test) {
        if (null != test) {
            TextView textView = (TextView) (loadingView.findViewById(R.id.loading_txt));
            textView.setText(test);
        }
    }

    public void displayLoadView() {
        displayLoadView(null);
    }

    public void hideErrorView() {
        errorView.setVisibility(View.GONE);
        // The whole container is hidden, so a loading view that is still visible disappears too;
        // background 0 is fully transparent.
        container.setVisibility(View.GONE);
        container.setBackgroundColor(0);

    }

    public void hideLoadView() {
        loadingView.setVisibility(View.GONE);
        container.setVisibility(View.GONE);
        container.setBackgroundColor(0);
    }

    public void remove() {
        // Detaches the container; later display calls change views that are no longer in the
        // parent.
        parentGroup.removeView(container);
    }

    public void setHideRetry(boolean hide) {
        hideRetry = hide;
    }

    public void displayErrorView(Retry retry) {
        displayErrorView(null, retry);
    }

    /**
     * The string resource is resolved through ResUtil and used as the loading text.
     */
    public void displayLoadView(int resId) {
        displayLoadView(ResUtil.getString(resId));
    }

    public void displayErrorView(final String errorMsg, final AsyncTask<Void, Void, ?> task) {

        errorView.setVisibility(View.VISIBLE);
        // The empty listener makes the error view clickable, so taps on it do not reach the views
        // underneath.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        container.setVisibility(View.VISIBLE);
        container.setBackgroundColor(Color.WHITE);

        if (null != errorMsg) {
            TextView errorMsgView = (TextView) errorView.findViewById(R.id.errorMsg);
            errorMsgView.setText(errorMsg);
        }
        TextView reTryTextView = (TextView) errorView.findViewById(R.id.errorTx);
        // When hideRetry is set, the link is hidden for this display only, because the flag is
        // cleared right away.
        if (!hideRetry) {
            SpannableString retryMsg = new SpannableString(ResUtil.getString(R.string.paysdk_retry));
            retryMsg.setSpan(new UnderlineSpan(), 0, retryMsg.length(), 0);
            reTryTextView.setText(retryMsg);
            reTryTextView.setVisibility(View.VISIBLE);

            if (null != task) {
                reTryTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The error and container are hidden before the task starts; the caller
                        // shows loading again if needed.
                        hideErrorView();
                        task.execute();
                    }
                });
            }
        } else {
            reTryTextView.setVisibility(View.GONE);
            hideRetry = false;
        }
    }

    /**
     * Works the same way as the AsyncTask variant, but the retry link calls the Retry callback
     * instead.
     */
    public void displayErrorView(final String errorMsg, final Retry retry) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        container.setVisibility(View.VISIBLE);
        container.setBackgroundColor(Color.WHITE);

        if (null != errorMsg) {
            TextView errorMsgView = (TextView) errorView.findViewById(R.id.errorMsg);
            errorMsgView.setText(errorMsg);
        }

        TextView reTryTextView = (TextView) errorView.findViewById(R.id.errorTx);
        if (!hideRetry) {
            SpannableString retryMsg = new SpannableString(ResUtil.getString(R.string.paysdk_retry));
            retryMsg.setSpan(new UnderlineSpan(), 0, retryMsg.length(), 0);
            reTryTextView.setText(retryMsg);
            reTryTextView.setVisibility(View.VISIBLE);
            if (null != retry) {
                reTryTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideErrorView();
                        retry.retry();
                    }
                });
            }
        } else {
            reTryTextView.setVisibility(View.GONE);
            hideRetry = false;
        }
    }

    public void displayLoadView(final String loadMsg) {
        container.setVisibility(View.VISIBLE);
        if (null != loadMsg) {
            TextView loadingText = (TextView) loadingView.findViewById(R.id.loading_txt);
            loadingText.setText(loadMsg);
        }
        // The empty listener makes the overlay clickable, so it swallows taps while loading is
        // shown.
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Loading uses the gray drawable, while the error state sets a plain white background.
        container.setBackgroundResource(R.drawable.paysdk_bg_whole_gray);
        loadingView.setVisibility(View.VISIBLE);
    }


    /**
     * Retry:操作失败重试
     */
    public interface Retry {
        void retry();
    }

}
