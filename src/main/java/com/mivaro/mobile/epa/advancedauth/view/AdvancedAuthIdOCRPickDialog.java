/*
 * Dialog offering two choices, OCR scan or album pick, each bound to a click listener from the
 * caller. show removes any dialog already under the shared tag, builds a new one and keeps it in
 * the static instance so that dismissDialog can close it. It then adds the dialog with
 * commitAllowingStateLoss. The listeners are held in fields and attached only in onCreateView, so
 * they must be set before the view is created, as show does.
 */
package com.mivaro.mobile.epa.advancedauth.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

public class AdvancedAuthIdOCRPickDialog extends DialogFragment {

    /**
     * Last dialog built by show; dismissDialog acts on this one only.
     */
    public static AdvancedAuthIdOCRPickDialog instance;
    public View.OnClickListener ocrListener;
    public View.OnClickListener albumListener;
    public TextView ocrButton;
    public TextView albumButton;

    /**
     * Runs pending transactions first so that a dialog added just before is found by its tag, then
     * removes it. IllegalStateException is logged as a double remove and other exceptions are
     * logged; none are rethrown.
     */
    public static void removeExistingDialog(FragmentManager fm) {
        AdvancedAuthIdOCRPickDialog errorDialog = null;
        FragmentTransaction ft = null;
        try {
            fm.executePendingTransactions();
            // Must be the same tag string that show passes when adding the dialog.
            errorDialog = (AdvancedAuthIdOCRPickDialog) fm.findFragmentByTag("AdvanedAuthIdOCRPickDialog");
            if (errorDialog != null)
                ft = fm.beginTransaction();
            if (ft != null) {
                ft.remove(errorDialog).commitAllowingStateLoss();

            }
        } catch (IllegalStateException e) {
            LogUtils.d("Double remove of error dialog fragment: " + errorDialog);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public static AdvancedAuthIdOCRPickDialog newInstance() {
        AdvancedAuthIdOCRPickDialog localAlertDialog = new AdvancedAuthIdOCRPickDialog();
        // Frameless, with its look taken from the idocr_pickdialog style.
        localAlertDialog.setStyle(STYLE_NO_FRAME, R.style.idocr_pickdialog);
        return localAlertDialog;
    }

    public static void dismissDialog() {
        if (null != instance) {
            instance.dismissAllowingStateLoss();
        }
    }

    public static AdvancedAuthIdOCRPickDialog show(FragmentManager paramFragmentManager, View.OnClickListener ocrListener, View.OnClickListener albumListener) {
        if (paramFragmentManager == null) {
            LogUtils.i("dialog", "paramFragmentManager == null");
            return null;
        }
        // Removing first keeps a single dialog under the tag when show is called repeatedly.
        AdvancedAuthIdOCRPickDialog.removeExistingDialog(paramFragmentManager);
        instance = AdvancedAuthIdOCRPickDialog.newInstance();
        instance.setOcrListener(ocrListener);
        instance.setAlbumListener(albumListener);
        instance.setCancelable(true);
        instance.show(paramFragmentManager, "AdvanedAuthIdOCRPickDialog");
        return instance;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View retView = inflater.inflate(R.layout.advanced_auth_idocr_pickdialog, container, false);
        this.ocrButton = retView.findViewById(R.id.advan_toOcr);
        this.albumButton = retView.findViewById(R.id.advan_toalbum);
        // A listener that was never set leaves its button with no click action.
        this.ocrButton.setOnClickListener(this.ocrListener);
        this.albumButton.setOnClickListener(this.albumListener);
        return retView;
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
