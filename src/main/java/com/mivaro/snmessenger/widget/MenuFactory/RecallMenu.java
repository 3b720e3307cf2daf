/*
 * Menu item that recalls a sent message. It dismisses the popup first and refuses with a toast
 * when not logged in. Otherwise it sends a recall status for the message and shows a progress
 * dialog held in a static field. The first recall per account preferences shows an explanatory
 * dialog whose button starts the recall.
 */
package com.mivaro.snmessenger.widget.MenuFactory;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.receiver.util.ReceiptSender;
import com.mivaro.snmessenger.widget.IMDialog1;
import com.mivaro.snmessenger.widget.IMProgressDialog;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;

import java.util.ArrayList;

public class RecallMenu extends ClickableMenuItem {
    /**
     * Static so it outlives this menu item; getProgressDialog exposes it without an instance. Each
     * recall overwrites it with the newest dialog.
     */
    public static ProgressDialog mProgressdialog;

    public RecallMenu(Context context, MessageData data, LongClickPopUpMenu popupMenu) {
        super(context, data, popupMenu);
        mTextId = R.string.recall;
        mIconId = R.string.ttf_refresh;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(mContext, R.string.recall_fail_net, Toast.LENGTH_LONG).show();
        } else {
            SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(mContext);
            // The flag defaults to true and is cleared before the alert is shown, so the alert
            // appears once even if the user never presses its button.
            boolean isFirstRecall = sp.getBoolean("session_first_recall_flag", true);
            if (isFirstRecall) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("session_first_recall_flag", false);
                editor.apply();
                final IMDialog1 alertDialog = new IMDialog1(mContext);
                alertDialog.setTitle(R.string.recall_hint);
                alertDialog.setContent(mContext.getResources().getString(R.string.recall_alert));
                // With click-to-dismiss off, the listener closes the dialog itself before
                // recalling.
                alertDialog.setClickToDismiss(false);
                alertDialog.setOnClickListener(new IMDialog1.BaseIMDialogOnClickListener() {
                    @Override
                    public void onBtnClick() {
                        alertDialog.dismiss();
                        recallMsg();
                    }

                });
                alertDialog.show();
            } else {
                recallMsg();
            }
        }
    }

    public static ProgressDialog getProgressDialog() {
        return mProgressdialog;
    }

    private void recallMsg() {
        ArrayList<MessageData> list = new ArrayList<MessageData>();
        list.add(mData);
        // ReceiptSender takes a list, so the single message is wrapped and sent with the recall
        // status.
        ReceiptSender.sendAmpStatusAsync(list, "recall");
        mProgressdialog = IMProgressDialog.show(mContext, null, R.string.recalling, Gravity.CENTER);
    }

}
