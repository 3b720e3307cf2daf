/*
 * Launches the SDK's web-view payment screens and builds the URLs they load. Each route method
 * sets the in-H5 flag and stores the caller's listener on the shared singleton. It then starts a
 * specific wap Activity with a "url" extra, usually built by buildH5Url or buildRealNameUrl, which
 * append source, sceneCode and an encoded backUrl taken from ConfigNetwork. When the web flow
 * ends, finish clears the SDK back stack, resets the flag and gives the result to whichever
 * listener was stored last; forceFinish does the same clean-up without calling the listener.
 * Because there is one listener field, starting a new route replaces the callback of any flow
 * still open.
 */
package com.mivaro.mobile.paysdk.kernel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.wap.PayAmlWapActivity;
import com.mivaro.mobile.paysdk.kernel.wap.PayFundUnfreezeWapActivity;
import com.mivaro.mobile.paysdk.kernel.wap.PayLotteryWapActivity;
import com.mivaro.mobile.paysdk.kernel.wap.PayNewAccountFreezeWapActivity;
import com.mivaro.mobile.paysdk.kernel.wap.PayPwdWapActivity;
import com.mivaro.mobile.paysdk.kernel.wap.SimpleH5WapActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/*
 * 类名: SNPayH5Manager
 * 描述： H5相关跳转管理类
 *
 */
public class SNPayH5Manager {
    /**
     * H5的业务回调
     */
    public interface H5BusinessListener {
        /**
         * H5业务回调结果
         *
         * @param sdkResult 返回的结果
         */
        void onBusinessCallBack(KernelConfig.SDKResult sdkResult);
    }

    /**
     * H5的业务回调
     */
    public H5BusinessListener businessListener;

    /**
     * Created lazily by getInstance; routes and finish must share this one object so that the
     * listener stored at launch is the one finish calls.
     */
    public static SNPayH5Manager h5ManagerInstance;

    /**
     * Set to true when a route method starts a screen and back to false by finish or forceFinish;
     * routeToPwd leaves it unchanged when given a null Activity.
     */
    public boolean isInH5;

    /**
     * Synchronized so that two threads calling at once cannot each create an instance and split
     * the stored listener and flag between them.
     */
    public synchronized static SNPayH5Manager getInstance() {
        if (h5ManagerInstance == null) {
            h5ManagerInstance = new SNPayH5Manager();
        }
        return h5ManagerInstance;
    }

    /**
     * 构建H5的URL
     *
     * @param url
     * @param sceneCode
     * @param firstParamIsSource08
     * @param needPrefix
     * @return
     */
    public final String buildH5Url(String url, String sceneCode, boolean firstParamIsSource08,
            boolean needPrefix) {
        StringBuilder urlBuilder = new StringBuilder();
        // H5页面跳转链接
        String backUrl = ConfigNetwork.getInstance().h5CompletTarget;
        // backUrl is percent-encoded so that its own ? and & characters do not split the outer
        // query; if encoding throws, the raw value is appended unchanged.
        try {
            backUrl = URLEncoder.encode(backUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 拼装URL
        if (url.indexOf("?source") == -1) {
            // Only the literal text "?source" counts as an existing source, so a url that carries
            // "&source" still gets a source parameter appended.
            if (needPrefix) {
                urlBuilder.append(url).append("&").append("source=");
            } else {
                urlBuilder.append(url).append("?").append("source=");
            }
            if (firstParamIsSource08) {
                urlBuilder.append("08");
            } else {
                urlBuilder.append("5");
            }
        } else {
            // An existing ?source is kept as it is, so the caller's value is used and neither flag
            // is consulted.
            urlBuilder.append(url);
        }

        // A null or empty sceneCode falls back to 1; sceneCode and backUrl always start with "&",
        // because a query exists by this point.
        if (TextUtils.isEmpty(sceneCode)) {
            urlBuilder.append("&").append("sceneCode=1");
        } else {
            urlBuilder.append("&").append("sceneCode=" + sceneCode);
        }

        // 拼接回URL
        urlBuilder.append("&").append("backUrl=").append(backUrl);
        LogUtils.d(SNPayH5Manager.class.getSimpleName(), "loadUrl: " + urlBuilder.toString());
        return urlBuilder.toString();
    }

    /**
     * 构建H5的URL
     *
     * @param originalUrl
     * @param needPrefix
     * @return
     */
    public final String buildH5UrlWithSource(String originalUrl, boolean needPrefix) {
        // Passes an empty sceneCode, so the result gets source=5 and sceneCode=1 unless the url
        // already contains ?source.
        return buildH5Url(originalUrl, "", false, needPrefix);
    }


    /**
     * 路由到纯H5界面， 该URL已经默认插入了一些参数
     * 如果业务方需要其他参数，请自行拼接根据入参拼接
     *
     * @param mAct
     * @param url
     */
    public void routeToAml(Activity mAct, String url, H5BusinessListener h5BusinessListener) {
        // The flag and listener are stored on the singleton before the screen starts, and the
        // listener replaces any earlier one.
        setInH5(true);
        this.businessListener = h5BusinessListener;
        Intent intent = new Intent(mAct, PayAmlWapActivity.class);
        // needPrefix is true, so the url is expected to already have a query and source is joined
        // with &.
        intent.putExtra("url", buildH5UrlWithSource(url, true));
        mAct.startActivity(intent);
    }

    /**
     * 路由到纯新的账户冻结解冻界面， 该URL已经默认插入了一些参数
     * 如果业务方需要其他参数，请自行拼接根据入参拼接
     *
     * @param mAct
     * @param url
     */
    public void routeToNewAccountFreeze(Activity mAct, String url, H5BusinessListener h5BusinessListener) {
        setInH5(true);
        this.businessListener = h5BusinessListener;
        Intent intent = new Intent(mAct, PayNewAccountFreezeWapActivity.class);
        // Uses the same URL rules as routeToAml, and also passes the isFromAccountFreeze extra to
        // the Activity.
        intent.putExtra("isFromAccountFreeze", true);
        intent.putExtra("url", buildH5UrlWithSource(url, true));
        mAct.startActivity(intent);
    }


    /**
     * 路由到纯H5界面， 该URL已经默认插入了一些参数
     * 如果业务方需要其他参数，请自行拼接根据入参拼接.
     *
     * @param mAct
     * @param url
     */
    public void routeToInfoCollect(Activity mAct, String url, H5BusinessListener h5BusinessListener) {
        setInH5(true);
        this.businessListener = h5BusinessListener;
        Intent intent = new Intent(mAct, SimpleH5WapActivity.class);
        // Sends the account-freeze extra while opening the generic SimpleH5WapActivity.
        intent.putExtra("isFromAccountFreeze", true);
        intent.putExtra("url", buildH5UrlWithSource(url, true));
        mAct.startActivity(intent);
    }


    /**
     * 路由到纯H5界面， 该URL已经默认插入了一些参数
     * 如果业务方需要其他参数，请自行拼接根据入参拼接
     *
     * @param mAct
     * @param url
     */
    public void routeToFundUnfreeze(Activity mAct, String url, H5BusinessListener h5BusinessListener) {
        setInH5(true);
        this.businessListener = h5BusinessListener;
        Intent intent = new Intent(mAct, PayFundUnfreezeWapActivity.class);
        // needPrefix is false, so source is joined with ? and the url should not have a query of
        // its own.
        intent.putExtra("url", buildH5UrlWithSource(url, false));
        mAct.startActivity(intent);
    }

    /**
     * 路由到资金解冻界面，URL后直接拼接source=2和backUrl，不进行授权登录
     *
     * @param mAct
     * @param url
     */
    public void routeToFundUnfreezeNew(Activity mAct, String url, H5BusinessListener h5BusinessListener) {
        setInH5(true);
        this.businessListener = h5BusinessListener;
        Intent intent = new Intent(mAct, PayFundUnfreezeWapActivity.class);
        // backUrl is encoded the same way as in buildH5Url, falling back to the raw value if
        // encoding fails.
        String backUrl = ConfigNetwork.getInstance().h5CompletTarget;
        try {
            backUrl = URLEncoder.encode(backUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // buildH5Url is not used here: no sceneCode is added and source is fixed at 2. Because the
        // suffix starts with "&", the url must already contain a query.
        intent.putExtra("url", url + "&source=2&backUrl=" + backUrl);
        intent.putExtra("isNeedTrustLogin", false);
        mAct.startActivity(intent);
    }


    /**
     * 路由到简单H5页面，会自动拼接source、sceneCode和backUrl
     *
     * @param mAct
     * @param url
     */
    public void routeToSimpleH5Activity(Activity mAct, String url, boolean isFromBanner, H5BusinessListener
            h5BusinessListener) {
        // Delegates with an empty sceneCode, which becomes sceneCode=1; isFromBanner serves as
        // buildH5Url's needPrefix and chooses & over ?.
        routeToSimpleH5Activity(mAct, url, "", isFromBanner, h5BusinessListener);
    }

    /**
     * 路由到简单H5页面，会自动拼接source、sceneCode和backUrl
     *
     * @param mAct
     * @param url
     */
    public void routeToSimpleH5Activity(Activity mAct, String url, String sceneCode, boolean isFromBanner,
            H5BusinessListener
                    h5BusinessListener) {
        LogUtils.d(SNPayH5Manager.class.getSimpleName(), "routeToSimpleH5Activity: " + url);
        setInH5(true);
        this.businessListener = h5BusinessListener;
        Intent intent = new Intent(mAct, SimpleH5WapActivity.class);
        // isFromBanner is used only as needPrefix here; it is not passed to the Activity as an
        // extra.
        intent.putExtra("url", buildH5Url(url, sceneCode, false, isFromBanner));
        mAct.startActivity(intent);
    }

    /**
     * Unlike routeToSimpleH5Activity, isFromCardPackage chooses the separator, and isFromBanner is
     * passed to the Activity as an extra.
     */
    public void bannerToSimpleH5Activity(Activity mAct, String url, boolean isFromBanner, H5BusinessListener
            h5BusinessListener, boolean isFromCardPackage) {
        setInH5(true);
        this.businessListener = h5BusinessListener;
        Intent intent = new Intent(mAct, SimpleH5WapActivity.class);
        intent.putExtra("url", buildH5Url(url, "", false, isFromCardPackage));
        intent.putExtra("isFromBanner", isFromBanner);
        mAct.startActivity(intent);
    }

    /**
     * 在SimpleH5的基础上，替换掉source字段
     *
     * @param mAct
     * @param url
     */
    public void rxfOpenToRealName(Activity mAct, String url, H5BusinessListener h5BusinessListener) {
        setInH5(true);
        this.businessListener = h5BusinessListener;
        Intent intent = new Intent(mAct, SimpleH5WapActivity.class);
        // This extra is the only difference from routeToRealName.
        intent.putExtra("isFromRxfOpen", true);
        intent.putExtra("url", buildRealNameUrl(url));
        mAct.startActivity(intent);
    }

    /**
     * Adds source=1208 and backUrl but no sceneCode. The separator is always "?", so the url
     * should not already have a query unless that query contains source.
     */
    public final String buildRealNameUrl(String url) {
        StringBuilder urlBuilder = new StringBuilder();
        // H5页面跳转链接
        String backUrl = ConfigNetwork.getInstance().h5CompletTarget;
        try {
            backUrl = URLEncoder.encode(backUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 拼装URL
        if (url.indexOf("?source") == -1 && url.indexOf("&source") == -1) {
            urlBuilder.append(url).append("?source=").append
                    ("1208");
        } else {
            urlBuilder.append(url);
        }
        // 拼接回URL
        urlBuilder.append("&").append("backUrl=").append(backUrl);
        LogUtils.d("getRealNameLoadUrl: ", urlBuilder.toString());
        return urlBuilder.toString();
    }


    /**
     * 在SimpleH5的基础上，替换掉source字段
     *
     * @param mAct
     * @param url
     */
    public void routeToRealName(Activity mAct, String url, H5BusinessListener h5BusinessListener) {
        setInH5(true);
        this.businessListener = h5BusinessListener;
        Intent intent = new Intent(mAct, SimpleH5WapActivity.class);
        intent.putExtra("url", buildRealNameUrl(url));
        mAct.startActivity(intent);
    }

    /**
     * 路由到H5上礼花页面（不拼接source字段）
     *
     * @param mAct
     * @param url
     */
    public void routeToPaySuccess(Activity mAct, String url, H5BusinessListener h5BusinessListener) {
        setInH5(true);
        this.businessListener = h5BusinessListener;
        Intent intent = new Intent(mAct, PayLotteryWapActivity.class);
        // The url is passed through unchanged, with no source, sceneCode or backUrl added.
        intent.putExtra("url", url);
        mAct.startActivity(intent);
    }

    /**
     * 路由到H5上设置支付密码页
     *
     * @param mAct
     * @param url
     */
    public void routeToPwd(Activity mAct, String url, H5BusinessListener h5BusinessListener) {
        // A null Activity returns before any state is touched, so the flag and the previous
        // listener stay as they were.
        if (mAct == null) {
            return;
        }
        setInH5(true);
        this.businessListener = h5BusinessListener;
        Intent intent = new Intent(mAct, PayPwdWapActivity.class);
        intent.putExtra("url", buildH5UrlWithSource(url, false));
        mAct.startActivity(intent);
    }

    public void setInH5(boolean inH5) {
        isInH5 = inH5;
    }

    public boolean isInH5() {
        return isInH5;
    }

    /**
     * Resets the flag and clears the back stack without notifying the listener, so whoever called
     * the route receives no result.
     */
    public void forceFinish() {
        setInH5(false);
        SDKBackStackManager.getInstance().clearStack();
    }

    /**
     * clearStack runs before the flag is reset and the listener is called. The listener field is
     * not cleared afterwards; it stays until the next route replaces it.
     */
    public void finish(KernelConfig.SDKResult sdkResult) {
        SDKBackStackManager.getInstance().clearStack();
        setInH5(false);
        if (businessListener != null) {
            businessListener.onBusinessCallBack(sdkResult);
        }
    }
}
