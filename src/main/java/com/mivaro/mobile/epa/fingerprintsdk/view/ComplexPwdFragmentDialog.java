/*
 * Shows a full-screen password dialog whose safe keyboard takes character input in RSA mode and
 * hands the encoded result to a listener. A caller gets the shared object from getInstance and
 * then calls showDialog, which stores the three listeners, removes any fragment under the same tag
 * and adds the shared instance again. The text watcher enables the submit button at six or more
 * characters. Submitting shows the loading view, passes the encoded data to passwordListener and
 * clears the field. showInput returns from the loading state, and dismissDialog or the title bar's
 * close action ends the dialog.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mivaro.mobile.epa.fingerprintsdk.R;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.StatusBarUtil;
import com.mivaro.mobile.epaencryption.RSAEncrypt;
import com.mivaro.mobile.mpaas.safekeyboard.safeinput.SNSafeEditText;
import com.mivaro.mobile.mpaas.safekeyboard.util.KeyboardTypeUtils;
import com.mivaro.mobile.mpaas.safekeyboard.util.ThirdEncryptModeUtils;

public class ComplexPwdFragmentDialog extends DialogFragment {

    public SheetPayTitleBar titleBar;
    public Button submitButton;
    public SNSafeEditText passwordEdit;
    public SheetPayLoadingView loadingView;
    /**
     * Shared object created by getInstance and added by showDialog. onDestroy resets it only when
     * it is the fragment being destroyed.
     */
    public static ComplexPwdFragmentDialog instance;
    /**
     * The three listeners are set by showDialog. dismissDialog clears passwordListener only, so
     * the cancel and back listeners stay until the next showDialog.
     */
    public OnPasswordListener passwordListener;
    public OnCancelListener cancelListener;
    public OnBackListener backListener;


    public ComplexPwdFragmentDialog() {

    }

    public interface OnPasswordListener {
        void onPasswordComplete(final String password);
    }

    public interface OnCancelListener {
        void onCancelled();
    }

    public interface OnBackListener {
        void onBack();
    }


    /**
     * On the first call, builds the instance with the no-title full-screen style and makes it
     * cancelable. Later calls return the same object until onDestroy resets the field.
     */
    public static ComplexPwdFragmentDialog getInstance() {
        if (instance == null) {
            instance = new ComplexPwdFragmentDialog();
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
        // The remove is committed before the add, and transactions run in commit order, so the old
        // fragment under this tag is gone before the instance is added again.
        removeExisting(manager);
        if (instance != null) {
            instance.setCancelable(true);
        }
        final FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(ComplexPwdFragmentDialog.instance, "NewFpComplexPwdFragmentDialog");
        // Allowing state loss keeps the commit from throwing after the activity has saved its
        // state, but the add is then not kept across a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Removes a previously added instance of this dialog.
     */
    public static void removeExisting(final FragmentManager fragmentManager) {
        ComplexPwdFragmentDialog sPwdConfirmDialog = null;

        try {
            // Runs queued transactions before the lookup and the remove. An IllegalStateException
            // from this call is caught below.
            fragmentManager.executePendingTransactions();
            // The tag is the one showDialog adds under. A null result means no earlier dialog is
            // present, and no transaction is begun.
            sPwdConfirmDialog = (ComplexPwdFragmentDialog) fragmentManager
                    .findFragmentByTag("NewFpComplexPwdFragmentDialog");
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
            // The failure is only logged, and showDialog still goes on to add the instance.
            LogUtils.w("Double remove of error dialog fragment: " + sPwdConfirmDialog);
        }
    }


    /**
     * Hides the loading view, disables the submit button and shows the keyboard again.
     */
    public void showInput() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        // Left disabled because submitting cleared the field. The text watcher turns it back on
        // once six characters are typed again.
        if (submitButton != null) {
            submitButton.setEnabled(false);
        }
        if (passwordEdit != null) {
            passwordEdit.showKeyBoard();
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // Hides the safe keyboard while the fragment is not in the foreground. onResume shows it
        // again.
        if(passwordEdit != null){
            passwordEdit.dismissKeyboard();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance, created after this one, from being dropped.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Wipes entered data when the view is torn down, so it does not outlive the view.
        clearInput();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Discards any input restored from saved state, so a recreated dialog starts empty.
        // passwordEdit is already set because onCreateView runs before this callback.
        passwordEdit.clearCodeData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // titleBar is assigned in onCreateView, which runs before onResume.
        titleBar.setTitleBarClickStatus(true);
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (passwordEdit != null) {
                passwordEdit.showKeyBoard();
            }

        }
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Reached when the user cancels the cancelable dialog, for example by back press or an
        // outside touch. dismissDialog does not pass through here, so the close action calls
        // cancelListener itself.
        if (cancelListener != null) {
            cancelListener.onCancelled();
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fp_sdk_new_fragment_complex_password, container, false);
        this.initViews(view);
        // The transparent status bar is applied only from Android N on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StatusBarUtil.setTransparentDialogStatusBar(this);
        }
        return view;
    }

    /**
     * Init dialog views
     */
    public final void initViews(final View view) {
        titleBar = (SheetPayTitleBar) view.findViewById(R.id.fp_sdk_pwd_title_bar);
        titleBar.setTitle(R.string.fp_pwd_input_title);
        passwordEdit = (SNSafeEditText) view.findViewById(R.id.snf_safe_keyboard_complex);
        submitButton = (Button) view.findViewById(R.id.fp_sdk_submit_btn);
        loadingView = (SheetPayLoadingView) view.findViewById(R.id.fp_sdk_pwd_loading);
        loadingView.setVisibility(View.GONE);
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface(){
            @Override
            public void onTitleBarClick(final int flag){
                // Flag 0 notifies cancelListener and then dismisses. Flag 1 clears the field and
                // notifies backListener while the dialog stays added. Any other flag is ignored.
                switch (flag) {
                    case 0:
                        if (cancelListener != null) {
                            cancelListener
                                    .onCancelled();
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

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown and the button disabled before the callback, so a second tap
                // cannot submit again while the caller works.
                loadingView.setVisibility(View.VISIBLE);
                submitButton.setEnabled(false);
                if (passwordListener != null) {
                    // getEncodeData is read before clearInput below calls clearCodeData. With no
                    // listener nothing is sent, but the field is still cleared.
                    String data = passwordEdit.getEncodeData();
                    passwordListener.onPasswordComplete(data);
                }
                clearInput();
            }
        });
    }


    /**
     * Does nothing while passwordEdit is null, which is the case before onCreateView has run.
     */
    public void clearInput() {
        if(passwordEdit != null){
            passwordEdit.clearCodeData();
            passwordEdit.dismissKeyboard();
        }

    }

    /**
     * Close the dialog.
     */
    public void dismissDialog() {
        // Clearing comes first, so the entered data is wiped even if the dismiss below throws.
        clearInput();
        try {
            // Allowing state loss avoids the exception a plain dismiss raises after state is
            // saved. Any other exception is logged, and the listener is still dropped.
            dismissAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.e("NewFpComplexPwdFragmentDialog", Log.getStackTraceString(e));
        }
        // Dropping passwordListener means a later submit on this object reaches no caller.
        if (passwordListener != null) {
            passwordListener = null;
        }
    }

    public final void setupKeyboard(){
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete key is shown only while the field holds at least one character.
                if (passwordEdit.getText().toString().length() < 1) {
                    passwordEdit.showDeleteBtn(false);
                } else {
                    passwordEdit.showDeleteBtn(true);
                }

                // Five characters keep submit disabled and the sixth enables it. Deleting back to
                // five disables it again.
                if (s != null && s.length() >= 6) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
        //设置加密模式
        passwordEdit.setMode(ThirdEncryptModeUtils.RSA);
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
        passwordEdit.switchKeyboardType(KeyboardTypeUtils.CHARACTER);
        // Passes the proxy's isSafeKeyboardDisOrder setting straight to the keyboard.
        if (FpProxyUtils.getInstance().isSafeKeyboardDisOrder()) {
            passwordEdit.setDisSwitchFlag(true);
        } else {
            passwordEdit.setDisSwitchFlag(false);
        }
        passwordEdit.showKeyBoard();
    }

    /**
     * These accessors return fields directly. The view fields are null until onCreateView runs,
     * and onDestroyView does not reset them.
     */
    public static OnCancelListener getCancelListener(ComplexPwdFragmentDialog dialog) {
        return dialog.cancelListener;
    }

    public static OnBackListener getBackListener(ComplexPwdFragmentDialog dialog) {
        return dialog.backListener;
    }

    public static SheetPayLoadingView getLoadingView(ComplexPwdFragmentDialog dialog) {
        return dialog.loadingView;
    }

    public static Button getSubmitButton(ComplexPwdFragmentDialog dialog) {
        return dialog.submitButton;
    }

    public static OnPasswordListener getPasswordListener(ComplexPwdFragmentDialog dialog) {
        return dialog.passwordListener;
    }

    public static SNSafeEditText getPasswordEdit(ComplexPwdFragmentDialog dialog) {
        return dialog.passwordEdit;
    }


}
