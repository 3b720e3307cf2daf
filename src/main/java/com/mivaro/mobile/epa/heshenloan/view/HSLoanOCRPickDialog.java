/*
 * Shows a frameless, cancelable dialog with two text buttons: one runs an OCR listener and the
 * other an album listener. It keeps only one such dialog in a fragment manager at a time. The
 * static show path removes any fragment tagged "HSLoanOCRPickDialog", builds a new dialog, stores
 * both listeners in fields and adds the dialog with a commit that tolerates state loss.
 * onCreateView later copies those fields onto the buttons, so the listeners must be set before the
 * view is created. The last dialog shown stays in a static field so dismissDialog can close it
 * from anywhere.
 */
package com.mivaro.mobile.epa.heshenloan.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.heshenloan.R;

public class HSLoanOCRPickDialog extends DialogFragment {


    /**
     * The last dialog built by show; each show replaces it, and dismissDialog uses it.
     */
    public static HSLoanOCRPickDialog instance;

    public View.OnClickListener ocrListener;
    public View.OnClickListener albumListener;

    public TextView ocrButton;
    public TextView albumButton;

    public static void removeExistingDialog(FragmentManager paramFragmentManager) {
        HSLoanOCRPickDialog localKickOutDailog = null;
        try {
            // Runs queued transactions first, so a dialog added by a commit that has not yet run
            // can still be found by its tag and removed.
            paramFragmentManager.executePendingTransactions();
            localKickOutDailog = (HSLoanOCRPickDialog) paramFragmentManager.findFragmentByTag("HSLoanOCRPickDialog");
            FragmentTransaction localFragmentTransaction = null;
            if (localKickOutDailog != null) {
                localFragmentTransaction = paramFragmentManager.beginTransaction();
            }
            if (localFragmentTransaction != null) {
                localFragmentTransaction.remove(localKickOutDailog).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            LogUtils.d("Double remove of error dialog fragment: " + localKickOutDailog);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public static HSLoanOCRPickDialog create() {
        HSLoanOCRPickDialog localErrorDialogs = new HSLoanOCRPickDialog();
        localErrorDialogs.setStyle(STYLE_NO_FRAME, R.style.idocr_pickdialog);
        return localErrorDialogs;
    }

    public static void dismissDialog() {
        if (instance != null) {
            instance.dismissAllowingStateLoss();
        }
    }


    /**
     * Returns null without showing anything when no fragment manager is given; otherwise returns
     * the new dialog, which is also stored in instance.
     */
    public static HSLoanOCRPickDialog show(FragmentManager paramFragmentManager, View.OnClickListener paramInnerDeviceCheckListener,View.OnClickListener paramInnerAlbumCheckListener) {
        if (paramFragmentManager == null) {
            LogUtils.i("dialog", "paramFragmentManager == null");
            return null;
        }
        removeExistingDialog(paramFragmentManager);
        instance = create();
        // Listeners are set before show because onCreateView copies them onto the buttons only
        // once, when the view is inflated.
        instance.setOcrListener(paramInnerDeviceCheckListener);
        instance.setAlbumListener(paramInnerAlbumCheckListener);
        instance.setCancelable(true);
        instance.show(paramFragmentManager, "HSLoanOCRPickDialog");
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hsloan_idocr_pickdialog, container, false);
        ocrButton = (TextView) view.findViewById(R.id.advan_toOcr);
        albumButton = (TextView) view.findViewById(R.id.advan_toalbum);
        ocrButton.setOnClickListener(ocrListener);
        albumButton.setOnClickListener(albumListener);
        return view;
    }

    public void setAlbumListener(View.OnClickListener albumListener) {
        this.albumListener = albumListener;
    }

    public void setOcrListener(View.OnClickListener ocrListener) {
        this.ocrListener = ocrListener;
    }

    @Override
    public void show(FragmentManager paramFragmentManager, String paramString) {
        FragmentTransaction localFragmentTransaction = paramFragmentManager.beginTransaction();
        localFragmentTransaction.add(this, paramString);
        localFragmentTransaction.commitAllowingStateLoss();
    }
}
