/*
 * Menu item that copies a message to the clipboard and then dismisses the popup.
 */
package com.mivaro.snmessenger.widget.MenuFactory;

import android.view.View;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.receiver.util.MessageProcessor;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;

public class CopyMenu extends ClickableMenuItem {

    public CopyMenu(MessageData data, LongClickPopUpMenu popupdMenu) {
        super(SnApp.getAppContext(), data, popupdMenu);
        mTextId = R.string.copy_text;
        mIconId = R.string.ttf_copy;
    }

    @Override
    public void onClick(View v) {
        // Text messages go through MessageProcessor.htmlOrText on the body first; every other
        // content class hands the whole MessageData to the clipboard helper.
        if (mData.getContentTypeClass() == MessageData.ContentTypeClass.TEXT) {
            SnApp.copyToClipboard(MessageProcessor.htmlOrText(mData.getMessageBody()));
        } else {
            SnApp.copyToClipboard(mData);
        }
        super.onClick(v);
    }
}
