/*
 * Shows one anti-fraud warning dialog, with an optional face-recognition tip, and keeps its texts,
 * flags and button listeners in static fields. show removes any fragment already held under the
 * NAME tag, creates a new instance, stores the listeners, copies the Bundle into the static fields
 * through applyArguments, then shows the dialog. onCreateView later reads those static fields to
 * fill the layout. Button clicks look up the static listeners at click time, so once dismissDialog
 * clears them, further clicks do nothing.
 */
package com.mivaro.mobile.paysdk.kernel.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;

/**
 * 防诈骗提醒与人脸识别提示弹窗
 */
public class CsiAntiFraudAndFaceDialog extends DialogFragment {
    public static final String NAME = "CsiAntiFraudAndFaceDialog";
    /**
     * The one instance currently shown, shared by all callers, so a second show replaces it. show
     * assigns it before applyArguments, which needs it set, and dismissDialog clears it.
     */
    public static CsiAntiFraudAndFaceDialog dialog;
    public static View.OnClickListener leftClickListener;
    public static View.OnClickListener rightClickListener;
    /**
     * tipsShow and markShow are left unchanged when the Bundle lacks their keys, so they carry
     * over from the previous show. The string fields instead fall back to defaults.
     */
    public static boolean tipsShow;
    public static boolean markShow;
    public static String title;
    public static String content;
    public static String tips;
    public static String leftBtnText;
    public static String rightBtnText;
    public static View.OnClickListener getLeftClickListener() {
        return leftClickListener;
    }
    public static View.OnClickListener getRightClickListener() {
        return rightClickListener;
    }
    /**
     * Each string field takes either the Bundle value or a fixed default, so a missing key brings
     * back the default rather than the last call's text. If "isCancelable" is present, dialog must
     * already be non-null, or setCancelable throws a NullPointerException. A null args also
     * throws. Inside show, either exception is caught by its generic catch.
     */
    public static void applyArguments(Bundle args) {
        if (args.containsKey("isCancelable")) {
            boolean isCancelable = args.getBoolean("isCancelable", false);
            dialog.setCancelable(isCancelable);
        }
        if (args.containsKey("mIsTipsShow")) {
            tipsShow = args.getBoolean("mIsTipsShow", false);
        }
        if (args.containsKey("mIsMarkShow")) {
            markShow = args.getBoolean("mIsMarkShow", false);
        }
        if (args.containsKey("mTitle")) {
            title = args.getString("mTitle");
        } else {
            title = "安全提醒";
        }
        if (args.containsKey("mContent")) {
            content = args.getString("mContent");
        } else {
            content = "请勿相信兼职刷单、信用卡提额，或冒充客服、公检法人员等要求您转账或付款的行为。确认支付后无法撤回，谨防电信诈骗。";
        }
        if (args.containsKey("mTips")) {
            tips = args.getString("mTips");
        } else {
            tips = "继续支付将获取设备相机权限进行人脸识别以核验身份";
        }
        if (args.containsKey("mLeftBtnTxt")) {
            leftBtnText = args.getString("mLeftBtnTxt");
        } else {
            leftBtnText = "继续支付";
        }
        if (args.containsKey("mRightBtnTxt")) {
            rightBtnText = args.getString("mRightBtnTxt");
        } else {
            rightBtnText = "我再想想";
        }
    }
    public static CsiAntiFraudAndFaceDialog newInstance() {
        // This local variable shadows the static field, so the static dialog is not set here. show
        // assigns it from the return value.
        CsiAntiFraudAndFaceDialog dialog = new CsiAntiFraudAndFaceDialog();
        dialog.setStyle(STYLE_NO_FRAME, R.style.paysdk_dialog);
        return dialog;
    }
    /**
     * dismissAllowingStateLoss avoids an exception when this is called after the host has saved
     * its state. Clearing the listeners makes clicks on a view still on screen do nothing.
     */
    public static void dismissDialog() {
        if (null != dialog) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
        leftClickListener = null;
        rightClickListener = null;
    }
    public static CsiAntiFraudAndFaceDialog show(FragmentManager manager, Bundle args,
            View.OnClickListener leftListener, View.OnClickListener rightListener) {
        try {
            // Flushes pending commits so that findFragmentByTag also sees a dialog added by an
            // earlier show whose transaction has not run yet.
            manager.executePendingTransactions();
            FragmentTransaction ft = null;
            CsiAntiFraudAndFaceDialog preFragment = (CsiAntiFraudAndFaceDialog) manager
                    .findFragmentByTag(NAME);
            if (preFragment != null) {
                ft = manager.beginTransaction();
            }
            if (ft != null) {
                // Removes the old fragment so that only one dialog is tagged NAME before the new
                // one is shown.
                ft.remove(preFragment).commitAllowingStateLoss();
            }
            dialog = newInstance();
            leftClickListener = leftListener;
            rightClickListener = rightListener;
            applyArguments(args);
            dialog.show(manager, NAME);
        } catch (IllegalStateException e) {
            LogUtils.w("Double remove of error dialog fragment: ");
            SnStatisticUtils.log("CustomDialog", "CustomDialog初始化失败IllegalStateException：" + e.toString());
        } catch (Exception e) {
            LogUtils.e(e);
            SnStatisticUtils.log("CustomDialog", "CustomDialog初始化失败Exception：" + e.toString());
        }
        // If an exception is thrown before newInstance runs, this returns the previous static
        // dialog. If one is thrown after it, this returns a new instance that may never have been
        // shown.
        return dialog;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_kernel_fraud_face_dialog, container, false);
        ImageView imgContent = view.findViewById(R.id.fraud_face_dialog_img_content);
        TextView tvTitle = view.findViewById(R.id.fraud_face_dialog_title);
        TextView tvContent = view.findViewById(R.id.fraud_face_dialog_content);
        TextView tvTips = view.findViewById(R.id.fraud_face_dialog_tips);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
            tvContent.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        // Empty tips keep the layout's own text. Visibility depends only on tipsShow, so tipsShow
        // true with empty tips still shows the layout default.
        if (!TextUtils.isEmpty(tips)) {
            tvTips.setText(tips);
        }
        if (markShow) {
            imgContent.setVisibility(View.VISIBLE);
        } else {
            imgContent.setVisibility(View.GONE);
        }
        if (tipsShow) {
            tvTips.setVisibility(View.VISIBLE);
        } else {
            tvTips.setVisibility(View.GONE);
        }
        Button leftBtn = (Button) view.findViewById(R.id.fraud_face_dialog_left);
        // Empty button text keeps the text from the layout.
        if (!TextUtils.isEmpty(leftBtnText)) {
            leftBtn.setText(leftBtnText);
        }
        leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the static listener on each click rather than capturing it, so a later
                    // show's listeners also serve this view, and a cleared listener is skipped.
                    if (getLeftClickListener() != null) {
                        getLeftClickListener().onClick(view);
                    }
                }
        });
        Button rightBtn = (Button) view.findViewById(R.id.fraud_face_dialog_right);
        if (!TextUtils.isEmpty(rightBtnText)) {
            rightBtn.setText(rightBtnText);
        }
        rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getRightClickListener() != null) {
                        getRightClickListener().onClick(view);
                    }
                }
        });
        return view;
    }
}
