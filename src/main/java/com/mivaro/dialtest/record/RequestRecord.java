/*
 * Records the timing of one request: start and end times for each phase, response details, and
 * extra ping and DNS values. computeTimings turns those times into durations, then shifts all
 * absolute times by the TimeSync offset. fillJson writes both the raw times and the durations on
 * top of the base fields.
 */
package com.mivaro.dialtest.record;

import com.mivaro.dialtest.d.TestTask;
import com.mivaro.dialtest.g.TimeSync;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件说明：拨测日志
 */
public class RequestRecord extends BaseRecord {

    public long firstPkgStart, firstPkgEnd, remainingPkgStart, remainingPkgEnd; // 响应首包，响应其余包(除首包)
    public long dnsStart, dnsEnd, redirectStart, redirectEnd, connectStart, connectEnd, secureConnStart, secureConnEnd, sendStart, sendEnd; // 域名解析，301/302重定向，socket连接，socket连接安全(SSL)，请求发送结束

    public long fpTime; // 首包时间
    public long totalTime; // 总时间
    public long dnsCostTime, redirectCostTime, connectCostTime, secureConnCostTime, sendCostTime, firstPkgCostTime, remainingPkgCostTime;

    public String reqUrl; // 请求的URL
    public String protocol;
    public String statusCode; // 状态码
    public long respByte; // 响应的字节数

    public String rpsHeader; // 返回的消息头
    public String errorName;
    public String pingValue, dnsValue;

    @Override
    public void fillJson(JSONObject jsonObject) throws JSONException {


        jsonObject.put("reqUrl", orEmpty(reqUrl));
        jsonObject.put("protocol", orEmpty(protocol));
        jsonObject.put("statusCode", orEmpty(statusCode));
        jsonObject.put("fpTime", fpTime);
        jsonObject.put("totalTime", totalTime);
        jsonObject.put("respByte", respByte);
        jsonObject.put("rpsHeader", orEmpty(rpsHeader));
        jsonObject.put("errorName", orEmpty(errorName));
        jsonObject.put("dnsStart", dnsStart);
        jsonObject.put("dnsEnd", dnsEnd);
        jsonObject.put("redirectStart", redirectStart);
        jsonObject.put("redirectEnd", redirectEnd);
        jsonObject.put("connectStart", connectStart);
        jsonObject.put("connectEnd", connectEnd);
        jsonObject.put("secureConnStart", secureConnStart);
        jsonObject.put("secureConnEnd", secureConnEnd);
        jsonObject.put("sendStart", sendStart);
        jsonObject.put("sendEnd", sendEnd);
        jsonObject.put("firstPkgStart", firstPkgStart);
        jsonObject.put("firstPkgEnd", firstPkgEnd);
        jsonObject.put("remainingPkgStart", remainingPkgStart);
        jsonObject.put("remainingPkgEnd", remainingPkgEnd);
        jsonObject.put("pingValue", orEmpty(pingValue));
        jsonObject.put("dnsValue", orEmpty(dnsValue));
        jsonObject.put("dnsCostTime", dnsCostTime);
        jsonObject.put("redirectCostTime", redirectCostTime);
        jsonObject.put("connectCostTime", connectCostTime);
        jsonObject.put("secureConnCostTime", secureConnCostTime);
        jsonObject.put("sendCostTime", sendCostTime);
        jsonObject.put("firstPkgCostTime", firstPkgCostTime);
        jsonObject.put("remainingPkgCostTime", remainingPkgCostTime);
    }

    public RequestRecord(TestTask testTask) {
        super(testTask);
    }

    /**
     * logTime serves as the request start, so end must be positive and later than it, or nothing
     * is computed. Example: logTime 1000, firstPkgEnd 1150, end 1400 gives totalTime 400 and
     * fpTime 150.
     */
    public void computeTimings(long end) {
        if (end <= 0 || end <= logTime) {
            return;
        }
        totalTime = end - logTime;
        // Measured from the request start, unlike firstPkgCostTime, which spans only the
        // first-package phase.
        fpTime = elapsed(firstPkgEnd, logTime);
        dnsCostTime = elapsed(dnsEnd, dnsStart);
        redirectCostTime = elapsed(redirectEnd, redirectStart);
        connectCostTime = elapsed(connectEnd, connectStart);
        secureConnCostTime = elapsed(secureConnEnd, secureConnStart);
        sendCostTime = elapsed(sendEnd, sendStart);
        firstPkgCostTime = elapsed(firstPkgEnd, firstPkgStart);
        remainingPkgCostTime = elapsed(remainingPkgEnd, remainingPkgStart);
        // 使用时间同步
        long offset = TimeSync.getOffset();
        if (offset == 0) {
            return;
        }
        // Every absolute time gets the same offset, so gaps between them stay the same; with
        // offset 50, logTime 1000 becomes 1050. A second call would add the offset again.
        logTime += offset;
        firstPkgStart += offset;
        firstPkgEnd += offset;
        sendStart += offset;
        sendEnd += offset;
        connectStart += offset;
        connectEnd += offset;
        secureConnStart += offset;
        secureConnEnd += offset;
        dnsStart += offset;
        dnsEnd += offset;
        remainingPkgStart += offset;
        remainingPkgEnd += offset;
        redirectStart += offset;
        redirectEnd += offset;
    }

    /**
     * A phase that was never reached leaves its times at 0, or its end before its start; these
     * give 0 instead of a negative value, so elapsed(0, 1200) is 0.
     */
    public final long elapsed(long end, long start) {
        if (end <= start) {
            return 0;
        }
        return end - start;
    }
}
