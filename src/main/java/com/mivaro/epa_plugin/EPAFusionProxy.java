package com.mivaro.epa_plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.epa_plugin.home.HomeActivity;
import com.mivaro.epa_plugin.redenvelope.DouyaRedEnvelopeUtil;
import com.mivaro.epa_plugin.router.RoutingActivity;
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a host app enters the wallet plug-in. The host hands over its side of the contract as a
 * listener (login, share, token, location), the channel it calls from and a page code; the plug-in
 * then opens RoutingActivity on "yfbPlugin://route?PageCode=<code>", which logs in as needed and
 * opens the page.
 */
public class EPAFusionProxy {

    public static final String PLUGIN_SCHEME = "yfbPlugin";

    /** The messenger's function keys (its EPAUtil): the wallet home and the user's red packets. */
    public static final String FUNCTION_KEY_MY_WALLET = "myWalletPage";
    public static final String FUNCTION_KEY_IM_RED_PACKET = "myWalletIMRedPacket";

    /**
     * The host channels the plug-in is called from; toString gives the channel text the plug-in
     * stores.
     */
    public enum EPAFusionSourceType {
        EBUY_ANDROID,
        DOUYA_ANDROID,
        PPSPORTS_ANDROID,
        SNMESSENGER_ANDROID;

        /**
         * The type whose name matches the text (any case); SNMESSENGER_ANDROID for anything else.
         */
        public static EPAFusionSourceType fromString(String text) {
            if (!TextUtils.isEmpty(text)) {
                for (EPAFusionSourceType type : values()) {
                    if (type.name().equalsIgnoreCase(text)) {
                        return type;
                    }
                }
            }
            return SNMESSENGER_ANDROID;
        }
    }

    /**
     * Services a channel can ask for; each maps to the page code it opens.
     */
    public enum CallServiceType {
        /** the wallet account page */
        ACCOUNT("0001"),
        /** real-name authentication */
        AUTH("0002"),
        /** the balance page */
        BALANCE("0005"),
        /** an H5 page of the channel, its address in the bundle's "url" */
        COMMONH5EBUY("0006");

        private final String pageCode;

        CallServiceType(String pageCode) {
            this.pageCode = pageCode;
        }

        public String getPageCode() {
            return pageCode;
        }
    }

    public interface EPAExternalLoginListener {
        void externalLoginResult(boolean isLogin);
    }

    public interface EPAExternalShareListener {
        void externalShareResult(boolean result);
    }

    /**
     * The host's side when it calls with its own login.
     */
    public interface EPAFusionListener {
        void callExternalLogin(EPAExternalLoginListener listener);

        boolean getLoginStatus();

        String getLoginAccount();

        Bundle getLocationInfo();

        String getFPToken();

        default void callPageRoute(String key) {
        }

        default void callExternalShare(Context context, int shareMode, String shareGroup, String title, String url, Bitmap bitmap) {
        }

        default void callExternalShareImage(Context context, String shareAction, String shareId, String memberId, String shareMainTitle, EPAExternalShareListener shareListener) {
        }

        default void callExternalSharePopupWindow(Context context, String shareAction, String shareId, String memberId, String shareMainTitle, String shareType, int shareCommon, EPAExternalShareListener shareListener) {
        }

        default void callExternalScan(Activity activity, int requestCode, boolean scanIsAgain) {
        }
    }

    /**
     * The host's side when the plug-in logs in by the host's authorisation (its token).
     */
    public interface EPAFusionByAuthLoginListener {
        String getFPToken();

        void callExternalFunction(Context context, String funName, String needLogin);

        Bundle getLocationInfo();

        void callExternalShare(Context context, int shareMode, String shareGroup, String title, String url, Bitmap bitmap);

        void callExternalSharePopupWindow(Context context, String shareAction, String shareId, String memberId, String shareMainTitle, String shareType, int shareCommon, EPAExternalShareListener shareListener);
    }

    /**
     * Opens the host's signing page.
     */
    public interface EPAFusionSignListener {
        void callSignPage(Activity activity);
    }

    /**
     * Receives the JSON result that a plug-in page hands back to the host's script.
     */
    public interface JSFuntionResultCallBack {
        void getCallBackResult(String resultJson);
    }

    /**
     * Enters the plug-in from a channel with its own login: the listener, channel and bundle are
     * kept in EpaPluginConfig, and the service's page opens.
     */
    public static void gotoEPA(Context context, EPAFusionSourceType sourceType, CallServiceType serviceType,
                               Bundle bundle, EPAFusionListener listener) {
        EpaPluginConfig.setFusionListener(context, listener);
        EpaPluginConfig.setAutoLogin(false);
        EpaPluginConfig.setChannelSource(sourceType);
        EpaPluginConfig.setLaunchBundle(bundle);
        openPage(context, serviceType.getPageCode(), bundle);
    }

    /**
     * Enters the plug-in with the host's authorisation (the messenger): the plug-in then logs in by
     * authorisation (autoLogin), the channel is the messenger's (DOUYA_ANDROID, red packet channel
     * 1), the merchant's fields go into the channel extras and the listener and bundle are kept in
     * EpaPluginConfig. functionKey "myWalletPage" opens the wallet home, "myWalletIMRedPacket" the
     * user's red packets (after the login check); any other key is taken as a page code.
     */
    public static void gotoEPAByAuthLoginWithParameters(Activity activity, boolean debugMode, String functionKey,
                                                       Map<String, String> merchantInfo, Bundle bundle,
                                                       EPAFusionByAuthLoginListener listener) {
        EpaPluginConfig.setDebugMode(debugMode);
        // the kits read the device (its id for the login) through the application, which the red
        // packets' login check needs before any page of the plug-in has handed it on
        RiskInfoProxy.setApplication(activity.getApplication());
        EpaPluginConfig.setAuthLoginListener(activity, listener);
        EpaPluginConfig.setAutoLogin(true);
        EpaPluginConfig.setChannelSource(EPAFusionSourceType.DOUYA_ANDROID);
        HashMap<String, String> extras = new HashMap<>();
        if (merchantInfo != null) {
            extras.putAll(merchantInfo);
        }
        EpaPluginConfig.setChannelExtras(extras);
        EpaPluginConfig.setLaunchBundle(bundle);
        if (FUNCTION_KEY_MY_WALLET.equals(functionKey)) {
            Intent intent = new Intent(activity, HomeActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            activity.startActivity(intent);
        } else if (FUNCTION_KEY_IM_RED_PACKET.equals(functionKey)) {
            Bundle parameters = bundle == null ? new Bundle() : bundle;
            EpaPluginConfig.setRedPacketBundle(parameters);
            DouyaRedEnvelopeUtil.startRedEnvelopeWithLoginCheck(activity, parameters);
        } else {
            openPage(activity, functionKey, bundle);
        }
    }

    private static void openPage(Context context, String pageCode, Bundle bundle) {
        Intent intent = new Intent(context, RoutingActivity.class);
        intent.setData(Uri.parse(PLUGIN_SCHEME + "://route?PageCode=" + (pageCode == null ? "" : pageCode)));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
