/*
 * Opens a link from a message in the in-app BrowserActivity, passing the display name and the URL.
 * When built with a FavoriteBean, it also marks the request as coming from a service message and
 * passes the favorite along. An empty or null link makes the click do nothing.
 */
package com.mivaro.snmessenger.session.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.snmessenger.model.FavoriteBean;
import com.mivaro.snmessenger.receiver.util.MessageProcessor;
import com.mivaro.snmessenger.setting.BrowserActivity;

public class LinkClickListener implements View.OnClickListener
{
    private String link;

    private String name;

    /**
     * A strong reference to the given context, unlike the weak references in the other message
     * listeners, kept for the listener's lifetime.
     */
    private Context mContext;

    private FavoriteBean mFavoriteInfo;

    public LinkClickListener(Context context, String name, String link)
    {
        mContext = context;
        this.name = name;
        this.link = link;
    }

    public LinkClickListener(Context context, String name, String link, FavoriteBean favoriteInfo)
    {
        this(context, name, link);
        mFavoriteInfo = favoriteInfo;
    }

    @Override
    public void onClick(View v)
    {
        if (!TextUtils.isEmpty(this.link))
        {
            // The link text passes through htmlOrText before it is used as the URL.
            String url = MessageProcessor.htmlOrText(this.link);

            // 浏览器的界面
            Intent intent = new Intent(mContext, BrowserActivity.class);

            intent.putExtra("com.mivaro.snmessenger.intent.extra.LINK_NAME", name);
            intent.putExtra("com.mivaro.snmessenger.intent.extra.LINK_URL", url);
            // Only the four-argument constructor sets mFavoriteInfo, so links built without it
            // open as a plain browse.
            if (mFavoriteInfo != null)
            {
                intent.putExtra(BrowserActivity.INTENT_FIELD_FROM, BrowserActivity.INTENT_FROM_SERVICE_MESSAGE);
                intent.putExtra(BrowserActivity.INTENT_FIELD_FAVORITE_INFO, mFavoriteInfo);
            }
            mContext.startActivity(intent);
        }
    }
}
