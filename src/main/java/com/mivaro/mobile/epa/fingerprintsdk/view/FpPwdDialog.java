package com.mivaro.mobile.epa.fingerprintsdk.view;

import android.app.FragmentManager;

import com.mivaro.mobile.epa.paypwdinputview.NormalPwdDialogFragment;

/**
 * The pay-password sheet (any length, system keyboard) of the fingerprint module: the password sheets'
 * NormalPwdDialogFragment, with this module's listeners.
 */
public class FpPwdDialog {

    private static FpPwdDialog instance;

    public interface FpPwdDialogListener {
        void onClose();
    }

    public interface FpPwdInputListener {
        void onInputComplete(String pwd);
    }

    public interface FpPwdCancelListener {
        void onFindPwd();
    }

    public static synchronized FpPwdDialog getInstance() {
        if (instance == null) {
            instance = new FpPwdDialog();
        }
        return instance;
    }

    public void showDialog(FragmentManager fragmentManager, final FpPwdDialogListener closeListener,
                           final FpPwdInputListener inputListener, final FpPwdCancelListener findPwdListener) {
        NormalPwdDialogFragment.getInstance().showDialog(fragmentManager,
                new NormalPwdDialogFragment.CloseListener() {
                    @Override
                    public void close() {
                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                    }
                },
                new NormalPwdDialogFragment.CompleteListener() {
                    @Override
                    public void submit(String password) {
                        if (inputListener != null) {
                            inputListener.onInputComplete(password);
                        }
                    }
                },
                new NormalPwdDialogFragment.FindPwdListener() {
                    @Override
                    public void findPwd() {
                        if (findPwdListener != null) {
                            findPwdListener.onFindPwd();
                        }
                    }
                });
    }

    /** Empties the entry for another try. */
    public void showInput() {
        NormalPwdDialogFragment.getInstance().resetView();
    }

    public void dismissDialog() {
        NormalPwdDialogFragment.getInstance().dismissDialog();
    }
}
