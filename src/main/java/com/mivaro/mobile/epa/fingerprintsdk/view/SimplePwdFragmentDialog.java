/*
 * Shows a full-screen password dialog built on SecurityPasswordEditText, with a
 * NewSafeKeyboardPopWindow popup keyboard bound to that field's inner EditText. When the field
 * reports a complete entry, a LoadingHandler message is queued to hide the keyboard and show the
 * loading view, and the entered string goes to passwordListener. Callers use getInstance and
 * showDialog with the three listeners, showPasswordInput to return from loading to input, and
 * dismissDialog to close. onDestroyView drops all the view references, so the null checks in the
 * other methods skip their work while no view exists.
 */
package com.mivaro.mobile.epa.fingerprintsdk.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboardPopWindow;
import com.mivaro.mobile.epa.fingerprintsdk.R;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.StatusBarUtil;

public class SimplePwdFragmentDialog extends DialogFragment {

    public SheetPayTitleBar titleBar;
    public SecurityPasswordEditText securityEdit;
    public SheetPayLoadingView loadingView;
    public static SimplePwdFragmentDialog instance;
    public OnPasswordListener passwordListener;
    public OnCancelListener cancelListener;
    public OnBackListener backListener;
    /**
     * Created in initViews with the activity, the inner EditText and the argument 3. It is set to
     * null in onDestroyView.
     */
    public NewSafeKeyboardPopWindow keyboardPopWindow;
    public EditText editText;

    public SimplePwdFragmentDialog() {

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
        // titleBar is assigned in onCreateView, which runs before onResume.
        titleBar.setTitleBarClickStatus(true);
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (keyboardPopWindow != null) {
                // Shows the popup again after onPause dismissed it, but only while the activity is
                // alive.
                keyboardPopWindow.showPop();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the popup keyboard while the fragment is in the background.
        dismissKeyboard();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissKeyboard();
        // With these fields null, showPasswordInput, dismissKeyboard and clearPassword do nothing
        // until onCreateView runs again.
        keyboardPopWindow = null;
        titleBar = null;
        securityEdit = null;
        loadingView = null;
        editText = null;
    }

    /**
     * No method here resets instance, so once it is created the same object is returned on every
     * later call.
     */
    public static SimplePwdFragmentDialog getInstance() {
        if (instance == null) {
            instance = new SimplePwdFragmentDialog();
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
        fragmentTransaction.add(SimplePwdFragmentDialog.instance, "FpSimplePwdFragmentDialog");
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Hides the loading view, shows the keyboard again and clears the input.
     */
    public void showPasswordInput() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (keyboardPopWindow != null) {
            keyboardPopWindow.showPop();
        }
        // Clears the field through securityEdit, so the next entry starts empty.
        clearPassword();
    }

    /**
     * Removes a previously added instance of this dialog.
     */
    public static void removeExisting(final FragmentManager fragmentManager) {
        SimplePwdFragmentDialog sPwdConfirmDialog = null;

        try {
            // Runs queued transactions so that an add committed just before is visible to the tag
            // lookup. An IllegalStateException from this call is caught below.
            fragmentManager.executePendingTransactions();
            sPwdConfirmDialog = (SimplePwdFragmentDialog) fragmentManager
                    .findFragmentByTag("FpSimplePwdFragmentDialog");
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
        final View view = inflater.inflate(R.layout.fp_sdk_fragment_simple_password, container, false);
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
        titleBar = (SheetPayTitleBar) view.findViewById(R.id.fp_sdk_simple_titlebar);
        titleBar.setTitle(R.string.fp_simple_pwd_input_title);
        securityEdit = (SecurityPasswordEditText) view.findViewById(R.id.fp_sdk_simple_edit);
        loadingView = (SheetPayLoadingView) view.findViewById(R.id.fp_sdk_simple_loading);
        loadingView.setVisibility(View.GONE);
        editText = securityEdit.getSecurityEdit();
        // The popup keyboard types into the inner EditText rather than into securityEdit itself.
        keyboardPopWindow = new NewSafeKeyboardPopWindow(getActivity(), editText, 3);
        // The popup's delete key removes the last character through securityEdit.deleteLast.
        keyboardPopWindow.setOnDeleteClickedListener(new NewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                securityEdit.deleteLast();
            }
        });
        // Shows the keyboard as soon as the views are built. onResume shows it again after a
        // pause.
        keyboardPopWindow.showPop();
        setupListeners();
    }

    /**
     * Set up listeners
     */
    public final void setupListeners() {
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClick(final int flag) {
                // Flag 0 notifies cancelListener and dismisses. Flag 1 only hides the keyboard and
                // notifies backListener, leaving the entered characters in place. Other flags are
                // ignored.
                switch (flag) {
                    case 0:
                        if (cancelListener != null) {
                            cancelListener.onCancelled();
                        }
                        dismissDialog();
                        break;
                    case 1:
                        dismissKeyboard();
                        if (backListener != null) {
                            backListener.onBack();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        securityEdit.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {

            @Override
            public void onComplete(String str) {
                try {
                    // new Handler() binds to this thread's Looper and throws if the thread has
                    // none, which the catch logs. The message is handled on a later loop pass, so
                    // passwordListener runs before the keyboard hides and loading appears.
                    final LoadingHandler handler = new LoadingHandler();
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                if (passwordListener != null) {
                    // The string from securityEdit is passed on unchanged, and nothing here clears
                    // the field afterwards.
                    passwordListener.onPasswordComplete(str);
                }
            }
        });
    }


    /**
     * Close the dialog.
     */
    public void dismissDialog() {
        // Hides the keyboard first, so it is closed even if the dismiss below throws. Any
        // exception from the dismiss is logged.
        dismissKeyboard();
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

    public void dismissKeyboard() {
        if (keyboardPopWindow != null) {
            keyboardPopWindow.dismiss();
        }
    }


    public void clearPassword() {
        if (securityEdit != null) {
            securityEdit.clearPassword();
        }

    }

    /**
     * Handler that hides the keyboard and shows the loading view.
     */
    public class LoadingHandler extends Handler {
        /**
         * Runs on the looper of the thread that created the handler. loadingView is checked
         * because onDestroyView may have nulled it before the message arrives.
         */
        @Override
        public void handleMessage(final Message msg) {
            // Show loading
            if (msg.what == 1) {
                dismissKeyboard();
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }

            }
        }
    }


    /**
     * Static accessors read the fields directly. The view fields are null until onCreateView has
     * run, and again after onDestroyView.
     */
    public static SheetPayLoadingView getLoadingView(SimplePwdFragmentDialog dialog) {
        return dialog.loadingView;
    }

    public static SecurityPasswordEditText getSecurityEdit(SimplePwdFragmentDialog dialog) {
        return dialog.securityEdit;
    }

    public static OnCancelListener getCancelListener(SimplePwdFragmentDialog dialog) {
        return dialog.cancelListener;
    }

    public static OnBackListener getBackListener(SimplePwdFragmentDialog dialog) {
        return dialog.backListener;
    }

    public static OnPasswordListener getPasswordListener(SimplePwdFragmentDialog dialog) {
        return dialog.passwordListener;
    }
}
