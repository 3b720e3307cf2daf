/*
 * Builds and shows a failed-payment dialog that lists failure entries, driven by a Bundle the
 * caller fills with the static set* helpers before calling show. Text, colors, the list and the
 * "isCancelable" flag travel as fragment arguments under fixed string keys. The two click
 * listeners live in static fields that onCreateView reads when the view is built. show removes any
 * fragment already under the tag NAME, creates a new instance, attaches the Bundle as its
 * arguments and adds it through the overridden show; onCreateView then reveals and fills only the
 * parts whose keys or listeners are present.
 */
package com.mivaro.mobile.paysdk.pay.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayFailInfoList;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银台失败提示弹框
 */
public class SingleClickPayFailedDialog extends DialogFragment {
    public static final String NAME = "SingleClickPayFailedDialog";
    /**
     * Holds the dialog from the most recent show; dismissDialog and getInstance act on it, and
     * dismissing does not clear it.
     */
    public static SingleClickPayFailedDialog currentDialog;
    /**
     * These listeners are never reset by show or dismissDialog, so a listener set for one dialog
     * also applies to the next one unless replaced.
     */
    public static View.OnClickListener topCancelListener;
    public static View.OnClickListener bottomBtnListener;

    /**
     * 只用于创建弹框对象，创建完成后，需要使用其中show方法设置弹框显示时的参数
     *
     * @return 弹框
     */
    public static SingleClickPayFailedDialog createDialog() {
        SingleClickPayFailedDialog newf = new SingleClickPayFailedDialog();
        newf.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.paysdk_dialog);
        return newf;
    }

    /**
     * 主动调用此方法消失。主动消失不会有回调。
     */
    public static void dismissDialog() {

        if (null != currentDialog) {
            try {
                // Neither click listener is called here; dismissing only removes the fragment.
                currentDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * 获取此弹框实例对象
     *
     * @return 弹框
     */
    public static SingleClickPayFailedDialog getInstance() {
        return currentDialog;
    }

    /**
     * 设置底部按钮颜色
     *
     * @param color ColorRes
     */
    public static void setBottomBtnColor(Bundle bundle, int color) {
        // Stores the resolved color value, not the resource id. See the key checks in onCreateView.
        bundle.putInt("bottomBtnColor", ResUtil.getColor(color));
    }

    /**
     * 设置底部按钮点击事件
     *
     * @param listener 按钮点击监听
     */
    public static void setBottomBtnListener(View.OnClickListener listener) {
        bottomBtnListener = listener;
    }

    /**
     * 设置底部按钮文本
     *
     * @param content 按钮文本
     */
    public static void setBottomBtnTxt(Bundle bundle, String content) {
        bundle.putString("bottomBtnTxt", content);
    }

    /**
     * 显示结果内容文本框
     *
     * @param content 要显示的结果提示文本
     */
    public static void setContentTips(Bundle bundle, String content) {
        bundle.putString("contentTips", content);
    }

    /**
     * 设置弹框背景
     *
     * @param backgroundResouse 背景图id
     */
    public static void setDialogBackground(Bundle bundle, int backgroundResouse) {
        bundle.putInt("backgroundResouse", backgroundResouse);
    }

    /**
     * 设置显示列表数据
     *
     * @param listContent 要显示的失败信息列表
     */
    public static void setListConent(Bundle bundle, ArrayList<SingleClickPayFailInfoList> listContent) {
        // onCreateView adds one row per entry, in list order.
        bundle.putParcelableArrayList("listContent", listContent);
    }

    /**
     * 设置标题右上角取消按钮点击事件
     *
     * @param listener 按钮点击监听
     */
    public static void setRightTopCancelBtnListener(View.OnClickListener listener) {
        topCancelListener = listener;
    }

    /**
     * 设置标题文本
     *
     * @param title 标题文本
     */
    public static void setTitle(Bundle bundle, String title) {
        bundle.putString("title", title);
    }

    /**
     * 设置标题文本
     *
     * @param title Stringres
     */
    public static void setTitle(Bundle bundle, int title) {
        // The resource id is resolved to text immediately, so the Bundle always carries a string
        // and onCreateView treats both overloads alike.
        bundle.putString("title", ResUtil.getString(title));
    }

    /**
     * 设置标题颜色
     *
     * @param color ColorRes
     */
    public static void setTitleColor(Bundle bundle, int color) {
        // As with the button color, the resolved color value is stored rather than the resource
        // id.
        bundle.putInt("titleColor", ResUtil.getColor(color));
    }

    /**
     * 显示弹框
     *
     * @param fm          {@link FragmentManager}
     * @param initBundler 显示数据
     * @return 弹框实例对象
     */
    public static SingleClickPayFailedDialog show(FragmentManager fm, Bundle initBundler) {
        try {
            // Running pending transactions first lets findFragmentByTag see a dialog added by a
            // previous show that is still queued.
            fm.executePendingTransactions();
            SingleClickPayFailedDialog fragment = (SingleClickPayFailedDialog) fm.findFragmentByTag(NAME);
            FragmentTransaction ft = null;
            if (fragment != null) {
                ft = fm.beginTransaction();
            }
            if (ft != null) {
                ft.remove(fragment).commitAllowingStateLoss();
            }
            currentDialog = createDialog();
            // Defaults to not cancelable when the Bundle lacks "isCancelable". initBundler must be
            // non-null: a null Bundle throws here after currentDialog already points to the new,
            // never-shown instance.
            boolean isCanCancel = initBundler.getBoolean("isCancelable", false);
            currentDialog.setCancelable(isCanCancel);
            // Arguments are attached before show so that onCreateView can read them through
            // getArguments.
            currentDialog.setArguments(initBundler); // 设置需要显示的数据
            currentDialog.show(fm, NAME);

        } catch (IllegalStateException e) {
            LogUtils.w("Double remove of error dialog fragment: ");
        } catch (Exception e) {
            LogUtils.e(e);
        }
        // Returned even after an exception, so a caller may receive the previous dialog or a new
        // instance that was never shown.
        return currentDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layoutView = inflater.inflate(R.layout.paysdk_single_click_pay_failed_dialog, container, false);

        String title = null;
        List<SingleClickPayFailInfoList> listContent = null;
        String bottomBtnTxt = null;
        // A color is applied only when its key is present in the arguments.
        int bottomBtnColor = -1;
        // -1 is itself a valid color (opaque white), so the color steps below check containsKey
        // instead of comparing against these defaults.
        int titleColor = -1;
        String contentTips = null;
        Bundle bundle = this.getArguments();
        if (null != bundle) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (bundle.containsKey("listContent")) {
                listContent = bundle.getParcelableArrayList("listContent");
            }
            if (bundle.containsKey("bottomBtnTxt")) {
                bottomBtnTxt = bundle.getString("bottomBtnTxt");
            }
            if (bundle.containsKey("bottomBtnColor")) {
                bottomBtnColor = bundle.getInt("bottomBtnColor");
            }
            if (bundle.containsKey("titleColor")) {
                titleColor = bundle.getInt("titleColor");
            }
            if (bundle.containsKey("contentTips")) {
                contentTips = bundle.getString("contentTips");
            }
        }

        if (null != listContent) { // 初始化展示列表
            ScrollView scrollView = (ScrollView) layoutView.findViewById(R.id.dialog_content_sv);
            scrollView.setVisibility(View.VISIBLE);
            LinearLayout linearLayout = (LinearLayout) layoutView.findViewById(R.id.dialog_content);
            linearLayout.setVisibility(View.VISIBLE);
            // Each row is fixed at 64dp, so three rows fill 192dp exactly. With four or more, the
            // scroll view is capped at 192dp and the rest scrolls; five entries, for example, need
            // 320dp but show 192dp.
            if (listContent.size() > 3) {
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.dip2px(getActivity(), 192)));
            }
            View dialog_item;
            for (int i = 0; i < listContent.size(); i++) {
                // Rows are inflated without a parent, so the layout params passed to addView below
                // set their width and 64dp height.
                dialog_item = inflater.inflate(R.layout.paysdk_single_click_pay_failed_item, null);
                String desc = listContent.get(i).getCyclePayFaiDesc();
                TextView bankReason = (TextView) dialog_item.findViewById(R.id.dialog_item_bank_reason);
                bankReason.setText(desc);
                String bank = listContent.get(i).getCyclePayFailChannel();
                TextView bankName = (TextView) dialog_item.findViewById(R.id.dialog_item_bank_name);
                bankName.setText(bank);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.dip2px(getActivity(), 64));
                linearLayout.addView(dialog_item, params);
            }
        }

        // When the tips are empty, this branch hides the title view too; the title block below
        // then sets its final visibility, visible only when a title is present.
        if (!TextUtils.isEmpty(contentTips)) { // 初始化结果展示文本
            TextView dialogSingleContentTips = (TextView) layoutView.findViewById(R.id.dialog_single_content_tips);
            dialogSingleContentTips.setVisibility(View.VISIBLE);
            dialogSingleContentTips.setText(contentTips);
        } else {
            (layoutView.findViewById(R.id.dialog_title)).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) { // 初始化标题
            TextView textView = (TextView) layoutView.findViewById(R.id.dialog_title);
            textView.setVisibility(View.VISIBLE);
            if (null != bundle && bundle.containsKey("titleColor")) {
                textView.setTextColor(titleColor);
            }
            textView.setText(title);
        } else {
            (layoutView.findViewById(R.id.dialog_title)).setVisibility(View.GONE);
        }

        Button confirmBtn = (Button) layoutView.findViewById(R.id.dialog_confirm);
        LinearLayout topCancel = (LinearLayout) layoutView.findViewById(R.id.dialog_top_cancel);
        if (null != bundle && bundle.containsKey("bottomBtnColor")) { // 初始化底部按钮颜色
            confirmBtn.setTextColor(bottomBtnColor);
        }

        // Empty or missing text leaves the button label defined in the layout.
        if (!TextUtils.isEmpty(bottomBtnTxt)) { // 初始化底部按钮文本
            confirmBtn.setText(bottomBtnTxt);
        }

        // The static listeners are read each time the view is built, so whichever listener is
        // current at that moment is attached, not the one current when show ran.
        if (null != topCancelListener) {  // 初始化标题右上角点击事件
            topCancel.setOnClickListener(topCancelListener);
        }

        if (null != bottomBtnListener) { // 初始化底部按钮点击事件
            confirmBtn.setOnClickListener(bottomBtnListener);
        }
        return layoutView;
    }

    public static void setBottomBtnTxt(Bundle bundle, int bottomBtnTxt) {
        bundle.putString("bottomBtnTxt", ResUtil.getString(bottomBtnTxt));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment with commitAllowingStateLoss instead of the base implementation, so
        // showing does not throw when the host's state is already saved. The add stays queued
        // until the next executePendingTransactions or the main loop runs it.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
