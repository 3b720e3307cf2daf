package com.mivaro.statistics.upload;

import android.text.TextUtils;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.executor.SafeRunnable;
import com.mivaro.statistics.http.HttpClient2;
import com.mivaro.statistics.tools.EventSender;
import com.mivaro.statistics.tools.TimeUtils;

import java.util.Map;

/**
 * Sends one queue: the data collected now, then the payloads kept from earlier tries. A kept
 * payload is removed once sent.
 */
public class SendDataTask extends SafeRunnable {
    public final String schema;

    public SendDataTask(String schema) {
        super(schema);
        this.schema = schema;
    }

    @Override
    public void doWork() {
        StatisticsService2 service = StatisticsService2.getInstance();
        if (!HttpClient2.canSend(schema)) {
            return;
        }
        HttpClient2 client = service.getHttpClient();
        Map<String, Object> params = service.buildQueueData(schema);
        if (params != null) {
            client.send(schema, TimeUtils.encryptParams(params), params, true);
        }
        for (EventSender.Pending pending : EventSender.load(schema)) {
            String data = TextUtils.isEmpty(pending.data) ? TimeUtils.encryptParams(pending.params) : pending.data;
            if (client.send(schema, data, pending.params, false)) {
                pending.file.delete();
            } else {
                break;
            }
        }
    }
}
