/*
 * Shows the authorization guide: the sign and limit texts, an optional promotion row, links to the
 * bank and delegate agreements, and a submit button. Submit shows progress and sends the external
 * sign request with the whole arguments bundle. On response code "0000", the redirect URL and
 * secure field go to SNBusinessSignManager, and a SUCCESS callback opens PayBankSigningActivity
 * with the returned HTML. onCreate must fill the data fields (initData) and protocolFormat before
 * onCreateView's initView reads them. Every path ends the progress dialog except a response that
 * arrives after the fragment is destroyed.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.SNBusinessSignManager;
import com.mivaro.mobile.paysdk.kernel.businessdelegate.PayBankSigningActivity;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.DealInfo;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.ExternalSignBean;
import com.mivaro.mobile.paysdk.pay.qpayfirst.net.PayExternalSignNetHelper;
import com.mivaro.mobile.paysdk.pay.wapview.WapViewActivity;

import java.util.ArrayList;

/**
 * 凭密免密，授权指引
 */
public class QPayDelegateGuideFragment extends BaseFragment implements View.OnClickListener {

    /**
     * View fields are bound in initView; promotionLayout and promotionInfoText are bound only when
     * activityName is non-empty and stay null otherwise.
     */
    public TextView delegateLabel, moneyLabel;
    public TextView bankProtocolText, delegateProtocolText;
    public LinearLayout bankProtocolLayout, delegateProtocolLayout;
    public LinearLayout promotionLayout;
    public TextView promotionInfoText;
    public Button submitButton;

    /**
     * Filled from the arguments by initData; either deal info may be null, which hides its
     * agreement row.
     */
    public String guideSignDoc;
    public String increaseLimitDoc;
    public DealInfo bankDealInfo;
    public DealInfo delegateDealInfo;
    /**
     * Format string applied to each agreement's name in refreshProtocolViews.
     */
    public String protocolFormat;
    public String activityName;
    public ArrayList<String> activityDetails;

    /**
     * The same bundle the host activity passed in; it is sent as is as the sign request's
     * parameters.
     */
    public Bundle arguments;
    public PayExternalSignNetHelper<ExternalSignBean> signNetHelper;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initData();
        protocolFormat = ResUtil.getString(R.string.paysdk_first_protal);

        signNetHelper = new PayExternalSignNetHelper<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against
        // container.
        View root = inflater.inflate(R.layout.paysdk2_fragment_qpay_delegate_guide, null);
        interceptViewClickListener(root);
        initView(root);
        return root;
    }

    /**
     * Ends the progress shown by requestExternalSign and shows the network error's message as a
     * toast.
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ProgressView.getInstance().dismissProgress();
            ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
        }
    };
    /**
     * Handles the sign request's answer and decides whether to move on to the external signing
     * page.
     */
    public NetDataListener<CashierBean> dataListener = new NetDataListener<CashierBean>() {
        @Override
        public void onUpdate(final CashierBean cashierBean) {
            // Drops late answers once the fragment or its activity is gone; the progress dialog is
            // not dismissed on this path.
            if (ActivityUtil.isFragmentDestory(getActivity(), QPayDelegateGuideFragment.this)) {
                return;
            }
            // A null response only clears progress, with no message.
            if (cashierBean == null) {
                ProgressView.getInstance().dismissProgress();
                return;
            }
            // "0000" marks success; the payload is cast to ExternalSignBean, the class passed in
            // with the request.
            if ("0000".equals(cashierBean.getResponseCode())) {
                final ExternalSignBean signBean = (ExternalSignBean) cashierBean.getResponseData();
                //第三方外部签约
                Bundle bundle = new Bundle();
                bundle.putString("url", signBean.getRedirectUrl());
                bundle.putString("secFieldName", signBean.getSecFieldName());
                bundle.putString("secFieldValue", signBean.getSecFieldValue());
                // Progress stays visible until this callback runs, whatever the result.
                SNBusinessSignManager.getInstance().executeBusinessDelagate(bundle, new SNBusinessSignManager.BusinessDelegateListener() {
                    @Override
                    public void onDelegateCallBack(KernelConfig.SDKResult result, String html) {
                        ProgressView.getInstance().dismissProgress();
                        // Only SUCCESS opens the signing page; other results just leave the user
                        // on the guide.
                        switch (result) {
                            case SUCCESS:
                                openSigningPage(QPayDelegateGuideFragment.this, signBean.getRedirectUrl(), html, signBean.getPayOrderId());
                                break;
                            default:
                                break;
                        }
                    }
                });
            } else {
                ProgressView.getInstance().dismissProgress();
                if (!TextUtils.isEmpty(cashierBean.getResponseMsg())) {
                    ToastUtil.showMessage(cashierBean.getResponseMsg());
                }
            }
        }
    };

    /**
     * Shows progress first, because every listener path above expects to dismiss it.
     */
    public final void requestExternalSign() {
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        signNetHelper.sendNetRequestWithErrorListener(arguments, 0, dataListener, errorListener, ExternalSignBean.class);
    }

    /**
     * Static bridge used by the anonymous callback to reach the fragment's instance method.
     */
    public static void openSigningPage(QPayDelegateGuideFragment fragment, String redirectUrl, String htmlData, String payOrderId) {
        fragment.startBankSigningActivity(redirectUrl, htmlData, payOrderId);
    }

    public final void startBankSigningActivity(String redirectUrl, String htmlData, String payOrderId) {
        Intent intent = new Intent(getActivity(), PayBankSigningActivity.class);
        intent.putExtra("url", redirectUrl);
        intent.putExtra("htmlData", htmlData);
        intent.putExtra("payOrderId", payOrderId);
        // Started from the host activity rather than the fragment, so the result goes to
        // QPayDelegateGuideActivity.onActivityResult under request code 1.
        this.getActivity().startActivityForResult(intent, 1);
    }


    /**
     * Shows an agreement row only when its deal info exists. A present deal with an empty name
     * keeps the row visible with the layout's own text.
     */
    public final void refreshProtocolViews() {

        if (bankDealInfo != null) {
            bankProtocolLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bankDealInfo.getDealName())) {
                bankProtocolText.setText(String.format(protocolFormat, bankDealInfo.getDealName()));
            }
        } else {
            bankProtocolLayout.setVisibility(View.GONE);
        }
        if (delegateDealInfo != null) {
            delegateProtocolLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(delegateDealInfo.getDealName())) {
                delegateProtocolText.setText(String.format(protocolFormat, delegateDealInfo.getDealName()));
            }
        } else {
            delegateProtocolLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the agreement URL in WapViewActivity, with the protolTag flag set to true.
     */
    public final void openWebPage(String url) {
        Intent intent = new Intent(getActivity(), WapViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("protolTag", true);
        startActivity(intent);
    }

    /**
     * Needs non-null arguments; the host activity always sets them before adding the fragment. The
     * promotion keys end in "Temp" and are not among those the host saves.
     */
    public final void initData() {
        arguments = getArguments();
        guideSignDoc = arguments.getString("guideSignDoc");
        increaseLimitDoc = arguments.getString("increaseLimitDoc");
        bankDealInfo = arguments.getParcelable("bankDealInfo");
        delegateDealInfo = arguments.getParcelable("delegateDealInfo");
        activityName = arguments.getString("activityNameTemp");
        activityDetails = arguments.getStringArrayList("activityDetailTemp");
    }

    public final void initView(View root) {
        delegateLabel = root.findViewById(R.id.paysdk_qpay_delegate_lab);
        moneyLabel = root.findViewById(R.id.paysdk_qpay_delegate_money_lab);
        // A null or empty text hides its label instead of showing a blank line.
        if (TextUtils.isEmpty(guideSignDoc)) {
            delegateLabel.setVisibility(View.GONE);
        } else {
            delegateLabel.setText(guideSignDoc);
        }
        if (TextUtils.isEmpty(increaseLimitDoc)) {
            moneyLabel.setVisibility(View.GONE);
        } else {
            moneyLabel.setText(increaseLimitDoc);
        }


        delegateProtocolText = root.findViewById(R.id.delegate_protocol);
        bankProtocolText = root.findViewById(R.id.bank_protocol);

        delegateProtocolLayout = root.findViewById(R.id.paysdk_qpay_delegate_protocal_lay);
        bankProtocolLayout = root.findViewById(R.id.paysdk_qpay_delegate_bank_protocal_lay);

        //营销弹层说明
        if (!TextUtils.isEmpty(activityName)) {
            // The promotion row is wired up only when there is a name, so its click case in
            // onClick can only come from a bound view.
            promotionLayout = root.findViewById(R.id.paysdk_qpay_delegate_promotion);
            promotionLayout.setVisibility(View.VISIBLE);
            promotionLayout.setOnClickListener(this);
            promotionInfoText = root.findViewById(R.id.paysdk_qpay_delegate_promotion_info);
            promotionInfoText.setText(activityName);
        }

        submitButton = root.findViewById(R.id.paysdk_qpay_delegate_btn);

        delegateProtocolText.setClickable(true);
        bankProtocolText.setClickable(true);
        delegateProtocolText.setOnClickListener(this);
        bankProtocolText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Runs last, once both agreement texts, their layouts and protocolFormat are in place.
        refreshProtocolViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This text sits inside a layout that refreshProtocolViews hides (GONE) when
        // delegateDealInfo is null, so it can only be clicked when the deal info exists.
        if (id == R.id.delegate_protocol) {
            openWebPage(delegateDealInfo.getDealURL());

        } else if (id == R.id.bank_protocol) {
            openWebPage(bankDealInfo.getDealURL());

        } else if (id == R.id.paysdk_qpay_delegate_btn) {
            requestExternalSign();

        }else if (id == R.id.paysdk_qpay_delegate_promotion) {
            // With no details, the tap does nothing and no dialog opens.
            if (activityDetails == null || activityDetails.size() <= 0) {
                return;
            }
            String promotionStr = "";
            // Numbers each line from 1; for example, details ["A","B"] give "1、A\n2、B\n".
            for (int i = 0; i < activityDetails.size(); i++) {
                promotionStr += (i + 1) + "、" + activityDetails.get(i) + "\n";
            }
            Bundle bundle = new Bundle();
            // A single left button with the tip text closes the dialog; no right button is set.
            CustomDialog.setLeftBtnTxt(bundle, ResUtil.getString(R.string.paysdk_dialog_tip_text));
            CustomDialog.setDialogBackground(bundle, R.drawable.paysdk_bg_buttongray_normal);
            CustomDialog.setTitleBold(bundle, true);
            CustomDialog.setTitle(bundle, ResUtil.getString(R.string.paysdk_qpay_sign_pay_tips));
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.setContent(bundle, promotionStr);
            CustomDialog.setContentGravity(bundle, Gravity.LEFT);
            CustomDialog.show(getFragmentManager(), bundle);
        }
    }
}
