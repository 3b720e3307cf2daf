/*
 * Handles a click on a type 41 web message by opening BrowserActivity for its hyperlink, with
 * title, link and favorite info extras. A favorite entity holding the WebMessageJex, with the
 * sender jid as creator, is built for the browser. Messages with an empty link open nothing.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.imengine.entity.http.WebMessageFavoriteEntity;
import com.mivaro.imengine.entity.tcp.ext.WebMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.entity.SessionItemEntity;

/**
 * 网址点击事件
 */
public class WebClickListener implements View.OnClickListener {
    private Context mContext;
    private SessionItemEntity mEntity;

    public WebClickListener(Context context, SessionItemEntity entity) {
        this.mContext = context;
        this.mEntity = entity;
    }

    @Override
    public void onClick(View v) {
        MessageBean msg = mEntity.getMessage();
        if (msg.getMsgType() != 41) {
            return;
        }

        WebMessageFavoriteEntity favoriteEntity = new WebMessageFavoriteEntity();
        WebMessageJex webMessageJex = (WebMessageJex) mEntity.getMessageJex();
        favoriteEntity.setWebPageMessageJex(webMessageJex);
        favoriteEntity.setCreater(msg.getSenderJid());

        String hlink = webMessageJex.getHlink();
        if (TextUtils.isEmpty(hlink)) {
            return;
        }

        Intent intent = new Intent(mContext, BrowserActivity.class);
        intent.putExtra(EventUtils.EXTRA_LINK_NAME, webMessageJex.getTitle());
        intent.putExtra(EventUtils.EXTRA_LINK_URL, hlink);
        // The image click extra is added only when both the service code and the image id are
        // non-empty.
        if (!TextUtils.isEmpty(msg.getSrvCode()) && !TextUtils.isEmpty(webMessageJex.getImageId())) {
            intent.putExtra(EventUtils.EXTRA_ADD_IMAGE_CLICK_LISTENER, true);
        }
        // The keys are the string constants declared at the end of the class: "from" carries 2,
        // and "favoriteInfo" carries the entity built above.
        intent.putExtra(from, 2);
        intent.putExtra(FavoriteInfo, favoriteEntity);
        mContext.startActivity(intent);
    }

    private static final String FavoriteInfo = "favoriteInfo";
    private static final String from = "from";
}
