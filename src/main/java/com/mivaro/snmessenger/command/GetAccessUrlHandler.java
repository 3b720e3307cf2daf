/*
 * Handles the reply to a request for a link's access URL. On code 1300 it opens BrowserActivity
 * with the stored link name and the URL carried in msg.obj. The codes 100, 1301 and 1310 each show
 * a matching error toast. Nothing is done once the owning activity is finishing.
 */
package com.mivaro.snmessenger.command;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.browser.BrowserActivity;

public class GetAccessUrlHandler extends Handler {

    private Context mContext;
    private String mLinkName;

    /**
     * The context must be an Activity, because handleMessage casts it to check isFinishing and
     * uses it to start the browser.
     */
    public GetAccessUrlHandler(Context context, String linkName) {
        mContext = context;
        mLinkName = linkName;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Late replies are dropped once the screen is closing, so no toast or browser launch
        // follows the user out of it.
        if (((Activity) mContext).isFinishing()) {
            return;
        }
        switch (msg.what) {
        case 100:
            Toast.makeText(SnApp.getAppContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT).show();
            break;
        case 1300:
            // The URL arrives as msg.obj. A null or empty string ends handling silently, with no
            // toast and no browser.
            String url = (String) msg.obj;
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Intent intent = new Intent(mContext, BrowserActivity.class);
            intent.putExtra(EventUtils.EXTRA_LINK_NAME, mLinkName);
            intent.putExtra(EventUtils.EXTRA_LINK_URL, url);
            mContext.startActivity(intent);
            break;
        case 1301:
            Toast.makeText(SnApp.getAppContext(), R.string.operate_failed_try_later, Toast.LENGTH_SHORT).show();
            break;
        case 1310:
            Toast.makeText(SnApp.getAppContext(), R.string.file_does_not_exist, Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }
}
