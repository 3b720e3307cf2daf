package com.mivaro.statistics.beans;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.executor.ThreadPools;
import com.mivaro.statistics.tools.AdrAnrMonitor;
import com.mivaro.statistics.tools.CloudyLogger;
import com.mivaro.statistics.tools.EventSender;
import com.mivaro.statistics.tools.TimeUtils;
import com.mivaro.statistics.upload.SendDataTask;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A slow main-thread message (ADR): how long it ran, how many frames that is, and the key of the
 * main-thread stack recorded while it ran. Running it stores the record for sending.
 */
public class MonitorRecord implements Runnable {
    public final long elapsed;
    public final int frameCount;
    public final String stackKey;
    public final String timestamp;

    public MonitorRecord(long elapsed, int frameCount, String stackKey) {
        this.elapsed = elapsed;
        this.frameCount = frameCount;
        this.stackKey = stackKey;
        this.timestamp = TimeUtils.getCurrentTimestamp();
    }

    @Override
    public void run() {
        try {
            JSONObject adr = new JSONObject();
            adr.put("timestamp", timestamp);
            adr.put("elapsed", elapsed);
            adr.put("frames", frameCount);
            adr.put("stackKey", stackKey != null ? stackKey : "");
            AdrAnrMonitor monitor = AdrAnrMonitor.getInstance();
            if (monitor != null && stackKey != null) {
                String stack = monitor.extraInfo.get(stackKey);
                adr.put("stack", stack != null ? stack : "");
            }
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sys_data", StatisticsService2.getSysInfo().toString());
            params.put("adr_data", adr.toString());
            EventSender.store("sendQueueAdr", params);
            ThreadPools.getHttpPool().execute(new SendDataTask("sendQueueAdr"));
        } catch (Exception e) {
            CloudyLogger.logExceptionWithTag("CatchAdrUnits", e);
        }
    }
}
