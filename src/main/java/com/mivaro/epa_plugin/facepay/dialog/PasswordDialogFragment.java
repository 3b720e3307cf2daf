/*
 * Shows a full-screen payment password dialog with a secure numeric keyboard popup, and passes the
 * entered password, close taps and identity-verification results to static listeners. One shared
 * instance from getInstance is reused: showDialog removes any fragment under the tag
 * "SimplePwdFragmentDialog" and adds that instance, after which onCreateView inflates the layout
 * and initViews binds the keyboard and the completion listener. The static accountHint and
 * errorMessage are set before showing and read once in initViews; initViews clears the hint and
 * dismissDialog clears the error. onResume opens the keyboard and onPause closes it, so the
 * keyboard follows the dialog's visibility.
 */
package com.mivaro.epa_plugin.facepay.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.epa.ui.SimplePasswordEditText;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.verify.WebVerifyLauncher;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboardPopWindow;

/**
 * 支付密码弹出框
 */
public class PasswordDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * One-shot account text for the header. initViews formats it into the prompt and then resets
     * it to empty, so it must be set again before every show that needs it.
     */
    public static String accountHint = "";
    /**
     * Shared singleton created lazily by getInstance; showDialog and dismissDialog act on it
     * rather than on this.
     */
    public static PasswordDialogFragment instance;
    public static SimplePasswordEditText passwordEdit;               //密码框
    public static NewSafeKeyboardPopWindow keyboardPopWindow;        //密码框对应的键盘
    public static SimplePasswordEditText.SecurityEditCompleListener completeListener;
    public static ResultListener resultListener;
    public static PasswordListener passwordListener;
    public static CloseListener closeListener;
    /**
     * When non-empty, this text replaces the hint in the header on the next initViews. It stays
     * until dismissDialog or clearErrorMessage sets it to null.
     */
    public static String errorMessage;
    public TextView accountText;                   //账号hint
    public View rootView;
    /**
     * Set by showDialog. When true, the forget-password link runs identity verification instead of
     * closing the dialog and opening the forget-password page.
     */
    public boolean forgetPwdEnabled;

    public static PasswordDialogFragment getInstance() {

        // Configuration happens only once, at creation; later calls return the same object with
        // its static state intact. getDialog() is checked because the dialog may not exist yet.
        if (instance == null) {
            instance = new PasswordDialogFragment();
            instance.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Fullscreen);
            instance.setCancelable(true);
            if (instance.getDialog() != null) {
                instance.getDialog().setCanceledOnTouchOutside(true);
            }
        }
        return instance;
    }

    public static void removeExisting(FragmentManager manager) {

        if (manager == null) {
            return;
        }
        PasswordDialogFragment existing = null;
        try {
            // Flushing pending transactions first makes a just-committed add visible to
            // findFragmentByTag, so a dialog added moments ago is still found and removed.
            manager.executePendingTransactions();
            existing = (PasswordDialogFragment) manager.findFragmentByTag("SimplePwdFragmentDialog");
            FragmentTransaction tx = null;
            if (existing != null) {
                tx = manager.beginTransaction();
            }
            if (tx != null) {
                // commitAllowingStateLoss lets the removal go through even after the activity
                // saved its state; an IllegalStateException from a double remove is logged below.
                tx.remove(existing).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            Logger.logWarn("Double remove of error dialog fragment: " + existing); // $NON-NLS-1$
        }
    }

    public static void clearPassword() {

        if (passwordEdit != null) {
            passwordEdit.clearSecurityEdit();
        }
    }

    public static void dismissKeyboard() {
        if (keyboardPopWindow != null) {
            keyboardPopWindow.dismiss();
        }
    }

    public static SimplePasswordEditText getPasswordEdit() {
        return passwordEdit;
    }

    public static PasswordListener getPasswordListener() {
        return passwordListener;
    }

    public static ResultListener getResultListener() {
        return resultListener;
    }

    public void clearErrorMessage() {

        if (!TextUtils.isEmpty(errorMessage)) {
            errorMessage = null;
        }
    }

    public final void initViews() {

        accountText = (TextView) rootView.findViewById(R.id.main_account_text);
        rootView.findViewById(R.id.close).setOnClickListener(this);
        rootView.findViewById(R.id.forget_pwd).setOnClickListener(this);
        passwordEdit = (SimplePasswordEditText) rootView.findViewById(R.id.sheet_pay_simple_edit);
        // The keyboard types into the inner security edit of the password box; onResume shows it
        // and onPause or dismissKeyboard hides it.
        keyboardPopWindow = new NewSafeKeyboardPopWindow(getActivity(), passwordEdit.getSecurityEdit(), 3);
        keyboardPopWindow.setOnDeleteClickedListener(new NewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                // The delete key removes the last digit through the password box rather than
                // through the keyboard.
                getPasswordEdit().delTextValue();
            }
        });
        passwordEdit.setSecurityEditCompleListener(new SimplePasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String pwd) {

                // A completed entry goes to passwordListener; with no listener or a null value the
                // input is dropped.
                if (getPasswordListener() != null && pwd != null) {
                    getPasswordListener().onPasswordInput(pwd);
                }
            }
        });
        // Captured before accountHint is reset below, so the error block can still tell whether a
        // hint was shown. Example: hint "abc" with no error shows the formatted prompt for abc;
        // the same hint with error "X" shows only X.
        boolean hintShown = !TextUtils.isEmpty(accountHint);
        if (!TextUtils.isEmpty(accountHint)) {
            accountText.setText(String.format("请输入%1$s账号的6位支付密码", accountHint));
            accountText.setVisibility(View.VISIBLE);
            accountHint = "";
        } else {
            accountText.setVisibility(View.GONE);
        }

        // This block runs after the hint block and decides the final visibility. With no error
        // message the text stays as the hint block left it.
        if (!TextUtils.isEmpty(errorMessage)) {
            accountText.setVisibility(View.VISIBLE);
            accountText.setText(errorMessage);
        } else if (!hintShown) {
            accountText.setVisibility(View.GONE);
        }

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Logger.logDebug("SimplePwdFragmentDialog", "KEYCODE_BACK");
                }
                // Returning false leaves the back key to the dialog's default handling.
                return false;
            }
        });
        initListeners();
    }

    public final void initListeners() {
    }

    public final void openForgetPwdPage() {
        WebVerifyLauncher.startVerifyNoCallback(getActivity());
    }

    public final void verifyIdentity() {
        WebVerifyLauncher.startVerifyOnce(getActivity(), new WebVerifyLauncher.ResultCallback() {
            @Override
            public void onResult(boolean result) {
                dismissDialog();
                // The dialog is closed first, then the outcome is passed on as a code: true
                // becomes 0, false becomes 1.
                getResultListener().onResult4(result ? 0 : 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            dismissDialog();
            // The close listener is told only after the dialog is dismissed.
            if (closeListener != null) {
                closeListener.onClose();
            }
        } else if (id == R.id.forget_pwd) {
            if (forgetPwdEnabled) {
                //进入实名认证
                verifyIdentity();
            } else {
                dismissDialog();
                openForgetPwdPage();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_simple_password, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissKeyboard();
    }

    @Override
    public void onResume() {

        super.onResume();

        if (keyboardPopWindow != null) {
            keyboardPopWindow.showPop();
        }

        if (completeListener != null) {
            // While completeListener is set, each resume passes it to the password box, after
            // initViews has already installed the forwarder to passwordListener.
            passwordEdit.setSecurityEditCompleListener(completeListener);
        }
    }

    public void dismissDialog() {

        // Clearing the error here keeps a stale message from appearing on the next show.
        if (!TextUtils.isEmpty(errorMessage)) {
            clearErrorMessage();
        }

        if (instance != null) {
            try {
                // Allowing state loss lets the dismissal happen after onSaveInstanceState; any
                // exception is logged and the method goes on.
                instance.dismissAllowingStateLoss();
            } catch (Exception e) {
                Logger
                        .logInfo("SimplePwdFragmentDialog", e.getStackTrace().toString());
            }
        }

        // Dropping completeListener means a later onResume leaves the forwarder from initViews in
        // place until a new listener is set.
        if (completeListener != null) {
            completeListener = null;
        }
    }

    public void setErrorMessage(String tip) {

        // Empty text is ignored, so this cannot clear an error; clearErrorMessage or dismissDialog
        // does that.
        if (!TextUtils.isEmpty(tip)) {
            errorMessage = tip;
        }
    }

    public void show(FragmentManager manager) {
        showDialog(manager, false);
    }

    public void showDialog(FragmentManager manager, boolean forgetPwdEnabled) {

        if (manager == null) {
            return;
        }

        this.forgetPwdEnabled = forgetPwdEnabled;

        // Removing any earlier copy first keeps a single dialog under the tag; the shared
        // instance, not this, is then added.
        removeExisting(manager);
        if (instance != null) {
            instance.setCancelable(true);
        }

        FragmentTransaction tx = manager.beginTransaction();
        tx.add(instance, "SimplePwdFragmentDialog");
        tx.commitAllowingStateLoss();
    }

    public static void setCompleteListener(SimplePasswordEditText.SecurityEditCompleListener listener) {
        completeListener = listener;
    }

    public static void setCloseListener(CloseListener listener) {
        PasswordDialogFragment.closeListener = listener;
    }

    /**
     * Receives the identity-verification result as 0 for success or 1 for failure.
     */
    public interface ResultListener {
        void onResult4(int result);
    }

    public interface EmptyCallback {
    }

    public interface PasswordListener {
        void onPasswordInput(String password);
    }

    public interface CloseListener {
        void onClose();
    }
}
