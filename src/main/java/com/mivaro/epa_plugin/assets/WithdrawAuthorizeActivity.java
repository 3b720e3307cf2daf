/*
 * An authorization page for opening the balance function. onCreate binds the views, and if an
 * authFlag extra is present it queries the ID verification status. processAuthStatus turns that
 * result and authFlag into currentStatus "1" to "4". For unverified states it also asks whether an
 * unaudited application exists before the tip text is set. The confirm button requires the
 * agreement box to be ticked, then acts on currentStatus: it raises the account level directly,
 * runs identity authentication first, or checks the unaudited application. An upgrade that
 * succeeds, or returns code 7651, opens AccountBalanceActivity and closes this page.
 */
package com.mivaro.epa_plugin.assets;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.assets.info.IdVerifyInfo;
import com.mivaro.epa_plugin.assets.withdraw.WithdrawApi;
import com.mivaro.epa_plugin.quickpay.EfwAuthLauncher;
import com.mivaro.epa_plugin.net.NetErrorMessages;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 根据监管要求开通余额功能的授权页面
 */

public class WithdrawAuthorizeActivity extends EPAPluginBaseActivity implements View.OnClickListener {

    public String authFlag;
    public TextView tipText;
    public ImageView checkStatusIcon;
    public TextView agreementText;
    public TextView confirmButton;
    public WithdrawApi statusRequest;

    /**
     * Empty until processAuthStatus runs. "1" means verified and "2" unverified, while "3" and "4"
     * are the same two results when authFlag is "4". While it is empty, a confirm tap matches no
     * case.
     */
    public String currentStatus = "";

    /**
     * "1" means an unaudited application exists, so the level can be raised without a new identity
     * check. It is cached by queryUnauditedApply so that checkAuthorizeState can skip a second
     * request.
     */
    public String existUnauditedApply;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_authorize);
        Intent intent = getIntent();
        int titleId = R.string.statisticsdata_withdraw_authorize;
        setPageId(getString(titleId));
        reportStatistics(getString(titleId));
        if (intent != null) {
            authFlag = intent.getStringExtra("authFlag");
        }

        // Views are bound before the status request, so applyStatusTips always has the text views
        // to write to.
        checkLoginAndProceed();
        // Without authFlag no status is queried, so currentStatus stays empty and the tips keep
        // their layout text.
        if (!TextUtils.isEmpty(authFlag)) {
            requestAuthStatus();
        }


    }


    /**
     * 初始化控件
     */
    public final void checkLoginAndProceed() {
        showTitleBar("余额");
        tipText = (TextView) findViewById(R.id.tv_account_status_tip);
        checkStatusIcon = (ImageView) findViewById(R.id.iv_account_check_status);
        agreementText = (TextView) findViewById(R.id.tv_account_agreement);
        confirmButton = (TextView) findViewById(R.id.tv_authorize_confirm);
        checkStatusIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        // The tag holds the agreement checkbox state as a Boolean and starts as unchecked.
        checkStatusIcon.setTag(false);

    }

    public final void requestAuthStatus() {
        statusRequest = new WithdrawApi();
        statusRequest.queryOcrIdCardStatus(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                ProgressViewDialogHelper.getInstance().dismiss();
                processAuthStatus((ResponseBean2) response, authFlag);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(NetErrorMessages.getErrorMessage(error));
                ProgressViewDialogHelper.getInstance().dismiss();
            }
        });
    }

    public final void processAuthStatus(ResponseBean2 responseBean, String authFlag) {
        if (responseBean != null) {
            if (!"0000".equals(responseBean.getResponseCode())) {
                if (!TextUtils.isEmpty(responseBean.getResponseMsg())) {
                    ToastUtil.showMessage(responseBean.getResponseMsg());
                }
                return;
            }
            JSONObject data = responseBean.getJson();
            if (!TextUtils.isEmpty(data.toString())) {

                try {
                    IdVerifyInfo info = new IdVerifyInfo(data);
                    boolean isVerifyOk = false;
                    // Only a status of "1" counts as verified; a missing status or any other value
                    // counts as not verified.
                    if (!TextUtils.isEmpty(info.status)) {
                        isVerifyOk = info.status.equals("1");
                    }

                    // Example: authFlag "4" with status "1" gives "3", and a null authFlag with
                    // status "0" gives "2".
                    if (!TextUtils.isEmpty(authFlag) && authFlag.equals("4")) {
                        if (isVerifyOk) {
                            currentStatus = "3";
                        } else {
                            currentStatus = "4";
                        }
                    } else if (isVerifyOk) {
                        currentStatus = "1";
                    } else {
                        currentStatus = "2";
                    }

                    // Unverified states first look up the unaudited application so the tip can
                    // reflect it. Verified states update the tip at once.
                    if (!isVerifyOk) {
                        queryUnauditedApply();
                    } else {
                        applyStatusTips(currentStatus);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public final void queryUnauditedApply() {
        statusRequest.queryUnauditedOcrIdCard(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                ResponseBean2 responseBean = (ResponseBean2) response;
                // On a failure code, as on a network error below, the tips are still applied with
                // the cached flag unchanged, so the page always gets its text.
                if (!"0000".equals(responseBean.getResponseCode())) {
                    if (!TextUtils.isEmpty(responseBean.getResponseMsg())) {
                        ToastUtil.showMessage(responseBean.getResponseMsg());
                    }
                    applyStatusTips(currentStatus);
                    return;
                }
                JSONObject data = responseBean.getJson();
                if (!TextUtils.isEmpty(data.toString())) {

                    try {
                        // optString yields an empty string when the key is absent, and
                        // checkAuthorizeState then treats the flag as unknown and queries again.
                        existUnauditedApply = data.optString("existUnauditedApply");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                applyStatusTips(currentStatus);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                applyStatusTips(currentStatus);
                ToastUtil.showMessage(NetErrorMessages.getErrorMessage(error));
            }
        });
    }

    public final void applyStatusTips(String currentStatus) {
        // For unverified states the wording depends on whether an unaudited application exists:
        // with "1" the identity check is not mentioned. An empty currentStatus leaves both texts
        // as they are.
        if (currentStatus.equals("2") || currentStatus.equals("4")) {
            if ("1".equals(existUnauditedApply)) {
                tipText.setText("根据监管要求，需要您开通余额功能后才能正常使用充值、提现及其他余额收付款服务，请点击下方按钮开通余额功能。");
                confirmButton.setText("开通余额账户");
            } else {
                tipText.setText("根据监管要求，需要您开通余额功能后才能正常使用充值、提现及其他余额收付款服务，请点击下方按钮进行身份验证并开通余额功能。");
                confirmButton.setText("身份验证并开通余额账户");
            }
        } else if (currentStatus.equals("3") || currentStatus.equals("1")) {
            tipText.setText("根据监管要求，需要您开通余额功能后才能正常使用充值、提现及其他余额收付款服务，请点击下方按钮开通余额功能。");
            confirmButton.setText("开通余额账户");
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_account_check_status) {
            // Each tap flips the tag and swaps the icon to match.
            if (((Boolean) v.getTag()) == false) {
                checkStatusIcon.setTag(true);
                checkStatusIcon.setImageResource(R.drawable.withdraw_authorize_check);
            } else {
                checkStatusIcon.setTag(false);
                checkStatusIcon.setImageResource(R.drawable.withdraw_authorize_uncheck);
            }
        } else if (v.getId() == R.id.tv_authorize_confirm) {
            // Blocks every action until the agreement box is ticked.
            if (!Boolean.TRUE.equals(checkStatusIcon.getTag())) {
                ToastUtil.showMessage("请先阅读并同意协议");
                return;
            }
            Logger.logInfo("current status == " + currentStatus);
            switch (currentStatus) {
                case "1":
                    //提升账户等级
                    upgradeAccountLevel();
                    break;
                case "2":
                    checkAuthorizeState();
                    break;
                case "3":
                    // Verified, but authFlag was "4": identity authentication runs first, and the
                    // level is raised only if it completes successfully.
                    EfwAuthLauncher.startAuthWithCompletion(this, "", new EfwAuthLauncher.CompletionCallback() {

                        @Override
                        public void onCompleted(boolean success) {
                            if (success) {
                                upgradeAccountLevel();
                            }
                        }
                    });

                    break;
                case "4":
                    // Unverified with authFlag "4": after a successful authentication, the
                    // unaudited application decides the next step.
                    EfwAuthLauncher.startAuthWithCompletion(this, "", new EfwAuthLauncher.CompletionCallback() {

                        @Override
                        public void onCompleted(boolean success) {
                            if (success) {
                                checkAuthorizeState();
                            }
                        }
                    });


                    break;
            }
        }

    }

    public final void checkAuthorizeState() {
        // Uses the cached flag when present. Otherwise it asks the server, and a failure there
        // only shows a toast without going any further.
        if (!TextUtils.isEmpty(existUnauditedApply)) {
            dispatchByUnauditedApply(existUnauditedApply);
        } else {
            statusRequest.queryUnauditedOcrIdCard(new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    ResponseBean2 responseBean = (ResponseBean2) response;
                    if (!"0000".equals(responseBean.getResponseCode())) {
                        if (!TextUtils.isEmpty(responseBean.getResponseMsg())) {
                            ToastUtil.showMessage(responseBean.getResponseMsg());
                        }
                        return;
                    }
                    JSONObject data = responseBean.getJson();
                    if (!TextUtils.isEmpty(data.toString())) {

                        try {
                            String unaudited = data.optString("existUnauditedApply");
                            dispatchByUnauditedApply(unaudited);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.showMessage(NetErrorMessages.getErrorMessage(error));
                }
            });
        }
    }

    public final void verifyIdentityForAuthorize() {
        EfwAuthLauncher.startAuth(this, "", new EfwAuthLauncher.AuthResultCallback() {
            @Override
            public void onAuthResult(boolean success, String msg) {
                if (success) {
                    upgradeAccountLevel();
                }
            }
        });
    }

    public final void upgradeAccountLevel() {
        // Nothing happens when no status request was ever created, which is the case when authFlag
        // was empty.
        if (statusRequest != null) {
            statusRequest.queryOpenUserLevel(this, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    ResponseBean2 responseBean = (ResponseBean2) response;
                    if (responseBean != null) {
                        if (!"0000".equals(responseBean.getResponseCode())) {
                            // Code 7651 leads to the balance page just as success does. Any other
                            // failure code shows a generic failure toast and logs the server
                            // message.
                            if ("7651".equals(responseBean.getResponseCode())) {
                                Intent intent = new Intent(WithdrawAuthorizeActivity.this, AccountBalanceActivity.class);
                                launchActivity(intent);
                                finish();
                            } else {
                                ToastUtil.showMessage("开通等级失败");
                                if (!TextUtils.isEmpty(responseBean.getResponseMsg())) {
                                    Logger.logInfo(responseBean.getResponseMsg());
                                }
                            }
                            return;
                        }
                        JSONObject json = responseBean.getJson();
                        if (!TextUtils.isEmpty(json.toString())) {
                            json.optString("level");
                            Intent intent = new Intent(WithdrawAuthorizeActivity.this, AccountBalanceActivity.class);
                            launchActivity(intent);
                            finish();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.showMessage("开通等级失败");
                    ProgressViewDialogHelper.getInstance().dismiss();
                }
            });
        }

    }

    /**
     * Only "1" raises the level directly. "0", an empty value or anything else sends the user
     * through identity verification first.
     */
    public final void dispatchByUnauditedApply(String unaudited) {
        if ("1".equals(unaudited)) {
            upgradeAccountLevel();
        } else if ("0".equals(unaudited)) {
            verifyIdentityForAuthorize();
        } else {
            verifyIdentityForAuthorize();
        }
    }

}
