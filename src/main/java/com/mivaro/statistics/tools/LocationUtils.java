/*
 * Looks up the device's province and city over HTTP and passes the result, or a numeric outcome
 * code, to StatisticsService2.setLocation. requestLocation sends a request only when the service
 * is ready to collect, debugMode is on, locationCodeDefault is off and the static enabled flag is
 * set. Any response that reaches onSuccess clears that flag through disableLocation, so later
 * calls send nothing; a failure leaves it set. formatProvince and formatCity normalise the
 * returned names before they are stored.
 */
package com.mivaro.statistics.tools;

import android.text.TextUtils;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.callback.HttpCallback;
import com.mivaro.statistics.http.HttpClient3;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public final class LocationUtils {

    /**
     * Shared gate read by requestLocation. The code shown only ever sets it to false, through
     * disableLocation, and never back to true.
     */
    public static boolean enabled = true;

    private static final String TAG = "MyLocationManager";

    public static void requestLocation() {
        StatisticsService2 statisticsService = StatisticsService2.getInstance();
        // All four conditions must hold; if any one fails, the method returns without sending a
        // request or invoking a callback.
        if (statisticsService.isReadyToCollect() && statisticsService.debugMode && !statisticsService.locationCodeDefault && enabled) {
            String publicIp = StatisticsService2.getInstance().getPrefStore().getString("publicIP", "");//以公网IP为主
            // With no stored public IP, the request goes out without an ip query parameter;
            // otherwise the stored value is appended as that parameter.
            HttpClient3.get("location", TextUtils.isEmpty(publicIp) ? "https://ipservice.example/app/ip.do" : "https://ipservice.example/app/ip.do?ip=" + publicIp, new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only status 1 counts as success. optInt yields 0 for a missing or
                        // non-numeric status, so that case takes the else branch and reports code
                        // 107.
                        if (jsonObject.optInt("status") == 1) {
                            // getString throws if either name is absent; the exception is only
                            // logged below, and setLocation is not called for this response.
                            String provinceName = formatProvince(jsonObject.getString("provinceName"));
                            String cityName = formatCity(jsonObject.getString("cityName"));
                            CloudyLogger.debug("定位成功：province:" + provinceName + "，city:" + cityName);
                            StatisticsService2.getInstance().setLocation("", "", provinceName, cityName, "", "", "1");
                        } else {
                            StatisticsService2.getInstance().setLocation("", "", "", "", "", "", "107");
                        }
                    } catch (Exception e) {
                        CloudyLogger.logExceptionWithTag(TAG, e);
                    }
                    // This line runs after both branches and after a parse error, so every
                    // response that reaches onSuccess stops further lookups.
                    disableLocation();
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    String localCode;
                    // Any positive status code maps to 197 whatever the exception is. Otherwise
                    // the checks go from specific to general. ConnectTimeoutException and
                    // SocketTimeoutException are both IOException subclasses, so they must be
                    // tested before the IOException branch. For example, statusCode 0 with a
                    // SocketTimeoutException yields 103.
                    if (statusCode > 0) {
                        localCode = "197";
                    } else if (error instanceof UnknownHostException) {
                        localCode = "101";
                    } else if (error instanceof SocketTimeoutException) {
                        localCode = "103";
                    } else if (error instanceof ConnectTimeoutException) {
                        localCode = "102";
                    } else if (error instanceof IOException) {
                        localCode = "199";
                    } else {
                        localCode = "198";
                    }
                    // Unlike onSuccess, this path leaves enabled set, so a later requestLocation
                    // call sends the request again.
                    StatisticsService2.getInstance().setLocation("", "", "", "", "", "", localCode);
                    CloudyLogger.warnWithTag(TAG, "localCode: " + localCode);
                }
            });
        }
    }

    /**
     * Returns the new flag value, which is always false.
     */
    public static boolean disableLocation() {
        enabled = false;
        return enabled;
    }

    /**
     * Returns an empty string for empty input or the literal text null. Otherwise it checks, in
     * order, the league list, the region list and the full-name map; each adds its own suffix or
     * replaces the name. If none matches, the fallback suffix is appended. The tables are rebuilt
     * on every call.
     */
    public static String formatCity(String city) {
        if (TextUtils.isEmpty(city) || "null".equals(city)) {
            return "";
        }
        // Exact-match lookup from a short name to its full replacement. A key must equal the whole
        // input, not a prefix of it.
        Map<String, String> city_suxtend = new HashMap<>();
        city_suxtend.put("\u660C\u5409", "\u660C\u5409\u56DE\u65CF\u81EA\u6CBB\u5DDE");
        city_suxtend.put("\u535A\u5C14\u5854\u62C9", "\u535A\u5C14\u5854\u62C9\u8499\u53E4\u81EA\u6CBB\u5DDE");
        city_suxtend.put("\u5DF4\u97F3\u90ED\u695E", "\u5DF4\u97F3\u90ED\u695E\u8499\u53E4\u81EA\u6CBB\u5DDE");
        city_suxtend.put("\u514B\u5B5C\u52D2\u82CF", "\u514B\u5B5C\u52D2\u82CF\u67EF\u5C14\u514B\u5B5C\u81EA\u6CBB\u5DDE");
        city_suxtend.put("\u4F0A\u7281", "\u4F0A\u7281\u54C8\u8428\u514B\u81EA\u6CBB\u5DDE");
        city_suxtend.put("\u5FB7\u5B8F", "\u5FB7\u5B8F\u50A3\u65CF\u666F\u9887\u65CF\u81EA\u6CBB\u5DDE");
        city_suxtend.put("\u6012\u6C5F\u5088", "\u6012\u6C5F\u5088\u50F3\u65CF\u81EA\u6CBB\u5DDE");
        city_suxtend.put("\u8FEA\u5E86", "\u8FEA\u5E86\u85CF\u65CF\u81EA\u6CBB\u5DDE");
        city_suxtend.put("\u5927\u7406", "\u5927\u7406\u767D\u65CF\u81EA\u6CBB\u5DDE");
        city_suxtend.put("\u695A\u96C4", "\u695A\u96C4\u5F5D\u65CF\u81EA\u6CBB\u5DDE");
        city_suxtend.put("\u7EA2\u6CB3", "\u7EA2\u6CB3\u54C8\u5C3C\u65CF\u5F5D\u65CF\u81EA\u6CBB\u5DDE");
        city_suxtend.put("\u6587\u5C71", "\u6587\u5C71\u58EE\u65CF\u82D7\u65CF\u81EA\u6CBB\u5DDE");
        city_suxtend.put("\u897F\u53CC\u7248\u7EB3", "\u897F\u53CC\u7248\u7EB3\u50A3\u65CF\u81EA\u6CBB\u5DDE");
        city_suxtend.put("\u5EF6\u8FB9", "\u5EF6\u8FB9\u671D\u9C9C\u65CF\u81EA\u6CBB\u5DDE");
        List<String> regionList = new ArrayList<>();
        regionList.add("\u90A3\u66F2");
        regionList.add("\u963F\u91CC");
        regionList.add("\u963F\u514B\u82CF");
        regionList.add("\u5580\u4EC0");
        regionList.add("\u548C\u7530");
        List<String> leagueList = new ArrayList<>();
        leagueList.add("\u5174\u5B89");
        leagueList.add("\u9521\u6797\u90ED\u52D2");
        leagueList.add("\u963F\u62C9\u5584");
        // The first match wins: the league list is checked before the region list and the map, so
        // the order decides which suffix a name receives.
        if (leagueList.contains(city)) {
            return city + "\u76DF";
        }
        if (regionList.contains(city)) {
            return city + "\u5730\u533A";
        }
        if (city_suxtend.keySet().contains(city)) {
            return city_suxtend.get(city);
        }
        // Fallback for names found in none of the tables. The suffix is appended at most once, so
        // an input that already ends with it comes back unchanged.
        if (!city.endsWith("\u5E02")) {
            return city + "\u5E02";
        }
        return city;
    }

    /**
     * Removes exactly one trailing character when it equals the checked suffix, so a
     * five-character name ending with it becomes four characters. Any other name is returned as
     * is, and empty input or the text null becomes an empty string.
     */
    public static String formatProvince(String province) {
        if (TextUtils.isEmpty(province) || "null".equals(province)) {
            return "";
        }
        if (province.endsWith("\u7701")) {
            return province.substring(0, province.length() - 1);
        } else {
            return province;
        }
    }
}
