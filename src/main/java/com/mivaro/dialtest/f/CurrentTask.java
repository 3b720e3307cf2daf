/*
 * Records the timing and outcome of each dial-test request by listening to OkHttp call events.
 * FACTORY gives a recording listener only to a call created while a TestTask sits in the
 * thread-local current, and it consumes that task. Each event callback then writes wall-clock
 * milliseconds into the shared RequestRecord. A call ends through finish, which is reached from
 * callEnd, from callFailed, or early from responseHeadersEnd on an error status. The ended flag
 * lets only the first of these compute timings, add DNS and ping results and pass the record to
 * ReportCache.
 */
package com.mivaro.dialtest.f;

import android.text.TextUtils;

import com.mivaro.dialtest.cache.ReportCache;
import com.mivaro.dialtest.record.RequestRecord;
import com.mivaro.dialtest.d.TestTask;
import com.mivaro.dialtest.g.LogUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

public class CurrentTask extends EventListener {
    /**
     * dial task threadlocal
     */
    public static ThreadLocal<TestTask> current = new ThreadLocal<>();

    /**
     * factory class
     */
    public static final EventListener.Factory FACTORY = new Factory() {
        @Override
        public EventListener create(Call call) {
            // Handle one call within the thread.
            TestTask task = current.get();
            // Without a pending task the call is not measured and gets OkHttp's shared no-op
            // listener.
            if (task == null) {
                return EventListener.NONE;
            }

            // Removing the task ties it to exactly one call: a second call created on this thread
            // without setting current again falls into the NONE branch above.
            current.remove();

            return new CurrentTask(new RequestRecord(task));
        }
    };

    /**
     * whether the call has been finished
     */
    public boolean ended;

    /**
     * Holds System.nanoTime from callStart and is read only by log for elapsed seconds; it stays 0
     * until callStart, so earlier log lines measure from nanoTime's arbitrary origin.
     */
    public long startNanos;

    /**
     * request record
     */
    public RequestRecord record;

    public CurrentTask(RequestRecord record) {
        this.record = record;
    }

    /**
     * 结束状态监听
     * @param call
     */
    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        // A null throwable marks a normal end; if responseHeadersEnd already finished on an error
        // status, this call returns at the ended check.
        finish(null);
    }

    /**
     * 请求失败
     * @param call
     * @param ioe
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        log("callFailed");
        super.callFailed(call, ioe);
        // The exception is passed on so that finish can clear statusCode and set errorName.
        finish(ioe);
    }

    /**
     * 请求开始时间
     * @param call
     */
    @Override
    public void callStart(Call call) {
        // Set before the first log so the callStart line reports about 0 s.
        startNanos = System.nanoTime();
        super.callStart(call);
        log("callStart");

        //记录请求启始时间
        record.logTime = System.currentTimeMillis();
        // url
        record.reqUrl = call.request().url().toString();
    }

    /**
     * 连接完成
     * @param call
     * @param inetSocketAddress
     * @param proxy
     * @param protocol
     */
    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                           Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        log("connectEnd");

        record.connectEnd = System.currentTimeMillis();

    }

    /**
     * 连接失败
     * @param call
     * @param inetSocketAddress
     * @param proxy
     * @param protocol
     * @param ioe
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                              Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        log("connectFailed");
    }

    /**
     * 连接开始时间
     * @param call
     * @param inetSocketAddress
     * @param proxy
     */
    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        log("connectStart");

        //连接请求启始时间
        record.connectStart = System.currentTimeMillis();

    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        log("connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        log("connectionReleased");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        log("dnsEnd");

        record.dnsEnd = System.currentTimeMillis();

    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        log("dnsStart");

        //dns解析启始时间
        record.dnsStart = System.currentTimeMillis();

    }

    /**
     * 请求body写入完毕时间
     * @param call
     * @param byteCount
     */
    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        log("requestBodyEnd");

        // body写完代表发送结束时间
        record.sendEnd = System.currentTimeMillis();

    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        log("requestBodyStart");

    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        log("requestHeadersEnd");

        // sendEnd is stamped here as well so that a request without a body still has a send end;
        // requestBodyEnd later overwrites it when a body exists. firstPkgStart set here is
        // likewise overwritten by responseHeadersStart when the response headers begin.
        record.sendEnd = System.currentTimeMillis();

        // 代表首包开始
        record.firstPkgStart = System.currentTimeMillis();

    }

    /**
     * 发送请求开始时间
     * @param call
     */
    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        log("requestHeadersStart");

        record.sendStart = System.currentTimeMillis();
    }

    /**
     * 获取数据结束时间
     * @param call
     * @param byteCount
     */
    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        log("responseBodyEnd");

        record.remainingPkgEnd = System.currentTimeMillis();

        //请求结束取body大小
        record.respByte = byteCount;

        LogUtil.debugWithTag("SNEventListener", "body size: %s", byteCount);
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        log("responseBodyStart");

        record.remainingPkgStart = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        log("responseHeadersEnd");
        //首包包头结束时间
        record.firstPkgEnd = System.currentTimeMillis();

        // Stored as text, e.g. "404"; finish compares it with "200" to decide whether to ping.
        record.statusCode = String.valueOf(response.code());
        // 取首包响应头
        record.rpsHeader = response.headers().toString();
        // 取响应头协议
        record.protocol = response.protocol().toString();

        // 500，404，等错误情况，直接发起报文
        if(response.code() != 200 && response.code() >= 400) {
            // Statuses of 400 and above, e.g. 404 or 500, are reported at the headers stage:
            // computeTimings runs before any body timestamps are taken, and the later callEnd does
            // nothing because ended is already true. 3xx and other 2xx codes wait for callEnd.
            finish(null);
        }

    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        log("responseHeadersStart");

        //okhttp首包起始: source->response
        record.firstPkgStart = System.currentTimeMillis();
    }

    /**
     * ssl连接完后
     * @param call
     * @param handshake
     */
    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        log("secureConnectEnd");

        record.secureConnEnd = System.currentTimeMillis();

    }

    /**
     * ssl连接前
     * @param call
     */
    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        log("secureConnectStart");

        record.secureConnStart = System.currentTimeMillis();

    }

    /**
     * 记录内容
     * @param name
     */
    public final void log(String name) {
        // Elapsed time is (now - startNanos) / 1E9 seconds, e.g. 250,000,000 ns after callStart
        // logs 0.25; nothing is computed while logging is off.
        if (LogUtil.enabled) {
            long now = System.nanoTime();
            LogUtil.infoWithTag("SNEventListener", "name:%s, time:%s", name,
                    (double) (now - startNanos) / 1E9);
        }
    }

    /**
     * 结果取值存储和上报逻辑
     */
    public final void finish(final Throwable throwable) {

        // Prevents a second report: responseHeadersEnd may finish early, and callEnd or callFailed
        // would otherwise compute and cache the record again.
        if (ended) {
            return;
        }
        log("callEnd");

        ended = true;
        // 收尾工作处理
        record.computeTimings(System.currentTimeMillis());

        // The DNS lookup, the optional ping and the caching run inside the Runnable given to
        // HttpUtil2.execute, after computeTimings has already fixed the timings.
        HttpUtil2.execute(new Runnable() {
            @Override
            public void run() {

                // 根据URL查询ping和dns解析
                if (!TextUtils.isEmpty(recordOf(CurrentTask.this).reqUrl)) {
                    URL url;
                    try {
                        // A malformed URL skips both DNS and ping, but the record is still cached
                        // below.
                        url = new URL(recordOf(CurrentTask.this).reqUrl);
                        // dns解析
                        recordOf(CurrentTask.this).dnsValue = NetDNSUtils.lookupAll(url.getHost());
                        //如果请求不成功，再进行一次ping
                        if (TextUtils.isEmpty(recordOf(CurrentTask.this).statusCode)
                                || !recordOf(CurrentTask.this).statusCode.equals("200")) {
                            // A ping is made only when no status was recorded (e.g. the call
                            // failed before headers) or the status is anything but "200", such as
                            // "301" or "503".
                            recordOf(CurrentTask.this).pingValue = NetPingUtil.ping(url.getHost());
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
                // 获取异常对象
                if (null != throwable) {
                    // For UnknownHostException, connect or socket timeouts, ConnectException and
                    // SocketException, errorName stays empty; any other throwable, e.g. an
                    // SSLHandshakeException, stores its simple class name. Every branch clears
                    // statusCode, so a failure after the headers arrived drops the code recorded
                    // there.
                    String simpleName = "";
                    if (throwable instanceof UnknownHostException) {
                        recordOf(CurrentTask.this).statusCode = "";
                    } else if (throwable instanceof ConnectTimeoutException) {
                        recordOf(CurrentTask.this).statusCode = "";
                    } else if (throwable instanceof SocketTimeoutException) {
                        recordOf(CurrentTask.this).statusCode = "";
                    } else if (throwable instanceof ConnectException) {
                        recordOf(CurrentTask.this).statusCode = "";
                    } else if (throwable instanceof SocketException) {
                        recordOf(CurrentTask.this).statusCode = "";
                    } else {
                        recordOf(CurrentTask.this).statusCode = "";
                        simpleName = throwable.getClass().getSimpleName();
                    }

                    // 取实体获取exception
                    recordOf(CurrentTask.this).errorName = simpleName;
                }

                // Reached on both success and failure; the DNS and ping results are already stored
                // on the record.
                ReportCache.addPageRecord(recordOf(CurrentTask.this));
            }

        });
    }

    /**
     * Static accessor the anonymous Runnable uses to reach this listener's record.
     */
    public static RequestRecord recordOf(CurrentTask currentTask) {
        return currentTask.record;
    }

}
