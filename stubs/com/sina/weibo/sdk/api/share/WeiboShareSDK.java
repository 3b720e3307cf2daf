// Stand-in for the Weibo share SDK (not served by any registry): the members that pay-epa calls.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.pm.PackageManager;

/** Makes the share API. The client counts as installed when its package is on the device. */
public final class WeiboShareSDK {
    static final String CLIENT_PACKAGE = "com.sina.weibo";

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            private boolean registered;

            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(CLIENT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp() {
                registered = appKey != null && appKey.length() > 0;
                return registered;
            }

            @Override
            public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
                // No client to hand the message to here: nothing is sent.
                return false;
            }
        };
    }
}
