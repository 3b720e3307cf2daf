/*
 * Shows a full-screen six-digit PIN dialog whose numeric safe keyboard uses MD5_RSA mode, with six
 * dot images showing progress. Each text change reaches afterTextChanged, is appended to
 * passwordBuilder and then cleared from the field, and updateDots reveals the matching dot. At the
 * sixth character, updateDots hands passwordEdit's encoded data to passwordListener, then clears
 * the code data and hides the keyboard. passwordBuilder and the dots stay as they are until
 * clearPassword resets them, which happens through showPasswordInput. Callers use getInstance,
 * then showDialog with the listeners, and dismissDialog or the close action to end the dialog.
 */
package com.mivaro.mobile.epa.fingerprintsdk.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.mobile.epa.fingerprintsdk.R;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.StatusBarUtil;
import com.mivaro.mobile.epaencryption.RSAEncrypt;
import com.mivaro.mobile.mpaas.safekeyboard.safeinput.OnDelClickedListener;
import com.mivaro.mobile.mpaas.safekeyboard.safeinput.SNSafeEditText;
import com.mivaro.mobile.mpaas.safekeyboard.util.KeyboardTypeUtils;
import com.mivaro.mobile.mpaas.safekeyboard.util.ThirdEncryptModeUtils;

public class NewSimplePwdFragmentDialog extends DialogFragment {

    public SheetPayTitleBar titleBar;
    public SNSafeEditText passwordEdit;
    public SheetPayLoadingView loadingView;
    /**
     * Shared object created by getInstance and added by showDialog. onDestroy resets it only when
     * it is the fragment being destroyed.
     */
    public static NewSimplePwdFragmentDialog instance;
    public OnPasswordListener passwordListener;
    public OnCancelListener cancelListener;
    public OnBackListener backListener;
    /**
     * The characters entered so far. Its length decides which dots are visible and when the entry
     * completes. A new builder is created in setupKeyboard.
     */
    public StringBuilder passwordBuilder;
    public ImageView pwdOneImg;
    public ImageView pwdTwoImg;
    public ImageView pwdThreeImg;
    public ImageView pwdFourImg;
    public ImageView pwdFiveImg;
    public ImageView pwdSixImg;

    /**
     * The six dots in order: dotImages[i] is visible once passwordBuilder holds i + 1 characters.
     */
    public ImageView[] dotImages;

    public NewSimplePwdFragmentDialog() {

    }

    public interface OnPasswordListener {
        void onPasswordComplete(String encryptedPassword);
    }

    public interface OnCancelListener {
        void onCancelled();
    }

    public interface OnBackListener {
        void onBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // titleBar is set in onCreateView, which runs before onResume, and the keyboard is shown
        // only while the activity is alive.
        titleBar.setTitleBarClickStatus(true);
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (passwordEdit != null) {
                passwordEdit.showKeyBoard();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard while the fragment is in the background. onResume shows it again.
        if (passwordEdit != null) {
            passwordEdit.dismissKeyboard();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance from being dropped.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the code data is wiped and the keyboard hidden here. passwordBuilder and the dots
        // belong to the view and are rebuilt with it.
        clearInput();
    }

    /**
     * Builds the instance once with the no-title full-screen style. Later calls return it until
     * onDestroy resets the field.
     */
    public static NewSimplePwdFragmentDialog getInstance() {
        if (instance == null) {
            instance = new NewSimplePwdFragmentDialog();
            instance.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fp_dialog_fullscreen);
            instance.setCancelable(true);
            if (instance.getDialog() != null) {
                instance.getDialog().setCanceledOnTouchOutside(true);
            }
        }
        return instance;
    }


    /**
     * Shows the password input dialog
     */
    public void showDialog(
            final FragmentManager manager, final OnCancelListener cancelListener,
            final OnPasswordListener passwordListener, final OnBackListener backListener) {
        this.cancelListener = cancelListener;
        this.passwordListener = passwordListener;
        this.backListener = backListener;
        // The remove is committed before the add, so the old fragment under this tag is gone
        // before the instance is added again.
        removeExisting(manager);
        if (instance != null) {
            instance.setCancelable(true);
        }
        final FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(NewSimplePwdFragmentDialog.instance, "NewFpSimplePwdFragmentDialog");
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Hides the loading view, shows the keyboard again and clears the input.
     */
    public void showPasswordInput() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (passwordEdit != null) {
            passwordEdit.showKeyBoard();
        }
        // Resetting code data, passwordBuilder and every dot lets the next entry start again from
        // the first dot.
        clearPassword();
    }

    /**
     * Removes a previously added instance of this dialog.
     */
    public static void removeExisting(final FragmentManager fragmentManager) {
        NewSimplePwdFragmentDialog sPwdConfirmDialog = null;

        try {
            // Runs queued transactions before the lookup and the remove. An IllegalStateException
            // from this call is caught below.
            fragmentManager.executePendingTransactions();
            // A null result means no earlier dialog is present, and no transaction is begun.
            sPwdConfirmDialog = (NewSimplePwdFragmentDialog) fragmentManager
                    .findFragmentByTag("NewFpSimplePwdFragmentDialog");
            final FragmentTransaction removeTransaction;
            if (null != sPwdConfirmDialog) {
                removeTransaction = fragmentManager.beginTransaction();
            } else {
                removeTransaction = null;
            }
            if (removeTransaction != null) {
                removeTransaction.remove(sPwdConfirmDialog).commitAllowingStateLoss();
            }
        } catch (final IllegalStateException e) {
            // The failure is only logged, and showDialog still goes on to add.
            LogUtils.w("Double remove of error dialog fragment: " + sPwdConfirmDialog);
        }
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Reached when the user cancels the cancelable dialog. dismissDialog does not pass through
        // here.
        if (cancelListener != null) {
            cancelListener.onCancelled();
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fp_sdk_new_fragment_simple_password, container, false);
        this.initViews(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StatusBarUtil.setTransparentDialogStatusBar(this);
        }
        return view;
    }

    /**
     * Init dialog views
     */
    public final void initViews(final View view) {
        titleBar = (SheetPayTitleBar) view.findViewById(R.id.fp_sdk_simple_title_bar);
        titleBar.setTitle(R.string.fp_simple_pwd_input_title);
        passwordEdit = (SNSafeEditText) view.findViewById(R.id.snf_safe_keyboard_simple);
        loadingView = (SheetPayLoadingView) view.findViewById(R.id.fp_sdk_simple_loading);
        loadingView.setVisibility(View.GONE);
        pwdOneImg = (ImageView) view.findViewById(R.id.fp_sdk_pwd_one_img);
        pwdTwoImg = (ImageView) view.findViewById(R.id.fp_sdk_pwd_two_img);
        pwdThreeImg = (ImageView) view.findViewById(R.id.fp_sdk_pwd_three_img);
        pwdFourImg = (ImageView) view.findViewById(R.id.fp_sdk_pwd_four_img);
        pwdFiveImg = (ImageView) view.findViewById(R.id.fp_sdk_pwd_five_img);
        pwdSixImg = (ImageView) view.findViewById(R.id.fp_sdk_pwd_six_img);

        dotImages = new ImageView[]{pwdOneImg, pwdTwoImg, pwdThreeImg, pwdFourImg, pwdFiveImg, pwdSixImg};

        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClick(final int flag) {
                // Flag 0 notifies cancelListener and dismisses. Flag 1 clears the code data, hides
                // the keyboard and notifies backListener while the dialog stays added. Other flags
                // are ignored.
                switch (flag) {
                    case 0:
                        if (cancelListener != null) {
                            cancelListener.onCancelled();
                        }
                        dismissDialog();
                        break;
                    case 1:
                        clearInput();
                        if (backListener != null) {
                            backListener.onBack();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        setupKeyboard();
    }

    /**
     * A full reset for a new entry. Unlike clearInput, it also empties passwordBuilder and hides
     * every dot, but it leaves the keyboard visible.
     */
    public void clearPassword() {
        if (passwordEdit != null) {
            passwordEdit.clearCodeData();
        }
        if (passwordBuilder != null) {
            passwordBuilder.setLength(0);
        }
        if (dotImages != null) {
            for (ImageView dot : dotImages) {
                // INVISIBLE rather than GONE keeps each dot's space, so the row does not shift.
                dot.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Leaves passwordBuilder and the dots untouched. After a completed entry the builder stays at
     * six, so further input is ignored until clearPassword runs.
     */
    public void clearInput() {
        if (passwordEdit != null) {
            passwordEdit.clearCodeData();
            passwordEdit.dismissKeyboard();
        }

    }

    public final void setupKeyboard() {
        // A new builder for each created view, so characters from an earlier view are not carried
        // over.
        passwordBuilder = new StringBuilder();
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String tmp = s.toString();
                // The delete at the end of this method changes the text again and fires this
                // watcher with empty text. This return ends that nested call.
                if (tmp.length() == 0) {
                    return;
                }
                // Once six characters are held, new input is dropped but still cleared from the
                // field.
                if (passwordBuilder.length() < 6) {
                    // For example, builder "12" plus input "3" gives "123", and updateDots shows
                    // dotImages[2].
                    passwordBuilder.append(s.toString());
                    updateDots();
                }

                // Keeps the visible field empty, so each change carries only what was just
                // entered. The PIN is tracked in passwordBuilder.
                s.delete(0, s.length());
            }
        });
        passwordEdit.setDelClickedListener(new OnDelClickedListener() {
            @Override
            public void onDelClicked(View view) {
                // Deletion works on passwordBuilder, because the field itself is emptied after
                // every input.
                int lenth = passwordBuilder.toString().length();
                if (lenth == 0) {
                    return;
                }
                if (lenth > 0 && lenth <= 6) {
                    passwordBuilder.delete(lenth - 1, lenth);
                }
                // For example, "123" becomes "12" and dotImages[2] is hidden.
                dotImages[lenth - 1].setVisibility(View.INVISIBLE);
            }
        });
        //设置加密模式
        passwordEdit.setMode(ThirdEncryptModeUtils.MD5_RSA);
        //获取该加密模式所需的公钥信息
        String cipher;
        // Only the production environment passes true to getFTISPublicKey. Every other environment
        // passes false.
        if (Environment_Config.NetType.PRD.equals(Environment_Config.mNetType)) {
            cipher = RSAEncrypt.getFTISPublicKey(true);
        } else {
            cipher = RSAEncrypt.getFTISPublicKey(false);
        }
        passwordEdit.setPublicKey(cipher);
        // The numeric keyboard is used here, where the character dialog uses CHARACTER.
        passwordEdit.switchKeyboardType(KeyboardTypeUtils.NUMBER);
        // Passes the proxy's isSafeKeyboardDisOrder setting straight to the keyboard.
        if (FpProxyUtils.getInstance().isSafeKeyboardDisOrder()) {
            passwordEdit.setDisSwitchFlag(true);
        } else {
            passwordEdit.setDisSwitchFlag(false);
        }
        passwordEdit.showKeyBoard();
    }

    /**
     * Close the dialog.
     */
    public void dismissDialog() {
        // Clearing comes first, so the code data is wiped even if the dismiss below throws. Any
        // exception from the dismiss is logged.
        clearInput();
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // Dropping passwordListener means a later completion reaches no caller. The cancel and
        // back listeners are kept.
        if (passwordListener != null) {
            passwordListener = null;
        }
    }

    /**
     * 更新点。
     */
    public final void updateDots() {
        // Called only after a non-empty append, so number is at least 1 and number - 1 indexes the
        // dot just filled.
        int number = passwordBuilder.toString().length();
        if (number <= 6) {
            dotImages[number - 1].setVisibility(View.VISIBLE);
        }

        // Exactly six characters completes the entry. getEncodeData is read before clearInput
        // calls clearCodeData, and no listener means the data is dropped but still cleared.
        if (number == 6) {
            if (null != passwordListener) {
                passwordListener.onPasswordComplete(passwordEdit.getEncodeData());
            }
            clearInput();
        }
    }


    public static OnCancelListener getCancelListener(NewSimplePwdFragmentDialog dialog) {
        return dialog.cancelListener;
    }

    public static OnBackListener getBackListener(NewSimplePwdFragmentDialog dialog) {
        return dialog.backListener;
    }

    /**
     * These accessors return fields directly. View fields and the builder stay null until
     * onCreateView runs.
     */
    public static StringBuilder getPasswordBuilder(NewSimplePwdFragmentDialog dialog) {
        return dialog.passwordBuilder;
    }

    /**
     * Refreshes the dots from outside the class. When the builder holds six characters, this also
     * fires completion.
     */
    public static void notifyDotsChanged(NewSimplePwdFragmentDialog dialog) {
        dialog.updateDots();
    }

    public static ImageView[] getDotImages(NewSimplePwdFragmentDialog dialog) {
        return dialog.dotImages;
    }


}
