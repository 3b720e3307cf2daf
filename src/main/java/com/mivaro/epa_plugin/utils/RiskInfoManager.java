/*
 * Supplies the risk-control module with a device fingerprint token and the user's location, and
 * starts a new risk-info request when the module reports its token expired. Both refresh methods
 * push the location first. They then use the shared riskRequesting flag so that no new request
 * starts while it is set. They differ only in which fingerprint token they hand over. Location
 * comes from the fusion listener, or from the auth fusion listener in auto-login mode.
 */
package com.mivaro.epa_plugin.utils;

import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.config.EnvConfig;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy;

public class RiskInfoManager {

    /**
     * Set to true when a request starts and checked before starting another; this class never sets
     * it back to false.
     */
    public static boolean riskRequesting;

    public static String getRiskToken() {
        return RiskInfoProxy.getRiskToken();
    }

    public static void refreshRiskInfo() {
        updateLocationInfo();
        // A new request needs both an expired token and no request already marked in flight; if
        // either fails, only the location update happens.
        if (RiskInfoProxy.isRiskTokenExpired() && !riskRequesting) {
            riskRequesting = true;
            AppConfig.getInstance();
            // The fingerprint token is handed to the proxy before the request starts. This variant
            // uses the fusion token, and the version argument is the fixed literal "3.14.1".
            RiskInfoProxy.setFpToken(EpaPluginConfig.getFusionFPToken());
            Logger.logInfo("DeviceFpManager " + EpaPluginConfig.getFusionFPToken());
            RiskInfoProxy.riskInfoRequest(EnvConfig.getEnvironment(), SourceConfig.SourceType.SN_ANDROID, "3.14.1", "", EpaPluginConfig.getContext());
        }
    }

    /**
     * Follows the same sequence as refreshRiskInfo, except that the auth fingerprint token is
     * supplied instead of the fusion one.
     */
    public static void refreshRiskInfoWithDfp() {
        updateLocationInfo();
        if (RiskInfoProxy.isRiskTokenExpired() && !riskRequesting) {
            riskRequesting = true;
            AppConfig.getInstance();
            RiskInfoProxy.setFpToken(EpaPluginConfig.getAuthFPToken());
            Logger.logInfo("DeviceFpManager " + RiskInfoProxy.getDfpToken());
            RiskInfoProxy.riskInfoRequest(EnvConfig.getEnvironment(),
                    SourceConfig.SourceType.SN_ANDROID, "3.14.1",
                    "", EpaPluginConfig.getContext());
        }
    }

    public static void updateLocationInfo(){
        // Auto-login chooses the source: when it is off, the fusion listener is read; when it is
        // on, the auth fusion listener is read.
        if (! EpaPluginConfig.isAutoLogin()) {
            // If no location info is available, setLocationInfo is skipped entirely.
            if (EpaPluginConfig.getFusionListener().getLocationInfo() != null) {
                // Missing keys fall back to the given defaults, so location info without
                // coordinates sends longitude and latitude 0 and empty province and city.
                double lon = EpaPluginConfig.getFusionListener().getLocationInfo().getDouble("longitude", 0);
                double lat = EpaPluginConfig.getFusionListener().getLocationInfo().getDouble("latitude", 0);
                String province = EpaPluginConfig.getFusionListener().getLocationInfo().getString("province", "");
                String city = EpaPluginConfig.getFusionListener().getLocationInfo().getString("city", "");
                RiskInfoProxy.setLocationInfo(lon, lat, province, city);
                Logger.logInfo("setLocationinfo " + AppInfoHelper.getLongitude() + " " + AppInfoHelper.getLatitude() + " " + AppInfoHelper.getProvince() + " " + AppInfoHelper.getCity());
            }
        } else {
            if (EpaPluginConfig.getAuthFusionListener().getLocationInfo() != null) {
                double lon = EpaPluginConfig.getAuthFusionListener().getLocationInfo().getDouble("longitude", 0);
                double lat = EpaPluginConfig.getAuthFusionListener().getLocationInfo().getDouble("latitude", 0);
                String province = EpaPluginConfig.getAuthFusionListener().getLocationInfo().getString("province", "");
                String city = EpaPluginConfig.getAuthFusionListener().getLocationInfo().getString("city", "");
                RiskInfoProxy.setLocationInfo(lon, lat, province, city);
                Logger.logInfo("setLocationinfo " + AppInfoHelper.getLongitude() + " " + AppInfoHelper.getLatitude() + " " + AppInfoHelper.getProvince() + " " + AppInfoHelper.getCity());
            }
        }
    }
}
