/*
 * Shows the fingerprint payment prompt as a frameless DialogFragment, keeping at most one under
 * the tag "PaySdkFingerprintPayDialog". The static show methods first turn resource ids into text.
 * They then remove any dialog with that tag and keep the button and cancel listeners in static
 * fields. Texts and the image flag go through fragment arguments, which onCreateView uses to show
 * or hide each view. The last dialog created is kept in the static instance, which dissmissDialog
 * dismisses. Transactions use commitAllowingStateLoss, so showing or removing after state is saved
 * does not throw.
 */
package com.mivaro.mobile.paysdk.kernel.fingerprint;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;

public class PaySdkFingerprintPayDialog extends DialogFragment {

    public TextView imgTxtView;
    public TextView onlyTxtView;
    public Button confirmButton;
    /**
     * One listener is shared by all dialogs, and each showByMsg call replaces it.
     */
    public static View.OnClickListener buttonListener;
    /**
     * Only showVerify and showVerifyDisabled set this, so showById or showByMsg keep the earlier
     * cancel listener.
     */
    public static PaySdkFingerprintPayUtil.CancelListener cancelListener;

    public static View.OnClickListener getButtonListener() {
        return buttonListener;
    }

    public static PaySdkFingerprintPayDialog instance;

    /**
     * The message goes into the text-only view and no fingerprint image is shown. A msgInt of 0 or
     * less gives empty text, which hides that view.
     */
    public static PaySdkFingerprintPayDialog showVerifyDisabled(FragmentManager fragmentManager, int msgInt, int btnTextInt, View.OnClickListener listener, PaySdkFingerprintPayUtil.CancelListener cancel) {
        cancelListener = cancel;
        String msg = msgInt > 0 ? ResUtil.getString(msgInt) : "";
        return showById(fragmentManager, "", msg, false, btnTextInt, listener, true);
    }

    /**
     * The message is shown next to the fingerprint image; the text-only view stays hidden.
     */
    public static PaySdkFingerprintPayDialog showVerify(FragmentManager fragmentManager, int msgInt, int btnTextInt, View.OnClickListener listener, PaySdkFingerprintPayUtil.CancelListener cancel) {
        cancelListener = cancel;
        String msg = msgInt > 0 ? ResUtil.getString(msgInt) : "";
        return showById(fragmentManager, msg, "", true, btnTextInt, listener, true);
    }


    /* 根据id显示 */
    public static PaySdkFingerprintPayDialog showById(FragmentManager fragmentManager, String imgWithTxt, String onlyTxt, boolean showImg, int btnTextInt, View.OnClickListener listener, boolean cancel) {
        // A btnTextInt of 0 or less gives empty text, so onCreateView hides the button.
        String btnText = btnTextInt > 0 ? ResUtil.getString(btnTextInt) : "";
        return showByMsg(fragmentManager, imgWithTxt, onlyTxt, showImg, btnText, listener, cancel);
    }


    /* 显示 */
    public static PaySdkFingerprintPayDialog showByMsg(FragmentManager fragmentManager, String imgWithTxt, String onlyTxt, boolean showImg, String btnText, View.OnClickListener listener, boolean cancel) {
        // Removing first keeps one dialog under the tag, because the new one is added with the
        // same tag.
        removeExistingDialog(fragmentManager);

        buttonListener = listener;

        PaySdkFingerprintPayDialog fingerpintDialog = createDialog();
        // Controls whether back press cancels the dialog and calls onCancel.
        fingerpintDialog.setCancelable(cancel);
        // getDialog returns null until the fragment has created its dialog, so the call is
        // guarded.
        if (fingerpintDialog.getDialog() != null) {
            fingerpintDialog.getDialog().setCanceledOnTouchOutside(false);
        }

        Bundle bundle = new Bundle();
        // These keys must match the ones onCreateView reads.
        bundle.putString("imgTxt", imgWithTxt);
        bundle.putString("onlyTxt", onlyTxt);
        bundle.putBoolean("hasCenterImg", showImg);
        bundle.putString("btnContent", btnText);
        fingerpintDialog.setArguments(bundle);
        fingerpintDialog.show(fragmentManager, "PaySdkFingerprintPayDialog");
        return fingerpintDialog;
    }

    /**
     * Adds the fragment with commitAllowingStateLoss rather than commit. Showing after the state
     * is saved does not throw, but the dialog can be lost on restore.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public static void removeExistingDialog(FragmentManager fragmentManager) {
        PaySdkFingerprintPayDialog errorDialog = (PaySdkFingerprintPayDialog) fragmentManager.findFragmentByTag("PaySdkFingerprintPayDialog");
        try {
            // Pending transactions are run first. An IllegalStateException is logged as a double
            // remove instead of being thrown.
            fragmentManager.executePendingTransactions();
            FragmentTransaction fragmentTransaction = null;
            if (null != errorDialog) {
                fragmentTransaction = fragmentManager.beginTransaction();
            }
            if (fragmentTransaction != null) {
                fragmentTransaction.remove(errorDialog).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            LogUtils.d("Double remove of error dialog fragment: " + errorDialog);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Each call replaces the static instance, so it always points to the newest dialog.
     */
    public static PaySdkFingerprintPayDialog createDialog() {
        instance = new PaySdkFingerprintPayDialog();
        instance.setStyle(STYLE_NO_FRAME, R.style.paysdk2_fingerprint_pay_dialog);
        return instance;
    }

    /**
     * 更新显示数据
     */
    public void updateOnlyTxt(int infoId) {
        // A colour of -1 keeps the default text colour.
        updateContent(infoId, -1);
    }

    public void updateOnlyTxt(String info) {
        updateContent(info, -1);
    }

    /**
     * An id of 0 or less is ignored.
     */
    public void updateContent(int infoId, int colorId) {
        if (infoId > 0) {
            String info = ResUtil.getString(infoId);
            updateContent(info, colorId);
        }
    }

    public void updateContent(String info, int colorId) {

        // Does nothing before onCreateView has set the view, or when info is empty. The default
        // colour is set first, so an earlier custom colour is reset unless colorId is above 0.
        if (onlyTxtView != null && !TextUtils.isEmpty(info)) {
            onlyTxtView.setText(info);
            onlyTxtView.setTextColor(ResUtil.getColor(
                    R.color.paysdk_install_text_color));
            if (colorId > 0) {
                onlyTxtView.setTextColor(ResUtil.getColor(colorId));
            }
        }

    }


    public void updateImgTxt(int infoId) {
        if (imgTxtView != null && infoId > 0) {
            // Passes the resource id straight to TextView.setText.
            imgTxtView.setText(infoId);
        }
    }

    public void updateImgTxt(String info) {
        if (imgTxtView != null && !TextUtils.isEmpty(info)) {
            imgTxtView.setText(info);
        }
    }


    /**
     * Dismisses the static instance, which may be a newer dialog than the one this method is
     * called on.
     */
    public void dissmissDialog() {
        if (instance != null) {
            try {
                instance.dismissAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.e("PaySdkFingerprintPayDialog", e.getMessage());
            }
        }
    }


    /**
     * 取消时通知取消监听
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled, for example by back press when it is cancelable, not
        // when the button dismisses it.
        cancelListener.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paysdk2_dialog_fingerprint_pay, container, false);
        imgTxtView = (TextView) view.findViewById(R.id.fp_dialog_img_with_txt);
        onlyTxtView = (TextView) view.findViewById(R.id.fp_dialog_only_txt);
        View fpImg = view.findViewById(R.id.fp_dialog_fp_img);


        LinearLayout layout = (LinearLayout) view.findViewById(R.id.fp_dialog_layout);
        // Clicks on the panel are taken and only logged.
        layout.setClickable(true);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("PaySdkFingerprintPayDialog", "layout touch");
            }
        });
        confirmButton = (Button) view.findViewById(R.id.fp_dialog_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the shared button listener runs.
                dismiss();
                if (getButtonListener() != null) {
                    getButtonListener().onClick(v);
                }
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            String lblWithImg = bundle.getString("imgTxt", "");
            // Each view is hidden unless its argument is non-empty. Without arguments, the
            // layout's defaults stay as they are.
            imgTxtView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(lblWithImg)) {
                imgTxtView.setText(lblWithImg);
                imgTxtView.setVisibility(View.VISIBLE);
            }

            boolean showImg = bundle.getBoolean("hasCenterImg", false);
            fpImg.setVisibility(View.GONE);
            if (showImg) {
                fpImg.setVisibility(View.VISIBLE);
            }

            String onlyLbl = bundle.getString("onlyTxt", "");
            onlyTxtView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(onlyLbl)) {
                onlyTxtView.setText(onlyLbl);
                onlyTxtView.setVisibility(View.VISIBLE);
            }

            String btnText = bundle.getString("btnContent", "");
            if (TextUtils.isEmpty(btnText)) {
                confirmButton.setVisibility(View.GONE);
            } else {
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText(btnText);
                confirmButton.setBackgroundResource(R.drawable.paysdk2_fingerprint_dialog_btn);
            }

        }

        return view;
    }

}
