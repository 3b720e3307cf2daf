/*
 * Collects static helpers for the cashier payment screens: MD5 hex hashing, a timestamped
 * RSA-encrypted password string, masking of login ids, picking store entries from a sales-info
 * list, price and strike-through styling of TextViews, and reporting network errors and payment
 * callback results to the statistics utilities. Most methods keep no state. The exceptions are
 * lastClickTime, which filter() reads and overwrites on every call, the shared date formats, and
 * PaySwitchUtil.encryptAlgorithm, which getMD5Str and getEncryPwdStr set. getFormatLogonId
 * delegates to maskString, setInstallmentStatus combines hasPromotionDiscount with formatDelTv and
 * formatColorTv, and getLocalIpAddress decodes its value through intToIpAddress.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cfca.mobile.scap.CFCACertificate;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.TimeUtil;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.scap.service.SnScapController;
import com.mivaro.mobile.paysdk.kernel.utils.DeviceInfoUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.utils.RSACoder;
import com.mivaro.mobile.paysdk.kernel.utils.SnExceptionStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.PaySyncServerTimeUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SDKBackStackManager;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentItem;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.log.PayCallBackExcepBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.NewEppSalseInfo;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Function：功能扩展类
 */
public class FunctionUtils {

    /**
     * Shared day-level pattern: four-digit year, two-digit month and two-digit day with no
     * separators, eight characters in all.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Shared 17-character pattern down to milliseconds. formatyMdhms parses with this instance
     * rather than creating its own.
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    /**
     * MD5加密方法
     *
     * @param str 待加密字符串
     * @return 加密过的字符串
     */
    public static final String MD5(String str) {
        // Upper-case digits, so this method yields 32 upper-case hex characters, while getMD5Str
        // and getCommonMD5Str yield lower case.
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            // getBytes() with no argument uses the platform default charset, whereas getMD5Str
            // encodes as UTF-8.
            byte[] strTemp = str.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            // 使用指定的byte数组更新摘要
            mdTemp.update(strTemp);
            // 通过执行诸如填充之类的最终操作完成哈希计算
            byte[] md = mdTemp.digest();
            // An MD5 digest is 16 bytes, so the buffer holds 32 characters, two per byte.
            int j = md.length;
            char buf[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                // The byte is signed and is sign-extended when shifted, but the & 0xf keeps only
                // the high nibble. For example, 0xAB becomes 0xFFFFFFAB, and >>> 4 then & 0xf
                // gives 0xA, so 'A' is written, followed by 'B' for the low nibble.
                byte byte0 = md[i];
                // 取高4位
                buf[k++] = hexDigits[byte0 >>> 4 & 0xf];
                buf[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(buf);
        } catch (Exception e) {
            // Any exception, including a NullPointerException from a null str, is logged and
            // turned into a null result.
            LogUtils.e("Exception e " + e);
            return null;
        }
    }


    /**
     * Function:
     * 如果满足以下3个条件，则认为是分行满减；
     * ①：finalEachWareFee字段不为空
     * ②：Coupon存在
     * ③：sdkSwitch为true
     * 如果满足以下2个条件，则认为是银联优惠
     * ①：finalEachWareFee字段不为空
     * ②：InterestDiscount存在
     */

    public static boolean hasPromotionDiscount(InstallmentItem item) {
        // When finalEachWareFee is non-empty, item.getPromotion() is dereferenced without a check,
        // so the promotion must be non-null in that case. setInstallmentStatus checks it before
        // calling.
        boolean hasDiscount = false;
        if (!TextUtils.isEmpty(item.getFinalEachWareFee())) {

            // The coupon route also needs the "sdkSwitch" preference, which counts as true when it
            // was never stored.
            if (item.getPromotion().getCouponInfos() != null && item.getPromotion().getCouponInfos().size() > 0
                    && SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "sdkSwitch", true)) {
                hasDiscount = true;
            } else if (item.getPromotion().getInterestDiscount() != null) {
                // Reached when there are no coupons or the switch is off. An interest discount
                // alone is then enough.
                hasDiscount = true;
            }
        }

        return hasDiscount;
    }

    /**
     * 屏蔽字符串
     *
     * @param string 原始值
     * @param start  前段留存长度
     * @param end    后段留存长度
     * @param char1  屏蔽掉长度改变的 替换字符
     * @return 处理后的字符串
     */
    public static String maskString(String string, int start, int end, String char1) {
        StringBuilder sb = new StringBuilder();
        // Builds prefix + char1 + suffix. When the string is shorter than start + end, the prefix
        // and suffix overlap. For example, maskString("abcd", 3, 2, "******") gives "abc******cd".
        int strLen = string.length();
        // Pads a short prefix with the last character. For example, "ab" with start 3 gives "abb".
        if (strLen < start) {// 对于长度不满足start长度,用所有字符补够start长度
            sb.append(string);
            for (int i = start - strLen; i > 0; i--) {
                sb.append(string.substring(strLen - 1, strLen));
            }
        } else {
            sb.append(string.substring(0, start));
        }
        // The mask is one fixed string, not one character per hidden character, so the output does
        // not show how many characters were hidden.
        sb.append(char1);
        // Pads a short suffix at the front with the first character, then appends the whole
        // string. For example, "a" with end 2 gives "aa".
        if (strLen < end) {// 对于长度不满足end长度,用所有字符补够end长度
            for (int i = end - strLen; i > 0; i--) {
                sb.append(string.substring(0, 1));
            }
            sb.append(string);
        } else {
            // Otherwise the suffix is the last end characters.
            sb.append(string.substring(strLen - end, strLen));
        }
        return sb.toString();
    }

    /**
     * Function:int转ip地址
     */
    public static String intToIpAddress(int address) {
        int i1 = address & 0xff;
        int i2 = (address >> 8) & 0xff;
        int i3 = (address >> 16) & 0xff;
        // >> is an arithmetic shift, but & 0xff keeps eight bits, so each octet stays in 0–255
        // even for a negative int.
        int i4 = (address >> 24) & 0xff;
        return new StringBuffer().append(i1).append(".").append(i2).append(".").append(i3).append(".").append(i4)
                .toString();
    }


    /**
     * Returns true only when the package manager resolves the name. GET_UNINSTALLED_PACKAGES also
     * matches packages that were uninstalled but whose data was kept. A null or empty name returns
     * false without a lookup.
     */
    public static boolean checkApkExist(Context ctx, String packageName) {

        boolean flag = false;
        if (packageName != null && !"".equals(packageName)) {
            try {
                if (ctx.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES) != null) {
                    flag = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Function:除法，结果四舍五入取整
     */
    public static long divLong(long num, long divisor) {
        BigDecimal dnum = new BigDecimal(num);
        BigDecimal ddivisor = new BigDecimal(divisor);
        // Scale 0 with HALF_UP rounds halves away from zero: divLong(7, 2) is 3.5, which gives 4,
        // and divLong(-7, 2) gives -4. A zero divisor makes BigDecimal.divide throw
        // ArithmeticException.
        BigDecimal result = dnum.divide(ddivisor, 0, BigDecimal.ROUND_HALF_UP);
        return result.longValue();
    }

    /**
     * A single static timestamp shared by every caller of filter(), so a tap on one view can
     * suppress a tap on another within the interval.
     */
    public static long lastClickTime = 0;

    /**
     * Function:防止多次点击
     */
    public static boolean filter() {
        // Returns true when the click should be ignored. The first call after start compares
        // against 0 and so passes.
        long currentTime = System.currentTimeMillis();
        long lastTime = lastClickTime;
        // The time is stored even for rejected clicks, so a steady stream of taps keeps being
        // filtered. With taps at 1000, 1400 and 1800 ms, both later taps are filtered, because
        // each gap is 400 ms.
        lastClickTime = currentTime;
        // The comparison is inclusive: a gap of exactly 500 ms is still filtered.
        if ((currentTime - lastTime) <= INTERVAL) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 时间间隔
     */
    public static final long INTERVAL = 500;


    /**
     * Function： 设置文字颜色
     *
     * @param companyStr
     * @return void
     */
    public static void formatColorTv(TextView textView, String companyStr) {
        // Makes the view visible and then colors the whole text orange.
        textView.setVisibility(View.VISIBLE);
        SpannableStringBuilder sb = new SpannableStringBuilder(companyStr);
        ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.parseColor("#ff5a00"));
        sb.setSpan(fcsRed, 0, companyStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(sb);
    }

    /**
     * Function： 设置文字颜色 删除线
     */
    public static void formatDelTv(TextView textView, int beginIndex, String companyStr) {
        textView.setVisibility(View.VISIBLE);
        SpannableStringBuilder sb = new SpannableStringBuilder(companyStr);
        StrikethroughSpan blackColorSpan = new StrikethroughSpan();
        // Strikes through from beginIndex to the end. beginIndex must lie within 0..length,
        // otherwise setSpan throws.
        sb.setSpan(blackColorSpan, beginIndex, companyStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(sb);
    }

    /**
     * @param dateString
     * @return 解析后的时间，解析失败时为当前时间
     * @Descr: 解析yyyyMMddHHmmssSSS格式的时间
     */
    public static Date formatyMdhms(String dateString) {
        // Starts from the current time, so an unparsable or null string returns "now" instead of
        // failing.
        Date date = new Date();
        try {
            date = dateTimeFormat.parse(dateString);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return date;
    }

    /**
     * 是否需要显示红点
     */
    public static boolean needShowRedDot(String isHasNew) {
        boolean isCheck = false;
        // Only the exact string "1" counts. Values such as "01" or " 1" return false.
        if (!TextUtils.isEmpty(isHasNew) && "1".equals(isHasNew)) {
            isCheck = true;
        }
        return isCheck;
    }

    /**
     * @param context
     * @return java.lang.String
     * @Descr: 获得当前app的名称
     */
    public static String getAppName(Context context) {
        // Stays empty when the package lookup fails.
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * @param saleInfos
     * @return com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean
     * @Descr: 获取直销分期的门店
     */
    public static SalesModeBean getInstalmentSalesBean(NewEppSalseInfo saleInfos) {
        // Returns the first entry with a non-empty instalment period list, whatever its channel
        // flag. Returns null when there is none or the input is null.
        if (null != saleInfos && null != saleInfos.getSalesInfo()) {
            ArrayList<SalesModeBean> salesList = saleInfos.getSalesInfo();
            int size = salesList.size();
            SalesModeBean modeBean;
            for (int i = 0; i < size; i++) {
                modeBean = salesList.get(i);
                if (null != modeBean.getInstalmentPeriods() && modeBean.getInstalmentPeriods().size() > 0) {
                    return modeBean;
                }
            }
        }
        return null;
    }

    /**
     * @param saleInfos
     * @return com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean
     * @Descr: 获取直销无分期的门店
     */
    public static SalesModeBean getNoInstalmentSalesBean(NewEppSalseInfo saleInfos) {
        if (null != saleInfos && null != saleInfos.getSalesInfo()) {
            ArrayList<SalesModeBean> salesList = saleInfos.getSalesInfo();
            int size = salesList.size();
            SalesModeBean modeBean;
            for (int i = 0; i < size; i++) {
                modeBean = salesList.get(i);
                // Needs a channel sale whose period list is null. An empty but non-null list does
                // not match.
                if (modeBean.isIsChannelSale() && null == modeBean.getInstalmentPeriods()) {
                    return modeBean;
                }
            }
        }
        return null;
    }

    /**
     * @param saleInfos
     * @return com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean
     * @Descr: 获取渠道售卖的门店
     */
    public static SalesModeBean getChannelSalesBean(NewEppSalseInfo saleInfos) {
        if (null != saleInfos && null != saleInfos.getSalesInfo()) {
            ArrayList<SalesModeBean> salesList = saleInfos.getSalesInfo();
            int size = salesList.size();
            SalesModeBean modeBean;
            for (int i = 0; i < size; i++) {
                modeBean = salesList.get(i);
                // Returns the first channel-sale entry in list order.
                if (modeBean.isIsChannelSale()) {
                    return modeBean;
                }
            }
        }
        return null;
    }

    /**
     * @param saleInfos
     * @return com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean
     * @Descr: 获取非渠道售卖的门店
     */
    public static SalesModeBean getNoChannelSalesBean(NewEppSalseInfo saleInfos) {
        if (null != saleInfos && null != saleInfos.getSalesInfo()) {
            ArrayList<SalesModeBean> salesList = saleInfos.getSalesInfo();
            int size = salesList.size();
            SalesModeBean modeBean;
            for (int i = 0; i < size; i++) {
                modeBean = salesList.get(i);
                // Returns the first entry not flagged as a channel sale.
                if (!modeBean.isIsChannelSale()) {
                    return modeBean;
                }
            }
        }
        return null;
    }

    /**
     * @param saleInfos
     * @param period    分期期数
     * @return 可用的门店列表
     * @Descr: 获取所有可用的门店，渠道分期门店需支持该分期期数，其余门店全部返回
     */
    public static ArrayList<SalesModeBean> getAllSalesBean(NewEppSalseInfo saleInfos, String period) {
        ArrayList<SalesModeBean> salesResult = new ArrayList<>();
        if (null != saleInfos && null != saleInfos.getSalesInfo()) {
            ArrayList<SalesModeBean> salesList = saleInfos.getSalesInfo();
            int size = salesList.size();
            SalesModeBean modeBean;
            for (int i = 0; i < size; i++) {
                modeBean = salesList.get(i);
                // A channel entry with periods is kept only if it lists period. Every other entry
                // is kept. For period "6", a channel store with ["3","6"] stays, a channel store
                // with ["12"] is dropped, and a non-channel store stays. The input order is
                // preserved, and a null input gives an empty list.
                if (modeBean.isIsChannelSale() && null != modeBean.getInstalmentPeriods() && modeBean.getInstalmentPeriods().size() > 0) {
                    if (modeBean.getInstalmentPeriods().contains(period)) {
                        salesResult.add(modeBean);
                    }
                } else {
                    salesResult.add(modeBean);
                }
            }
        }
        return salesResult;
    }

    /**
     * @param context
     * @return java.lang.String
     * @Descr: 获取设备标识（ANDROID_ID）
     */
    public static String getPhoneImei(Context context) {
        // Returns whatever DeviceInfoUtil.getAndroidID yields. The context argument is not read.
        String deviceID = DeviceInfoUtil.getAndroidID();
        return deviceID;
    }

    public static PayChannelInfoBean getRecomPayChannel(ArrayList<PayChannelInfoBean> arrayList) {
        // Returns the first channel whose alternate-pay-mode info exists and is flagged, or null
        // when there is none. A null list throws.
        for (PayChannelInfoBean channelInfoBean : arrayList) {
            if (null != channelInfoBean.getAlterPayModeInfo() && channelInfoBean.getAlterPayModeInfo().isAlterPayModeFlag()) {
                return channelInfoBean;
            }
        }
        return null;
    }

    public static void updatePayChannelList(int clickPosition, String paymodeStatusReason,
                                            ArrayList<PayChannelInfoBean> saveTempPayChannelList) {
        //更新失败支付方式 添加原因
        if (saveTempPayChannelList != null) {
            // clickPosition must be a valid index of the list.
            PayChannelInfoBean bean = saveTempPayChannelList.get(clickPosition);
            bean.setIsUsable(false);
            bean.setTips(paymodeStatusReason);
            //重排列表顺序
            saveTempPayChannelList.remove(bean);
            // Together with the remove above, this moves the failed channel to the end of the
            // list. For [A, B, C] and position 0, the list becomes [B, C, A], with A marked
            // unusable and carrying the reason as its tip.
            saveTempPayChannelList.add(bean);
        }
    }

    /**
     * @param context
     * @param targetStr
     * @return void
     * @Descr: 根据指定View隐藏键盘
     */
    public static void hideSoftInputByView(Context context, View targetStr) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(targetStr.getWindowToken(), 0);
    }

    /**
     * Function： 隐藏键盘
     *
     * @param context
     */
    public static void hideSoftInputFromWindow(Activity context) {
        // Hides the keyboard only when a focused view with a window token exists. It uses the
        // application's InputMethodManager, not the activity's.
        if ((context.getCurrentFocus() != null) && (context.getCurrentFocus().getWindowToken() != null)) {
            ((InputMethodManager) CashierApplication.getInstance().getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 标题样式
     */
    public void formatRxfColor(TextView tipsText, String text) {
        // Colors from the first "(" to the end. The text must contain "(", because indexOf returns
        // -1 otherwise and setSpan rejects a negative start.
        format228fffColor(tipsText, text, text.indexOf("("));
    }

    public void formatNoRxfColor(TextView tipsText, String text) {
        // Same as formatRxfColor, but the color starts at the first space. The text must contain a
        // space.
        format228fffColor(tipsText, text, text.indexOf(" "));
    }

    public void format228fffColor(TextView tipsText, String text, int beginIndex) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.parseColor("#228fff"));
        // Covers beginIndex through the end of the text in blue.
        sb.setSpan(fcsRed, beginIndex, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tipsText.setText(sb);

    }

    /**
     * 是否分期支付方式
     *
     * @return
     */
    public static boolean isInstallmentPayType(String type) {
        boolean isInstallment;

        // Only these two pay-type codes count as instalment types. null and every other value give
        // false.
        if ("EPP_CREDITPAYMENT".equals(type) || "EPP_LOANPAYMENT".equals(type)) {
            isInstallment = true;
        } else {
            isInstallment = false;
        }
        return isInstallment;
    }

    /**
     * 老版本分期设置金额信息
     *
     * @param installment_each_rxf_tag
     * @param installment_each_money
     * @param installment_each_rxf
     * @return void
     */
    public static void setInstallmentStatus(LinearLayout layout_installment_each_rxf_parent, TextView installment_each_rxf_tag,
                                            TextView installment_each_money, TextView installment_each_rxf,
                                            boolean isFree, InstallmentItem item) {

        // The parent is shown and the tag hidden. The tag becomes visible again only through
        // formatColorTv when a promotion applies.
        layout_installment_each_rxf_parent.setVisibility(View.VISIBLE);
        installment_each_rxf_tag.setVisibility(View.GONE);
        //每期金额
        String installmentEachMoney = String.format(ResUtil.getString(R.string.paysdk2_installments_each_new_money), item.getEachWareAmount());
        installment_each_money.setText(installmentEachMoney);

        String installmentRxfDes = "";

        // There are three label forms: interest-free uses one resource, a service-charge item
        // builds "(" + fee tips + amount + "元", and all other items use a second resource.
        if (isFree) {
            installmentRxfDes = String.format(ResUtil.getString(R.string.paysdk2_installments_each_rxf_new), item.getEachWareFee());
        } else {
            if (item.isServiceChargeTypeFalg()) { //服务费
                // getFeeTips is concatenated into the format string, and %1$s is replaced by the
                // per-period fee.
                installmentRxfDes = String.format("(" + item.getFeeTips() + "%1$s元", item.getEachWareFee());

            } else {
                installmentRxfDes = String.format(ResUtil.getString(R.string.paysdk2_installments_each_new), item.getEachWareFee());
            }
        }
        installment_each_rxf.setText(installmentRxfDes);

        //参与优惠活动
        if (item.getPromotion() != null && FunctionUtils.hasPromotionDiscount(item)) {

            // With a promotion, the regular fee text is rebuilt and struck through after a fixed
            // prefix: 6 characters for interest-free, 5 for the plain resource, and feeTips length
            // + 1 for service charge. That last value skips "(" plus the tips, so four-character
            // tips start the strike at index 5. The tag then shows the final fee in orange.
            if (isFree) {  //免息
                String installment_each_regular = String.format(ResUtil.getString(R.string.paysdk2_installments_each_rxf_new), item.getEachWareFee());
                FunctionUtils.formatDelTv(installment_each_rxf, 6, installment_each_regular);
            } else {
                if (item.isServiceChargeTypeFalg()) { //服务费
                    String installment_each_regular = String.format("(" + item.getFeeTips() + "%1$s元", item.getEachWareFee());
                    FunctionUtils.formatDelTv(installment_each_rxf, item.getFeeTips().length() + 1, installment_each_regular);
                } else {
                    String installment_each_regular = String.format(ResUtil.getString(R.string.paysdk2_installments_each_new), item.getEachWareFee());
                    FunctionUtils.formatDelTv(installment_each_rxf, 5, installment_each_regular);
                }
            }

            //现价
            FunctionUtils.formatColorTv(installment_each_rxf_tag, item.getFinalEachWareFee());
        }

    }


    /**
     * 上传系统网络异常。
     */
    public static void uploadSysNetErr(String url, VolleyError volleyError) {
        // A null error is ignored.
        if (volleyError == null)
            return;

        // 执行错误码预处理
        String errCode = null;
        NetworkResponse networkResponse = volleyError.networkResponse;
        if (networkResponse != null) {
            // The HTTP status is known only when a response arrived. Errors without a response
            // report just the configured code.
            errCode = "" + networkResponse.statusCode;
        }
        String errDec = VolleyErrorHelper.getMessage(volleyError);
        Activity activity = SDKBackStackManager.getInstance().getCurrActivity();
        String actName = "";
        if (null != activity) {
            actName = activity.getClass().getName();
        }
        // Only URLs registered in KernelConfig are reported; others are merely logged. A
        // configured code "X" with status 500 is sent as "X_500".
        KernelConfig.BusiErrObj errObj = KernelConfig.getBusiErrObj(url);
        if (errObj != null) {
            String errCodeTemp = errObj.getErrCode();
            if (errCode != null) errCodeTemp = errCodeTemp + "_" + errCode;
            String businessName = errObj.getBusinessName();
            SnExceptionStatisticUtils.fail(businessName, actName, url, errCodeTemp, errDec, "", "1");
        } else {
            LogUtils.e("FunctionUtils", "非埋点url-->" + url);
        }
    }

    public static String removeHtml(String info) {
        // Cuts at the first '&', or at the first '<' when there is no '&'. "abc&amp;" gives "abc",
        // and "a<b>&c" gives "a<b>", because '&' takes precedence.
        int index = info.indexOf('&');
        int index1 = info.indexOf('<');
        if (index == -1) {
            index = index1;
        }
        // Requires index > 0, so a string with neither character, or one that starts with '&' (or
        // with '<' when it has no '&'), is returned unchanged.
        if (index > 0) {
            return info.substring(0, index);
        } else {
            return info;
        }
    }

    public static boolean isEmpty(String str) {
        // Returns true for null, for blank text and for the literal "null" after trimming.
        if (str == null)
            return true;
        if (str.trim().length() == 0)
            return true;
        if ("null".equals(str.trim())) return true;
        // trim() removes only characters up to U+0020, so this loop catches Unicode whitespace
        // that survives trimming, such as U+3000. It returns false at the first non-whitespace
        // character.
        for (int i = 0; i < str.trim().length(); i++) {
            if (!Character.isWhitespace(str.trim().charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 单击支付
     *
     * @param redirectUrl
     */
    public static boolean isSingleClickPay(String redirectUrl) {
        boolean isSingleClickPay = false;

        // A null URL gives false.
        if (redirectUrl != null) {
            if (redirectUrl.contains("payModes=")) {

                // 9 is the length of "payModes=", so the substring starts at the parameter value.
                redirectUrl = redirectUrl.substring(redirectUrl.indexOf("payModes=") + 9);

                if (redirectUrl.contains("&")) {

                    // The value ends at the next '&'. Without one, the rest of the URL is the
                    // value.
                    redirectUrl = redirectUrl.substring(0, redirectUrl.indexOf("&"));

                    // "payModes=SCPAY_EPP_SCPAY_EPP&x=1" yields true here.
                    if (redirectUrl.contains("SCPAY_EPP_SCPAY_EPP")) {
                        isSingleClickPay = true;
                    } else {
                        isSingleClickPay = false;
                    }
                } else {

                    if (redirectUrl.contains("SCPAY_EPP_SCPAY_EPP")) {
                        isSingleClickPay = true;
                    } else {
                        isSingleClickPay = false;
                    }
                }
            } else if (redirectUrl.contains("singleClickPay=1")) {
                isSingleClickPay = true;
            }
        }

        return isSingleClickPay;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetConnect() {
        // Any exception during the lookup leaves the result false.
        boolean isConnect = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) CashierApplication.getInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                isConnect = true;
            }
        } catch (Exception e) {
        }
        return isConnect;
    }

    /**
     * float型数据四舍五入保留两位小数
     *
     * @param f
     * @return
     */
    public static float getRightFloat(Float f) {
        // Math.round(float) returns an int, and the division is done in float. For 2.456 the steps
        // are 245.6, then 246, then 2.46. Values whose hundredfold falls outside the int range
        // clamp to the int limits. A null argument throws on unboxing.
        return (float) Math.round(f * 100) / 100;
    }

    /**
     * get Screen width in pixels
     */
    public static int getScreenWidth(Context context) {
        // The context must be an Activity, otherwise the cast throws.
        int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        return width;
    }

    public static String getScreenDisplay(Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // Returns the width and height in pixels, joined by a comma, for example "1080,1920".
        return screenWidth + "," + screenHeight;
    }

    public static String monitorFormatTime() {
        // Creates a new formatter on each call. It uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return sdf.format(date);
    }

    public static float getTextViewWidth(TextView textView, String text) {
        // Measures in pixels with the view's own paint, so font size and typeface count. Returns 0
        // for a null view or empty text.
        if (null != textView && !TextUtils.isEmpty(text)) {
            TextPaint paint = textView.getPaint();
            return paint.measureText(text);
        }
        return 0;
    }

    public static boolean isWidthEnough(float textWidth1, float textWidth2) {
        // Compares against the full screen width, with no padding. On a 1080 px screen, widths of
        // 600 and 400 leave 80, so the result is true.
        float margin = DeviceInfoUtil.getScreenWidth();
        float anotherTextWidth = textWidth2;
        float realWidth = margin - anotherTextWidth - textWidth1;
        return realWidth > 0f;
    }

    public void hideInputSoft(BaseActivity baseActivity) {
        // Compares the whole softInputMode value, so a mode that combines this state with an
        // adjust flag does not match.
        if (baseActivity.getWindow().getAttributes().softInputMode ==
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            hideSoftInputFromWindow(baseActivity);
        }
    }

    /**
     * 生成重放时间
     *
     * @return
     */
    public static String getReplayTime() {
        // The timestamp uses server-synced time formatted by the China time zone helper.
        // nextInt(9999) adds 0–9998 without zero padding, so the result is 15 to 18 digits long.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date date = PaySyncServerTimeUtil.getSyncServerTime();
        String replayTime = TimeUtil.formatDateToChineseTimeZone(simpleDateFormat, date) + new Random().nextInt(9999);
        return replayTime;
    }

    public static String getMD5Str(String str) {
        // Side effect: records "MD5" in the shared PaySwitchUtil field before hashing.
        PaySwitchUtil.encryptAlgorithm = "MD5";
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            // Encodes as UTF-8, so the hash does not depend on the platform charset.
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(e);
            // A missing MD5 provider terminates the process.
            System.exit(-1);
            return null;
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e);
            return null;
        }
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            // Integer.toHexString drops leading zeros, so one-digit bytes are padded. Byte 0x0a
            // gives "0a", and the result is always 32 lower-case characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        return md5StrBuff.toString();
    }

    /**
     * Computes the same hash as getMD5Str but leaves PaySwitchUtil.encryptAlgorithm unchanged, so
     * getEncryPwdStr can set its own value first.
     */
    public static String getCommonMD5Str(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(e);
            System.exit(-1);
            return null;
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e);
            return null;
        }
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }

        return md5StrBuff.toString();
    }

    public static String getEncryPwdStr(String str) {
        PaySwitchUtil.encryptAlgorithm = "RSA_MD5_TIMESTAMP";
        String resultStr = getCommonMD5Str(str);

        // 生成时间戳
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date date = PaySyncServerTimeUtil.getSyncServerTime();
        String timestrmp = TimeUtil.formatDateToChineseTimeZone(simpleDateFormat, date);
        SnStatisticUtils.log("FunctionUtils", "getEncryPwdStr::" + timestrmp);

        // Joins the 32-character hash, "_" and the 14-digit timestamp into a 47-character
        // plaintext.
        String encryStrTimestrmp = resultStr + "_" + timestrmp;


        try {
            // Encrypts with the public key held in ConfigNetwork. Any failure falls through to an
            // empty string.
            String realStr = RSACoder.encryptByPublicKey(encryStrTimestrmp, ConfigNetwork.getInstance().publicPwdKey);
            return realStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void logPayCallBack(SNPay.SDKResult sdkResult) {
        String extraString = null;
        // Only FAILURE, ERROR, NEEDLOGON and UPDATE are logged. Any other result logs nothing.
        if (sdkResult == SNPay.SDKResult.FAILURE) {
            extraString = "支付_易付宝_FAILURE";
        } else if (sdkResult == SNPay.SDKResult.ERROR) {
            extraString = "支付_易付宝_ERROR";
        } else if (sdkResult == SNPay.SDKResult.NEEDLOGON) {
            extraString = "支付_易付宝_NEEDLOGON";
        } else if (sdkResult == SNPay.SDKResult.UPDATE) {
            extraString = "支付_易付宝_UPDATE";
        }

        if (extraString != null) {
            Activity activity = SDKBackStackManager.getInstance().getCurrActivity();
            // Records the current activity's class name, or "" when no activity is on the stack.
            SnStatisticUtils.log(extraString, (activity != null ? activity.getClass().getName() : ""));
        }
    }

    public static void setPayCallBackLog(SNPay.SDKResult sdkResult, String apiName, String errcode, String errInfo) {
        // Every result other than ABORT and SUCCESS is recorded.
        if (sdkResult != SNPay.SDKResult.ABORT && sdkResult != SNPay.SDKResult.SUCCESS) {
            PayCallBackExcepBean bean = new PayCallBackExcepBean();
            Activity activity = SDKBackStackManager.getInstance().getCurrActivity();
            bean.setActName(activity != null ? activity.getClass().getName() : "");
            String businessName = "";
            if (sdkResult == SNPay.SDKResult.ERROR) {
                businessName = "支付_易付宝_ERROR";
            } else if (sdkResult == SNPay.SDKResult.FAILURE) {
                businessName = "支付_易付宝_FAILURE";
            } else {
                businessName = "支付_易付宝_NEEDLOGON";
            }
            bean.setBusinessName(businessName);
            bean.setErrInterface(apiName);
            // Prefixes the caller's code, so "1001" becomes "epppay-callback-1001".
            String errCode = "epppay-callback-" + errcode;
            bean.setErrCode(errCode);
            bean.setErrDetail(errInfo);
            // Stored on the SNPay singleton, replacing any earlier bean.
            SNPay.getInstance().setPayCallBackExcepBean(bean);
        }
    }

    /**
     * 检测是否包含local设备，并返回其Serials
     *
     * @param SN
     * @return
     */
    public static String isLocalContainsSn(Context context, String[] SN) {
        String s = "";
        // A null serial array returns "" without querying the controller.
        if (null == SN) {
            return s;
        }
        // Looks up a local certificate matching one of the given serials and returns its serial
        // number, or "" when none is found.
        CFCACertificate cfcaCertificate = SnScapController.getInstance().getCertBySn(context, SN);
        if (cfcaCertificate != null) {
            s = cfcaCertificate.getSerialNumber();
            LogUtils.e("isLocalContainsSn--->", s);
        }
        return s;
    }

    /**
     * 获取wifi下的本机ip地址
     */
    public static String getLocalIpAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Any failure, such as a missing Wi-Fi service, returns "-".
            return intToIpAddress(wifiManager.getConnectionInfo().getIpAddress());
        } catch (Exception e) {
            return "-";
        }
    }

    //网络类型
    public static String GetNetworkType(Context context) {
        String strNetworkType = "unknown";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns "no" when there is no active network or it is unavailable. Connection types
        // other than Wi-Fi and mobile keep "unknown".
        if (networkInfo == null || !networkInfo.isAvailable()) strNetworkType = "no";

        else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            strNetworkType = "WIFI";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            int networkType = networkInfo.getSubtype();
            switch (networkType) {

                // Maps mobile subtypes into 2G, 3G and 4G groups. Only LTE counts as 4G, and any
                // subtype not listed, such as NR, gives "unknown".
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    strNetworkType = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    strNetworkType = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    strNetworkType = "4G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    strNetworkType = "unknown";
                    break;

            }
        }
        return strNetworkType;
    }

    /**
     * A plain separator used with contains and indexOf, not as a regular expression.
     */
    private static final String REGEX_LOGONID_MAIL = "@";

    /**
     * 用户名邮箱和手机号掩码处理
     *
     * @param logonId 邮箱/手机号原值
     * @return 掩码处理后的邮箱
     */
    public static String getFormatLogonId(String logonId) {
        if (TextUtils.isEmpty(logonId)) {
            return "";
        } else if (logonId.contains(REGEX_LOGONID_MAIL)) {
            // For email ids, the part before the first '@' keeps 2 leading characters and 1
            // trailing character around "***", and the '@' and domain are kept. The local part
            // "abcdef" becomes "ab***f".
            return maskString(logonId.substring(0, logonId.indexOf(REGEX_LOGONID_MAIL)), 2, 1,
                    "***") + logonId.substring(logonId.indexOf(REGEX_LOGONID_MAIL));
        } else {
            // Other ids keep 3 leading and 2 trailing characters, so "12345678901" becomes
            // "123******01".
            return maskString(logonId, 3, 2, "******");
        }
    }


}
