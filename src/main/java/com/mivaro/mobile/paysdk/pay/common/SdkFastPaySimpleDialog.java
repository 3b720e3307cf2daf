/*
 * Shows a compact password-free payment dialog with an icon, a status line, a content line and a
 * tips line. It moves the dialog between paying, success, failure, timeout and needs-verification
 * states. The static show removes any fragment tagged NAME, stores the new dialog in currentDialog
 * and adds it. onCreateView picks the icon from the payStatus argument and fills the three texts.
 * Later results go through setPaySuccessStatus, setPayFailedStatus, setPayTimeOut or
 * setNeedToVerify. Each of these edits the view of currentDialog, so the dialog must be shown and
 * its view created first.
 */
package com.mivaro.mobile.paysdk.pay.common;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPaySuccessInfo;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.PaySdkFastPaySuccessView;

/**
 * 免输密码弹窗简约视图
 */

public class SdkFastPaySimpleDialog extends DialogFragment {
    /**
     * Same tag as SdkFastPayDialog, so showing either dialog removes the other one if it is still
     * attached under that tag.
     */
    public static final String NAME = "SdkFastPayDialog";
    /**
     * Values expected in the payStatus argument; any other value, or none, leaves the icons as
     * inflated.
     */
    public static final String FAST_PAY_SIMPLE_SUCCESS = "1";
    public static final String FAST_PAY_SIMPLE_FAILED = "2";
    public static final String FAST_PAY_SIMPLE_PAYING = "0";
    /**
     * Shared handle read by every state setter and cleared by dismissDialog.
     */
    public static SdkFastPaySimpleDialog currentDialog;
    public static Bundle arguments;

    public static SdkFastPaySimpleDialog newInstance() {
        SdkFastPaySimpleDialog dialogFragment = new SdkFastPaySimpleDialog();
        dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.paysdk_dialog);
        return dialogFragment;
    }

    public static SdkFastPaySimpleDialog getInstance() {
        return SdkFastPaySimpleDialog.currentDialog;
    }

    public static SdkFastPaySimpleDialog show(FragmentManager fragmentMgr, Bundle args) {
        try {
            // Flushing pending transactions lets findFragmentByTag see a just-added dialog, so it
            // is removed before the new one is added.
            fragmentMgr.executePendingTransactions();
            Fragment errorFragment = fragmentMgr.findFragmentByTag(SdkFastPaySimpleDialog.NAME);
            FragmentTransaction ft = null;
            if (null != errorFragment) {
                ft = fragmentMgr.beginTransaction();
            }

            if (null != ft) {
                ft.remove(errorFragment).commitAllowingStateLoss();
            }
            // currentDialog changes before args is read; with a null args the exception is logged
            // and the returned dialog is never added.
            currentDialog = SdkFastPaySimpleDialog.newInstance();
            boolean cancelable = args.getBoolean("isCancelable", false);
            SdkFastPaySimpleDialog.currentDialog.setCancelable(cancelable);
            SdkFastPaySimpleDialog.currentDialog.setArguments(args);
            SdkFastPaySimpleDialog.currentDialog.show(fragmentMgr, NAME);
        } catch (IllegalStateException e) {
            LogUtils.w("Double remove of error dialog fragment: ");
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return currentDialog;
    }

    /**
     * Dismisses the shared currentDialog, not necessarily this, and nulls it even if dismissing
     * throws.
     */
    public void dismissDialog() {
        if (null != currentDialog) {
            try {
                currentDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                currentDialog = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View paySdkView = inflater.inflate(R.layout.paysdk_fastpay_simple_dialog, container, false);
        arguments = getArguments();
        // Each value stays null when its key is missing.
        String payStatus = null, simpleStatus = null, simpleContent = null, simpletips = null;
        if (null != arguments) {
            if (arguments.containsKey("payStatus")) {
                payStatus = arguments.getString("payStatus");
            }
            if (arguments.containsKey("simpleStatus")) {
                simpleStatus = arguments.getString("simpleStatus");
            }
            if (arguments.containsKey("simpleContent")) {
                simpleContent = arguments.getString("simpleContent");
            }
            if (arguments.containsKey("simpletips")) {
                simpletips = arguments.getString("simpletips");
            }
        }
        //根据支付状态切换加载、成功、失败图标
        ProgressBar loading = paySdkView.findViewById(R.id.fastpay_simple_loading);
        ImageView mark = paySdkView.findViewById(R.id.fastpay_simple_mark);
        PaySdkFastPaySuccessView success = paySdkView.findViewById(R.id.fastpay_simple_success);
        // A null payStatus maps to the empty string, which falls to default and keeps the layout's
        // own visibility. For example, "2" hides loading and success and shows the mark with the
        // error drawable.
        switch (null == payStatus ? "" : payStatus) {
            case FAST_PAY_SIMPLE_SUCCESS:
                mark.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                success.setVisibility(View.VISIBLE);
                break;
            case FAST_PAY_SIMPLE_FAILED:
                loading.setVisibility(View.GONE);
                success.setVisibility(View.GONE);
                mark.setVisibility(View.VISIBLE);
                mark.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.paysdk_fastpayview_error));
                break;
            case FAST_PAY_SIMPLE_PAYING:
                loading.setVisibility(View.VISIBLE);
                mark.setVisibility(View.GONE);
                success.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Each of the three texts is shown only when its argument is non-empty; otherwise its view
        // is set to GONE and takes no space.
        TextView status = paySdkView.findViewById(R.id.fastpay_simple_status);
        if (!TextUtils.isEmpty(simpleStatus)) {
            status.setVisibility(View.VISIBLE);
            status.setText(simpleStatus);
        } else {
            status.setVisibility(View.GONE);
        }

        TextView content = paySdkView.findViewById(R.id.fastpay_simple_content);
        if (!TextUtils.isEmpty(simpleContent)) {
            content.setVisibility(View.VISIBLE);
            content.setText(simpleContent);
        } else {
            content.setVisibility(View.GONE);
        }

        TextView textView = paySdkView.findViewById(R.id.fastpay_simple_tips);
        if (!TextUtils.isEmpty(simpletips)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(simpletips);
        } else {
            textView.setVisibility(View.GONE);
        }
        return paySdkView;
    }

    /**
     * Only recolours and fills the tips line, leaving the icon and the other texts unchanged; an
     * empty reason falls back to the string resource.
     */
    public void setNeedToVerify(String failReason) {
        ViewGroup rootView = (ViewGroup) currentDialog.getView();
        TextView tips = rootView.findViewById(R.id.fastpay_simple_tips);
        tips.setTextColor(ResUtil.getColor(R.color.paysdk_color_FF5500));
        tips.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(failReason)) {
            tips.setText(R.string.paysdk_fastpay_loading_verify);
        } else {
            tips.setText(failReason);
        }
    }

    /**
     * Switches the icon from loading to the error mark and sets fixed status and content texts.
     * The separate failed line is shown only for a non-empty reason.
     */
    public void setPayFailedStatus(String failReason) {
        ViewGroup rootView = (ViewGroup) currentDialog.getView();
        ProgressBar loading = rootView.findViewById(R.id.fastpay_simple_loading);
        ImageView mark = rootView.findViewById(R.id.fastpay_simple_mark);
        loading.setVisibility(View.GONE);
        mark.setVisibility(View.VISIBLE);
        mark.setBackgroundDrawable(rootView.getContext().getResources().getDrawable(R.drawable.paysdk_fastpayview_error));

        TextView status = rootView.findViewById(R.id.fastpay_simple_status);
        status.setVisibility(View.VISIBLE);
        status.setText("支付失败");

        TextView content = rootView.findViewById(R.id.fastpay_simple_content);
        content.setText("正在跳转到收银台...");
        content.setVisibility(View.VISIBLE);

        TextView failed = rootView.findViewById(R.id.fastpay_simple_failed);
        if (TextUtils.isEmpty(failReason)) {
            failed.setVisibility(View.GONE);
        } else {
            failed.setVisibility(View.VISIBLE);
            failed.setText(failReason);
        }
    }

    /**
     * Hides loading and the mark, then shows and animates the success view. Content and tips are
     * filled from the info, and a null info hides both lines.
     */
    public void setPaySuccessStatus(SingleClickPaySuccessInfo singleClickPaySuccessInfo) {
        ViewGroup rootView = (ViewGroup) currentDialog.getView();
        ProgressBar loading = rootView.findViewById(R.id.fastpay_simple_loading);
        loading.setVisibility(View.GONE);

        ImageView mark = rootView.findViewById(R.id.fastpay_simple_mark);
        mark.setVisibility(View.GONE);

        PaySdkFastPaySuccessView success = rootView.findViewById(R.id.fastpay_simple_success);
        success.setVisibility(View.VISIBLE);
        success.startAnimator();

        TextView status = rootView.findViewById(R.id.fastpay_simple_status);
        status.setVisibility(View.VISIBLE);
        status.setText("支付成功");

        TextView content = rootView.findViewById(R.id.fastpay_simple_content);
        if (null != singleClickPaySuccessInfo && !TextUtils.isEmpty(singleClickPaySuccessInfo.getPromotionDesc())) {
            content.setVisibility(View.VISIBLE);
            // The promotion description is placed inside a red font tag between a fixed prefix and
            // suffix; for example, "3.50" shows that amount in red.
            content.setText(Html.fromHtml("本次共优惠<font color=\"#ff0000\">" + singleClickPaySuccessInfo.getPromotionDesc() + "</font>元"));
        } else {
            content.setVisibility(View.GONE);
        }

        TextView tips = rootView.findViewById(R.id.fastpay_simple_tips);
        // Resets the tips colour, replacing the colour set by setNeedToVerify.
        tips.setTextColor(ResUtil.getColor(R.color.paysdk_color_little_gray));
        // The tips line shows the final pay channel text, or is hidden when that text is empty.
        if (null != singleClickPaySuccessInfo && !TextUtils.isEmpty(singleClickPaySuccessInfo.getFinalPayChannel())) {
            tips.setVisibility(View.VISIBLE);
            tips.setText(singleClickPaySuccessInfo.getFinalPayChannel());
        } else {
            tips.setVisibility(View.GONE);
        }
    }

    /**
     * Works like setPayFailedStatus but with the timeout drawable and a fixed in-progress status.
     * Content always stays visible and uses fixed fallback text when failReason is empty.
     */
    public void setPayTimeOut(String failReason) {
        ViewGroup rootView = (ViewGroup) currentDialog.getView();
        ProgressBar loading = rootView.findViewById(R.id.fastpay_simple_loading);
        ImageView mark = rootView.findViewById(R.id.fastpay_simple_mark);
        loading.setVisibility(View.GONE);
        mark.setVisibility(View.VISIBLE);
        mark.setBackgroundDrawable(rootView.getContext().getResources().getDrawable(R.drawable.paysdk_fastpayview_timeout));

        TextView status = rootView.findViewById(R.id.fastpay_simple_status);
        status.setVisibility(View.VISIBLE);
        status.setText("支付处理中");

        TextView content = rootView.findViewById(R.id.fastpay_simple_content);
        content.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(failReason)) {
            content.setText("稍后请查看订单状态...");
        } else {
            content.setText(failReason);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Committed with commitAllowingStateLoss, so showing the dialog after the host has saved
        // its state does not throw.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
