/*
 * Shows the password-free payment dialog as a frameless dialog fragment whose content is an
 * SdkFastPayView filled from a static list. Callers set the list with setData and then call the
 * static show. show removes any fragment tagged NAME, stores the new instance in currentDialog and
 * adds it. onCreateView then hands the list to the view.
 */
package com.mivaro.mobile.paysdk.pay.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.SingleClickPayCirclePayInfo;
import com.mivaro.mobile.paysdk.pay.common.view.SdkFastPayView;

import java.util.ArrayList;

/**
 * 免输密码弹窗视图
 */

public class SdkFastPayDialog extends DialogFragment {
    /**
     * Shared handle to the last shown dialog; dismissDialog dismisses this one, whichever instance
     * it is called on.
     */
    public static SdkFastPayDialog currentDialog;
    public static final String NAME = "SdkFastPayDialog";
    public static Bundle arguments;
    /**
     * Replaced by each onCreateView, so it refers to the view of the last created dialog.
     */
    public static SdkFastPayView fastPayView;
    /**
     * Read only in onCreateView, so setData must be called before the view is created; a list set
     * later is not shown.
     */
    public static ArrayList<SingleClickPayCirclePayInfo> payInfoList;

    public static SdkFastPayDialog newInstance() {
        SdkFastPayDialog dialogFragment = new SdkFastPayDialog();
        dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.paysdk_dialog);
        return dialogFragment;
    }

    public static SdkFastPayDialog getInstance() {
        return SdkFastPayDialog.currentDialog;
    }

    public static void setData(ArrayList<SingleClickPayCirclePayInfo> payInfoList) {
        SdkFastPayDialog.payInfoList = payInfoList;
    }

    public static SdkFastPayDialog show(FragmentManager fragmentMgr, Bundle args) {
        try {
            // Flushes queued transactions so that a dialog added earlier is found by its tag and
            // removed.
            fragmentMgr.executePendingTransactions();
            Fragment errorFragment = fragmentMgr.findFragmentByTag(SdkFastPayDialog.NAME);
            FragmentTransaction ft = null;
            if (null != errorFragment) {
                ft = fragmentMgr.beginTransaction();
            }

            if (null != ft) {
                ft.remove(errorFragment).commitAllowingStateLoss();
            }
            // Replaced before args is read; with a null args the generic catch logs the exception
            // and the unshown dialog is returned.
            currentDialog = SdkFastPayDialog.newInstance();
            boolean cancelable = args.getBoolean("isCancelable", false);
            SdkFastPayDialog.currentDialog.setCancelable(cancelable);
            SdkFastPayDialog.currentDialog.setArguments(args);
            SdkFastPayDialog.currentDialog.show(fragmentMgr, NAME);
        } catch (IllegalStateException e) {
            LogUtils.w("Double remove of error dialog fragment: ");
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return currentDialog;
    }

    /**
     * Always nulls currentDialog, even when dismissing throws.
     */
    public void dismissDialog() {
        if (null != currentDialog) {
            try {
                currentDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                currentDialog = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View paySdkView = inflater.inflate(R.layout.paysdk_fastpay_dialog, container, false);
        fastPayView = paySdkView.findViewById(R.id.sfv_view);
        // Passes the static list exactly as stored, which is null if setData was never called.
        fastPayView.changeStatus(SdkFastPayDialog.payInfoList);
        arguments = getArguments();
        return paySdkView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Uses commitAllowingStateLoss so the add does not throw once the host's state has been
        // saved.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
