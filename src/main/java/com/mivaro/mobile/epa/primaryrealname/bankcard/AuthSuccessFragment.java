/*
 * Drives the screen shown after primary real-name authentication succeeds, where the user can
 * agree to optional protocols, request opening the snBank account, start fingerprint payment
 * setup, or move on to advanced real-name authentication. handleArguments stores the bundle flags
 * first. initData then wires the views, loads an optional ad image, decides whether fingerprint
 * guidance applies, builds the protocol text, and asks AccountAuthApi whether advanced
 * authentication has already passed. That answer, kept in advancedAuthPassed, decides which result
 * panel is shown and what the advanced-auth button does. Most exit paths end in finishWithResult,
 * which reports success through RealNameConfig before closing the host activity.
 */
package com.mivaro.mobile.epa.primaryrealname.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthHelper;
import com.mivaro.mobile.epa.advancedauth.ui.IAdvancedAuth;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.primaryrealname.PrimaryRealNameProxy;
import com.mivaro.mobile.epa.primaryrealname.R;
import com.mivaro.mobile.epa.primaryrealname.activity.PrnAgreementActivity;
import com.mivaro.mobile.epa.primaryrealname.activity.PrnFPOpenActivity;
import com.mivaro.mobile.epa.primaryrealname.base.BaseFragment2;
import com.mivaro.mobile.epa.primaryrealname.config.UrlConfig;
import com.mivaro.mobile.epa.primaryrealname.net.AuthResult;
import com.mivaro.mobile.epa.primaryrealname.presenter.AccountAuthApi;
import com.mivaro.mobile.epa.primaryrealname.presenter.BankOpenApi;
import com.mivaro.mobile.epa.primaryrealname.util.FingerprintPayStatusManager;
import com.mivaro.mobile.epa.primaryrealname.util.ModuleSwitchUtil;
import com.mivaro.mobile.epa.primaryrealname.util.RealNameConfig;
import com.mivaro.mobile.epa.primaryrealname.util.SaTracker;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;
import com.mivaro.mobile.epa.switchmodule.model.ModuleSwitchBean;

import org.json.JSONObject;

public class AuthSuccessFragment extends BaseFragment2 {

    /**
     * Used as the log tag, as the fragment tag and as the third argument of authRequestBean.
     */
    public static String TAG = "PrnAuthSuccessFragment";
    private View protocolArea;
    private View advancedAuthButton;
    private View noAdvanceArea;
    private View advanceArea;
    private View adImageArea;
    private TextView confirmButton;
    private TextView protocolContent;
    private TextView snBankProtocolContent;
    private TextView advancedAuthDesc;
    private CheckBox agreeProtocolCheckBox;
    private CheckBox snBankAgreeCheckBox;
    private boolean advancedAuthPassed = false;
    private String fromTag;
    private String adImageUrl;
    private ImageView adImage;
    private RelativeLayout adLayout;
    private String quickAuthId;
    private boolean snBankProtocolOpen = true;
    /**
     * Defaults to shown and is overwritten by handleArguments; it gates both building the snBank
     * protocol text and any request to open snBank.
     */
    private boolean snBankVisible = true;
    /**
     * True only when RealNameConfig.isEppSource() holds, the device supports fingerprints and has
     * one enrolled, and the "guideFingerSwitchPRN" switch exists with status "open"; initData sets
     * it before initTitle reads it.
     */
    private boolean showFpPay;
    private BankOpenApi authPresenter;
    /**
     * Shared by the auth-info query in initData and the bank-open request from the confirm button.
     */
    private UomBean authRequestBean = new UomBean("cjsmx", "2010", TAG);
    /**
     * Handles the reply to the bank-open request. Each callback returns early once the fragment is
     * destroyed, so a late network reply never touches dead views; a failure shows the error code
     * as a toast.
     */
    private BankOpenApi.BankOpenCallback authRequestListener = new BankOpenApi.BankOpenCallback() {
        @Override
        public void onSuccess(JSONObject data) {
            if (ActivityLifeCycleUtil.isFragmentDestory(activity, AuthSuccessFragment.this)) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
        }

        @Override
        public void onFail(String errCode) {
            if (ActivityLifeCycleUtil.isFragmentDestory(activity, AuthSuccessFragment.this)) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            ToastUtil.showMessage(activity, errCode);
        }
    };

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void handleArguments(Bundle argument) {
        // Only the exact string "open" enables each flag. A missing key counts as open, and any
        // other value disables it.
        snBankProtocolOpen = "open".equals(argument.getString("snBankProtocolStatus", "open"));
        snBankVisible = "open".equals(argument.getString("snBankShowStatus", "open"));
        quickAuthId = argument.getString("quickAuthId", "00000");
        // A null or empty URL means no ad. That choice also switches initTitle and the confirm
        // check to the inline snBank protocol layout.
        adImageUrl = argument.getString("snBankAdStr", null);
    }

    @Override
    public void initData() {
        noAdvanceArea = findView(R.id.auth_result_area_no_advance);
        advanceArea = findView(R.id.auth_result_area_advance);
        // The plain panel stays visible until the auth-info reply reports that advanced
        // authentication passed.
        noAdvanceArea.setVisibility(View.VISIBLE);
        advanceArea.setVisibility(View.GONE);
        confirmButton = (TextView) findView(R.id.auth_confirm);
        protocolArea = findView(R.id.protocol_area);
        protocolContent = (TextView) findView(R.id.protocol_content);
        agreeProtocolCheckBox = (CheckBox) findView(R.id.agree_protocol);
        agreeProtocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SaTracker.trackClick(getString(R.string.prn_sa_pageid_success)
                        , getString(R.string.prn_sa_modid_success)
                        , getString(R.string.prn_sa_eleid_success_checkbox));
            }
        });
        adImageArea = findView(R.id.snbank_ad_rl);
        snBankAgreeCheckBox = (CheckBox) findView(R.id.snbank_agree_protocol);
        snBankProtocolContent = (TextView) findView(R.id.snbank_protocol_content);

        adImage = (ImageView) findView(R.id.snbank_ad_img);
        adLayout = (RelativeLayout) findView(R.id.snbank_ad_rl);


        // With an ad URL, snBank consent moves to its own checkbox next to the ad. That box starts
        // unchecked and becomes checked when the ad area is tapped; a failed image load leaves the
        // image view unchanged.
        if(!TextUtils.isEmpty(adImageUrl)){
            adImageArea.setVisibility(View.VISIBLE);
            ImageLoader imgLoader = VolleyRequestController.getInstance().getImageLoader();
            imgLoader.get(adImageUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap bitmap = response.getBitmap();
                    if (null != bitmap) {
                        adImage.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            snBankAgreeCheckBox.setChecked(false);
            adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snBankAgreeCheckBox.setChecked(true);
                }
            });
        }


        // 指纹引导开关
        ModuleSwitchBean fpSwitchBean = ModuleSwitchUtil
                .getModuleSwitch("guideFingerSwitchPRN");

        // For any other source showFpPay keeps its default of false.
        if (RealNameConfig.isEppSource()) {
            showFpPay = FpProxyUtils.getInstance().isSupported()
                    && FpProxyUtils.getInstance().hasEnrolled()
                    && (null != fpSwitchBean)
                    && "open".equals(fpSwitchBean
                    .getModuleStatus());
        }
        LogUtils.d(TAG, "mIsShowFPPay: " + showFpPay);
        // Must run after showFpPay and the argument flags are set and after the protocol views are
        // found, because the built text depends on all of them.
        initTitle();

        advancedAuthButton = findView(R.id.goto_advanced_auth);
        advancedAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaTracker.trackClick(getString(R.string.prn_sa_pageid_success)
                        , getString(R.string.prn_sa_modid_success)
                        , getString(R.string.prn_sa_eleid_success_toadvan));
                // Once advanced auth has passed, the button only closes the screen. With a fromTag
                // the result is code 2 with an intent naming that class; if the class cannot be
                // loaded, no result is set before finishing.
                if (advancedAuthPassed) {
                    if (!TextUtils.isEmpty(fromTag)) {
                        try {
                            activity.setResult(2, new Intent(activity, Class.forName(fromTag)));
                        } catch (ClassNotFoundException e) {
                            //ignore
                        }
                    } else {
                        activity.setResult(Activity.RESULT_OK);
                    }
                    finishHostActivity();
                } else {
                    gotoAdvancedRealName();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaTracker.trackClick(getString(R.string.prn_sa_pageid_success)
                        , getString(R.string.prn_sa_modid_success)
                        , getString(R.string.prn_sa_eleid_success_confirm));
                // A limit-login status of "0" blocks the normal finish. The dialog either starts
                // advanced real-name authentication or, on cancel, finishes with the success
                // result.
                if ("0".equals(RealNameConfig.getUserInfoProvider().getLimitLoginStatus())) {
                    CustomAlertDialog.showNoTitleTwoBtn(activity, getFragmentManager(), R.string.prn_sdk_need_finish_advance_for_wealth_locked, R.string.prn_sdk_goto_advance_real_name, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    gotoAdvancedRealName();
                                }
                            },
                            R.string.prn_sdk_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finishWithResult();
                                }
                            },
                            true);
                } else {

                    // "1" is sent only when snBank is visible and the user agreed. Without an ad
                    // the main protocol checkbox carries that consent; with an ad the separate
                    // snBank checkbox does. Example: visible, no ad URL, main box checked gives
                    // "1"; visible, ad URL set, snBank box unchecked gives "0" even with the main
                    // box checked.
                    String snBankOpen = "0";
                    if (snBankVisible && ((TextUtils.isEmpty(adImageUrl) && agreeProtocolCheckBox.isChecked())
                            || snBankAgreeCheckBox.isChecked())) {
                        snBankOpen = "1";
                    }

                    if (snBankOpen.equals("1")) {
                        LogUtils.d(TAG, ", snBankOpen: " + snBankOpen);
                        ProgressViewDialog.getInstance().showProgressDialog(activity);
                        // The request is only sent here; the fingerprint or finish step below runs
                        // at once rather than inside authRequestListener.
                        authPresenter.openBank("0", snBankOpen
                                , quickAuthId, authRequestListener, authRequestBean);
                    }

                    // Fingerprint setup follows only when guidance is enabled and the main box is
                    // checked; in that case the main box's text includes the fingerprint protocol.
                    // Otherwise any progress dialog is dismissed and the screen closes with
                    // success.
                    if (showFpPay && agreeProtocolCheckBox.isChecked() && RealNameConfig.isEppSource()) {
                        ProgressViewDialog.getInstance().showProgressDialog(activity);
                        FingerprintPayStatusManager.getInstance().queryPayStatus(activity, fpPayListener);
                    } else {
                        ProgressViewDialog.getInstance().dismissProgressDialog();
                        finishWithResult();
                    }
                }
            }
        });

        advancedAuthDesc = (TextView) findView(R.id.text_advanced_auth_desc);

        // fromTag comes from the host activity's intent extras, not from the fragment arguments.
        if (activity.getIntent().getExtras() != null && activity.getIntent().getExtras().getString("fromTag") != null) {
            fromTag = activity.getIntent().getExtras().getString("fromTag");
        }

        // Created after the confirm listener is attached; the listener reads authPresenter only at
        // click time.
        authPresenter = new BankOpenApi(activity);

        AccountAuthApi api = new AccountAuthApi(activity);
        // The reply arrives in advancedAuthInfoListener, which may set advancedAuthPassed and then
        // calls showAuthSuccessInfo.
        api.fetchAuthInfo(advancedAuthInfoListener, authRequestBean);
    }

    @Override
    public void initView() {
        // 统计页面名称
        initStatisticsPageName(getString(R.string.prn_sa_pageid_success), getString(R.string.prn_sa_pagetitle_success));
    }

    @Override
    public int getTitleRes() {
        return R.string.prn_sdk_auth_success;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.prn_sdk_fragment_sms_auth_success;
    }

    /**
     * 打开协议页面
     *
     * @param httpUrl
     */
    private void openAgreementPage(String httpUrl) {
        // The page receives the URL through the "agreement_url" extra.
        Intent intent = new Intent(activity, PrnAgreementActivity.class);
        intent.putExtra("agreement_url", httpUrl);
        startActivity(intent);
    }
    /**
     * Makes the range from start up to end clickable through AgreementSpan and colors it blue.
     * Callers pass end as the index before the trailing separator, so the separator stays plain.
     */
    private void applySpan(SpannableStringBuilder builder, int start, int end, String url, int type) {
        builder.setSpan(new AgreementSpan(url, type),
                start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1F86ED")), start, end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }
    /**
     * Switches the underline off when drawing; it is laid over the whole protocol text so link
     * ranges show without an underline.
     */
    public static class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Builds the main protocol sentence from the agree prefix. A linked snBank protocol is
     * appended only when there is no ad, and a linked fingerprint protocol when showFpPay is set,
     * each followed by a separator; offset marks where the next link starts.
     */
    private void initTitle() {
        final SpannableStringBuilder style = new SpannableStringBuilder(
                ResUtil.getString(activity, R.string.prn_sdk_i_agree));
        style.clearSpans();
        // Example: with a 4-character prefix and a 6-character protocol name, appending the name
        // plus separator grows the text to 11. The link then covers 4 to 10, leaving the separator
        // out, and offset becomes 11.
        int offset = style.length();
        if(snBankVisible){
            if (TextUtils.isEmpty(adImageUrl)) {
                //snbank
                style.append(Html.fromHtml("<font color='#1F86ED'>" + ResUtil.getString(activity, R.string.prn_sdk_snbank_protocol) + "</font>、"));
                applySpan(style, offset, style.length() - 1, UrlConfig.getInstance().getRespayProtocolUrl(),
                        AgreementSpan.TYPE_SNBANK);
                offset = style.length();
            }else{
                // With an ad, the snBank protocol gets its own line in snBankProtocolContent.
                // clearSpans drops the gray color that Html.fromHtml produced, so the range after
                // the agree prefix ends up in the blue that applySpan sets.
                StringBuilder snbankBuilder = new StringBuilder(ResUtil.getString(activity, R.string.prn_sdk_snbank_agree));
                snbankBuilder.append("<font color='#D8D8D8'>" + ResUtil.getString(activity, R.string.prn_sdk_snbank_protocol) + "</font>");
                SpannableStringBuilder style2 = new SpannableStringBuilder(
                        Html.fromHtml(snbankBuilder.toString()));
                style2.clearSpans();
                applySpan(style2, ResUtil.getString(activity, R.string.prn_sdk_snbank_agree).length(), style2.length(), UrlConfig.getInstance().getRespayProtocolUrl(),
                        AgreementSpan.TYPE_SNBANK);
                style2.setSpan(new NoUnderlineSpan(), 0, style2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                snBankProtocolContent.setText(style2);
                snBankProtocolContent.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        if (showFpPay) {
            style.append(Html.fromHtml("<font color='#1F86ED'>" + ResUtil.getString(activity, R.string.prn_sdk_fp_protocol) + "</font>、"));
            applySpan(style, offset, style.length() - 1, UrlConfig.getInstance().getFingerprintProtocolUrl(),
                    AgreementSpan.TYPE_FP);
            offset = style.length();
        }
        // If nothing was appended, the text still equals the prefix, so the whole protocol area is
        // hidden and its checkbox is left as the layout set it.
        if (style.toString().equals(ResUtil.getString(activity, R.string.prn_sdk_i_agree))) {
            protocolArea.setVisibility(View.GONE);
        } else {
            //移除下划线
            style.setSpan(new NoUnderlineSpan(), 0, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Removes the separator after the last protocol name.
            style.replace(style.length() - 1, style.length(), "");
            protocolContent.setText(style);
            protocolContent.setMovementMethod(LinkMovementMethod.getInstance());
            // The checkbox's initial checked state is decided by ModuleSwitchUtil.
            ModuleSwitchUtil.checkProtocolBox(agreeProtocolCheckBox);
        }
    }

    /**
     * Answers the fingerprint pay status query started by the confirm button; like the other
     * callbacks, it ignores replies that arrive after the fragment is destroyed.
     */
    private FingerprintPayStatusManager.StatusCallback fpPayListener = new FingerprintPayStatusManager.StatusCallback() {

        @Override
        public void onSuccess(FingerprintPayStatusManager.QueryStatusResult result) {
            if (ActivityLifeCycleUtil.isFragmentDestory(activity, AuthSuccessFragment.this)) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            // A feature switch status of "0" skips setup. An isOpen value of "-1" opens
            // PrnFPOpenActivity with request code 1002, whose return is handled in
            // onActivityResult; any other state finishes at once.
            if ("0".equals(result.ftrSwitchStatus)) {
                finishWithResult();
                return;
            }
            if ("-1".equals(result.isOpen)) {
                // 跳转指纹开通页面
                Intent verifyIntent = new Intent(activity, PrnFPOpenActivity.class);
                startActivityForResult(verifyIntent, 1002);
            } else {
                finishWithResult();
            }
        }

        @Override
        public void onError(String errCode) {
            if (ActivityLifeCycleUtil.isFragmentDestory(activity, AuthSuccessFragment.this)) {
                return;
            }
            // A failed query does not block the flow; the screen still finishes with the success
            // result.
            ProgressViewDialog.getInstance().dismissProgressDialog();
            LogUtils.e(TAG, "QueryFpPayListener err: " + errCode);
            finishWithResult();
        }
    };

    private void finishWithResult() {
        // The success result is reported only when a callback is registered; the host activity is
        // closed either way.
        if (null != RealNameConfig.getCallback()) {
            RealNameConfig.notifyResult(PrimaryRealNameProxy.PrimaryRealNameResult.SUCCESS, RealNameConfig.isLogonRequired(),
                    RealNameConfig.getUserInfoString());
        }
        finishHostActivity();
    }

    private void gotoAdvancedRealName() {
        LogUtils.d(TAG, "primary real name finish and goto advanced real name");
        AdvancedAuthHelper.instance.doAdvancedRealName(activity, null, RealNameConfig.getSourceConfigType(), RealNameConfig.getChannelCode(),
                "1", null, VolleyRequestController.getInstance().getCookieStore(), new AdvancedAuthHelper.INewAdvancedAuth() {
                    @Override
                    public void update(IAdvancedAuth.AuthResult arg0) {
                        LogUtils.d("AuthSuccessFragment", "result: " + arg0.toString());
                        if (ActivityLifeCycleUtil.isFragmentDestory(activity, AuthSuccessFragment.this)) {
                            return;
                        }
                        // SUCCESS and PENGDING_REVIEW set result code 2 and then fall through into
                        // the ABORT and FAILURE case, so all four finish with the primary success
                        // result. NEEDLOGON only asks the host to log in and leaves the screen
                        // open.
                        switch (arg0) {
                            case SUCCESS:
                            case PENGDING_REVIEW:
                                activity.setResult(2);
                            case ABORT:
                            case FAILURE:
                                finishWithResult();
                                break;
                            case NEEDLOGON:
                                RealNameConfig.notifyNeedLogon(activity, new RealNameConfig.LogonCallback() {});
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Shows the advanced panel when advanced auth passed; otherwise the panels stay as they are.
     * Either way a page name is recorded through CustomStatisticsProxy.
     */
    private void showAuthSuccessInfo() {
        if (advancedAuthPassed) {
            CustomStatisticsProxy.onResume(this, ResUtil.getString(activity, R.string.prn_sdk_real_name_auth_success_to_advance));
            noAdvanceArea.setVisibility(View.GONE);
            advanceArea.setVisibility(View.VISIBLE);
            SpannableString span = new SpannableString(getString(R.string.prn_sdk_already_remain_info_and_finish_advance_auth));
            // Colors characters 15 through 19; the string must be at least 20 characters long or
            // setSpan throws.
            span.setSpan(new ForegroundColorSpan(ResUtil.getColor(activity, R.color.prn_sdk_color_FF5A00)), 15, 20,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            advancedAuthDesc.setText(span);
        } else {
            CustomStatisticsProxy.onResume(this, ResUtil.getString(activity, R.string.prn_sdk_real_name_version_5point6_success));

        }
    }

    private AccountAuthApi.AccountAuthCallback advancedAuthInfoListener = new AccountAuthApi.AccountAuthCallback() {
        @Override
        public void onSuccess(AuthResult authInfo) {
            if (ActivityLifeCycleUtil.isFragmentDestory(activity, AuthSuccessFragment.this)) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            // Only code "02" marks advanced auth as passed; any other code keeps the plain panel.
            if ("02".equals(authInfo.code)) {
                advancedAuthPassed = true;
            }
            showAuthSuccessInfo();
        }

        @Override
        public void onFail(String errCode) {
            if (ActivityLifeCycleUtil.isFragmentDestory(activity, AuthSuccessFragment.this)) {
                return;
            }
            // On failure advancedAuthPassed stays false and the panels stay as initData set them.
            ProgressViewDialog.getInstance().dismissProgressDialog();
            ToastUtil.showMessage(activity, errCode);
            LogUtils.e(TAG, "AdvancedAuthInfoQueryListener err: " + errCode);
        }
    };

    /**
     * Receive the result from a previous
     * call to {@link #startActivityForResult(Intent, int)}.  This follows the
     * related Activity API as described there in
     * {@link Activity#onActivityResult(int, int, Intent)}.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 from a child is passed up unchanged and the host closes. A request code of
        // 1002 then also calls finishWithResult, so both branches can run for the same result.
        if (resultCode == 2) {
            activity.setResult(2, data);
            activity.finish();
        }
        //指纹开通完成，返回上层完成后续验证
        if (1002 == requestCode) {
            finishWithResult();
        }
    }

    @Override
    public void handleBackPress() {
        SaTracker.trackClick(getString(R.string.prn_sa_pageid_success)
                , getString(R.string.prn_sa_modid_success)
                , getString(R.string.prn_sa_eleid_success_back));
        // Unlike finishWithResult, the success result is sent without checking for a registered
        // callback, and only after the host is asked to close.
        finishHostActivity();
        //返回结果
        RealNameConfig.notifyResult(PrimaryRealNameProxy.PrimaryRealNameResult.SUCCESS, RealNameConfig.isLogonRequired(),
                RealNameConfig.getUserInfoString());
    }

    /**
     * An inner rather than static class, because onClick needs the fragment for getString and
     * openAgreementPage. type picks the tracked element and url picks the page to open.
     */
    public class AgreementSpan extends ClickableSpan {
        public static final int TYPE_YUEBAO = 1;
        public static final int TYPE_SNBANK = 2;
        public static final int TYPE_FP = 3;

        public String url;
        public int type;

        public AgreementSpan(String url, int type) {
            this.url = url;
            this.type = type;
        }

        @Override
        public void onClick(View widget) {
            Log.i("AuthSuccessFragment", url);
            // An unmatched type still opens the URL, only without a tracked click.
            switch (type) {
                case TYPE_YUEBAO:
                    SaTracker.trackClick(getString(R.string.prn_sa_pageid_success)
                            , getString(R.string.prn_sa_modid_success)
                            , getString(R.string.prn_sa_eleid_success_yuebao));
                    break;
                case TYPE_SNBANK:
                    SaTracker.trackClick(getString(R.string.prn_sa_pageid_success)
                            , getString(R.string.prn_sa_modid_success)
                            , getString(R.string.prn_sa_eleid_success_snbank));
                    break;
                case TYPE_FP:
                    SaTracker.trackClick(getString(R.string.prn_sa_pageid_success)
                            , getString(R.string.prn_sa_modid_success)
                            , getString(R.string.prn_sa_eleid_success_facepay));
                    break;
            }
            openAgreementPage(url);
        }
    }
}
