/*
 * Menu item that shows a sending toast at the top of the screen. It then submits
 * TransToEmailRunnable to the thread pool with a TransToEmailHandler and dismisses the popup
 * without waiting for the result.
 */
package com.mivaro.snmessenger.widget.MenuFactory;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.TransToEmailRunnable;
import com.mivaro.snmessenger.command.TransToEmailHandler;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;

public class SendToEmailMenu extends ClickableMenuItem {

    public SendToEmailMenu(MessageData data, LongClickPopUpMenu popupdMenu) {
        super(SnApp.getAppContext(), data, popupdMenu);
        mTextId = R.string.trans_to_email;
        mIconId = R.string.ttf_email;
    }

    @Override
    public void onClick(View v) {
        // The application context is used for the toast, handler and runnable, not mContext.
        Context context = SnApp.getAppContext();
        Toast toast = Toast.makeText(context, R.string.email_sending, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
        // A fresh handler and runnable are built on every click, with no check for an earlier
        // request.
        Handler handler = new TransToEmailHandler(context);
        TransToEmailRunnable runnable = new TransToEmailRunnable(handler, mData, context);
        ThreadPoolManager.execute(runnable);
        super.onClick(v);
    }

}
