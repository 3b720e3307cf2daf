package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

/**
 * Stand-in for the Douyin open SDK (not served). Without the SDK no Douyin app can be reached:
 * the API reports the app as missing, authorize fails, and handleIntent reports an error intent.
 */
public class DouYinOpenApiFactory {
    private static DouYinOpenConfig config;

    public static boolean init(DouYinOpenConfig openConfig) {
        config = openConfig;
        return openConfig != null;
    }

    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi() {
            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                if (handler != null) {
                    handler.onErrorIntent(intent);
                }
                return false;
            }

            @Override
            public boolean authorize(Authorization.Request request) {
                return false;
            }

            @Override
            public boolean isAppInstalled() {
                return false;
            }

            @Override
            public boolean isAppSupportAuthorization() {
                return false;
            }
        };
    }
}
