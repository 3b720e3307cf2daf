/*
 * Receives the Douyin open SDK's result intent: onCreate passes the launching intent to the SDK
 * handler, which calls back onResp or onErrorIntent. On a successful authorization it records an
 * authorized flag for the current employee in shared preferences. It then hands the auth code and
 * granted scopes to a static callback. Any authorization result or intent error finishes the
 * activity.
 */
package com.mivaro.easypromotion.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.mivaro.easypromotion.DyRedConfig;
import com.mivaro.easypromotion.DyRedHelper;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    public DouYinOpenApi openApi;
    /**
     * Static, so it must be set before the authorization flow returns; it outlives any single
     * activity instance and keeps whatever object it is given.
     */
    public static DouYinAuthSuccessCallback authSuccessCallback;

    public interface DouYinAuthSuccessCallback {
        void onSuccess(String authCode, String scope);
    }

    public static void setDouYinAuthSuccessCallback(DouYinAuthSuccessCallback douYinAuthSuccessCallback) {
        authSuccessCallback = douYinAuthSuccessCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openApi = DouYinOpenApiFactory.create(this);
        openApi.handleIntent(getIntent(), this);

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // type 2: authorization response
        if (baseResp.getType() == 2) {
            Authorization.Response response = (Authorization.Response) baseResp;
            if (baseResp.isSuccess()) {
                Toast.makeText(this, "授权成功，获得权限：" + response.grantedPermissions, Toast.LENGTH_LONG).show();
                // The flag key appends the employee number to KEY_ISAUTHED, so each employee
                // number has its own authorization state; apply writes asynchronously.
                SharedPreferences.Editor editor = DyRedHelper.sharedPreferences.edit();
                editor.putBoolean(DyRedConfig.KEY_ISAUTHED + DyRedHelper.getEmployeeNo(), true);
                editor.apply();
                if (authSuccessCallback != null) {
                    authSuccessCallback.onSuccess(response.authCode, response.grantedPermissions);
                }
            } else {
                Toast.makeText(this, "授权失败" + response.grantedPermissions, Toast.LENGTH_LONG).show();
            }
            // Response types other than authorization leave the activity open.
            finish();
        }
    }

    @Override
    public void onErrorIntent(@Nullable Intent intent) {
        Toast.makeText(this, "intent出错啦", Toast.LENGTH_LONG).show();
        finish();
    }
}
