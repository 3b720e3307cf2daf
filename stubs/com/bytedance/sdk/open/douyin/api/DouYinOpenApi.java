package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;

/** Stand-in for the Douyin open SDK (not served): talks to the Douyin app. */
public interface DouYinOpenApi {
    boolean handleIntent(Intent intent, IApiEventHandler handler);

    boolean authorize(Authorization.Request request);

    boolean isAppInstalled();

    boolean isAppSupportAuthorization();
}
