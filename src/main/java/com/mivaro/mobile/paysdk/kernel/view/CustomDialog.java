/*
 * Builds a payment dialog fragment from a Bundle of string keys, showing a title, text, image, web
 * page, list or caller-supplied view, plus up to two buttons. Callers fill the Bundle through the
 * static setters, put click listeners and a custom content view into static fields, then call
 * show(fm, arguments). That call removes any fragment already tagged "custom_dialog", creates a
 * new one, stores it in the static instance and commits it. onCreateView reads each key, falls
 * back to -1, 0 or null when a key is absent, and shows or hides each part to match. The static
 * instance and webView are shared by dismissDialog, reset, setleftBtnLoading and
 * isRightBtnDisabled, which act on the last dialog shown rather than on this.
 */
package com.mivaro.mobile.paysdk.kernel.view;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.view.loading.indicator.BallAlphaIndicator;
import com.mivaro.mobile.paysdk.kernel.view.loading.view.LoadingIndicatorView;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.util.ArrayList;

public class CustomDialog extends DialogFragment {
    /**
     * onCreateView compares "listType" with this value to pick the promotion item layout instead
     * of the plain one.
     */
    public static String DIALOG_LIST_PROMOTION = "DIALOG_LIST_PROMOTION";
    public LinearLayout h5ContentLayout;
    /**
     * Static, so initView of each new dialog overwrites it, and dismissDialog tears down whichever
     * WebView was bound last.
     */
    public static WebView webView;
    public ProgressBar progressBar;

    public static final String NAME = "custom_dialog";
    /**
     * Set by show to the newest dialog; most instance methods read views through this field, not
     * through this.
     */
    public static CustomDialog instance;

    /**
     * Read once by onCreateView and then set to null, so they must be set before show and before
     * the view is built, and they apply to that one dialog only.
     */
    public static View.OnClickListener rightBtnListener;
    public static View.OnClickListener leftBtnListener;

    public static boolean threeButton;
    /**
     * onCreateView does not clear this, so the view stays in use for later dialogs until
     * setContentLayoutView is called again.
     */
    public static View contentLayoutView;

    /**
     * Static accessor used by the WebChromeClient to reach this dialog's progress bar.
     */
    public static ProgressBar getProgressBar(CustomDialog customDialog) {
        return customDialog.progressBar;
    }

    /**
     * Requires instance to be non-null and to have a created view; otherwise getView or
     * findViewById is called on null.
     */
    public ViewGroup getWindowsView() {
        View v = instance.getView();
        ViewGroup root = (ViewGroup) v.findViewById(R.id.custon_dialog);
        return root;
    }

    /**
     * Returns true only when the shared dialog exists, is not hidden, has a view, has dd_right and
     * that button is disabled. setleftBtnLoading disables the button and reset enables it again.
     */
    public boolean isRightBtnDisabled() {
        if (instance != null && !instance.isHidden()) {
            if (instance.getView() != null) {
                if (instance.getView().findViewById(R.id.dd_right) != null) {
                    return !instance.getView().findViewById(R.id.dd_right).isEnabled();
                }
            }
        }
        return false;
    }

    public static CustomDialog newInstance() {
        CustomDialog customDialog = new CustomDialog();
        // STYLE_NO_FRAME drops the default dialog frame, so the paysdk_dialog theme and the layout
        // supply all framing.
        customDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.paysdk_dialog);
        return customDialog;
    }

    /**
     * Tears down the shared WebView (hide, clear history, detach from parent, destroy) before
     * dismissing. If any step throws, the exception is printed and the dismissal is skipped.
     */
    public static void dismissDialog() {
        if (instance != null) {
            try {
                if (null != webView) {
                    webView.setVisibility(View.GONE);
                    webView.clearHistory();
                    ((ViewGroup) webView.getParent()).removeView(webView);
                    webView.destroy();
                }
                // dismissAllowingStateLoss still works after the host has saved its state.
                instance.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static CustomDialog getInstance() {
        return instance;
    }

    public static void isThreeButton(boolean threeButton) {
        CustomDialog.threeButton = threeButton;
    }

    public static void setChannel(Bundle arguments, String channel) {
        arguments.putString("channel", channel);
    }

    /**
     * The resource id is resolved to text now, so the Bundle only ever holds a String under
     * "content".
     */
    public static void setContent(Bundle arguments, int contentId) {
        arguments.putString("content", ResUtil.getString(contentId));
    }

    public static void setContent(Bundle arguments, String content) {
        arguments.putString("content", content);
    }

    public static void setContent(Bundle arguments, Spanned content) {
        // Only the plain text survives, because the Bundle stores a String and the span styling is
        // dropped.
        arguments.putString("content", content.toString());
    }

    public static void setContentGravity(Bundle arguments, int contentGravity) {
        // onCreateView applies this only when it differs from Gravity.CENTER, the default.
        arguments.putInt("contentGravity", contentGravity);
    }

    /**
     * 可用于定制弹出框内容部分布局
     */
    public static void setContentLayoutView(View contentView) {
        CustomDialog.contentLayoutView = contentView;
    }

    public static void setDialogBackground(Bundle arguments, int dialogBackground) {
        // The key spelling must match the reader in onCreateView; an absent key (-1) keeps the
        // layout's own background.
        arguments.putInt("backgroundResouse", dialogBackground);
    }

    public static void setH5Content(Bundle arguments, String url) {
        arguments.putString("h5Content", url);
    }

    public static void setImgContent(Bundle arguments, int imgId) {
        // Zero means no image, so onCreateView hides the image view.
        arguments.putInt("imgContent", imgId);
    }

    public static void setLeftBtnColor(Bundle arguments, int leftBtnColor) {
        // Stores a resolved color int rather than the resource id; onCreateView treats -1 as
        // unset.
        arguments.putInt("leftBtnColor", ResUtil.getColor(leftBtnColor));

    }

    public static void setLeftBtnListener(View.OnClickListener listener) {
        leftBtnListener = listener;
    }

    public static void setLeftBtnTxt(Bundle arguments, int leftTxtId) {
        arguments.putString("leftBtnTxt", ResUtil.getString(leftTxtId));
    }

    public static void setLeftBtnTxt(Bundle arguments, String leftTxt) {
        arguments.putString("leftBtnTxt", leftTxt);
    }

    public static void setParams(Bundle arguments, int title, int left, int right, int content) {
        // Resolves all four resource ids to strings through ResUtil before storing them.
        setTitle(arguments, title);
        setLeftBtnTxt(arguments, left);
        setRightBtnTxt(arguments, right);
        setContent(arguments, content);
    }

    public static void setParams(Bundle arguments, String title, String left, String right, String content) {
        setTitle(arguments, title);
        setLeftBtnTxt(arguments, left);
        setRightBtnTxt(arguments, right);
        setContent(arguments, content);
    }

    public static void setRightBtnColor(Bundle arguments, int rightBtnColor) {
        arguments.putInt("rightBtnColor", ResUtil.getColor(rightBtnColor));
    }

    public static void setRightBtnListener(View.OnClickListener listener) {
        rightBtnListener = listener;
    }

    public static void setRightBtnTxt(Bundle arguments, int rightTxtId) {
        arguments.putString("rightBtnTxt", ResUtil.getString(rightTxtId));
    }

    public static void setRightBtnTxt(Bundle arguments, String rightTxt) {
        arguments.putString("rightBtnTxt", rightTxt);
    }

    public static void setTitle(Bundle arguments, int titleId) {
        arguments.putString("title", ResUtil.getString(titleId));
    }

    public static void setTitle(Bundle arguments, String title) {
        arguments.putString("title", title);
    }

    public static void setTitleBold(Bundle arguments, boolean bold) {
        arguments.putBoolean("isTitleBold", bold);
    }

    public static void setTitleColor(Bundle arguments, int titleColor) {
        arguments.putInt("titleColor", ResUtil.getColor(titleColor));
    }

    public static void setWarning(Bundle arguments, boolean isWarningPic) {
        // The warning icon is drawn above the title, so it shows only when a title is set.
        arguments.putBoolean("isWarning", isWarningPic);
    }

    /**
     * Steps: flush pending transactions, remove any dialog under NAME, create a fresh one, apply
     * "isCancelable" and the arguments, then add it through the overridden show. Exceptions are
     * logged and swallowed.
     */
    public static CustomDialog show(FragmentManager fm, Bundle arguments) {

        try {
            // Flushing first lets findFragmentByTag see a dialog whose add is still queued, so two
            // dialogs are not stacked under the same tag.
            fm.executePendingTransactions();
            CustomDialog sCustomDialog = (CustomDialog) fm.findFragmentByTag(CustomDialog.NAME);
            FragmentTransaction ft = null;
            if (sCustomDialog != null) {
                ft = fm.beginTransaction();
            }
            if (ft != null)
                ft.remove(sCustomDialog).commitAllowingStateLoss();
            instance = CustomDialog.newInstance();

            // With no "isCancelable" key this is false, so back presses and outside taps do not
            // close the dialog.
            boolean isCancelable = arguments.getBoolean("isCancelable", false);
            instance.setCancelable(isCancelable);
            instance.setArguments(arguments);
            // This is the overridden show below, so the add is committed allowing state loss.
            CustomDialog.instance.show(fm, CustomDialog.NAME);
        } catch (IllegalStateException e) {
            LogUtils.w("Double remove of error dialog fragment: ");
            SnStatisticUtils.log("CustomDialog", "CustomDialog初始化失败IllegalStateException：" + e.toString());
        } catch (Exception e) {
            LogUtils.e(e);
            SnStatisticUtils.log("CustomDialog", "CustomDialog初始化失败Exception：" + e.toString());
        }
        // If an exception happens before instance is reassigned, this returns the previous dialog;
        // if it happens later, it returns the new dialog even though it may not be showing.
        return CustomDialog.instance;
    }

    /**
     * Binds the H5 container, WebView and progress bar, and gives the WebView full width and
     * wrap-content height. Overwrites the static webView.
     */
    public void initView(View rootView) {
        h5ContentLayout = (LinearLayout) rootView.findViewById(R.id.sdk2_h5_content_lay);
        webView = (WebView) rootView.findViewById(R.id.sdk_wv_pop_sdk);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes the JavaScript interface registered under this name, if any, from the
            // WebView.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        progressBar = (ProgressBar) rootView.findViewById(R.id.sdk_pb_pop_loading);
        // Turns off the WebView's saving of form passwords.
        webView.getSettings().setSavePassword(false);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Progress runs from 0 to 100. For example, 40 shows the bar if it is hidden and
                // sets it to 40, and 100 hides it.
                if (newProgress != 100) {
                    if (getProgressBar(CustomDialog.this).getVisibility() == View.GONE) {
                        getProgressBar(CustomDialog.this).setVisibility(View.VISIBLE);
                    }
                    getProgressBar(CustomDialog.this).setProgress(newProgress);
                } else {
                    getProgressBar(CustomDialog.this).setVisibility(View.GONE);
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtils.d("---onReceivedTitle---", title);
            }

        });

        // Only logs page events; URL loading and error handling keep WebViewClient's default
        // behavior.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.d("WebViewClient", "onPageFinished");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.d("WebViewClient", "onPageStarted");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtils.d("WebViewClient", "onReceivedError");
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.pay_kernel_dialog_coustom, container, false);
        initView(rootView);
        Bundle arguments = getArguments();

        String title = null;
        String content = null;
        String h5Content = null;
        int imgContent = 0;
        ArrayList<String> listContent = null;
        String listType = null;
        String leftBtnTxt = null;
        String rightBtnTxt = null;
        // -1 marks a size or color as not set; any real value replaces the layout default.
        int listViewHight = -1;
        boolean isWarning = false;
        boolean isTitleBold = false;
        int leftBtnColor = -1;
        int rightBtnColor = -1;
        int titleColor = -1;
        int contentColor = -1;
        int bgResouse = -1;
        // An explicit CENTER value cannot be told apart from an absent key, and both leave the
        // layout's gravity alone.
        int gravity = Gravity.CENTER;
        String channel = null;
        if (arguments != null) {
            if (arguments.containsKey("title")) {
                title = arguments.getString("title");
            }
            if (arguments.containsKey("content")) {
                content = arguments.getString("content");
            }
            if (arguments.containsKey("h5Content")) {
                h5Content = arguments.getString("h5Content");
            }
            if (arguments.containsKey("imgContent")) {
                imgContent = arguments.getInt("imgContent");
            }
            // These keys have no static setter here; they are used only if the caller put them
            // into the Bundle directly.
            if (arguments.containsKey("listContent")) {
                listContent = arguments.getStringArrayList("listContent");
            }
            if (arguments.containsKey("listType")) {
                listType = arguments.getString("listType");
            }
            if (arguments.containsKey("leftBtnTxt")) {
                leftBtnTxt = arguments.getString("leftBtnTxt");
            }
            if (arguments.containsKey("rightBtnTxt")) {
                rightBtnTxt = arguments.getString("rightBtnTxt");
            }
            if (arguments.containsKey("listViewHight")) {
                listViewHight = arguments.getInt("listViewHight");
            }
            if (arguments.containsKey("isWarning")) {
                isWarning = arguments.getBoolean("isWarning", false);
            }
            if (arguments.containsKey("isTitleBold")) {
                isTitleBold = arguments.getBoolean("isTitleBold", false);
            }
            if (arguments.containsKey("leftBtnColor")) {
                leftBtnColor = arguments.getInt("leftBtnColor");
            }
            if (arguments.containsKey("rightBtnColor")) {
                rightBtnColor = arguments.getInt("rightBtnColor");
            }
            if (arguments.containsKey("titleColor")) {
                titleColor = arguments.getInt("titleColor");
            }
            if (arguments.containsKey("contentColor")) {
                contentColor = arguments.getInt("contentColor");
            }
            if (arguments.containsKey("backgroundResouse")) {
                bgResouse = arguments.getInt("backgroundResouse");
            }
            if (arguments.containsKey("contentGravity")) {
                gravity = arguments.getInt("contentGravity");

            }
            if (arguments.containsKey("channel")) {
                channel = arguments.getString("channel");

            }
        }

        // List mode sets a gray background, centers the title and appends a ListView. "listType"
        // must be present, or the equals call below hits null.
        if (listContent != null) {
            rootView.findViewById(R.id.custon_dialog_content_layout).setBackgroundDrawable(
                    getActivity().getResources().getDrawable(R.drawable.paysdk_bg_buttongray_normal));

            LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.dialog_content_layout);
            contentLayout.setVisibility(View.VISIBLE);
            TextView dialog_title = (TextView) rootView.findViewById(R.id.dialog_title);
            dialog_title.setGravity(Gravity.CENTER_HORIZONTAL);
            ArrayAdapter<String> adapter;
            if (!listType.equals(DIALOG_LIST_PROMOTION)) {
                adapter = new ArrayAdapter<String>(contentLayout.getContext(), R.layout.pay_kernel_dialog_coustom_item, R.id.dialog_content_list_item,
                        listContent);
            } else {
                adapter = new ArrayAdapter<String>(contentLayout.getContext(), R.layout.pay_kernel_dialog_coustom_promotion_item, R.id.dialog_content_list_item,
                        listContent);
            }
            ListView listView = new ListView(contentLayout.getContext());
            listView.setSelector(R.color.paysdk_transparent);
            // The height is used as given in pixels; -1 keeps the ListView's default layout
            // params.
            if (listViewHight != -1) {
                listView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, listViewHight));
            }
            listView.setAdapter(adapter);
            listView.setDividerHeight(0);
            contentLayout.addView(listView);

        }

        LinearLayout line = (LinearLayout) rootView.findViewById(R.id.dialog_line);
        // An empty or null title hides both the title and the divider line.
        if (!TextUtils.isEmpty(title)) {
            TextView titleTxt = (TextView) rootView.findViewById(R.id.dialog_title);
            if (titleColor != -1)
                titleTxt.setTextColor(titleColor);
            if (isTitleBold) {
                titleTxt.setTypeface(Typeface.DEFAULT_BOLD);
            }
            if (isWarning) {
                titleTxt.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        getResources().getDrawable(R.drawable.pay_kernel_warning_icon),
                        null,
                        null);
            }
            titleTxt.setText(title);
        } else {
            rootView.findViewById(R.id.dialog_title).setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        // Color and gravity are applied only when there is text to show.
        if (!TextUtils.isEmpty(content)) {
            TextView contentTxt = (TextView) rootView.findViewById(R.id.dialog_content);
            contentTxt.setText(content);
            if (contentColor != -1) {
                contentTxt.setTextColor(contentColor);
            }
            contentTxt.setVisibility(View.VISIBLE);
            if (gravity != Gravity.CENTER) {
                contentTxt.setGravity(gravity);
            }
        } else
            rootView.findViewById(R.id.dialog_content).setVisibility(View.GONE);

        if (!TextUtils.isEmpty(h5Content)) {
            h5ContentLayout.setVisibility(View.VISIBLE);
            // Loads the page through SNInstrumentation.loadUrl into the shared webView bound by
            // initView.
            SNInstrumentation.loadUrl(webView, h5Content);
        } else {
            h5ContentLayout.setVisibility(View.GONE);
        }

        if (imgContent != 0) {
            rootView.findViewById(R.id.sdk2_img_content).setVisibility(View.VISIBLE);
            ((ImageView) rootView.findViewById(R.id.sdk2_img_content)).setImageResource(imgContent);
        } else {
            rootView.findViewById(R.id.sdk2_img_content).setVisibility(View.GONE);
        }

        if (contentLayoutView != null) {
            LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.dialog_content_layout);
            contentLayout.setVisibility(View.VISIBLE);
            // Keeps only the first child and removes the rest from the end. For example, three
            // children means index 2 and then index 1 are removed, which also drops a ListView
            // added in list mode.
            for (int i = contentLayout.getChildCount() - 1; i >= 1; i--) {
                contentLayout.removeView(contentLayout.getChildAt(i));
            }
            //防止传入的view在addView时崩溃
            try {
                // ViewGroup.addView throws if the view already has a parent, which can happen when
                // the same static view is reused in a later dialog.
                contentLayout.addView(contentLayoutView);
            } catch (Exception e) {
                LogUtils.e("--------addView崩溃--------");
            }

        }

        Button left = (Button) rootView.findViewById(R.id.dd_left);
        Button right = (Button) rootView.findViewById(R.id.dd_right);
        if (leftBtnColor != -1) {
            left.setTextColor(leftBtnColor);
        }

        if (rightBtnColor != -1) {
            right.setTextColor(rightBtnColor);
        }

        if (bgResouse != -1) {
            // Runs after list mode, so an explicit background replaces the gray list background.
            rootView.findViewById(R.id.custon_dialog_content_layout).setBackgroundDrawable(
                    getActivity().getResources().getDrawable(bgResouse));
        }

        // Without left text, the left button is hidden and the right one takes the single-button
        // background.
        if (!TextUtils.isEmpty(leftBtnTxt)) {
            left.setText(leftBtnTxt);
        } else {
            left.setVisibility(View.GONE);
            right.setBackgroundResource(R.drawable.paysdk_dialog_btn);
        }

        // With no left listener, the left button is hidden even if it has text; the dismiss
        // listener set below is attached to a hidden button.
        if (leftBtnListener != null) {
            left.setOnClickListener(leftBtnListener);
        } else {
            left.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View arg0) {
                    dismiss();
                }
            });
            left.setVisibility(View.GONE);
        }
        // Cleared so the next dialog does not inherit this listener.
        leftBtnListener = null;

        // Without right text, the right button is hidden and the left one takes the single-button
        // background.
        if (!TextUtils.isEmpty(rightBtnTxt)) {
            right.setText(rightBtnTxt);
        } else {
            right.setVisibility(View.GONE);
            left.setBackgroundResource(R.drawable.paysdk_dialog_btn);
        }

        // Any non-empty channel hides the divider line, even when a title is shown.
        if (!TextUtils.isEmpty(channel)) {
            line.setVisibility(View.GONE);
        }

        // Unlike the left button, the right one stays visible without a listener and dismisses the
        // dialog when tapped.
        if (rightBtnListener != null) {
            right.setOnClickListener(rightBtnListener);
        } else {
            right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dismiss();
                }
            });
        }
        rightBtnListener = null;
        return rootView;
    }

    /**
     * Undoes setleftBtnLoading on the shared dialog: shows the left button again, hides the paying
     * row, and re-enables the right button in blue.
     */
    public void reset() {
        ViewGroup group = ((ViewGroup) instance.getView());
        group.findViewById(R.id.dd_left).setVisibility(View.VISIBLE);
        group.findViewById(R.id.ll_paying).setVisibility(View.GONE);
        Button right = (Button) group.findViewById(R.id.dd_right);
        right.setEnabled(true);
        right.setTextColor(ResUtil.getColor(R.color.paysdk_color_blue));
    }

    /**
     * 使支付按钮内容loading
     */
    public void setleftBtnLoading() {
        // Acts on the shared instance's view, so it needs a dialog that has been shown and whose
        // view exists.
        ViewGroup group = ((ViewGroup) instance.getView());
        LoadingIndicatorView paying = (LoadingIndicatorView) group.findViewById(R.id.sheet_transpay_init_pb);
        BallAlphaIndicator mRes = new BallAlphaIndicator();
        // 8.5 dp converted to pixels; at a density of 2.0 this is 17 px.
        mRes.setCircleSpace(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.5f, getResources().getDisplayMetrics()));
        mRes.setDurationTime(1500);
        ArrayList<ValueAnimator> mAnimators = new ArrayList<ValueAnimator>();
        // Each animator runs through three alpha keyframes between 0x00 and 0xff; the second, for
        // example, rises from 0x00 to 0xff and then holds.
        mAnimators.add(ValueAnimator.ofInt(0xff, 0xff, 0xff));
        mAnimators.add(ValueAnimator.ofInt(0x00, 0xff, 0xff));
        mAnimators.add(ValueAnimator.ofInt(0x00, 0x00, 0xff));

        mRes.setDefaultAnimators(mAnimators);
        mRes.setColor(ResUtil.getColor(R.color.paysdk_color_little_black));
        paying.setIndicator(mRes);
        // Swaps the left button for the paying indicator and disables the right button with the
        // hint color, so isRightBtnDisabled now returns true.
        group.findViewById(R.id.dd_left).setVisibility(View.GONE);
        group.findViewById(R.id.ll_paying).setVisibility(View.VISIBLE);
        Button right = (Button) group.findViewById(R.id.dd_right);
        right.setEnabled(false);
        right.setTextColor(ResUtil.getColor(R.color.paysdk_color_hint));
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // Uses commitAllowingStateLoss instead of DialogFragment.show's commit, so showing after
        // the host has saved state does not throw.
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
