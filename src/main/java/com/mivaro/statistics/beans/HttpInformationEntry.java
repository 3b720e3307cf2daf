/*
 * Collects the timing, network and error details of one HTTP request and turns them into a single
 * pipe-separated record line. Each thread has its own current entry in a ThreadLocal: getEntry
 * creates one on first use, and removeEntry clears it. The constructor fills empty defaults and
 * takes the network type, the carrier name, the device id and a corrected start time. Callers then
 * set phase timestamps, status and exception data through guarded setters, and setEndTime turns
 * the end timestamp into totalTime. toString first resets inconsistent phase pairs to zero and
 * then joins every field with "|", so free text goes through sanitize or Base64 first.
 */
package com.mivaro.statistics.beans;

import android.text.TextUtils;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.tools.TimeUtils;
import com.mivaro.statistics.utils.ConnectionInfo;
import com.mivaro.statistics.utils.DefaultValues;
import com.mivaro.statistics.utils.DeviceUtils2;
import com.mivaro.statistics.utils.StringUtils2;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpInformationEntry implements ExceptionEntry {

    /**
     * Each thread keeps one current entry, so request hooks on the same thread can fill in one
     * record without passing it around.
     */
    public static final ThreadLocal<HttpInformationEntry> threadEntry = new ThreadLocal<>();
    public boolean addToHttpList;
    public long connectEnd;
    public long connectStart;
    public String deviceId;
    public long dnsEnd;
    public long dnsStart;
    public long firstPkgDuration;
    public long firstPkgEnd;
    public long firstPkgStart;
    public String exceptionCode;
    public String exceptionName;
    public String exceptionInfo;
    public JSONObject extraJson;
    public String hiroTraceId;
    public int maaFast;
    public String networkType;
    public String pageUrl;
    public String pingValue;
    public String dnsValue;
    public String traceRouteValue;
    public long redirectEnd;
    public long redirectStart;
    public long remainingPkgEnd;
    public long remainingPkgStart;
    public String requestHead;
    public String requestHostUrl = "";
    public String responseHead;
    public String responseLength;
    public long secureConnEnd;
    public long secureConnStart;
    public long sendEnd;
    public long sendStart;
    public long startTime;
    public String statusCode;
    public String localDnsIp;
    public long totalTime;
    public String serverIP;

    public HttpInformationEntry() {
        responseHead = "";
        responseLength = "";
        dnsEnd = 0;
        dnsStart = 0;
        redirectEnd = 0;
        redirectStart = 0;
        connectEnd = 0;
        connectStart = 0;
        secureConnEnd = 0;
        secureConnStart = 0;
        sendEnd = 0;
        sendStart = 0;
        firstPkgEnd = 0;
        firstPkgStart = 0;
        remainingPkgEnd = 0;
        remainingPkgStart = 0;
        requestHead = "";
        statusCode = "";
        exceptionCode = "";
        exceptionName = "";
        exceptionInfo = "";
        // -1 marks maaFast as unset, because setMaaFast is the only setter that also accepts zero
        // and negative values.
        maaFast = -1;
        pingValue = "";
        dnsValue = "";
        traceRouteValue = "";
        extraJson = new JSONObject();
        hiroTraceId = "";
        serverIP = "";
        this.localDnsIp = "";
        addToHttpList = false;

        // networkType holds the Wi-Fi RSSI string when Wi-Fi is connected, and the default network
        // type otherwise.
        if (DeviceUtils2.isWifiConnected(StatisticsService2.getContext())) {
            networkType = DeviceUtils2.getWifiRssi(StatisticsService2.getContext());
        } else {
            networkType = DefaultValues.defaultNetworkType;
        }
        ConnectionInfo info = ConnectionInfo.getInstance();
        ConnectionInfo.CarrierInfo carrierInfo = info.carrier;
        String name = "";
        if (carrierInfo != null) {
            // pageUrl starts out holding the resolved carrier name, or empty when ConnectionInfo
            // has no carrier; setPageUrl can replace it later.
            name = info.resolveCarrier(carrierInfo).name;
        }
        pageUrl = name;
        deviceId = TimeUtils.getDeviceIdentifier();
        // startTime is set here, so totalTime and firstPkgDuration are measured from the moment
        // the entry was built unless setStartTime moves it.
        this.startTime = TimeUtils.getCorrectedTime();
    }

    /**
     * Gives back this thread's entry, creating and storing a new one on first use, so repeated
     * calls on one thread share one object until removeEntry is called.
     */
    public static HttpInformationEntry getEntry() {
        HttpInformationEntry result = threadEntry.get();
        if (result == null) {
            result = new HttpInformationEntry();
            threadEntry.set(result);
        }
        return result;
    }

    public static boolean hasEntry() {
        return threadEntry.get() != null;
    }

    public static void removeEntry() {
        threadEntry.remove();
    }

    /**
     * A null argument is ignored, so it cannot clear the slot; use removeEntry for that.
     */
    public static void setEntry(HttpInformationEntry entry) {
        if (entry != null) {
            threadEntry.set(entry);
        }
    }

    /**
     * Cuts the text to 600 characters plus "...", then replaces "|" with a space and newlines with
     * ";", so the text cannot break the field layout of toString. For example, 700 characters
     * become 603. Both replacements swap one character for one, so the cut length holds. Null
     * gives "".
     */
    public static String sanitize(String content) {
        if (content != null) {
            int len = content.length();
            int maxLength = 600;

            if (len > maxLength) {
                content = content.substring(0, maxLength) + "...";
            }
            if (content.contains("|")) {
                content = content.replace("|", " ");
            }
            if (content.contains("\n")) {
                content = content.replace("\n", ";");
            }
            return content;
        } else {
            return "";
        }
    }

    /**
     * Adds a key and value to extraJson, which toString sends Base64-encoded. A null key or value
     * is skipped, and JSON errors are swallowed.
     */
    public void addTraceRouteOther(String key, Object ip) {
        if (key != null && ip != null) {
            try {
                extraJson.put(key, ip);
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public String getDnsValue() {
        return dnsValue;
    }

    @Override
    public String getExceptionCode() {
        return exceptionCode;
    }

    /**
     * Returns null when requestHostUrl does not parse as a URL.
     */
    public URL getHostUrl() {
        try {
            return new URL(requestHostUrl);
        } catch (Exception ignored) {
            return null;
        }
    }

    public int getMaaFast() {
        return maaFast;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    @Override
    public String getPingValue() {
        return pingValue;
    }

    public long getRedirectStart() {
        return redirectStart;
    }

    @Override
    public String getRequestHostUrl() {
        return requestHostUrl;
    }

    public long getSendEnd() {
        return sendEnd;
    }

    public long getSendStart() {
        return sendStart;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public String getTraceRouteValue() {
        return traceRouteValue;
    }

    @Override
    public boolean ignoreInterval() {
        return false;
    }

    public boolean isAddToErrorList() {
        return StatisticsService2.getInstance().getCloudConfig().addToErrorList;
    }

    public boolean isAddToHttpList() {
        // The entry is listed when the flag is set or when TimeUtils samples this host URL.
        return addToHttpList || TimeUtils.isUrlSampled(requestHostUrl);
    }

    public boolean isEnd() {
        // totalTime only becomes positive through setEndTime, so this reports whether a valid end
        // time was recorded.
        return totalTime > 0L;
    }

    /**
     * A status outside 200 to 399, or any non-blank exceptionCode, counts as an exception. For
     * example, "404" gives true, and "302" with no code gives false. If toIntValue throws, the
     * result is false even when exceptionCode is set.
     */
    public boolean isException() {
        boolean exception;
        try {
            int result = StringUtils2.toIntValue(statusCode);
            if (result < 200 || result >= 400 || !StringUtils2.isBlank(exceptionCode)) {
                exception = true;
            } else {
                exception = false;
            }
        } catch (Exception e) {
            exception = false;
        }

        return exception;
    }

    public void setAddToHttpList(boolean addToHttpList) {
        this.addToHttpList = addToHttpList;
    }

    /**
     * This and the other long setters ignore values of zero or below, so a later zero cannot erase
     * a timestamp already recorded.
     */
    public void setConnectEnd(final long connectEnd) {
        if (connectEnd > 0) {
            this.connectEnd = connectEnd;
        }
    }

    public void setConnectStart(final long connectStart) {
        if (connectStart > 0) {
            this.connectStart = connectStart;
        }
    }

    public void setDnsEnd(final long dnsEnd) {
        if (dnsEnd > 0) {
            this.dnsEnd = dnsEnd;
        }
    }

    public void setDnsStart(final long dnsStart) {
        if (dnsStart > 0) {
            this.dnsStart = dnsStart;
        }
    }

    @Override
    public void setDnsValue(final String dnsValue) {
        if (dnsValue != null) {
            this.dnsValue = dnsValue;
        }
    }

    /**
     * Sets totalTime to endTime minus startTime. With start 1000 and end 1350 it becomes 350. An
     * end at or before the start is ignored, so totalTime stays 0 and isEnd stays false.
     */
    public void setEndTime(final long endTime) {
        if (endTime <= 0 || endTime <= startTime) {
            return;
        }
        totalTime = endTime - startTime;
    }

    public void setExceptionCode(final String exceptionCode) {
        if (exceptionCode != null) {
            this.exceptionCode = exceptionCode;
        }
    }

    public void setExceptionInfo(final String exceptionInfo) {
        if (exceptionInfo != null) {
            this.exceptionInfo = exceptionInfo;
        }
    }

    public void setExceptionName(final String exceptionName) {
        if (exceptionName != null) {
            this.exceptionName = exceptionName;
        }
    }

    /**
     * The end timestamp is stored whenever it is positive, but firstPkgDuration is only computed
     * when it comes after startTime. With start 1000 and end 1120 the duration is 120.
     */
    public void setFirstPkgEnd(final long firstPkgEnd) {
        if (firstPkgEnd <= 0) {
            return;
        }
        this.firstPkgEnd = firstPkgEnd;
        if (firstPkgEnd <= startTime) {
            return;
        }
        firstPkgDuration = firstPkgEnd - startTime;
    }

    public void setFirstPkgStart(final long firstPkgStart) {
        if (firstPkgStart > 0L) {
            this.firstPkgStart = firstPkgStart;
        }
    }

    public void setHiro_trace_id(final String hiro_trace_id) {
        if (hiro_trace_id != null) {
            hiroTraceId = hiro_trace_id;
        }
    }

    public void setLocalDnsIP(final String localDnsIP) {
        if (localDnsIP != null) {
            this.localDnsIp = localDnsIP;
        }
    }

    public void setMaaFast(final int maaFast) {
        this.maaFast = maaFast;
    }

    public void setPageUrl(final String pageUrl) {
        if (pageUrl != null) {
            this.pageUrl = pageUrl;
        }
    }

    @Override
    public void setPingValue(final String pingValue) {
        if (pingValue != null) {
            this.pingValue = pingValue;
        }
    }

    public void setRedirectEnd(final long redirectEnd) {
        if (redirectEnd > 0L) {
            this.redirectEnd = redirectEnd;
        }
    }

    public void setRedirectStart(final long redirectStart) {
        if (redirectStart > 0L) {
            this.redirectStart = redirectStart;
        }
    }

    public void setRemainingPkgEnd(final long remainingPkgEnd) {
        if (remainingPkgEnd > 0L) {
            this.remainingPkgEnd = remainingPkgEnd;
        }
    }

    public void setRemainingPkgStart(final long remainingPkgStart) {
        if (remainingPkgStart > 0L) {
            this.remainingPkgStart = remainingPkgStart;
        }
    }

    /**
     * Header text is sanitized on entry, because toString joins fields with "|".
     */
    public void setRequestHead(final String requestHead) {
        this.requestHead = sanitize(requestHead);
    }

    public void setRequestHostUrl(String requestHostUrl) {
        // Host URLs are normalized before being stored; the stored form is what isAddToHttpList
        // samples and what toString writes.
        this.requestHostUrl = TimeUtils.normalizeUrl(requestHostUrl);
    }

    public void setResponseHead(final String responseHead) {
        this.responseHead = sanitize(responseHead);
    }

    /**
     * The length is kept as text; a non-positive length leaves the default empty string.
     */
    public void setResponseLength(final long responseLength) {
        if (responseLength > 0L) {
            this.responseLength = String.valueOf(responseLength);
        }
    }

    public void setSecureConnEnd(final long secureConnEnd) {
        if (secureConnEnd > 0L) {
            this.secureConnEnd = secureConnEnd;
        }
    }

    public void setSecureConnStart(final long secureConnStart) {
        if (secureConnStart > 0L) {
            this.secureConnStart = secureConnStart;
        }
    }

    public void setSendEnd(final long sendEnd) {
        if (sendEnd > 0L) {
            this.sendEnd = sendEnd;
        }
    }

    public void setSendStart(final long sendStart) {
        if (sendStart > 0L) {
            this.sendStart = sendStart;
        }
    }

    public void setServerIP(final String serverIP) {
        if (serverIP != null) {
            this.serverIP = serverIP;
        }
    }

    public void setStartTime(final long startTime) {
        if (startTime > 0L) {
            this.startTime = startTime;
        }
    }

    public void setStatusCode(final String statusCode) {
        if (statusCode != null) {
            this.statusCode = statusCode;
        }
    }

    /**
     * Besides the plain field, a non-empty value is also put into extraJson under "tracert". That
     * is how it reaches the toString output, which has no column of its own for traceRouteValue.
     */
    @Override
    public void setTraceRouteValue(final String traceRouteValue) {
        if (traceRouteValue != null) {
            this.traceRouteValue = traceRouteValue;
            try {
                if (!TextUtils.isEmpty(traceRouteValue)) {
                    extraJson.put("tracert", traceRouteValue);
                }
            } catch (JSONException ignored) {
            }

        }
    }

    /**
     * Changes the entry while formatting it: any phase whose start is 0 or later than its end has
     * both timestamps set to 0. For example, dnsStart 500 with dnsEnd 0 becomes 0 and 0. Calling
     * it again gives the same phase values.
     */
    @Override
    public String toString() {
        if (dnsStart == 0L || dnsStart > dnsEnd) {
            dnsEnd = 0L;
            dnsStart = 0L;
        }
        if (redirectStart == 0L || redirectStart > redirectEnd) {
            redirectEnd = 0L;
            redirectStart = 0L;
        }
        if (connectStart == 0L || connectStart > connectEnd) {
            connectEnd = 0L;
            connectStart = 0L;
        }
        if (secureConnStart == 0L || secureConnStart > secureConnEnd) {
            secureConnEnd = 0L;
            secureConnStart = 0L;
        }
        if (sendStart == 0L || sendStart > sendEnd) {
            sendEnd = 0L;
            sendStart = 0L;
        }
        if (firstPkgStart == 0L || firstPkgStart > firstPkgEnd) {
            firstPkgEnd = 0L;
            firstPkgStart = 0L;
        }
        if (remainingPkgStart == 0L || remainingPkgStart > remainingPkgEnd) {
            remainingPkgEnd = 0L;
            remainingPkgStart = 0L;
        }

        // startTime is written in formatted form here, and again as a raw number in the combined
        // server-time field near the end.
        String formattedStartTime = TimeUtils.formatTimestamp(startTime);

        // Field order is fixed and separated by "|". Exception info, request head, ping, DNS and
        // extraJson are Base64-encoded, and the server time, start time and time difference share
        // one field joined by "_".
        return formattedStartTime + "|" + requestHostUrl + "|" + networkType + "|"
                + statusCode + "|" + firstPkgDuration + "|" + totalTime + "|" + responseLength + "|"
                + responseHead + "|" + exceptionCode + "|" + maaFast + "|" + exceptionName
                + "|" + TimeUtils.encodeBase64String(exceptionInfo) + "|" + dnsStart + "|" + dnsEnd
                + "|" + redirectStart + "|" + redirectEnd + "|" + connectStart
                + "|" + connectEnd + "|" + secureConnStart + "|" + secureConnEnd
                + "|" + sendStart + "|" + sendEnd + "|" + firstPkgStart + "|"
                + firstPkgEnd + "|" + remainingPkgStart + "|" + remainingPkgEnd + "|"
                + TimeUtils.encodeBase64String(requestHead) + "|" + TimeUtils.encodeBase64String
                (pingValue) + "|" + TimeUtils
                .encodeBase64String(dnsValue) + "|" + TimeUtils.encodeBase64String(extraJson
                .toString()) + "|" + StringUtils2.safeString(hiroTraceId) + "|" + StringUtils2
                .safeString(pageUrl) + "|" + TimeUtils.getServerTime()
                + "_" + startTime + "_" + TimeUtils.getTimeDiff() + "|" + serverIP + "|"
                + localDnsIp + "|" + deviceId;
    }
}
