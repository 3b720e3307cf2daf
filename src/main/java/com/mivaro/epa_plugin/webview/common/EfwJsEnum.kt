/*
 * Maps each JavaScript call name that the webview bridge knows to an enum constant, with the exact
 * string kept in value. parseJsEnum scans values() and returns the first constant whose value
 * equals the input exactly, or null when none matches. Matching is therefore case-sensitive, and
 * an unknown name gives null rather than an exception. The grouping comments have no effect on
 * lookup. Only the string in parentheses matters, not the constant's name or its position in the
 * list.
 */
package com.mivaro.epa_plugin.webview.common

/**
 * @类描述：js对应的枚举值
 */
enum class EfwJsEnum constructor(val value: String) {
    /**
     * 安全组件相关功能的handler拦截
     */
    CHECK_JS_API("checkJsApi"), CHECK_PAY_SDK_JS_API("checkPaySDKJsApi"),

    /**
     * native相关功能的hander拦截
     */
    CHECK_APP_IS_INSTALLED("checkAppIsInstalled"), OPEN_SDK("openSDK"), OPEN_SDK2("openSDK2_0"), OPEN_SDK_BUSINESS("openSDK2_business"), GET_BANKCARD_ID("YFBGetBankCardIDFromBWC"), SYNC_COOKIE("syncCookie"), // 同步cookie的操作
    GET_IMEI("getIMEI"), // 获取IMEI号
    GET_DEVICE_INFO("getDeviceInfo"), GET_IMEI_ENCRYPT("getIMEIByEncrypt"), // 获取加密的imei码
    GET_FULL_DEVICE_INFO("getFullDeviceInfo"), GET_OS("getOS"),

    /**
     * 配置的相关监听事件的操作
     */
    UPDATE_TITLE("updateTitle"), // 设置头部显示
    SHOW_RIGHT_BUTTON_MENU("showRightButtonMenu"), // 设置右边菜单
    SHOW_RIGHT_BUTTONS("showRightButtons"), // 设置右边按钮
    JUMP_LOGIN_OF_BILL("jumpLoginOfBill"), // 账单页跳转登录
    // h5公用的相关JS类
    CLOSE_WEB_VIEW("closeWebView"), // 关闭当前的webView
    TO_HOME("toHomeActivity"), // 跳转到首页 Activity
    CALL_PHONE_NUMBER("callPhoneNumber"), // 拨打电话
    GET_NETWORK_TYPE("getNetworkType"),

    /**
     *
     * 从二方的h5中调用的一些关于易付宝h5的JS
     *
     */
    OPEN_UNIT("openUnit"), // 易付宝 Wap-H5打开单元
    /**
     * Lookup compares against the string in parentheses, not against the constant name.
     * FACE_ID_CHECK matches only "FaceIdcheck" with that exact capitalisation, so "faceIdCheck"
     * gives null.
     */
    GET_MOBILE_CONTACT("getMobileContact"), OPEN_TRANSFER_SDK("openTransferSDK"), OPEN_RECHARGE_SDK("openRechargeSDK"), OPEN_RECHARGE("openRecharge"), GET_CAMERA_PERMISSION("getCameraPermission"), FACE_ID_CHECK("FaceIdcheck"), // 易付宝活体验证
    ADVANCED_AUTH("advancedAuth"), // 易付宝进阶鉴权
    CALL_REAL_NAME("callRealName"), // 实名认证
    SHOW_OR_HIDDEN_NAVIGATION_BAR("showOrHiddenNavigationBar"), GET_RISK_TOKEN("getRiskToken"), SET_H5_PAGE_INFO("setH5PageInfo"), // 设置H5页面信息
    CALL_USER_FEED_BACK("callUserFeedback"), // 用户反馈
    SNBANK_GET_RISK_INFO("snBankGetRiskInfo"), SNBANK_CALL_UPLOAD_ID_CARD("snBankCallUploadIDCard"),
    OPEN_EBUY_RED_PACKET("openEBuyRedpacket"), // 打开易购红包
    /**
     * 生物特征识别相关
     */
    DEVICE_IS_SUPPORT_BIO_AUTH_PAY("deviceIsSupportBioAuthPay"), // 设备是否支持生物认证

    IS_USER_OPEN_BIO_AUTH_PAY("isUserOpenBioAuthPay"), // 用户是否开启生物认证
    CALL_OPEN_BIO_AUTH_PAY("callOpenBioAuthPay"), // 开启生物认证
    CALL_BIO_AUTHENTICATE_INIT("callBioAuthenticateInit"), // 生物认证初始化

    /**
     * GET_CANTACTS_PERMISSION is spelled as it stands. Lookup compares only
     * "getContactsPermission", so renaming the constant would not change matching, but every
     * reference to the name would have to change too.
     */
    GET_CANTACTS_PERMISSION("getContactsPermission"), GET_NATIVE_PRIVATE_DATA("getNativePrivateData"), CALL_PAYMENT_SETTING("callPaymentSetting"), // 支付设置
    GET_ADDRESS_BOOK("getAddressBook"), // 通讯录
    GET_RHWALLET_CHANNEL("getRHWalletChannel"), GET_LOCATION_PERMISSION("getLocationPermission"), GET_LOCATION_PERMISSION_FOR_LOAN("getLocationPermissionForLoan"), // 获取定位权限（信贷）
    GET_LOCATION_INFO("getLocationInfo"), // 定位信息
    CALL_SYS_ADDRESS_BOOK("callSysAddressBook"), QUERY_ONE_CLICK_PAY_STATUS("queryOneClickPayStatus"), // 查询一键支付状态
    CALL_ENCRYPT_DATA("callEncryptData"), // 数据加密

    CALL_DECRYPT_DATA("callDecryptData"), CHOOSE_IMAGE_AND_UPLOAD("chooseImageAndUpload"), CALL_PPTV_SIGN("callPPTVSign"), CALL_PAGE_ROUTE("callPageRoute"), // 页面跳转

    /**
     * "callNativeShare" and "callNativeShare3" are two separate strings. Exact equality keeps each
     * one from matching the other's constant.
     */
    CALL_NATIVE_SHARE("callNativeShare"), CALL_NATIVE_SHARE3("callNativeShare3"), // 原生分享
    CALL_NATIVE_SHARE_IMAGE("callNativeShareImage"), // 分享图片
    CALL_NATIVE_SHARE_URL("callNativeShareUrl"), // 分享链接
    OPEN_SDK2_PAYWITH_CASHIER3("openSDK2_paywithCashier3"), // 支付收银台

    OPEN_SDK2_ADD_BANK_CARD("openSDK2_addBankCard"), // 添加银行卡
    OPEN_SDK2_PAYWITH_PENG_HUA_CHANNEL("openSDK2_paywithPengHuaChannel"),
    PAGE4_QUERY_RECOMMEND_PAY_MODE("page4QueryRecommendPayMode"), // 二接口的判断支付方式的JS
    CART2_QUERY_AVAILABLE_PAY_MODE("cart2QueryAvailablePayMode"), // 二接口的判断支付方式的JS
    PAGE3_EBUY_PRE_QUERY_PAY_MODE("page3EbuyPreQueryPayMode"), IDENTITY_VERIFICATION("identityVerification"), // 身份验证
    CALL_CUSTOM_BACK_ACTION("callCustomBackAction"), CALL_BACK_ACTION("callBackAction"), CALL_CUSTOM_CLOSE_ACTION("callCustomCloseAction"), OPEN_SNCARD_PAYMENT("callSuningCard"), // 调起卡支付
    /**
     * Breaks the upper-case naming but works like every other entry: its value is
     * "saveImgToAlbum", and lookup finds it by that string.
     */
    saveImgToAlbum("saveImgToAlbum"),

    H5_SEND_RESPONSEINFO_TONATIVE("H5SendResponseInfoToNative"), // H5向原生发送响应信息


    CALL_METRO_PAYMENT("callMetroPayment"), // 拉起城市公共交通支付
    OPEN_SCAN_QRCODE("openScanQRCode"),// 打开二维码扫描界面
    /**
     * Its value differs from FACE_ID_CHECK's, so "FaceIdcheck" and "FaceIdcheckSNBank" resolve to
     * two different constants.
     */
    FaceIdcheckSNBank("FaceIdcheckSNBank"),
    OPEN_THIRD_APP("openThirdApp"), //打开第三方app
    CALL_IDCHECK_FVISS("callIDCheckFviss"), // 身份证校验
    CALL_FACE_CHECK_BY_ID_NAME("callFaceCheckByIdName"), // 根据姓名和身份证号进行实名认证

    /**
     * 插件网页容器（EfwChromeClient）处理的JS接口
     */
    PAGE_FINISHED("pageFinished"), WAPPAGE_FINISHED("wapPageFinished"), APPCHECK("appCheck"), APPNOTIFY("appNotify"),
    APPPAY("appPay"), NEWAPPPAY("newAppPay"), NEWAPPPAYTRANSFER("newAppPayTransfer"), GOTOCHARGE("gotoCharge"),
    RECHARGEPAY("rechargePay"), SYNCLOGIN("syncLogin"), PLATGETIMEI("platformGetIMEI"), PLATFORMGETDEVICEID("platformGetDeviceID"),
    DEVICEINFOSTABLE("deviceInfoStable"), OCEANCALLDEVICEFINGERPRINT("oceanCallDeviceFingerprint"), OSTYPE("osType"),
    SETTITLE("setTitle"), SETRIGHTBUTTONS("setRightButtons"), SETRIGHTBTN("setRightBtn"), RELOGIN("reLogin"),
    OUTPAGE("outPage"), ZJPAYPAGEOUT("zjpayPageOut"), SHARE("share"), SHAREPARAM("shareParam"), DIRECTCIRCLE("directCircle"),
    ENTERMETRO("enterMetro"), CALLUSER("callUser"), NETSTATE("getNetState"), TOPAGE("toPage"),
    GETALLPHONEBOOK("getAllPhoneBook"), GOTOPHONEARREG("gotoPhoneArReg"), CAMERA("camera"), CHECKFACEIDSTATUS("checkFaceIdStatus"),
    OPENADVANCEAUTH("openAdvanceAuth"), OPENIIAUTH("openIIAuth"), INNERMENUCONTROL("innerMenuControl"), GETRISKINFO("getRiskInfo"),
    HITVCASHMEBPWLZINFOINIT("hitvCashMebPwlzInfoInit"), HITVCASHPICTURERECINIT("hitvCashPictureRecInit"), OPENREDBAGS("openRedBags"),
    QUERYFPSTATUS("queryFpStatus"), QUERYFPPAYSTATUS("queryFpPayStatus"), OPENFPPAY("openFpPay"),
    BEGINIFAAUTHENTICATE("beginIfaaAuthenticate"), CHECKPHONEBOOKSTATUS("checkPhoneBookStatus"), UPLOADPHONEBOOK("uploadPhoneBook"),
    ROUTEREALNAMEPAGE("routeRealNamePage"), GETALLPHONEBOOKWITHTYPE("getAllPhoneBookWithType"), PICKPHONEBOOK("pickPhoneBook"),
    QUERYOCOMEVIEDEV("queryOcomeViedev"), ENCRYPT("encrypt"), DECRYPT("decrypt"), GETONECLICKPAYSTATUS("getOneClickPayStatus"),
    OSSUPLOAD("ossUpload"), CLOSE_BRIDGE_FUND("closeBridgeFund"), CLOSE_BRIDGE_PAY("closeBridgePay"), CLOSE_BRIDGE_BREAK("closeBridgeBreak"),
    GOTOSHORTCUTPAY("gotoShortcutPay"), TOADDCARD("toAddCard"), TOFUNDPENGHUA("toFundPenghua"),
    GETPAYMODEFORCAR4("getPayModeForCar4"), GETPAYMODEFORCAR2("getPayModeForCar2"), GETPAYMODE("getPayMode"),
    HSLOANADVERPAGE("hsLoanAdverPage"), SETBACKLISTENER("setBackListener"), DISABLEDBACK("disabledBack"), GO_BACK("goBack"),
    TONATIVE("toNative"), CALLSCAN("callScan"), NEED_UPGRADE("needUpgrade"), JUMP_TO_ALI_H5("jumpToAliH5"),
    /**
     * The lone semicolon closes the list of constants, which would let members follow in the body.
     * Here the body is empty.
     */
    ;


}


/**
 * A linear search in declaration order. For example, "closeWebView" returns CLOSE_WEB_VIEW after
 * stepping past the earlier entries, while "CloseWebView" checks every constant and returns null.
 */
fun parseJsEnum(value: String): EfwJsEnum? {
    // values() returns a new array on each call, so every lookup copies the array and then makes
    // up to one comparison per constant.
    for (eje in EfwJsEnum.values()) {

        // Returns at the first match. If two constants ever shared a value, the one declared later
        // could never be returned.
        if (value == eje.value) return eje
    }
    // Reached only when no constant matched. Callers have to handle null, because no exception
    // marks an unknown name.
    return null
}
