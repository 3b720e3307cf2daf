/*
 * Shows a two-button hint dialog whose look comes from a Bundle and whose click handling comes
 * from static listener slots. Callers fill the Bundle through the static setters or the
 * showFillDialog and showMyHintDialog shortcuts, set listeners, then call show. show removes any
 * dialog under the same tag, makes a new fragment, stores it in the static instance and adds it.
 * When the view is created, setDialogStyle reads the Bundle, binds the views into static fields
 * and takes each listener, clearing its slot so it applies to one dialog only. Because the add
 * commit is queued, listeners set just after show still reach the new dialog.
 */
package com.mivaro.mobile.epa.ebuyredpacket.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.epa.ebuyredpacket.R;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;

public class MyHintDialog extends DialogFragment {
    /**
     * View references and listener slots are static, so they hold only the latest dialog's state;
     * onDestroyView clears the views only for the current instance.
     */
    private static TextView titleText;
    private static Button leftButton;
    private static Button rightButton;
    private static OnClickListener leftListener;
    private static OnClickListener rightListener;
    /**
     * Most recently shown dialog. dismissDialog, the resource-id setters and the color lookups in
     * setDialogStyle use it.
     */
    private static MyHintDialog instance;

    public static MyHintDialog newInstance() {
        MyHintDialog dialog = new MyHintDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
        return dialog;
    }

    /**
     * Dismisses only the last dialog shown; an older dialog still on screen is not affected.
     */
    public static void dismissDialog() {
        if (instance != null) {
            instance.dismissAllowingStateLoss();
        }
    }

    /**
     * Resolves the text through the current instance's activity, so a dialog must have been shown
     * before. While instance is null this throws NullPointerException. The resource-id button
     * setters below work the same way.
     */
    public static void setContent(Bundle bundle, int id) {
        bundle.putString("content", ResUtil.getString(instance.getActivity(), id));
    }

    public static void setContent(Bundle bundle, String content) {
        bundle.putString("content", content);
    }

    public static void setContentColor(Bundle bundle, int color) {
        bundle.putInt("contentColor", color);
    }

    /**
     * Applies the arguments to the freshly inflated view. Integer keys read 0 when absent, so 0
     * means "unset" for colors and the title image, and a fully transparent color cannot be
     * requested.
     */
    private void setDialogStyle(View view) {
        Bundle args = this.getArguments();
        String content = args.getString("content");
        int contentCol = args.getInt("contentColor");
        String leftBtnTxt = args.getString("leftBtnTxt");
        String rightBtnTxt = args.getString("rightBtnTxt");
        String title = args.getString("title");
        int titleColor = args.getInt("titleColor");
        int titleImageResId = args.getInt("titleImage");
        boolean titleBold = args.getBoolean("titleBold", false);
        boolean titleBlack = args.getBoolean("titleBlack", false);
        boolean leftGrey = args.getBoolean("leftGray", false);
        int leftTextColor = args.getInt("leftTextColor");
        if (!TextUtils.isEmpty(content)) {
            ((TextView) view.findViewById(R.id.dialog_myhint_content)).setText(content);
            if (contentCol != 0) {
                ((TextView) view.findViewById(R.id.dialog_myhint_content)).setTextColor(contentCol);
            }
        }
        leftButton = (Button) view.findViewById(R.id.dialog_leftbtn);
        rightButton = (Button) view.findViewById(R.id.dialog_rightbtn);
        titleText = (TextView) view.findViewById(R.id.dialog_myhint_title);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
            // A nonzero titleColor also turns on fake bold. showFillDialog's 0xff000000 takes this
            // path and gives a bold black title; without a titleColor the title uses
            // colorprotocal.
            if (titleColor != 0) {
                titleText.setTextColor(titleColor);
                titleText.getPaint().setFakeBoldText(true);
            } else {
                titleText.setTextColor(ResUtil.getColor(instance.getActivity(), R.color.colorprotocal));
            }
        } else {
            titleText.setVisibility(View.GONE);
        }
        // The image goes above the title text. It is set even when the title is GONE, and then it
        // is not seen.
        if (args.getInt("titleImage") != 0) {
            titleText.setCompoundDrawablesWithIntrinsicBounds(null,
                    getActivity().getResources().getDrawable(titleImageResId), null, null);
        }
        // An empty or missing label hides the button.
        if (!TextUtils.isEmpty(leftBtnTxt)) {
            leftButton.setText(leftBtnTxt);
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }
        // Without a listener, a click just dismisses the dialog.
        if (leftListener != null) {
            leftButton.setOnClickListener(leftListener);
        } else {
            leftButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
        // The slot is cleared once used, so the next dialog falls back to dismissal unless a
        // listener is set again.
        leftListener = null;
        if (!TextUtils.isEmpty(rightBtnTxt)) {
            rightButton.setText(rightBtnTxt);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
        if (rightListener != null) {
            rightButton.setOnClickListener(rightListener);
        } else {
            rightButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
        rightListener = null;
        // When the left button is hidden, the right one gets the single-button background whatever
        // its own visibility; otherwise a hidden right button gives the left one that background.
        if (leftButton.getVisibility() == View.GONE) {
            rightButton.setBackgroundResource(R.drawable.erp_dialog_btn);
        } else if (rightButton.getVisibility() == View.GONE) {
            leftButton.setBackgroundResource(R.drawable.erp_dialog_btn);
        }

        // leftGray picks between two preset colors, and a nonzero leftTextColor then overrides
        // both.
        if (leftGrey) {
            leftButton.setTextColor(ResUtil.getColor(instance.getActivity(), R.color.color_353D44));
        } else {
            leftButton.setTextColor(ResUtil.getColor(instance.getActivity(), R.color.selectpopwin_text_blue));
        }
        if (leftTextColor != 0) {
            leftButton.setTextColor(leftTextColor);
        }
        // titleBlack is applied after titleColor, so it wins over titleColor.
        if (titleBlack) {
            titleText.setTextColor(ResUtil.getColor(instance.getActivity(), R.color.color_BLACK));
        }
        if (titleBold) {
            titleText.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * 设置左边按钮文字监听， 注意：调用完show()方法后执行
     */
    public static void setLeftBtnListener(View.OnClickListener listener) {
        leftListener = listener;
    }

    /**
     * 设置左边按钮文字，调用show()前设置有效
     */
    public static void setLeftBtnTxt(Bundle bundle, int id) {
        bundle.putString("leftBtnTxt", ResUtil.getString(instance.getActivity(), id));
    }

    public static void setLeftBtnTxt(Bundle bundle, String s) {
        bundle.putString("leftBtnTxt", s);
    }

    public static void setLeftTextColor(Bundle bundle, int color) {
        bundle.putInt("leftTextColor", color);
    }

    /**
     * 设置右边按钮文字监听， 注意：调用完show()方法后执行
     */
    public static void setRightBtnListener(View.OnClickListener listener) {
        rightListener = listener;
    }

    /**
     * 设置右边按钮文字，调用show()前设置有效
     */
    public static void setRightBtnTxt(Bundle bundle, int id) {
        bundle.putString("rightBtnTxt", ResUtil.getString(instance.getActivity(), id));
    }

    public static void setRightBtnTxt(Bundle bundle, String s) {
        bundle.putString("rightBtnTxt", s);
    }

    /**
     * 设置标题，调用show()前设置有效
     */
    public static void setTitle(Bundle bundle, String title) {
        bundle.putString("title", title);
    }

    /**
     * 设置标题颜色，调用show()前设置有效
     */
    public static void setTitleColor(Bundle bundle, int color) {
        bundle.putInt("titleColor", color);
    }

    /**
     * 设置标题上方图片，调用show()前设置有效
     */
    public static void setTitleImage(Bundle bundle, int titleImage) {
        bundle.putInt("titleImage", titleImage);
    }

    public static MyHintDialog show(FragmentManager fragmentManager, Bundle bundle) {
        return show(fragmentManager, bundle, true);
    }

    /**
     * An IllegalStateException while removing the old dialog is only logged. cancelTouchOutside
     * goes to setCancelable, which is called after the add is queued but before the dialog is
     * built.
     */
    public static MyHintDialog show(FragmentManager fragmentManager, Bundle bundle, boolean cancelTouchOutside) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        MyHintDialog oldHint = (MyHintDialog) fragmentManager.findFragmentByTag("my_hint_dialog");
        try {
            fragmentManager.executePendingTransactions();

            FragmentTransaction ft = null;
            if (oldHint != null) {
                ft = fragmentManager.beginTransaction();
            }
            if (ft != null) {
                ft.remove(oldHint).commitAllowingStateLoss();
            }

        } catch (IllegalStateException ex) {
            LogUtils.w("Double remove of error dialog fragment: " + oldHint);
        }

        // Create and show the dialog.
        instance = newInstance();
        instance.setArguments(bundle);
        instance.show(fragmentManager, "my_hint_dialog");
        instance.setCancelable(cancelTouchOutside);
        return instance;

    }

    /**
     * Only the right button gets a listener, so the left one dismisses. setCancelable here
     * overrides the true that show applied.
     */
    public static void showFillDialog(FragmentManager fragmentManager, boolean cancelable,
            View.OnClickListener gotoFillDialogListener) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "实名认证");
        bundle.putInt("titleColor", 0xff000000);
        bundle.putString("content", "为了您更好的享受示例金融服务，请您先完成实名认证");
        bundle.putString("leftBtnTxt", "稍后再说");
        bundle.putString("rightBtnTxt", "去实名认证");
        MyHintDialog dialog = show(fragmentManager, bundle);
        dialog.setCancelable(cancelable);
        // Set after show; this still applies because the slot is read when the view is created,
        // after the queued add runs.
        setRightBtnListener(gotoFillDialogListener);
    }

    public static void showFillDialog(FragmentManager fragmentManager, boolean cancelable,
            View.OnClickListener gotoFillDialogListener, View.OnClickListener laterListener) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "实名认证");
        bundle.putInt("titleColor", 0xff000000);
        bundle.putString("content", "为了您更好的享受示例金融服务，请您先完成实名认证");
        bundle.putString("leftBtnTxt", "稍后再说");
        bundle.putString("rightBtnTxt", "去实名认证");
        MyHintDialog dialog = show(fragmentManager, bundle);
        dialog.setCancelable(cancelable);
        setRightBtnListener(gotoFillDialogListener);
        setLeftBtnListener(laterListener);
    }

    public static void showMyHintDialog(String content, String leftBtnTxt, String rightBtnTxt,
            OnClickListener leftListener, OnClickListener rightListener, FragmentManager fragmentManager) {
        showMyHintDialog(content, leftBtnTxt, rightBtnTxt, leftListener, rightListener, fragmentManager, true);
    }

    /**
     * leftGrey is stored under the "leftGray" key. The listeners go into the static slots before
     * show, and the dialog is left cancelable.
     */
    public static void showMyHintDialog(String content, String leftBtnTxt, boolean leftGrey, String rightBtnTxt,
            OnClickListener leftListener, OnClickListener rightListener, FragmentManager fragmentManager) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("leftGray", leftGrey);
        setRightBtnTxt(bundle, rightBtnTxt);
        setLeftBtnTxt(bundle, leftBtnTxt);
        setContent(bundle, content);
        setRightBtnListener(rightListener);
        setLeftBtnListener(leftListener);
        MyHintDialog.show(fragmentManager, bundle);
    }

    /**
     * Static slots are filled before show, so the new dialog reads them when its view is created.
     */
    public static void showMyHintDialog(String content, String leftBtnTxt, String rightBtnTxt,
            OnClickListener leftListener, OnClickListener rightListener, FragmentManager fragmentManager,
            boolean cancelTouchOutside) {
        Bundle bundle = new Bundle();
        setRightBtnTxt(bundle, rightBtnTxt);
        setLeftBtnTxt(bundle, leftBtnTxt);
        setContent(bundle, content);
        setRightBtnListener(rightListener);
        setLeftBtnListener(leftListener);
        MyHintDialog.show(fragmentManager, bundle, cancelTouchOutside);
    }

    public static void showMyHintDialog(String title, int titleImage, String content, String leftBtnTxt,
            String rightBtnTxt, OnClickListener leftListener, OnClickListener rightListener,
            FragmentManager fragmentManager) {
        showMyHintDialog(title, titleImage, content, leftBtnTxt, rightBtnTxt, leftListener, rightListener,
                fragmentManager, true);
    }

    /**
     * No title color is set, so a non-empty title uses colorprotocal and is not made bold.
     */
    public static void showMyHintDialog(String title, int titleImage, String content, String leftBtnTxt,
            String rightBtnTxt, OnClickListener leftListener, OnClickListener rightListener,
            FragmentManager fragmentManager, boolean canceledOnTouchOutside) {
        Bundle bundle = new Bundle();
        setRightBtnTxt(bundle, rightBtnTxt);
        setLeftBtnTxt(bundle, leftBtnTxt);
        setContent(bundle, content);
        setRightBtnListener(rightListener);
        setLeftBtnListener(leftListener);
        setTitle(bundle, title);
        setTitleImage(bundle, titleImage);
        MyHintDialog.show(fragmentManager, bundle, canceledOnTouchOutside);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds with commitAllowingStateLoss instead of a plain commit, so showing after the host
        // state is saved does not throw IllegalStateException.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public static MyHintDialog show(Fragment fragment, Bundle bundle) {
        return show(fragment.getFragmentManager(), bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An old dialog removed by show is destroyed after the new one has become instance, and
        // this check keeps that teardown from clearing the new dialog's views.
        if (instance == this) {
            titleText = null;
            leftButton = null;
            rightButton = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.erp_dialog_hot_line, container, false);
        setDialogStyle(view);
        return view;
    }
}
