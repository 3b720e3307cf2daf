/*
 * Menu item that, when clicked, stops the image transfer thread tied to the message through
 * ImageSendRecv and then lets the base class dismiss the long-click popup.
 */
package com.mivaro.snmessenger.widget.MenuFactory;

import android.view.View;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.util.ImageSendRecv;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;

public class CancelMenu extends ClickableMenuItem {

    public CancelMenu(MessageData data, LongClickPopUpMenu popupdMenu) {
        super(SnApp.getAppContext(), data, popupdMenu);
        mTextId = R.string.cancel;
        mIconId = R.string.ttf_no;
    }

    @Override
    public void onClick(View v) {
        // Stopping comes before dismissing, so the transfer is halted even though the popup
        // closes.
        ImageSendRecv.stopThread(mData);
        super.onClick(v);
    }
}
