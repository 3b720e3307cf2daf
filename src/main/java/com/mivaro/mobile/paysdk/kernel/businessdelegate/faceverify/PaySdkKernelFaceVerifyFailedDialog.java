/*
 * Full-screen dialog shown when a face verification fails, with a go-back button and a retry
 * button. The static show method removes any dialog already registered under NAME, then creates a
 * new one, stores it in the static instance field and adds it with a commit that allows state
 * loss. Both buttons log a click event and then call the static listener, which must be set
 * through setmFaceVerifyFailedListener beforehand. Go back also finishes the host activity. Page
 * statistics are reported on resume and pause.
 */
package com.mivaro.mobile.paysdk.kernel.businessdelegate.faceverify;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;

import java.util.HashMap;
import java.util.Map;

public class PaySdkKernelFaceVerifyFailedDialog extends DialogFragment {

    /**
     * Holds the last dialog created by show, shared across all instances. dismissDialog clears it.
     */
    public static PaySdkKernelFaceVerifyFailedDialog instance = null;
    /**
     * Overwritten with the arguments of whichever instance last created its view.
     */
    public static Bundle arguments = null;
    public static PaySdkKernelFaceVerifyFailedListener listener;

    public static final String NAME = "PaySdkKernelFaceVerifyFailedDialog";

    public static PaySdkKernelFaceVerifyFailedDialog createInstance() {
        PaySdkKernelFaceVerifyFailedDialog paySdkKernelFaceVerifyFailedDialog = new PaySdkKernelFaceVerifyFailedDialog();
        // No title bar, with the SDK dialog theme.
        paySdkKernelFaceVerifyFailedDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.paysdk_dialog);
        return paySdkKernelFaceVerifyFailedDialog;
    }

    public static PaySdkKernelFaceVerifyFailedListener getListener() {
        return listener;
    }

    private Map<String, String> getFragmentShowStatisticsData() {
        Map<String, String> data = new HashMap<>(2);
        data.put("pageid", "JR010101003100090008");
        data.put("pageName", "刷脸失败中间页");
        return data;
    }

    public static PaySdkKernelFaceVerifyFailedDialog getInstance() {
        return instance;
    }

    public static void setmFaceVerifyFailedListener(PaySdkKernelFaceVerifyFailedListener listener) {
        PaySdkKernelFaceVerifyFailedDialog.listener = listener;
    }

    public static PaySdkKernelFaceVerifyFailedDialog show(FragmentManager manager, Bundle args) {
        try {
            // Flushes pending transactions so findFragmentByTag also sees a dialog that was just
            // committed.
            manager.executePendingTransactions();
            PaySdkKernelFaceVerifyFailedDialog sfcsDialog = (PaySdkKernelFaceVerifyFailedDialog) manager.findFragmentByTag(NAME);
            FragmentTransaction transaction = null;
            if (sfcsDialog != null) {
                transaction = manager.beginTransaction();
            }
            if (transaction != null) {
                // Removes the old dialog so at most one fragment carries the NAME tag.
                transaction.remove(sfcsDialog).commitAllowingStateLoss();
            }

            instance = createInstance();
            // A missing key defaults to not cancelable.
            boolean isCancelable = args.getBoolean("isCancelable", false);
            instance.setCancelable(isCancelable);
            instance.setArguments(args);
            instance.show(manager, PaySdkKernelFaceVerifyFailedDialog.NAME);
        } catch (IllegalStateException e) {
            LogUtils.w("Double remove of error dialog fragment: ");
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.paysdk_fragment_face_verify_failed, container, false);

        arguments = getArguments();
        contentView.findViewById(R.id.face_verify_failed_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(buildClickEventData(false));
                // The listener is notified before the activity is finished.
                PaySdkKernelFaceVerifyFailedDialog.getListener().onFaceVerifyFailedCloseCallBack();
                getActivity().finish();
            }
        });
        contentView.findViewById(R.id.face_verify_failed_retest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(buildClickEventData(true));
                // Retry does not dismiss the dialog. That is left to the listener.
                PaySdkKernelFaceVerifyFailedDialog.getListener().onFaceVerifyFailedRetryCallBack();
            }
        });
        return contentView;
    }

    /**
     * pageid and modid stay fixed, and isRetry only selects which eleid value is sent.
     */
    public final Map<String, String> buildClickEventData(boolean isRetry) {
        Map<String, String> data = new HashMap<>(3);
        data.put("pageid", "JR010101003100090008");
        data.put("modid", "div20200211175702353");
        if (isRetry) {
            data.put("eleid", "pit20200211175806249");
        } else {
            data.put("eleid", "pit20200211175835392");
        }
        return data;
    }

    /**
     * Acts on the static instance, not necessarily on this object. instance is nulled in finally
     * even if dismissal throws, so a second call does nothing.
     */
    public void dismissDialog() {
        if (instance != null) {
            try {
                instance.dismissAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                instance = null;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // safety check
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Done in onStart because the dialog window exists by then. It stretches the
                // dialog to fill the screen.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the same page data that onResume reports.
        SnStatisticUtils.onPause(this, getFragmentShowStatisticsData());
    }

    @Override
    public void onResume() {
        super.onResume();
        SnStatisticUtils.onResume(this, getFragmentShowStatisticsData());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Replaces the default show with a commit that allows state loss, so showing after the
        // state is saved does not throw.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public interface PaySdkKernelFaceVerifyFailedListener {
        void onFaceVerifyFailedCloseCallBack();

        void onFaceVerifyFailedRetryCallBack();
    }
}
