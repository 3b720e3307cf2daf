/*
 * Records timing and connection details of one OkHttp call into a single HttpInformationEntry,
 * filling it in as OkHttp fires events in order: call start, DNS, connect and TLS, request headers
 * and body, response headers and body, then end or failure. FACTORY creates one listener per call,
 * only when SendQueues.createEntry returns an entry, and also stores that entry in
 * SendQueues.entriesById under the call's hash code. Every timestamp comes from
 * TimeUtils.getCorrectedTime. callEnd hands the entry to SendQueues.finish and callFailed to
 * finishWithError.
 */
package com.mivaro.statistics.tools;

import com.mivaro.dnscache.SNDnsProcessor;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.queue.SendQueues;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class SNEventListener extends EventListener {

    public static final Factory FACTORY = new Factory() {
        @Override
        public final EventListener create(Call call) {
            // With a null entry the call gets EventListener.NONE and nothing is recorded for it.
            HttpInformationEntry entry = SendQueues.createEntry(call.request().url().toString());
            if (entry != null) {
                // Keyed by call.hashCode() so code holding the same Call object can find its
                // entry.
                SendQueues.entriesById.put(call.hashCode(), entry);
                return new SNEventListener(entry);
            }
            return EventListener.NONE;
        }
    };

    public final HttpInformationEntry entry;

    /**
     * Counts failed connect attempts for this call; only the first nine are recorded, as connFail1
     * to connFail9.
     */
    public int connectFailCount = 0;

    /**
     * Starts true and connectStart clears it, so it stays true only when OkHttp hands over an
     * existing connection without opening one; connectionAcquired reports it as reused 1 or 0.
     */
    public boolean connectionReused = true;

    public SNEventListener(HttpInformationEntry entry) {
        this.entry = entry;
    }

    @Override
    public void callStart(Call call) {
        logEvent("callStart");
        entry.setStartTime(TimeUtils.getCorrectedTime());
        entry.setRequestHostUrl(call.request().url().toString());
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        logEvent("dnsStart");
        // A positive flag from SNDnsProcessor is recorded as "hdns"; zero or a negative flag adds
        // nothing.
        int flag = SNDnsProcessor.getHttpDnsFlag(domainName);
        if (flag > 0) {
            entry.addTraceRouteOther("hdns", String.valueOf(flag));
        }
        entry.setDnsStart(TimeUtils.getCorrectedTime());
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        logEvent("dnsEnd=" + inetAddressList);
        entry.setDnsEnd(TimeUtils.getCorrectedTime());
        TimeUtils.setServerIp(inetAddressList, entry);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol,
            IOException ioe) {
        logEvent("connectFailed: " + ioe);
        connectFailCount++;
        // E.g. on the tenth failure the count is 10 and nothing more is added; a null address or
        // any error while reading the host is ignored.
        if (connectFailCount < 10) {
            try {
                entry.addTraceRouteOther("connFail" + connectFailCount,
                        inetSocketAddress.getAddress().getHostAddress());
            } catch (Throwable ignored) {
            }
        }

        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        logEvent("connectStart: " + inetSocketAddress);
        connectionReused = false;
        entry.setConnectStart(TimeUtils.getCorrectedTime());
    }

    @Override
    public void secureConnectStart(Call call) {
        logEvent("secureConnectStart");
        entry.setSecureConnStart(TimeUtils.getCorrectedTime());
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        logEvent("secureConnectEnd");
        entry.setSecureConnEnd(TimeUtils.getCorrectedTime());
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        logEvent("connectEnd");
        entry.setConnectEnd(TimeUtils.getCorrectedTime());
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        logEvent("connectionAcquired");
        super.connectionAcquired(call, connection);
        // Errors while reading the socket address are swallowed so a missing detail cannot break
        // the call.
        try {
            entry.addTraceRouteOther("reused", connectionReused ? 1 : 0);
            entry.addTraceRouteOther("connIp", connection.socket().getInetAddress().getHostAddress());
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        logEvent("requestHeadersStart");
        entry.setSendStart(TimeUtils.getCorrectedTime());
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        logEvent("requestHeadersEnd");
        // For a request without a body, sending ends with the headers and the wait for the first
        // response byte starts here; requestBodyEnd overwrites both times when a body is sent.
        entry.setSendEnd(TimeUtils.getCorrectedTime());
        entry.setFirstPkgStart(TimeUtils.getCorrectedTime());
    }

    @Override
    public void requestBodyStart(Call call) {
        logEvent("requestBodyStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        logEvent("requestBodyEnd");
        entry.setSendEnd(TimeUtils.getCorrectedTime());
        entry.setFirstPkgStart(TimeUtils.getCorrectedTime());
    }

    @Override
    public void responseHeadersStart(Call call) {
        logEvent("responseHeadersStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        logEvent("responseHeadersEnd");
        try {
            // The first-packet phase ends and the remaining-body phase starts at the same moment,
            // when the response headers are complete.
            entry.setFirstPkgEnd(TimeUtils.getCorrectedTime());
            entry.setRemainingPkgStart(TimeUtils.getCorrectedTime());

            entry.setStatusCode(String.valueOf(response.code()));
            entry.addTraceRouteOther("protocol", response.protocol());
            entry.setResponseHead(response.headers().toString());
        } catch (Exception ex) {
            CloudyLogger.logException(ex);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        logEvent("responseBodyStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        logEvent("responseBodyEnd");
        entry.setRemainingPkgEnd(TimeUtils.getCorrectedTime());
        // byteCount is the response body size as counted by OkHttp.
        entry.setResponseLength(byteCount);
    }

    @Override
    public void callEnd(Call call) {
        logEvent("callEnd");
        SendQueues.finish(entry);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        logEvent("callFailed");
        // A cancelled call is not reported, so its entry is never finished here.
        if (!call.isCanceled()) {
            SendQueues.finishWithError(entry, ioe);
        }
    }

    /**
     * Does nothing; the event names passed in have no effect.
     */
    public final void logEvent(String content) {
    }

}
