/*
 * Opens the URL given at construction in BrowserActivity when tapped, with no message or login
 * checks.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.browser.BrowserActivity;

public class MailClickListener implements OnClickListener {

    private Context mContext;

    private String mLinkUrl;

    public MailClickListener(Context context, String linkUrl) {
        super();
        this.mContext = context;
        this.mLinkUrl = linkUrl;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, BrowserActivity.class);
        // Only the URL extra is set; no title is passed, unlike message link taps.
        intent.putExtra(EventUtils.EXTRA_LINK_URL, mLinkUrl);
        mContext.startActivity(intent);
    }

}
