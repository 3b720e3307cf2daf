/*
 * Opens a document-link message in the in-app browser. onClick ignores any message whose type is
 * not 84, casts the item's parsed extension to the document type, and stops if the link is null or
 * empty. Otherwise BrowserActivity receives the document name as the link title and the link as
 * the URL.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.imengine.entity.tcp.ext.SuningDocMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.entity.SessionItemEntity;

/**
 * 在线文件
 *
 */
public class OnlineFileClickListener implements View.OnClickListener {
    private Context mContext;
    private SessionItemEntity mEntity;

    public OnlineFileClickListener(Context context, SessionItemEntity entity) {
        mContext = context;
        mEntity = entity;
    }

    @Override
    public void onClick(View v) {
        MessageBean messageBean = mEntity.getMessage();
        if (messageBean.getMsgType() != 84) {
            return;
        }
        // Assumes type-84 messages always carry this extension class.
        SuningDocMessageJex suningDocMessageJex = (SuningDocMessageJex) mEntity.getMessageJex();
        String link = suningDocMessageJex.getLink();
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Intent intent = new Intent(mContext, BrowserActivity.class);
        intent.putExtra(EventUtils.EXTRA_LINK_NAME, suningDocMessageJex.getName());
        intent.putExtra(EventUtils.EXTRA_LINK_URL, link);
        mContext.startActivity(intent);
    }
}
