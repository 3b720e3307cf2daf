/*
 * Holds the gift card module's constants and its per-environment page addresses. getInstance
 * returns one instance built lazily through the holder class, and its constructor picks the
 * addresses from Environment_Config.mNetType once. A later change to mNetType has no effect unless
 * initH5Urls runs again. The static constants cover relative request paths, response and error
 * codes, choose and usable states used by the card list, and view sizes.
 */
package com.mivaro.mobile.epa.sncard.common;

import com.mivaro.mobile.epa.kits.common.Environment_Config;

public class SNCardConfig {
    /**
     * The JVM loads this class, and so builds the instance, only on the first getInstance call.
     */
    public static class InstanceHolder {
        public static SNCardConfig instance = new SNCardConfig();
    }

    public static SNCardConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The constructor is public, so other instances can be built; each one runs initH5Urls on its
     * own.
     */
    public SNCardConfig() {
        super();
        initH5Urls();
    }

    /**
     * Fields that a case leaves out stay null: H5_RESET_PASSWORD is set only for PRD, PRE, PREJB
     * and PREXG, and SDB also leaves H5_BUY_CARD unset.
     */
    public final void initH5Urls() {
        switch (Environment_Config.mNetType) {
            case PRD:
                H5_MY_CARD = "https://cards.example/mycard/myCardList.htm";
                H5_HOME_HELP = "https://help.example/fipces/help/route.htm?chnCd=all&sndCatCd=snkgm";
                H5_BUY_CARD = "https://cards.example/index.htm";
                // Ends with an empty scanOrderNo parameter, so a value concatenated onto it
                // becomes the order number.
                H5_PAY_SUCCESS = "https://payresult.example/sffs/giftCard/success.htm?scanOrderNo=";
                H5_RESET_PASSWORD = "https://wallet.example/epwm/retrievePayPwd/init.htm?source=34&backUrl=https://native-bridge.example/type=doneThenClose";
                H5_BIND_EBUY = "https://account.example/m/relation.do";
                break;
            // PREJB falls through and gets the same addresses as PRE.
            case PREJB:
            case PRE:
                H5_MY_CARD = "https://cards-pre.example/mycard/myCardList.htm";
                H5_HOME_HELP = "https://help-pre.example/fipces/help/route.htm?chnCd=all&sndCatCd=snkgm";
                H5_BUY_CARD = "https://cards-pre.example";
                H5_PAY_SUCCESS = "https://payresult-pre.example/sffs/giftCard/success.htm?scanOrderNo=";
                H5_RESET_PASSWORD = "https://wallet-pre.example/epwm/retrievePayPwd/init.htm?source=34&backUrl=https://native-bridge.example/type=doneThenClose";
                H5_BIND_EBUY = "https://account.example/m/relation.do";
                break;
            case PREXG:
                H5_MY_CARD = "https://cards-prexg.example/mycard/myCardList.htm";
                H5_HOME_HELP = "https://help-prexg.example/fipces/help/route.htm?chnCd=snk&sndCatCd=snkgm";
                H5_BUY_CARD = "https://cards-prexg.example";
                H5_PAY_SUCCESS = "https://payresult-prexg.example/sffs/giftCard/success.htm?scanOrderNo=";
                H5_RESET_PASSWORD = "https://wallet-prexg.example/epwm/retrievePayPwd/init.htm?source=34&backUrl=https://native-bridge.example/type=doneThenClose";
                H5_BIND_EBUY = "https://account.example/m/relation.do";
                break;
            case SIT:
                H5_MY_CARD = "https://cards-sit.example/mycard/myCardList.htm";
                H5_HOME_HELP = "https://help-sit.example/fipces/help/route.htm?chnCd=all&sndCatCd=snkgm";
                H5_BUY_CARD = "https://cards-sit.example";
                H5_PAY_SUCCESS = "https://payresult-sit.example/sffs/giftCard/success.htm?scanOrderNo=";
                H5_BIND_EBUY = "https://account.example/m/relation.do";
                break;
            case SDB:
                H5_MY_CARD = "https://cards-sdb.example";
                H5_HOME_HELP = "https://help-sdb.example/fipces/help/route.htm?chnCd=all&sndCatCd=snkgm";
                H5_PAY_SUCCESS = "https://payresult-sdb.example/sffs/giftCard/success.htm?scanOrderNo=";
                H5_BIND_EBUY = "https://account.example/m/relation.do";
                break;
            // Any other environment gets the PRE addresses, except that H5_RESET_PASSWORD stays
            // null.
            default:
                H5_MY_CARD = "https://cards-pre.example/mycard/myCardList.htm";
                H5_HOME_HELP = "https://help-pre.example/fipces/help/route.htm?chnCd=all&sndCatCd=snkgm";
                H5_BUY_CARD = "https://cards-pre.example";
                H5_PAY_SUCCESS = "https://payresult-pre.example/sffs/giftCard/success.htm?scanOrderNo=";
                H5_BIND_EBUY = "https://account.example/m/relation.do";
                break;
        }
    }

    /**
     * Relative service paths that each end in "data=", so the request payload is appended straight
     * after them.
     */
    public final static String URL_VERIFY_CODE_GET = "paymentOrder/giftCard.do?service=scanSendMsg&data=";//获取验证码
    public final static String URL_ORDER_NO_REFRESH = "paymentOrder/giftCard.do?service=createScanOrderNo&data=";//重新刷新订单号
    public final static String URL_VERIFY_CODE_SUBMIT = "paymentOrder/giftCard.do?service=scanCheckMsg&data=";//提交验证码
    public final static String URL_CARD_CALCULATE = "paymentOrder/giftCard.do?service=pollingCalculate&data=";//计算支付卡号
    public final static String URL_PAY_SUBMIT = "paymentOrder/giftCard.do?service=scanConfirmPay&data=";//提交支付
    public final static String URL_PAY_CONFIRM = "paymentOrder/giftCard.do?service=scanConfirmPayAgain&data=";// 补全支付
    public final static String URL_PAY_RESULT = "paymentOrder/giftCard.do?service=pollingPayResult&data=";//轮询是否支付成功
    public final static String URL_AMOUNT_TOTAL = "paymentOrder/giftCard.do?service=queryAccountTotal&data=";//查询指定卡的总金额
    public final static String URL_POLLING_TO_PAY = "giftCard/scanPollingToPay.do?data=";//支付结果轮循接口

    /**
     * Response codes are kept as strings and compared as text.
     */
    public final static String RESPONSE_SUCCESS = "0000";
    public final static String RESPONSE_FAILURE = "9999";
    public final static String RESPONSE_ERROR = "-2";
    public final static String RESPONSE_NULL = "-1";
    public final static String CUSTOMER_TYPE = "1";

    public static final String ERROR_CODE_7404 = "7404";
    public static final String ERROR_CODE_7405 = "7405";
    public static final String ERROR_CODE_4001 = "4001";
    public static final String ERROR_CODE_4002 = "4002";

    public static final int CHOOSE_CARD_REQUEST_CODE = 10001;
    /**
     * The card list flips a tapped card between ONE and TWO and only checks for THREE; it never
     * sets THREE.
     */
    public static final String CHOOSE_STATUS_ONE = "01";//勾选
    public static final String CHOOSE_STATUS_TWO = "02";//未勾选
    public static final String CHOOSE_STATUS_THREE = "03";//禁用
    /**
     * When the selection becomes empty, the card list turns flag "0" back into "1" for each card
     * it resets.
     */
    public static final String CHOOSE_USABLE_FLAG_DISABLE = "0";//禁用
    public static final String CHOOSE_USABLE_FLAG_USE = "1";//允许使用
    /**
     * In the card list, catalog "0" disables the category label and "1" enables it.
     */
    public static final String CARD_CATELOG_ZERO = "0";
    public static final String CARD_CATELOG_ONE = "1";
    public static final int VIEW_WIDTH = 750;
    public static final int VIEW_HEIGHT = 1334;
    public static final int VIEW_BARCODE_WIDTH = 600;
    public static final int VIEW_BARCODE_HEIGHT = 140;
    public static final int VIEW_QRCODE_DIMENSION = 364;

    public static final int VIEW_SCAN_WIDTH = 1334;
    public static final int VIEW_SCAN_HEIGHT = 762;
    public static final int VIEW_SCAN_BARCODE_WIDTH = 900;
    public static final int VIEW_SCAN_BARCODE_HEIGHT = 210;
    public static final int VIEW_SCAN_QRCODE_DIMENSION = 468;

    /**
     * Instance fields filled by initH5Urls; they are not final, so any code holding the instance
     * can overwrite them.
     */
    public String H5_MY_CARD;//我的卡列表
    public String H5_HOME_HELP;//卡使用
    public String H5_BUY_CARD;//购买卡
    public String H5_PAY_SUCCESS;//支付成功
    public String H5_RESET_PASSWORD;//密码修改
    public String H5_BIND_EBUY; // 绑定绑码账号


}
