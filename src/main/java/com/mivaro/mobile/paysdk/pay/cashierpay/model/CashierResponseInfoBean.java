package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.PreSingleClickPayInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayNewLeadInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.BannerInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.directpay.DirectPayModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.EppCombPayInfo;
import java.util.List;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.SingleClickPayInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayResult;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.VirtualTicketBean;

public class CashierResponseInfoBean implements Parcelable {

    private String payModeKey;
    private ArrayList<PayChannelInfoBean> payModeStamp;
    private String notice;
    private boolean needChooseChannel;
    private ArrayList<AccountInfoBean> eppAccountUserInfoList;
    private boolean fingerprint;
    private SecurityInfoBean security;
    private SingleClickPayResult singleClickPayResult;
    private String simplePass;
    private OrderInfoBean orderInfo;
    private SingleClickPayNewLeadInfo singleClickPayBackLeadInfo;
    private String needJumpToAddCard;
    private ChangePwdInfo changePwdInfo;
    private String operationTokenNo;
    private String payResultScene;
    private String showCashierSerialNo;
    private String paySuccessUrl;
    private LoanPayMentInfo loanPayMentInfo;
    private ArrayList<SalesModeBean> salesModeStamp;
    private ArrayList<VirtualTicketBean> selectedCoupons;
    private ArrayList<EppCombPayInfo> eppCombPayInfo;
    private DirectPayModeBean currentPayMode;
    private String cardType;
    private String overSeaRealGuideDoc;
    private java.util.ArrayList<PayAddCardSaleInfos> bindCardDocList;
    private OrderRandomSales orderRandomSales;
    private String instalments;
    private String signTypeFlag;
    private UnfreezeInfo unfreezeInfo;
    private String ifaaServerResponse;
    private VisitorUpgradeInfo visitorUpgradeInfo;
    private LeadCompletionInfo leadCompletionInfo;
    private SingleClickPayInfo singleClickPayInfo;
    private PreSingleClickPayInfo preSingleClickPayResult;
    private boolean showResetPayPwd;
    private boolean singleClickPayFail;
    private String singleClickPayScene;
    private BankStatusInfo bankStatusInfo;
    private String fingerPrintToken;
    private NoCardAddCardInfo noCardAddCardInfo;
    private AddCardShowCashierStamp addCardShowCashierStamp;
    private String addCardTipsLabel;
    private java.util.ArrayList<NoCardBankInfo> noCardBankInfo;
    private NoCardIdInfo noCardIdInfo;
    private String jumpNoCardAddCard;
    private ArrayList<BannerInfo> bannerInfo;
    private String inputTips;
    private String useCopper;
    private String sliderTicket;
    private String verifyFlag;

    public String getPayModeKey() {
        return payModeKey;
    }

    public void setPayModeKey(String payModeKey) {
        this.payModeKey = payModeKey;
    }

    public ArrayList<PayChannelInfoBean> getPayModeStamp() {
        return payModeStamp;
    }

    public void setPayModeStamp(ArrayList<PayChannelInfoBean> payModeStamp) {
        this.payModeStamp = payModeStamp;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public boolean isNeedChooseChannel() {
        return needChooseChannel;
    }

    public void setNeedChooseChannel(boolean needChooseChannel) {
        this.needChooseChannel = needChooseChannel;
    }

    public ArrayList<AccountInfoBean> getEppAccountUserInfoList() {
        return eppAccountUserInfoList;
    }

    public void setEppAccountUserInfoList(ArrayList<AccountInfoBean> eppAccountUserInfoList) {
        this.eppAccountUserInfoList = eppAccountUserInfoList;
    }

    public boolean isFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(boolean fingerprint) {
        this.fingerprint = fingerprint;
    }

    public SecurityInfoBean getSecurity() {
        return security;
    }

    public void setSecurity(SecurityInfoBean security) {
        this.security = security;
    }

    public SingleClickPayResult getSingleClickPayResult() {
        return singleClickPayResult;
    }

    public void setSingleClickPayResult(SingleClickPayResult singleClickPayResult) {
        this.singleClickPayResult = singleClickPayResult;
    }

    public String getSimplePass() {
        return simplePass;
    }

    public void setSimplePass(String simplePass) {
        this.simplePass = simplePass;
    }

    private String helpLink;
    private String redPointFlag;
    private com.mivaro.mobile.paysdk.pay.cashierpay.model.recommend.PayRecomChannelDocBean alterPayModeDocInfo;

    /**
     * The cashier's help page.
     */
    public String getHelpLink() {
        return helpLink;
    }

    public void setHelpLink(String helpLink) {
        this.helpLink = helpLink;
    }

    /**
     * Whether the "more pay modes" entry carries a red dot (see FunctionUtils.needShowRedDot).
     */
    public String getRedPointFlag() {
        return redPointFlag;
    }

    public void setRedPointFlag(String redPointFlag) {
        this.redPointFlag = redPointFlag;
    }

    /**
     * The wording of the recommended other pay mode.
     */
    public com.mivaro.mobile.paysdk.pay.cashierpay.model.recommend.PayRecomChannelDocBean getAlterPayModeDocInfo() {
        return alterPayModeDocInfo;
    }

    public void setAlterPayModeDocInfo(com.mivaro.mobile.paysdk.pay.cashierpay.model.recommend.PayRecomChannelDocBean alterPayModeDocInfo) {
        this.alterPayModeDocInfo = alterPayModeDocInfo;
    }

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    public SingleClickPayNewLeadInfo getSingleClickPayBackLeadInfo() {
        return singleClickPayBackLeadInfo;
    }

    public void setSingleClickPayBackLeadInfo(SingleClickPayNewLeadInfo singleClickPayBackLeadInfo) {
        this.singleClickPayBackLeadInfo = singleClickPayBackLeadInfo;
    }

    public String getNeedJumpToAddCard() {
        return needJumpToAddCard;
    }

    public void setNeedJumpToAddCard(String needJumpToAddCard) {
        this.needJumpToAddCard = needJumpToAddCard;
    }

    public ChangePwdInfo getChangePwdInfo() {
        return changePwdInfo;
    }

    public void setChangePwdInfo(ChangePwdInfo changePwdInfo) {
        this.changePwdInfo = changePwdInfo;
    }

    public String getOperationTokenNo() {
        return operationTokenNo;
    }

    public void setOperationTokenNo(String operationTokenNo) {
        this.operationTokenNo = operationTokenNo;
    }

    public String getPayResultScene() {
        return payResultScene;
    }

    public void setPayResultScene(String payResultScene) {
        this.payResultScene = payResultScene;
    }

    public String getShowCashierSerialNo() {
        return showCashierSerialNo;
    }

    public void setShowCashierSerialNo(String showCashierSerialNo) {
        this.showCashierSerialNo = showCashierSerialNo;
    }

    public String getPaySuccessUrl() {
        return paySuccessUrl;
    }

    public void setPaySuccessUrl(String paySuccessUrl) {
        this.paySuccessUrl = paySuccessUrl;
    }

    public LoanPayMentInfo getLoanPayMentInfo() {
        return loanPayMentInfo;
    }

    public void setLoanPayMentInfo(LoanPayMentInfo loanPayMentInfo) {
        this.loanPayMentInfo = loanPayMentInfo;
    }

    public ArrayList<SalesModeBean> getSalesModeStamp() {
        return salesModeStamp;
    }

    public void setSalesModeStamp(ArrayList<SalesModeBean> salesModeStamp) {
        this.salesModeStamp = salesModeStamp;
    }

    public ArrayList<VirtualTicketBean> getSelectedCoupons() {
        return selectedCoupons;
    }

    public void setSelectedCoupons(ArrayList<VirtualTicketBean> selectedCoupons) {
        this.selectedCoupons = selectedCoupons;
    }

    public ArrayList<EppCombPayInfo> getEppCombPayInfo() {
        return eppCombPayInfo;
    }

    public void setEppCombPayInfo(ArrayList<EppCombPayInfo> eppCombPayInfo) {
        this.eppCombPayInfo = eppCombPayInfo;
    }

    public DirectPayModeBean getCurrentPayMode() {
        return currentPayMode;
    }

    public void setCurrentPayMode(DirectPayModeBean currentPayMode) {
        this.currentPayMode = currentPayMode;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getOverSeaRealGuideDoc() {
        return overSeaRealGuideDoc;
    }

    public void setOverSeaRealGuideDoc(String overSeaRealGuideDoc) {
        this.overSeaRealGuideDoc = overSeaRealGuideDoc;
    }

    public java.util.ArrayList<PayAddCardSaleInfos> getBindCardDocList() {
        return bindCardDocList;
    }

    public void setBindCardDocList(java.util.ArrayList<PayAddCardSaleInfos> bindCardDocList) {
        this.bindCardDocList = bindCardDocList;
    }

    public OrderRandomSales getOrderRandomSales() {
        return orderRandomSales;
    }

    public void setOrderRandomSales(OrderRandomSales orderRandomSales) {
        this.orderRandomSales = orderRandomSales;
    }

    public String getInstalments() {
        return instalments;
    }

    public void setInstalments(String instalments) {
        this.instalments = instalments;
    }

    public String getSignTypeFlag() {
        return signTypeFlag;
    }

    public void setSignTypeFlag(String signTypeFlag) {
        this.signTypeFlag = signTypeFlag;
    }

    public UnfreezeInfo getUnfreezeInfo() {
        return unfreezeInfo;
    }

    public void setUnfreezeInfo(UnfreezeInfo unfreezeInfo) {
        this.unfreezeInfo = unfreezeInfo;
    }

    public String getIfaaServerResponse() {
        return ifaaServerResponse;
    }

    public void setIfaaServerResponse(String ifaaServerResponse) {
        this.ifaaServerResponse = ifaaServerResponse;
    }

    public VisitorUpgradeInfo getVisitorUpgradeInfo() {
        return visitorUpgradeInfo;
    }

    public void setVisitorUpgradeInfo(VisitorUpgradeInfo visitorUpgradeInfo) {
        this.visitorUpgradeInfo = visitorUpgradeInfo;
    }

    public LeadCompletionInfo getLeadCompletionInfo() {
        return leadCompletionInfo;
    }

    public void setLeadCompletionInfo(LeadCompletionInfo leadCompletionInfo) {
        this.leadCompletionInfo = leadCompletionInfo;
    }

    public SingleClickPayInfo getSingleClickPayInfo() {
        return singleClickPayInfo;
    }

    public void setSingleClickPayInfo(SingleClickPayInfo singleClickPayInfo) {
        this.singleClickPayInfo = singleClickPayInfo;
    }

    public PreSingleClickPayInfo getPreSingleClickPayResult() {
        return preSingleClickPayResult;
    }

    public void setPreSingleClickPayResult(PreSingleClickPayInfo preSingleClickPayResult) {
        this.preSingleClickPayResult = preSingleClickPayResult;
    }

    public boolean isShowResetPayPwd() {
        return showResetPayPwd;
    }

    public void setShowResetPayPwd(boolean showResetPayPwd) {
        this.showResetPayPwd = showResetPayPwd;
    }

    public boolean isSingleClickPayFail() {
        return singleClickPayFail;
    }

    public void setSingleClickPayFail(boolean singleClickPayFail) {
        this.singleClickPayFail = singleClickPayFail;
    }

    public String getSingleClickPayScene() {
        return singleClickPayScene;
    }

    public void setSingleClickPayScene(String singleClickPayScene) {
        this.singleClickPayScene = singleClickPayScene;
    }

    public BankStatusInfo getBankStatusInfo() {
        return bankStatusInfo;
    }

    public void setBankStatusInfo(BankStatusInfo bankStatusInfo) {
        this.bankStatusInfo = bankStatusInfo;
    }

    public String getFingerPrintToken() {
        return fingerPrintToken;
    }

    public void setFingerPrintToken(String fingerPrintToken) {
        this.fingerPrintToken = fingerPrintToken;
    }

    public NoCardAddCardInfo getNoCardAddCardInfo() {
        return noCardAddCardInfo;
    }

    public void setNoCardAddCardInfo(NoCardAddCardInfo noCardAddCardInfo) {
        this.noCardAddCardInfo = noCardAddCardInfo;
    }

    public AddCardShowCashierStamp getAddCardShowCashierStamp() {
        return addCardShowCashierStamp;
    }

    public void setAddCardShowCashierStamp(AddCardShowCashierStamp addCardShowCashierStamp) {
        this.addCardShowCashierStamp = addCardShowCashierStamp;
    }

    public String getAddCardTipsLabel() {
        return addCardTipsLabel;
    }

    public void setAddCardTipsLabel(String addCardTipsLabel) {
        this.addCardTipsLabel = addCardTipsLabel;
    }

    public java.util.ArrayList<NoCardBankInfo> getNoCardBankInfo() {
        return noCardBankInfo;
    }

    public void setNoCardBankInfo(java.util.ArrayList<NoCardBankInfo> noCardBankInfo) {
        this.noCardBankInfo = noCardBankInfo;
    }

    public NoCardIdInfo getNoCardIdInfo() {
        return noCardIdInfo;
    }

    public void setNoCardIdInfo(NoCardIdInfo noCardIdInfo) {
        this.noCardIdInfo = noCardIdInfo;
    }

    public String getJumpNoCardAddCard() {
        return jumpNoCardAddCard;
    }

    public void setJumpNoCardAddCard(String jumpNoCardAddCard) {
        this.jumpNoCardAddCard = jumpNoCardAddCard;
    }

    public ArrayList<BannerInfo> getBannerInfo() {
        return bannerInfo;
    }

    public void setBannerInfo(ArrayList<BannerInfo> bannerInfo) {
        this.bannerInfo = bannerInfo;
    }

    public String getInputTips() {
        return inputTips;
    }

    public void setInputTips(String inputTips) {
        this.inputTips = inputTips;
    }

    public String getUseCopper() {
        return useCopper;
    }

    public void setUseCopper(String useCopper) {
        this.useCopper = useCopper;
    }

    public String getSliderTicket() {
        return sliderTicket;
    }

    public void setSliderTicket(String sliderTicket) {
        this.sliderTicket = sliderTicket;
    }

    public String getVerifyFlag() {
        return verifyFlag;
    }

    public void setVerifyFlag(String verifyFlag) {
        this.verifyFlag = verifyFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelled as its JSON, the form the server sends it in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<CashierResponseInfoBean> CREATOR = new Creator<CashierResponseInfoBean>() {
        @Override
        public CashierResponseInfoBean createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), CashierResponseInfoBean.class);
        }

        @Override
        public CashierResponseInfoBean[] newArray(int size) {
            return new CashierResponseInfoBean[size];
        }
    };
}
