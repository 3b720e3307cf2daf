/*
 * Shows a two-button explanation dialog with an optional title, body text and picture, and sends
 * button taps to listeners the caller supplies. Callers go through showDialog, which packs the
 * texts and the image id into the fragment's argument Bundle and keeps the listeners in static
 * fields. showFragment then removes any dialog already added under the same tag and adds a fresh
 * one. When the view is inflated, initView reads the Bundle, lays out the buttons and takes the
 * static listeners, clearing them so each pair serves one dialog. The static instance lets
 * dismissDialog close the current dialog from anywhere, and onDestroy clears the static view
 * references only for that current dialog.
 */
package com.mivaro.mobile.epa.primaryrealname.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.primaryrealname.R;

public class BankSecurityExplainDialog extends DialogFragment {


    /**
     * Each initView overwrites these static view fields, so they point at the views of the most
     * recently inflated dialog; onDestroy nulls them only when that dialog is still the current
     * instance.
     */
    public static Button leftButton;// 我要验证按钮
    public static TextView titleView;
    public static Button rightButton;//我已开启按钮
    /**
     * Listeners wait here between showDialog and initView. initView hands them to the buttons and
     * then clears them, so if one is null when the view inflates, that button just dismisses.
     */
    public static View.OnClickListener leftListener;
    public static View.OnClickListener rightListener;
    /**
     * The dialog most recently created by showFragment; dismissDialog acts on it and onDestroy
     * resets it to null.
     */
    public static BankSecurityExplainDialog instance;
    public ImageView contentImageView;

    /**
     * 显示Dialog
     *
     * @param fragmentManager fragmentManager
     * @param args            Bundle类型的参数包
     * @param cancelable      Dialog是否可以被取消
     * @return 对话框实例
     */
    public static BankSecurityExplainDialog showFragment(FragmentManager fragmentManager, Bundle args, boolean cancelable) {
        BankSecurityExplainDialog fragment = (BankSecurityExplainDialog) fragmentManager.findFragmentByTag("PrnBankSecurityExplainDialog");
        try {
            // Flushing pending transactions first means a dialog that was committed but not yet
            // attached can be found under the tag and removed, so two copies are not stacked.
            fragmentManager.executePendingTransactions();
            fragment = (BankSecurityExplainDialog) fragmentManager.findFragmentByTag("PrnBankSecurityExplainDialog");
            FragmentTransaction ft = null;
            if (fragment != null) {
                ft = fragmentManager.beginTransaction();
            }
            if (ft != null)
                ft.remove(fragment).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // Removing a fragment that is already gone, or whose manager is in a bad state, throws
            // IllegalStateException; it is only logged, and a new dialog is shown anyway.
            LogUtils.e("Double remove of error dialog fragment: " + fragment);
        }
        instance = BankSecurityExplainDialog.newInstance();
        instance.setArguments(args);
        instance.show(fragmentManager, "PrnBankSecurityExplainDialog");
        // The overridden show only commits asynchronously, so the fragment is not yet attached
        // when setCancelable runs.
        instance.setCancelable(cancelable);
        return instance;
    }
    /**
     * 获取BankSecurityExplainDialog的实例，只能通过这个方法获得该类对象
     *
     * @return 返回BankSecurityExplainDialog示例
     */
    public static BankSecurityExplainDialog newInstance() {
        BankSecurityExplainDialog frag = new BankSecurityExplainDialog();
        // STYLE_NO_FRAME drops the platform dialog frame so the inflated layout draws its own;
        // R.style.prn_sdk_dialog supplies the window theme.
        frag.setStyle(STYLE_NO_FRAME, R.style.prn_sdk_dialog);
        return frag;
    }
    public static void dismissDialog() {
        // First, close the dialog if its open
        if (instance != null) {
            // dismissAllowingStateLoss does not throw when the activity has already saved its
            // state; while instance is null this method does nothing.
            instance.dismissAllowingStateLoss();
        }
    }


    /**
     * 塞入要显示的内容
     *
     * @param args    Bundle类型的参数包
     * @param content 要显示的内容
     */
    public static void putContent(Bundle args, String content) {
        args.putString("content", content);
    }

    public static void putTitle(Bundle args, String title) {
        args.putString("title", title);
    }



    public static void putContentImage(Bundle args, int contentImage) {
        args.putInt("contentImage", contentImage);
    }

    /**
     * 塞入左边按钮显示文字
     *
     * @param args       Bundle类型的参数包
     * @param leftBtnTxt leftBtnTxt
     */
    public static void putLeftBtnTxt(Bundle args, String leftBtnTxt) {
        args.putString("leftBtnTxt", leftBtnTxt);
    }

    /**
     * 塞入右边按钮显示文字
     *
     * @param args        Bundle类型的参数包
     * @param rightBtnTxt rightBtnTxt
     */
    public static void putRightBtnTxt(Bundle args, String rightBtnTxt) {
        args.putString("rightBtnTxt", rightBtnTxt);
    }

    /**
     * 设置左边按钮响应事件
     *
     * @param leftListener leftListener
     */
    public static void setLeftListener(View.OnClickListener leftListener) {
        BankSecurityExplainDialog.leftListener = leftListener;
    }

    /**
     * 设置右边按钮响应事件
     *
     * @param rightListener rightListener
     */
    public static void setRightListener(View.OnClickListener rightListener) {
        BankSecurityExplainDialog.rightListener = rightListener;
    }

    /**
     * 参数最全的（外部调用此方法）
     *
     * @param content       正文内容
     * @param leftBtnTxt    左按钮文字
     * @param rightBtnTxt   右按钮文字
     * @param leftListener  左按钮点击事件
     * @param rightListener 右按钮点击事件
     * @param fm            fm
     */
    public static void showDialog(String title, int contentImage,
                                  String content, String leftBtnTxt, String rightBtnTxt,
                                  View.OnClickListener leftListener,
                                  View.OnClickListener rightListener, FragmentManager fm) {
        // All five keys are put even when a value is null, so for dialogs built here the
        // containsKey checks in initView always find both button keys.
        Bundle args = new Bundle();
        putRightBtnTxt(args, rightBtnTxt);
        putLeftBtnTxt(args, leftBtnTxt);
        putContent(args, content);

        // Listeners must be stored before showFragment, because initView reads and clears them
        // once the new fragment inflates its view.
        setRightListener(rightListener);
        setLeftListener(leftListener);

        putTitle(args, title);
        putContentImage(args, contentImage);

        // Dialogs opened through this method are always cancelable.
        showFragment(fm, args, true);

    }










    /**
     * 初始化界面（必须）只能在View inflated之后调用
     */
    public final void initView(View view) {
        // Needs the arguments set by showFragment; with no arguments the first getString would
        // fail. getInt returns 0 for an absent key, and 0 means no drawable for both the title
        // image and the content image.
        Bundle args = getArguments();
        String content = args.getString("content");
        String leftBtnTxt = args.getString("leftBtnTxt");
        String rightBtnTxt = args.getString("rightBtnTxt");
        String title = args.getString("title");
        int titleImage = args.getInt("titleImage");
        int contentImage = args.getInt("contentImage");


        // Null or empty content leaves the layout's own text in place.
        if (!TextUtils.isEmpty(content)) {

            TextView msgText = (TextView) view.findViewById(R.id.dialog_hint_content);
            msgText.setText(content);

        }
        leftButton = (Button) view.findViewById(R.id.dialog_left_btn);
        rightButton = (Button) view.findViewById(R.id.dialog_right_btn);
        titleView = (TextView) view.findViewById(R.id.dialog_hint_title);
        contentImageView = (ImageView) view.findViewById(R.id.image_bank_security_code);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (args.getInt("titleImage") != 0) {

            Drawable askImage = getActivity().getResources().getDrawable(titleImage);
            // The drawable is placed above the title text at its intrinsic size.
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, askImage, null, null);
        }
        if (args.getInt("contentImage") != 0) {

            contentImageView.setImageResource(contentImage);
        }


        if (!TextUtils.isEmpty(leftBtnTxt)) {
            leftButton.setText(leftBtnTxt);
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }
        // These checks test whether a key is present, not whether it is empty: a key put with an
        // empty or null value still counts. The single-button background is set only when the
        // other button's key was never put.
        if (!args.containsKey("rightBtnTxt")) {
            leftButton.setBackgroundResource(R.drawable.prn_sdk_dialog_btn);
        }
        if (!args.containsKey("leftBtnTxt")) {
            rightButton.setBackgroundResource(R.drawable.prn_sdk_dialog_btn);
        }


        if (leftListener != null) {
            leftButton.setOnClickListener(leftListener);
        } else {
            // With no caller listener, the button just closes the current dialog through the
            // static instance.
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    BankSecurityExplainDialog.dismissDialog();
                }
            });
        }
        //静态变量引用，非空引用，可能会内存泄漏
        leftListener = null;

        if (!TextUtils.isEmpty(rightBtnTxt)) {
            rightButton.setText(rightBtnTxt);
            rightButton.setVisibility(View.VISIBLE);
            // The right button's background follows the left button. If the left one is hidden
            // (for example, leftBtnTxt was empty), the right one takes the same single-button
            // drawable; otherwise it takes the right-side drawable. This runs after the
            // containsKey step and overrides it.
            if (leftButton.getVisibility() == View.GONE) {
                rightButton.setBackgroundResource(R.drawable.prn_sdk_dialog_btn);
            } else {
                rightButton.setBackgroundResource(R.drawable.prn_sdk_dialog_btn_right);
            }

        } else {
            rightButton.setVisibility(View.GONE);
        }
        if (rightListener != null) {
            rightButton.setOnClickListener(rightListener);
        } else {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    BankSecurityExplainDialog.dismissDialog();
                }
            });
        }//静态变量引用，非空引用，可能会内存泄漏
        rightListener = null;
    }





















    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View promptView = inflater.inflate(R.layout.prn_sdk_dialog_bank_manager, container, false);
        initView(promptView);
        return promptView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the current dialog resets the statics. When showFragment replaces dialog A with B,
        // instance already points at B by the time A is destroyed, so A's onDestroy leaves B's
        // views and instance untouched.
        if (instance == this) {
            leftButton = null;
            rightButton = null;
            titleView = null;
            instance = null;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Replaces DialogFragment.show so the add is committed with commitAllowingStateLoss, which
        // does not throw once the activity's state has been saved.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
