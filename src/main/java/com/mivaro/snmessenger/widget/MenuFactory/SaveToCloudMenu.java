/*
 * Menu item that starts SaveAsPanAsyncTask for the message and dismisses the popup, but only when
 * logged in.
 */
package com.mivaro.snmessenger.widget.MenuFactory;

import android.view.View;
import android.widget.Toast;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.util.SaveAsPanAsyncTask;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;

public class SaveToCloudMenu extends ClickableMenuItem {

    public SaveToCloudMenu(MessageData data, LongClickPopUpMenu popupdMenu) {
        super(SnApp.getAppContext(), data, popupdMenu);
        mTextId = R.string.save_as_suning_pan;
        mIconId = R.string.ttf_sncloud;
    }

    @Override
    public void onClick(View v) {
        // When not logged in a toast is shown and super.onClick is skipped, so the popup stays
        // open.
        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(SnApp.getAppContext(), R.string.login_fail, Toast.LENGTH_LONG).show();
        } else {
            new SaveAsPanAsyncTask(mData).execute();
            super.onClick(v);
        }
    }

}
