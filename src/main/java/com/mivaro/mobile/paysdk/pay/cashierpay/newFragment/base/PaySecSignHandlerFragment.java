/*
 * Requests a second quick-pay signing SMS from the server and, on success, opens the next signing
 * screen with the order, channel, promotion and sign data packed as extras. Each step reads one of
 * two sets of shared fields. When the host is the direct-pay entry (frontCashier), it uses
 * directPayMode, salesModes, selectedCoupons and combPayInfos. Otherwise it uses payChannelInfo
 * and promotion, taken from cashierBean's pay mode list at checkedModel. The usual order is
 * restoreFromBundle (or fields set directly), then setPassCredentials, then requestSignSms, whose
 * reply reaches signDataListener. When that listener is a SecSignObserver, it calls
 * startSecSignFlow and reports the outcome through the onSignResult hook.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.Promotion;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.directpay.DirectPayModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SecSignSmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.EppCombPayInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.VirtualTicketBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.DirectPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPayDelegateGuideActivity;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.PayModeBean;
import com.mivaro.mobile.paysdk.pay.qpaysec.QPaySecActivity;

import java.util.ArrayList;

/**
 * Base fragment that keeps the sign request's inputs in public fields, so subclasses and the
 * static helpers below can set and read them directly.
 */
public class PaySecSignHandlerFragment extends NewPayBaseFragment {
    public SdkChannelNetHelper<SecSignSmsResponseInfo> sdkNetHelper;
    /**
     * Passed as the callback to both sign SMS requests, so it must be assigned before
     * requestSignSms; a SecSignObserver instance routes replies back into this fragment.
     */
    public NetDataListener<CashierBean> signDataListener;
    /**
     * Restored from the "cashierPrepaResponseInfoBean" key; its order info supplies payOrderId and
     * orderType to every request and launch, so it must be non-null before any of them.
     */
    public CashierResponseInfoBean cashierBean;
    /**
     * Set only in the non-front flow, as the element of cashierBean's pay mode list at index
     * checkedModel; several methods read its qpay stamp without a null check.
     */
    public PayChannelInfoBean payChannelInfo;
    public Promotion promotion;
    public boolean frontCashier;
    /**
     * Overwritten by each request method before sending, and later forwarded to the next screen
     * unchanged, so the launched screen sees the amount of the last request.
     */
    public long payMoney;
    public String installments;
    /**
     * Index into cashierBean.getPayModeStamp(), forwarded to the next screen under "checkedModel".
     */
    public int checkedModel;
    public String[] merchantOrderIds;
    /**
     * "3" together with a null baseActivity sends startSecSignFlow to the delegate guide instead
     * of QPaySecActivity.
     */
    public String signTypeFlag;
    public String payPassword;
    public String simplePassword;
    public boolean smsEnabled = true;

    /**
     * These four fields are used only when frontCashier is true; restoreFromBundle fills them from
     * cashierBean.
     */
    public DirectPayModeBean directPayMode;
    public ArrayList<SalesModeBean> salesModes;
    public ArrayList<VirtualTicketBean> selectedCoupons;
    public ArrayList<EppCombPayInfo> combPayInfos;

    /**
     * Handles the sign SMS reply on the fragment's behalf, dismissing the shared progress view and
     * always ending in exactly one onSignResult call, except on the early return at the top.
     */
    public class SecSignObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean result) {
            // Drops the reply only when both checks hold: no base activity and the fragment
            // reported destroyed. If baseActivity is set, handling goes on.
            if(getFragmentBaseActivity(PaySecSignHandlerFragment.this) ==null && ActivityUtil.isFragmentDestory(getSheetActivity(PaySecSignHandlerFragment.this), PaySecSignHandlerFragment.this)) return;
            ProgressView.getInstance().dismissProgress();
            // A missing result and a result carrying an error are both reported the same way:
            // empty code plus the generic server-error string.
            if (result == null) {
                onSignResult("", ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            if (result.getError() != null) {
                onSignResult("", ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            SecSignSmsResponseInfo tempResponseInfo = (SecSignSmsResponseInfo) result.getResponseData();
            // "0000" is the success code. The next screen is launched first, then onSignResult
            // gets an empty code and message.
            if ("0000".equals(result.getResponseCode())) {
                handleSmsResponse(PaySecSignHandlerFragment.this, tempResponseInfo);
                onSignResult("", "");
            } else {
                String resultCode = result.getResponseCode();
                String hintMsg = result.getResponseMsg();
                // When the server supplies a help link, the message is shown in a help dialog and
                // onSignResult gets empty code and message, as on success. Otherwise the raw
                // server code and message go to the hook.
                if (!TextUtils.isEmpty(result.getErrorHelpLink())) {
                    com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils.showHelpDialog(getActivity(), hintMsg, result.getErrorHelpLink());
                    onSignResult("", "");
                } else {
                    onSignResult(resultCode, hintMsg);
                }
            }
        }
    }

    /**
     * No-op hook for subclasses. It receives ("", "") when the reply was handled, ("",
     * server-error text) on a null or error result, or the server's code and message on a business
     * failure.
     */
    public void onSignResult(String resultCode, String resultMsg) {
    }

    /**
     * Static bridge that lets the observer start the flow on the given fragment; it forwards
     * directly to startSecSignFlow.
     */
    public static void handleSmsResponse(PaySecSignHandlerFragment fragment, SecSignSmsResponseInfo signResponseInfo) {
        fragment.startSecSignFlow(signResponseInfo);
    }


    /**
     * Static accessors returning the fragment's baseActivity and payActivity fields, used by the
     * observer's liveness check.
     */
    public static BaseActivity getFragmentBaseActivity(PaySecSignHandlerFragment fragment) {
        return fragment.baseActivity;
    }

    public static PayBaseSheetActivity getSheetActivity(PaySecSignHandlerFragment fragment) {
        return fragment.payActivity;
    }

    /**
     * True when the host activity is DirectPayEnteryActivity; requestSignSms and restoreFromBundle
     * both branch on this.
     */
    public boolean isDirectPayEntry() {
        return getActivity() instanceof DirectPayEnteryActivity;
    }

    /**
     * Launches QPayDelegateGuideActivity for the non-front flow. It dereferences cashierBean,
     * payChannelInfo and its qpay stamp without checks, so all three must be non-null.
     */
    public final void startQPayDelegateGuide() {
        Intent delegateIntent = new Intent(getActivity(), QPayDelegateGuideActivity.class);
        delegateIntent.putExtra("payOrderId", cashierBean.getOrderInfo().getPayOrderId());
        delegateIntent.putExtra("guideSignDoc", payChannelInfo.getQpayStamp().getGuideSignDoc());
        delegateIntent.putExtra("increaseLimitDoc", payChannelInfo.getQpayStamp().getIncreaseLimitDoc());
        delegateIntent.putExtra("orderType", cashierBean.getOrderInfo().getOrderType());
        delegateIntent.putExtra("activityNameTemp", payChannelInfo.getQpayStamp().getActivityNameTemp());
        delegateIntent.putExtra("activityDetailTemp", payChannelInfo.getQpayStamp().getActivityDetailTemp());
        delegateIntent.putExtra("installment", installments);
        // merchantOrderIds is attached only when present and non-empty, so the receiver sees no
        // key rather than an empty array.
        if (merchantOrderIds != null && merchantOrderIds.length > 0) {
            delegateIntent.putExtra("merchantOrderIds", merchantOrderIds);
        }
        putChannelExtras(delegateIntent);
        if (promotion != null) {
            // Sales modes are derived by FunctionUtils.getAllSalesBean from the promotion's sales
            // info and the chosen installments. Coupons and combined-pay info are copied only when
            // present, and combined-pay info also only when non-empty.
            delegateIntent.putParcelableArrayListExtra("salesModeStamp", FunctionUtils.getAllSalesBean(promotion.getEppSalesInfoV2(), installments));
        }
        if (promotion != null && promotion.getEppCouponsInfo() != null && promotion.getEppCouponsInfo().getCouponsInfo() != null) {
            delegateIntent.putParcelableArrayListExtra("selectedCoupons", promotion.getEppCouponsInfo().getCouponsInfo());
        }
        if (promotion != null && promotion.getEppCombPayInfo() != null && promotion.getEppCombPayInfo().size() > 0) {
            delegateIntent.putParcelableArrayListExtra("otherCombPayInfo", promotion.getEppCombPayInfo());
        }
        // 存储选中的支付方式的位置（在原始列表中）
        delegateIntent.putExtra("checkedModel", checkedModel);
        getActivity().startActivity(delegateIntent);
    }

    /**
     * Chooses the next screen from the SMS reply and fills its extras. With propCheckResult "1" it
     * adds SMS, card-bin and promotion data. Otherwise it adds only the cashier's payOrderId
     * before the common fields.
     */
    public final void startSecSignFlow(SecSignSmsResponseInfo signResponseInfo) {
        // Only signTypeFlag "3" with no base activity takes the delegate guide path. Every other
        // combination, including "3" with a base activity, opens QPaySecActivity.
        if ("3".equals(signTypeFlag) && baseActivity == null) {
            startQPayDelegateGuide();
        } else {
            Intent qPaySecIntent = new Intent(getActivity(), QPaySecActivity.class);
            Bundle qPaySecBundle = new Bundle();
            // For "1", a toast confirms the SMS. It names the masked phone when one is returned
            // and uses a generic text otherwise; maskPhone is put in the bundle only when
            // non-empty.
            if ("1".equals(signResponseInfo.getPropCheckResult())) {
                if (signResponseInfo.getSignSmsResultDto() != null && signResponseInfo.getSignSmsResultDto().getSmsInfo() != null) {
                    String maskPhone = signResponseInfo.getSignSmsResultDto().getSmsInfo().getHidePhone();
                    if (TextUtils.isEmpty(maskPhone)) {
                        ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                    } else {
                        ToastUtil.showMessage(getString(R.string.paysdk_phone_send_success, maskPhone));
                    }
                    if (!TextUtils.isEmpty(maskPhone)) {
                        qPaySecBundle.putString("maskPhone", maskPhone);
                    }
                }
                qPaySecBundle.putString("installment", installments);
                qPaySecBundle.putParcelable("cashierSms", signResponseInfo.getSignSmsResultDto());
                // This locally built card-bin entry is replaced further down if the reply carries
                // a sign bank property, because a later put under the same key wins.
                qPaySecBundle.putParcelable("cardBinCheck", buildCardBinCheck());
                // The reply's payOrderId is used only if non-empty and not the literal string
                // "null". In this branch there is no fallback to the cashier's payOrderId, so the
                // key may be absent.
                if (signResponseInfo.getSignSmsResultDto() != null
                        && !TextUtils.isEmpty(signResponseInfo.getSignSmsResultDto().getPayOrderId())
                        && !"null".equals(signResponseInfo.getSignSmsResultDto().getPayOrderId())){
                    qPaySecBundle.putString("payOrderId", signResponseInfo.getSignSmsResultDto().getPayOrderId());
                }
                putSalesPromotionExtras(qPaySecBundle);
            } else {
                qPaySecBundle.putString("payOrderId", cashierBean.getOrderInfo().getPayOrderId());
            }
            qPaySecBundle.putLong("payMoney", payMoney);
            qPaySecBundle.putString("orderType", cashierBean.getOrderInfo().getOrderType());
            // Overrides any "cardBinCheck" set above whenever the server returns bank properties,
            // regardless of propCheckResult.
            if (signResponseInfo.getSignBankPropertyDto() != null) {
                qPaySecBundle.putParcelable("cardBinCheck", signResponseInfo.getSignBankPropertyDto());
            }
            qPaySecBundle.putString("propCheckResult", signResponseInfo.getPropCheckResult());
            qPaySecBundle.putParcelable("cashierBean", cashierBean);
            qPaySecBundle.putBoolean("isFrontCashier", frontCashier);
            if (merchantOrderIds != null && merchantOrderIds.length > 0) {
                qPaySecBundle.putStringArray("merchantOrderIds", merchantOrderIds);
            }
            // Quick-auth id and type come from the channel's qpay stamp, skipped if the stamp is
            // null, in the non-front flow. In the front flow they come from directPayMode, which
            // must be non-null.
            if (!frontCashier) {
                if (payChannelInfo.getQpayStamp() != null) {
                    qPaySecBundle.putString("quickAuthId", payChannelInfo.getQpayStamp().getQuikAuthId());
                    qPaySecBundle.putString("quickAuthType", payChannelInfo.getQpayStamp().getQuickAuthType());
                }
            } else {// 判断前置二次
                qPaySecBundle.putString("quickAuthId", directPayMode.getQuickAuthId());
                qPaySecBundle.putString("quickAuthType", directPayMode.getQuickAuthType());
            }
            // The sign fields are copied from the reply as-is. signTypeFlag here is the reply's
            // value, not this fragment's field.
            qPaySecBundle.putString("cardNum", signResponseInfo.getBankCardNum());
            qPaySecBundle.putString("signScene", signResponseInfo.getSignScene());
            qPaySecBundle.putString("uuidStr", signResponseInfo.getUuidStr());
            qPaySecBundle.putString("signature", signResponseInfo.getSignature());
            qPaySecBundle.putString("signTime", signResponseInfo.getSignTime());
            qPaySecBundle.putString("signTypeFlag", signResponseInfo.getSignTypeFlag());
            // 存储选中的支付方式的位置（在原始列表中）
            qPaySecBundle.putInt("checkedModel", checkedModel);
            qPaySecIntent.putExtras(qPaySecBundle);
            getActivity().startActivity(qPaySecIntent);
        }
    }

    /**
     * Builds the card-bin data from the active source. The non-front branch needs a non-null qpay
     * stamp; the front branch takes card type from cashierBean rather than directPayMode.
     */
    public final CardBinCheck buildCardBinCheck() {
        CardBinCheck cardBinCheck = new CardBinCheck();
        if (!frontCashier) {
            cardBinCheck.setPayChannelCode(payChannelInfo.getPayChannelCode());
            cardBinCheck.setPayTypeCode(payChannelInfo.getPayTypeCode());
            cardBinCheck.setProviderCode(payChannelInfo.getProviderCode());
            cardBinCheck.setRcsCode(payChannelInfo.getRcsCode());
            cardBinCheck.setBankName(payChannelInfo.getQpayStamp().getBankName());
            cardBinCheck.setCardType(payChannelInfo.getQpayStamp().getType());
        } else {
            cardBinCheck.setPayChannelCode(directPayMode.getPayChannelCode());
            cardBinCheck.setPayTypeCode(directPayMode.getPayTypeCode());
            cardBinCheck.setProviderCode(directPayMode.getProviderCode());
            cardBinCheck.setRcsCode(directPayMode.getRcsCode());
            cardBinCheck.setBankName(directPayMode.getBankName());
            cardBinCheck.setCardType(cashierBean.getCardType());
        }
        return cardBinCheck;
    }

    /**
     * Adds channel codes and payMoney from payChannelInfo. Quick-auth id, bank name and auth type
     * are added only when the qpay stamp exists, so it is only for the non-front flow.
     */
    public final void putChannelExtras(Intent intent) {
        intent.putExtra("rcsCode", payChannelInfo.getRcsCode());
        intent.putExtra("providerCode", payChannelInfo.getProviderCode());
        intent.putExtra("payTypeCode", payChannelInfo.getPayTypeCode());
        intent.putExtra("payChannelCode", payChannelInfo.getPayChannelCode());
        intent.putExtra("payMoney", payMoney);
        if (payChannelInfo.getQpayStamp() != null) {
            intent.putExtra("quickAuthId", payChannelInfo.getQpayStamp().getQuikAuthId());
            intent.putExtra("bankName", payChannelInfo.getQpayStamp().getBankName());
            intent.putExtra("quickAuthType", payChannelInfo.getQpayStamp().getQuickAuthType());
        }
    }

    /**
     * Writes the same three keys from whichever source is active. The non-front side copies
     * combined-pay info only when it is non-empty, while the front side copies any non-null list,
     * even an empty one.
     */
    public final void putSalesPromotionExtras(Bundle qPaySecBundle) {
        if (!frontCashier) {
            if (promotion != null) {
                qPaySecBundle.putParcelableArrayList("salesModeStamp", FunctionUtils.getAllSalesBean(promotion.getEppSalesInfoV2(), installments));
            }
            if (promotion != null && promotion.getEppCouponsInfo() != null && promotion.getEppCouponsInfo().getCouponsInfo() != null) {
                qPaySecBundle.putParcelableArrayList("selectedCoupons", promotion.getEppCouponsInfo().getCouponsInfo());
            }
            if (promotion != null && promotion.getEppCombPayInfo() != null && promotion.getEppCombPayInfo().size() > 0) {
                qPaySecBundle.putParcelableArrayList("otherCombPayInfo", promotion.getEppCombPayInfo());
            }
        } else {
            if (salesModes != null) {
                qPaySecBundle.putParcelableArrayList("salesModeStamp", salesModes);
            }
            if (selectedCoupons != null) {
                qPaySecBundle.putParcelableArrayList("selectedCoupons", selectedCoupons);
            }
            if (combPayInfos != null) {
                qPaySecBundle.putParcelableArrayList("otherCombPayInfo", combPayInfos);
            }
        }
    }

    // ========== Requests to create sign flow ==========

    public void requestSignSms() {
        // Routes by host activity rather than by frontCashier, so it matches restoreFromBundle's
        // choice only if the host has not changed.
        if (isDirectPayEntry()) {
            requestDirectPaySms();
        } else {
            requestQuickPaySms();
        }
    }

    /**
     * Sends the non-front sign SMS request built from payChannelInfo and promotion, together with
     * the password fields set by setPassCredentials.
     */
    public void requestQuickPaySms() {
        Bundle bundle = new Bundle();
        bundle.putString("signScene", "SecondQuickSignPay");
        bundle.putString("payOrderId", cashierBean.getOrderInfo().getPayOrderId());
        bundle.putString("signTypeFlag", signTypeFlag);
        bundle.putString("orderType", cashierBean.getOrderInfo().getOrderType());
        bundle.putString("installment", installments);
        if (merchantOrderIds != null && merchantOrderIds.length > 0) {
            bundle.putStringArray("merchantOrderIds", merchantOrderIds);
        }
        bundle.putString("payPwd", payPassword);
        bundle.putString("simplePass", simplePassword);
        // Long.parseLong throws NumberFormatException if the final amount is null or not a plain
        // integer. For example, "1000" becomes 1000 here and the string "1000" in payModeBean
        // below.
        payMoney = Long.parseLong(payChannelInfo.getFinalPayAmount());
        if (promotion != null) {
            bundle.putParcelableArrayList("salesModeStamp", FunctionUtils.getAllSalesBean(promotion.getEppSalesInfoV2(), installments));
        }
        if (promotion != null && promotion.getEppCouponsInfo() != null && promotion.getEppCouponsInfo().getCouponsInfo() != null) {
            bundle.putParcelableArrayList("selectedCoupons", promotion.getEppCouponsInfo().getCouponsInfo());
        }
        if (promotion != null && promotion.getEppCombPayInfo() != null && promotion.getEppCombPayInfo().size() > 0) {
            bundle.putParcelableArrayList("otherCombPayInfo", promotion.getEppCombPayInfo());
        }
        // The mode bean carries scene "QuickSignPay" while the outer bundle carries
        // "SecondQuickSignPay"; both are sent. Quick-auth fields stay unset when the qpay stamp is
        // null.
        PayModeBean payModeBean = new PayModeBean();
        payModeBean.setPayTypeCode(payChannelInfo.getPayTypeCode());
        payModeBean.setRcsCode(payChannelInfo.getRcsCode());
        payModeBean.setPayChannelCode(payChannelInfo.getPayChannelCode());
        payModeBean.setProviderCode(payChannelInfo.getProviderCode());
        if (payChannelInfo.getQpayStamp() != null) {
            payModeBean.setQuickAuthId(payChannelInfo.getQpayStamp().getQuikAuthId());
            payModeBean.setBankName(payChannelInfo.getQpayStamp().getBankName());
            payModeBean.setQuickAuthType(payChannelInfo.getQpayStamp().getQuickAuthType());
        }
        payModeBean.setQuickPayScene("QuickSignPay");
        payModeBean.setPayMoney(payMoney + "");
        bundle.putParcelable("payModeBean", payModeBean);
        // A fresh helper sends the bundle with request code 1037 and SecSignSmsResponseInfo as the
        // expected response type; the reply goes to signDataListener.
        new SdkChannelNetHelper<SecSignSmsResponseInfo>().sendNetRequest(bundle, 1037, signDataListener, SecSignSmsResponseInfo.class);
    }

    /**
     * Front-flow counterpart of requestQuickPaySms, built from directPayMode and the prebuilt
     * promotion lists; directPayMode must be non-null.
     */
    public void requestDirectPaySms() {
        Bundle bundle = new Bundle();
        bundle.putString("signScene", "SecondQuickSignPay");
        bundle.putString("payOrderId", cashierBean.getOrderInfo().getPayOrderId());
        bundle.putString("signTypeFlag", signTypeFlag);
        bundle.putString("orderType", cashierBean.getOrderInfo().getOrderType());
        bundle.putString("installment", installments);
        if (merchantOrderIds != null && merchantOrderIds.length > 0) {
            bundle.putStringArray("merchantOrderIds", merchantOrderIds);
        }
        bundle.putString("payPwd", payPassword);
        bundle.putString("simplePass", simplePassword);
        // Taken directly from directPayMode as a number, so no parsing can fail here, unlike the
        // non-front path.
        payMoney = directPayMode.getPayMoney();
        if (salesModes != null) {
            bundle.putParcelableArrayList("salesModeStamp", salesModes);
        }
        if (selectedCoupons != null) {
            bundle.putParcelableArrayList("selectedCoupons", selectedCoupons);
        }
        if (combPayInfos != null) {
            bundle.putParcelableArrayList("otherCombPayInfo", combPayInfos);
        }
        PayModeBean payModeBean = new PayModeBean();
        payModeBean.setPayTypeCode(directPayMode.getPayTypeCode());
        payModeBean.setRcsCode(directPayMode.getRcsCode());
        payModeBean.setPayChannelCode(directPayMode.getPayChannelCode());
        payModeBean.setProviderCode(directPayMode.getProviderCode());
        payModeBean.setQuickAuthId(directPayMode.getQuickAuthId());
        payModeBean.setBankName(directPayMode.getBankName());
        payModeBean.setQuickAuthType(directPayMode.getQuickAuthType());
        payModeBean.setQuickPayScene("QuickSignPay");
        payModeBean.setPayMoney(payMoney + "");
        bundle.putParcelable("payModeBean", payModeBean);
        new SdkChannelNetHelper<SecSignSmsResponseInfo>().sendNetRequest(bundle, 1037, signDataListener, SecSignSmsResponseInfo.class);
    }

    /**
     * Shared pwd sign view utility: show Iffa tip
     */
    public void initPwdCommonView(View contentView) {
        // The tip is shown only when a non-empty cached fingerprint-pay message exists. The fixed
        // lock notice is displayed, not the cached text; otherwise the view is cleared.
        if (contentView != null) {
            TextView iffaTipTv = (TextView) contentView.findViewById(R.id.sheet_pay_iffa_tip);
            if (iffaTipTv != null && !TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
                iffaTipTv.setText("本次校验指纹与开通时录入指纹不一致，指纹支付暂时锁定，支付成功后重新启用");
            } else {
                if (iffaTipTv != null) {
                    iffaTipTv.setText("");
                }
            }
        }
    }

    /**
     * Rebuilds the fragment's fields from saved state. cashierBean must be present under its key,
     * or the next dereference throws.
     */
    public void restoreFromBundle(Bundle savedInstanceState) {
        cashierBean = savedInstanceState.getParcelable("cashierPrepaResponseInfoBean");
        if (isDirectPayEntry()) {
            frontCashier = true;
            // Installments are stored as text: a count of 3 becomes "3".
            installments = cashierBean.getInstalments() + "";
            directPayMode = cashierBean.getCurrentPayMode();
            salesModes = cashierBean.getSalesModeStamp();
            selectedCoupons = cashierBean.getSelectedCoupons();
            combPayInfos = cashierBean.getEppCombPayInfo();
            signTypeFlag = cashierBean.getSignTypeFlag();
        } else {
            frontCashier = false;
            // checkedModel must be a valid index into the pay mode list, or get throws. promotion
            // is left as it was when the channel has none.
            checkedModel = savedInstanceState.getInt("checkedModel");
            installments = savedInstanceState.getString("mInstallments");
            merchantOrderIds = savedInstanceState.getStringArray("merchantOrderIds");
            payChannelInfo = cashierBean.getPayModeStamp().get(checkedModel);
            if (payChannelInfo.getPromotion() != null) {
                promotion = payChannelInfo.getPromotion();
            }
            // Assumes the selected channel has a qpay stamp; a null stamp throws here.
            signTypeFlag = payChannelInfo.getQpayStamp().getSignTypeFlag();
        }
    }

    /**
     * Must be called before requestSignSms, since both request methods read these two fields when
     * building the bundle.
     */
    public void setPassCredentials(String password, String simplePass) {
        this.payPassword = password;
        this.simplePassword = simplePass;
    }
}
