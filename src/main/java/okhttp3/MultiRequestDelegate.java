/*
 * Races up to ten Cronet requests for one OkHttp request, each a numbered sequence, and forwards
 * only the events of the first sequence to claim the win to the caller's callback in
 * currentRequest. The constructor reads the row table of CNAME and IPs, reorders it from a shared
 * static memory of the last successful CNAME@IP, and sets maxSeq from the IP count.
 * triggerRequest(0) starts sequence 1, and the request field must be set first because
 * triggerRequest dereferences it. Each later sequence starts when the delay timer fires or when a
 * sequence fails with a retry-worthy status. selectBest then picks the winner under a lock and
 * cancels the other requests. Metrics from all sequences gather in one map that the winner hands
 * to its request when it reports.
 */
package okhttp3;

import android.text.TextUtils;
import android.util.Pair;

import com.mivaro.maa.GlobalContext;
import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.cronet.CronetInstance;
import com.mivaro.maa.log.Logger;
import com.mivaro.maa.upload.ConfigManager;
import com.mivaro.maa.util.NetworkUtil2;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.http.HttpMethod;

import org.chromium.net.CronetEngine;
import org.chromium.net.CronetException;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

public final class MultiRequestDelegate {

    /**
     * Cronet callback for one sequence. Every event first asks hasOtherBest, and a loser drops the
     * event; for read, redirect and response-start events it also cancels its own request.
     * Otherwise selectBest tries to claim the win, and the event reaches currentRequest only while
     * this callback is bestCallback.
     */
    public final class SequenceCallback extends UrlRequest.Callback {

        /**
         * 1-based number given by triggerRequest. It is compared with the delegate's seqNo to tell
         * whether this is the most recently started sequence.
         */
        private int seqNo;

        public SequenceCallback(final int seq) {
            this.seqNo = seq;
        }

        /**
         * Logs why an event was dropped: this sequence, the latest sequence started, and the
         * winner's sequence, or -1 when there is no winner yet.
         */
        private void logState(final String action) {
            Logger.debug("CronetMRDelegate", "%s, this seqNo:%d, cur seqNo:%d, best seqNo: %d", action, this.seqNo,
                    MultiRequestDelegate.getSeqNo(MultiRequestDelegate.this),
                    MultiRequestDelegate.getBestCallback(MultiRequestDelegate.this) != null
                                    ? MultiRequestDelegate.getBestCallback(MultiRequestDelegate.this).seqNo
                                    : -1);
        }

        @Override
        public final void onCanceled(final UrlRequest request, final UrlResponseInfo info) {
            Logger.debug("CronetMRDelegate", "MR%d onCanceled, url: %s", this.seqNo,
                    MultiRequestDelegate.resolveUrlOf(MultiRequestDelegate.this, info));
            // A cancel coming from a losing sequence, such as one that selectBest canceled, is
            // swallowed here and never reaches the caller.
            if (MultiRequestDelegate.hasOtherBest(MultiRequestDelegate.this, this)) {
                this.logState("onCanceled");
                return;
            }
            // Setting canceled first makes triggerRequest refuse new sequences and makes
            // hasOtherBest true for every other callback. It also makes selectBest skip canceling
            // the siblings; they cancel themselves on their next read, redirect or response event.
            MultiRequestDelegate.markCanceled(MultiRequestDelegate.this);
            MultiRequestDelegate.selectBest(MultiRequestDelegate.this, request, this);
            if (MultiRequestDelegate.getBestCallback(MultiRequestDelegate.this) != this) {
                return;
            }
            MultiRequestDelegate.getCallback(MultiRequestDelegate.this).onCanceled(request, info);
        }

        @Override
        public final void onFailed(final UrlRequest request, final UrlResponseInfo info, final CronetException exception) {
            Logger.debug("CronetMRDelegate", "MR%d onFailed, url:%s, exception: %s", this.seqNo,
                    MultiRequestDelegate.resolveUrlOf(MultiRequestDelegate.this, info), exception);
            // Only an exception on sequence 1 drops the remembered CNAME@IP entry for this CNAME
            // set, so a later delegate for the same set will not move that IP forward.
            if (exception != null && this.seqNo == 1) {
                MultiRequestDelegate.clearLastSucIp(MultiRequestDelegate.this);
            }
            // Overwrites the "slow" marker that triggerRequest stored under mrFail<seq> with the
            // net error, even when another sequence has already won.
            MultiRequestDelegate
                    .getMetrics(MultiRequestDelegate.this)
                    .put(MultiRequestDelegate.getFailKey(this.seqNo), CronetExceptionUtil.getNetError(exception));
            if (MultiRequestDelegate.hasOtherBest(MultiRequestDelegate.this, this)) {
                this.logState("onFailed");
                return;
            }
            // -1 stands for "no response info", so it can never match the 5xx range in
            // checkRetryTrigger.
            final int status = info != null ? info.getHttpStatusCode() : -1;
            final String trigger = MultiRequestDelegate.checkRetryTrigger(MultiRequestDelegate.this, this.seqNo, status, exception);
            // When a retry reason is found, the next sequence is started and this failure is never
            // forwarded. If a later sequence has already started, triggerSeq ignores the call and
            // that later sequence decides the outcome.
            if (!TextUtils.isEmpty(trigger)) {
                MultiRequestDelegate.triggerSeq(MultiRequestDelegate.this, this.seqNo);
            }
            else {
                MultiRequestDelegate.selectBest(MultiRequestDelegate.this, request, this);
                if (MultiRequestDelegate.getBestCallback(MultiRequestDelegate.this) != this) {
                    return;
                }
                MultiRequestDelegate.getCallback(MultiRequestDelegate.this).onFailed(request, info, exception);
                // A forwarded failure always reports with detail, which adds the DNS rows to the
                // metrics.
                this.reportMetrics(request, true);
            }
        }

        @Override
        public final void onReadCompleted(final UrlRequest request, final UrlResponseInfo info, final ByteBuffer buffer) throws Exception {
            if (MultiRequestDelegate.hasOtherBest(MultiRequestDelegate.this, this)) {
                this.logState("onReadCompleted");
                request.cancel();
                return;
            }
            MultiRequestDelegate.selectBest(MultiRequestDelegate.this, request, this);
            if (MultiRequestDelegate.getBestCallback(MultiRequestDelegate.this) != this) {
                return;
            }
            MultiRequestDelegate.getCallback(MultiRequestDelegate.this).onReadCompleted(request, info, buffer);
        }

        @Override
        public final void onRedirectReceived(final UrlRequest request, final UrlResponseInfo info, final String newUrl)
                throws Exception {
            Logger.debug("CronetMRDelegate", "MR%d onRedirectReceived", this.seqNo);
            if (MultiRequestDelegate.hasOtherBest(MultiRequestDelegate.this, this)) {
                this.logState("onRedirectReceived");
                request.cancel();
                return;
            }
            MultiRequestDelegate.selectBest(MultiRequestDelegate.this, request, this);
            if (MultiRequestDelegate.getBestCallback(MultiRequestDelegate.this) != this) {
                return;
            }
            // Called only for its side effect of storing the connection IP in the last-success
            // map; the returned CNAME is ignored.
            MultiRequestDelegate.findCnameOf(MultiRequestDelegate.this, info.getConnIp());
            MultiRequestDelegate.getCallback(MultiRequestDelegate.this).onRedirectReceived(request, info, newUrl);
        }

        @Override
        public final void onResponseStarted(final UrlRequest request, final UrlResponseInfo info) throws Exception {
            Logger.debug("CronetMRDelegate", "MR%d onResponseStarted: %s, code=%d, connIp=%s", this.seqNo,
                    MultiRequestDelegate.resolveUrlOf(MultiRequestDelegate.this, info), info.getHttpStatusCode(), info.getConnIp());
            // HTTP errors are recorded under this sequence's fail key before the loser check, so a
            // losing sequence's status is kept as well.
            if (info.getHttpStatusCode() >= 400) {
                MultiRequestDelegate.getMetrics(MultiRequestDelegate.this).put(MultiRequestDelegate.getFailKey(this.seqNo),
                        info.getHttpStatusCode());
            }
            if (MultiRequestDelegate.hasOtherBest(MultiRequestDelegate.this, this)) {
                this.logState("onResponseStarted");
                request.cancel();
                return;
            }
            // With a null exception, a 5xx on a sequence below maxSeq is the usual cause of a
            // retry. In that case the response is neither forwarded nor read, and the next
            // sequence takes over.
            final String trigger =
                    MultiRequestDelegate.checkRetryTrigger(MultiRequestDelegate.this, this.seqNo, info.getHttpStatusCode(),
                            null);
            // TextUtils.isEmpty treats the null returned for "no trigger" as empty, so null leads
            // to the selectBest branch.
            if (!TextUtils.isEmpty(trigger)) {
                MultiRequestDelegate.triggerSeq(MultiRequestDelegate.this, this.seqNo);
            }
            else {

                MultiRequestDelegate.selectBest(MultiRequestDelegate.this, request, this);
                if (MultiRequestDelegate.getBestCallback(MultiRequestDelegate.this) != this) {
                    return;
                }
                MultiRequestDelegate.getCallback(MultiRequestDelegate.this).onResponseStarted(request, info);
            }
        }

        @Override
        public final void onSucceeded(final UrlRequest request, final UrlResponseInfo info) {
            Logger.debug("CronetMRDelegate", "MR%d onSucceeded, url: %s", this.seqNo,
                    MultiRequestDelegate.resolveUrlOf(MultiRequestDelegate.this, info));
            if (MultiRequestDelegate.hasOtherBest(MultiRequestDelegate.this, this)) {
                this.logState("onSucceeded");
                return;
            }
            MultiRequestDelegate.selectBest(MultiRequestDelegate.this, request, this);
            if (MultiRequestDelegate.getBestCallback(MultiRequestDelegate.this) != this) {
                return;
            }
            final int status = info.getHttpStatusCode();
            // Only 2xx responses map the connection IP back to its CNAME. isMC becomes 0 when that
            // CNAME differs from the first row's CNAME. The catch covers an empty cnameIps table,
            // where [0][0] would throw.
            if (status / 100 == 2) {
                final String cname = MultiRequestDelegate.findCnameOf(MultiRequestDelegate.this, info.getConnIp());
                try {
                    if (!TextUtils.isEmpty(cname)) {
                        if (!cname.equalsIgnoreCase(MultiRequestDelegate.getCnameIps(MultiRequestDelegate.this)[0][0])) {
                            MultiRequestDelegate.getMetrics(MultiRequestDelegate.this).put("isMC", 0);
                        }
                        MultiRequestDelegate.getMetrics(MultiRequestDelegate.this).put("connC", cname);
                    }
                }
                catch (final Exception e) {}
            }
            MultiRequestDelegate.getCallback(MultiRequestDelegate.this).onSucceeded(request, info);
            // Detail is added for error statuses other than 403 and 404. For example, 502 gives
            // true, 404 gives false and 200 gives false.
            this.reportMetrics(request, status >= 400 && status != 404 && status != 403);
        }

        /**
         * Runs only for the winning sequence, so its fail key is removed. When detail is set, it
         * adds one mrDns entry per row. It then gives the request either null, when nothing was
         * recorded, or a read-only view of the shared metrics map.
         */
        private void reportMetrics(final UrlRequest request, final boolean detail) {
            this.logState("handReportMetrics");
            MultiRequestDelegate.getMetrics(MultiRequestDelegate.this).remove(MultiRequestDelegate.getFailKey(this.seqNo));
            if (detail) {
                for (int i = 1; i <= MultiRequestDelegate.getCnameIps(MultiRequestDelegate.this).length; ++i) {
                    MultiRequestDelegate.getMetrics(MultiRequestDelegate.this).put("mrDns" + i,
                            "" + Arrays.asList(MultiRequestDelegate.getCnameIps(MultiRequestDelegate.this)[i - 1]));
                }
            }

            request.handReportReportMetrics(MultiRequestDelegate.getMetrics(MultiRequestDelegate.this).isEmpty()
                            ? null
                            : Collections.unmodifiableMap(MultiRequestDelegate.getMetrics(MultiRequestDelegate.this)));
        }

        @Override
        public final boolean isHandReportMode() {
            return true;
        }
    }

    private final CronetEngine engine;
    /**
     * Shared by all delegates. The key is the CNAMEs of rows that have at least one IP, joined by
     * "@"; the value is "cname@ip" of the last successful connection for that set.
     */
    private static final Map<String, String> lastSucIpMap = new ConcurrentHashMap<>();

    /**
     * Count of sequences started so far, 0 before the first. It is volatile because callbacks on
     * executor threads read it outside the synchronized methods.
     */
    private volatile int seqNo = 0;
    /**
     * Upper limit on sequences, set by initData within 1..10. It stays 1 when initData fails.
     */
    private int maxSeq = 1;
    /**
     * Milliseconds the timer waits before starting the next sequence. It also sets the threshold
     * used in checkRetryTrigger.
     */
    private final int delayInterval = MAAGlobal.mrDelayInterval;

    /**
     * One entry per started sequence. selectBest walks it to cancel every request except the
     * winner's.
     */
    public final Map<UrlRequest.Callback, CronetRequestMeta> requestsByCallback = new ConcurrentHashMap<>();
    public Request request = null;
    public OkHttpClient client = null;
    public UrlRequest.Callback currentRequest = null;
    /**
     * Guards the one-time choice of bestCallback in selectBest.
     */
    private final Object lock = new Object();
    /**
     * The winning sequence. It is written only under lock, and only while it is still null.
     */
    public volatile SequenceCallback bestCallback = null;
    public volatile boolean canceled = false;
    /**
     * Rows of the form [cname, ip1, ip2, ...]. Rows shorter than two are skipped everywhere.
     */
    private String[][] cnameIps = new String[0][];
    /**
     * Both parts stay empty when the shared map held no usable entry for this CNAME set.
     */
    private Pair<String, String> lastSucPair = new Pair<>("", "");
    /**
     * Used to compute each sequence's elapsed time and the slow-result threshold in
     * checkRetryTrigger.
     */
    private final long startTime = System.currentTimeMillis();
    /**
     * Filled by every sequence concurrently. Keys include mrFail<n>, isMC, connC and mrDns<n>.
     */
    private final Map<String, Object> metrics = new ConcurrentHashMap<>();
    private DelayTimer timer = null;

    /**
     * The sortedIps array may be changed in place, because initData can replace its rows.
     */
    public MultiRequestDelegate(final CronetEngine engine, final String[][] sortedIps) {
        this.engine = engine;
        this.initData(sortedIps);
    }

    /**
     * Runs at the end of each triggerRequest. The timer is created once; on later calls the
     * pending timeout is removed first, so the delay restarts from the newest sequence. When it
     * fires, it triggers the next sequence after the current one. Nothing is scheduled when
     * mrTriggerSlow is off.
     */
    private synchronized void startTimer() {
        if (!MAAGlobal.mrTriggerSlow) {
            return;
        }

        try {
            if (this.timer == null) {
                final DelayTimer created = this.timer = new DelayTimer() {
                    @Override
                    public final void onTimeout() {
                        super.onTimeout();
                        MultiRequestDelegate.triggerSeq(MultiRequestDelegate.this, MultiRequestDelegate.getSeqNo(MultiRequestDelegate.this));
                    }
                };
                final long delay = MultiRequestDelegate.this.delayInterval;
                final TimeUnit unit = TimeUnit.MILLISECONDS;
                // A negative interval throws here, the outer catch swallows it, and no timer is
                // ever scheduled.
                if (delay < 0L) {
                    throw new IllegalArgumentException("timeout < 0: " + delay);
                }
                if (unit == null) {
                    throw new IllegalArgumentException("unit == null");
                }
                created.timeoutNanos = unit.toNanos(delay);
            }
            else {
                this.stopTimer();
            }
            Logger.debug("CronetMRDelegate", "timer enter");
            final DelayTimer current = this.timer;
            // stopTimer clears inQueue, so restarting after stopTimer passes this check.
            if (current.inQueue) {
                throw new IllegalStateException("Unbalanced enter/exit");
            }
            final long nanos = current.timeoutNanos;
            // a zero timeout means the timer is never scheduled
            if (nanos != 0L) {
                current.inQueue = true;
                DelayTimer.scheduleTimeout(current, nanos);
            }
        }
        catch (final Exception e) {}
    }

    /**
     * Takes the timer out of the schedule if it is queued. The result of cancelScheduledTimeout is
     * logged only when it is true.
     */
    private void stopTimer() {
        final DelayTimer current = this.timer;
        if (current != null) {
            final boolean timedOut;
            if (!current.inQueue) {
                timedOut = false;
            }
            else {
                current.inQueue = false;
                timedOut = DelayTimer.cancelScheduledTimeout(current);
            }
            if (timedOut) {
                Logger.debug("CronetMRDelegate", "timer exit: %s", timedOut);
            }
        }
    }

    private void initData(final String[][] sortedIps) {

        try {
            final List<String> list = new ArrayList<>();
            for (int i = 0; i < sortedIps.length; ++i) {
                if (sortedIps[i].length >= 2) {
                    list.add(sortedIps[i][0]);
                }
            }
            final Pair<String, String> lastSucData = getLastSucPair(list);
            if (lastSucData != null) {
                this.lastSucPair = new Pair<>(lastSucData.first, lastSucData.second);
            }
            int count = 0;
            for (int i = 0; i < sortedIps.length; ++i) {
                if (sortedIps[i].length >= 2) {
                    if (TextUtils.equals(this.lastSucPair.first, sortedIps[i][0])) {
                        final List<String> tmpList = new ArrayList<>(Arrays.asList(sortedIps[i]));
                        // The remembered IP goes into the first IP slot only when the row does not
                        // already list it, which avoids duplicates.
                        if (NetworkUtil2.notContains(this.lastSucPair.second, tmpList.subList(1, tmpList.size()))) {
                            tmpList.add(1, this.lastSucPair.second);
                        }
                        sortedIps[i] = tmpList.toArray(new String[0]);
                    }
                    count += sortedIps[i].length - 1;
                }
            }
            this.cnameIps = sortedIps;
            // Clamps the total IP count to 1..10. For example, 0 IPs give 1 and 15 IPs give 10.
            this.maxSeq = Math.min(10, Math.max(1, count));
            Logger.debug("CronetMRDelegate", "lastSucCnameIp: (%s,%s), seqMax=%d", this.lastSucPair.first, this.lastSucPair.second,
                    this.maxSeq);
        }
        catch (final Exception e) {
            // A null table or null row lands here. cnameIps then stays empty and maxSeq stays 1,
            // so only sequence 1 can run.
            Logger.debug("CronetMRDelegate", "initData failure", e);
        }
    }

    public static void triggerSeq(final MultiRequestDelegate delegate, final int seq) {
        delegate.triggerRequest(seq);
    }

    /**
     * Only the latest sequence may trigger the next one. For example, a late failure from sequence
     * 1 after sequence 3 has started is ignored. A refused call also stops the timer, so no
     * further sequences start.
     */
    public final synchronized void triggerRequest(final int seq) {
        if (this.seqNo >= this.maxSeq || this.canceled || this.bestCallback != null || seq != this.seqNo) {
            if (this.seqNo >= this.maxSeq) {
                Logger.warn("CronetMRDelegate", "reach max seq multi request: " + this.seqNo);
            }
            if (this.canceled) {
                Logger.debug("CronetMRDelegate", "cancel multi req, stop timer");
            }
            if (this.bestCallback != null) {
                Logger.debug("CronetMRDelegate", "get best multi req, stop timer");
            }
            if (seq != this.seqNo) {
                Logger.debug("CronetMRDelegate", "not last seq trigger req, e.g. 1->3");
            }
            this.stopTimer();
            return;
        }
        ++this.seqNo;
        // Each new sequence counts as "slow" until it fails or wins; a failure replaces the marker
        // and a win removes it.
        MultiRequestDelegate.this.metrics.put(MultiRequestDelegate.failKey(this.seqNo), "slow");

        final CronetRequestMeta meta =
                new CronetRequestMeta(Math.abs(System.currentTimeMillis() - this.startTime), this.seqNo, this.lastSucPair,
                        this.cnameIps);
        final SequenceCallback callback = new SequenceCallback(this.seqNo);
        this.requestsByCallback.put(callback, meta);
        Logger.debug("CronetMRDelegate", "Starting MR%d, url:%s", this.seqNo, MultiRequestDelegate.this.urlFrom(null));

        final OkHttpClient okClient = this.client;
        final Request req = this.request;
        final CronetEngine cronetEngine = this.engine;

        // The request is built and started only while its meta is not yet cancelable. The flag is
        // set after start, so selectBest's cancel sees a live request.
        if (!meta.cancelable) {
            final String url = req.url().url().toString();
            final UrlRequest.Builder builder =
                    cronetEngine.newUrlRequestBuilder(url, callback, CronetInstance.dispatcher().executorService());

            try {
                if (builder instanceof ExperimentalUrlRequest.Builder) {
                    final String traceId = req.header("snTraceId");
                    final String bizId = req.header("sn_page_source");
                    final String traceType = req.header("snTraceType");

                    // Annotation extensions carry the sequence number, hdns, any method other than
                    // GET, addST and delayST for sequences after the first, and cfgMode. The catch
                    // lets the request start even if building the annotation fails.
                    final Map<String, String> extensions = new HashMap<>();
                    extensions.put("mr", meta.seqNo + "");
                    extensions.put("hdns", "2");
                    if (!"GET".equals(req.method)) {
                        extensions.put("method", req.method);
                    }
                    if (meta.seqNo > 1) {
                        extensions.put("addST", MAAGlobal.mrAddDT ? "1" : "0");
                        extensions.put("delayST", meta.requestId + "");
                    }
                    final String strategyVersion = ConfigManager.getInstance().getStrategyVersion();
                    if (!TextUtils.isEmpty(strategyVersion)) {
                        extensions.put("cfgMode", strategyVersion);
                    }
                    Logger.debug("CronetMR", "ctsdk collect extensions:%s", extensions);
                    ((ExperimentalUrlRequest.Builder) builder)
                            .addRequestAnnotation(CronetRequestStat.create(traceId, traceType, bizId, extensions));
                }
            }
            catch (final Exception e2) {}

            if (HttpMethod.permitsRequestBody(req.method())) {
                if (req.body() != null) {
                    builder.setUploadDataProvider(new RequestBodyUploadProvider(req.body()), CronetInstance.dispatcher().executorService());
                }
                // Methods that permit a body get a form-urlencoded Content-Type when none is set,
                // even when the body is null.
                if (req.header("Content-Type") == null) {
                    builder.addHeader("Content-Type", "application/x-www-form-urlencoded");
                }
            }
            CronetRequestMeta.addHeaders(url, req.headers(), builder, meta.seqNo);
            if (req.cacheControl().noCache()) {
                builder.disableCache();
            }
            builder.setHttpMethod(req.method());
            // Multi-request arguments are passed only for a positive sequence with at least one
            // header in the meta; otherwise only a warning is logged.
            if (meta.seqNo > 0 && meta.headers.length > 0) {
                builder.setMultiRequestArgs(meta.tagPair.first, meta.tagPair.second, meta.headers, meta.seqNo);
            }
            else {
                Logger.warn("CronetMR", "invalid set mr args!!!");
            }
            if (MAAGlobal.perReqTimeoutOpen && okClient != null) {
                Logger.debug("CronetMR", "setTimeout conn: %d, read:%d, write:%d", okClient.connectTimeout, okClient.readTimeout, okClient.writeTimeout);
                builder.setTimeout(okClient.connectTimeout, okClient.readTimeout, okClient.writeTimeout);
            }
            meta.request = builder.build();
            meta.request.start();
            meta.cancelable = true;
        }

        // Runs even when nothing was started in this call, so the chain of timed sequences
        // continues.
        this.startTimer();
    }

    /**
     * Prefers the response URL, then the request URL, and falls back to "" when neither is
     * available.
     */
    private String urlFrom(final UrlResponseInfo info) {
        if (info != null) {
            return info.getUrl();
        }
        else if (MultiRequestDelegate.this.request != null) {
            return MultiRequestDelegate.this.request.url().toString();
        }
        return "";
    }

    /**
     * Returns the CNAME whose row lists the IP, "" when no row does, and null on an exception. The
     * loop keeps going after a match so the key covers every valid row. A changed CNAME@IP is then
     * stored under that key for later delegates.
     */
    private String findCname(final String ip) {
        try {
            // The fast path returns without touching the map, since the remembered pair is already
            // stored.
            if (isSameIp(ip, this.lastSucPair.second)) {
                return this.lastSucPair.first;
            }

            final StringBuilder record = new StringBuilder();
            String ans = "";
            int recorded = 0;
            for (int i = 0; i < this.cnameIps.length; ++i) {
                final String[] dns = this.cnameIps[i];
                if (dns.length < 2) {
                    continue;
                }
                if (recorded++ > 0) {
                    record.append("@");
                }
                record.append(dns[0]);

                if (!TextUtils.isEmpty(ans)) {
                    continue;
                }
                for (int j = 1; j < dns.length; j++) {
                    if (isSameIp(ip, dns[j])) {
                        ans = dns[0];
                        break;
                    }
                }
            }

            if (!TextUtils.isEmpty(ans)) {
                final String key = record.toString();
                final String value = ans + "@" + ip;
                // A missing key yields null, equalsIgnoreCase returns false, and the entry is
                // written.
                if (!value.equalsIgnoreCase(lastSucIpMap.get(key))) {
                    synchronized (lastSucIpMap) {
                        lastSucIpMap.put(key, value);
                    }
                    Logger.debug("CronetMRDelegate", "setLastSucIpData: map.key=%s, value=%s", key, value);
                }
            }

            return ans;
        }
        catch (final Exception e) {
            return null;
        }
    }

    private static Pair<String, String> getLastSucPair(final List<String> cnames) {
        try {
            if (cnames.size() == 0) {
                return null;
            }
            String result = null;
            final StringBuilder record = new StringBuilder();
            for (int i = 0; i < cnames.size(); ++i) {
                if (i > 0) {
                    record.append("@");
                }
                record.append(cnames.get(i));
            }
            result = lastSucIpMap.get(record.toString());
            Logger.debug("CronetMRDelegate", "getLastSucIpData: %s", result);
            if (!TextUtils.isEmpty(result)) {
                final String[] splits = result.split("@");
                if (splits.length == 2 && !TextUtils.isEmpty(splits[0]) && !TextUtils.isEmpty(splits[1])) {
                    return new Pair<>(splits[0], splits[1]);
                }
            }
        }
        catch (final Exception e) {}
        return null;
    }

    private static String failKey(final int seq) {
        return "mrFail" + seq;
    }

    /**
     * Acts only when this delegate started from a remembered pair. It rebuilds the key from the
     * valid rows and removes that entry.
     */
    private void clearLastSucIpData() {
        try {
            if (!TextUtils.isEmpty(this.lastSucPair.first) && !lastSucIpMap.isEmpty()) {
                final StringBuilder skeyBuilder = new StringBuilder();
                int recorded = 0;
                for (int i = 0; i < this.cnameIps.length; i++) {
                    if (this.cnameIps[i].length < 2) {
                        continue;
                    }
                    if (recorded++ > 0) {
                        skeyBuilder.append("@");
                    }
                    skeyBuilder.append(this.cnameIps[i][0]);
                }
                lastSucIpMap.remove(skeyBuilder.toString());
                Logger.debug("CronetMRDelegate", "clearLastSucIpData : %s", skeyBuilder);
            }
        }
        catch (final Exception e) {}
    }

    /**
     * Compares text ignoring case first. When either side is in compressed IPv6 form, it compares
     * the parsed addresses, so "2001:db8::1" matches "2001:db8:0:0:0:0:0:1". Empty input never
     * matches, and a parse error counts as different.
     */
    private static boolean isSameIp(final String ip1, final String ip2) {
        if (TextUtils.isEmpty(ip1) || TextUtils.isEmpty(ip2)) {
            return false;
        }

        if (ip1.equalsIgnoreCase(ip2)) {
            return true;
        }

        if (ip1.contains("::") || ip2.contains("::")) {
            try {
                if (InetAddress.getByName(ip1).equals(InetAddress.getByName(ip2))) {
                    return true;
                }
            }
            catch (final Exception e) {}
        }

        return false;
    }

    public static int getSeqNo(final MultiRequestDelegate delegate) {
        return delegate.seqNo;
    }

    public static String getFailKey(final int seqNo) {
        return MultiRequestDelegate.failKey(seqNo);
    }

    public static UrlRequest.Callback getCallback(final MultiRequestDelegate delegate) {
        return delegate.currentRequest;
    }

    public static Map getMetrics(final MultiRequestDelegate delegate) {
        return delegate.metrics;
    }

    public static String[][] getCnameIps(final MultiRequestDelegate delegate) {
        return delegate.cnameIps;
    }

    public static void clearLastSucIp(final MultiRequestDelegate delegate) {
        delegate.clearLastSucIpData();
    }

    /**
     * Always returns true. The canceled flag is never reset.
     */
    public static boolean markCanceled(final MultiRequestDelegate delegate) {
        return delegate.canceled = true;
    }

    public static String findCnameOf(final MultiRequestDelegate delegate, final String ip) {
        return delegate.findCname(ip);
    }

    public static SequenceCallback getBestCallback(final MultiRequestDelegate delegate) {
        return delegate.bestCallback;
    }

    public static String resolveUrlOf(final MultiRequestDelegate delegate, final UrlResponseInfo info) {
        return delegate.urlFrom(info);
    }

    /**
     * True when some other sequence has won or the delegate is canceled. The winning callback
     * itself gets false unless the delegate is canceled.
     */
    public static boolean hasOtherBest(final MultiRequestDelegate delegate, final SequenceCallback callback) {
        return (delegate.bestCallback != null && delegate.bestCallback != callback) || delegate.canceled;
    }

    /**
     * The check before the lock lets repeat events from the winner return at once. Under the lock,
     * the first caller becomes best and any later caller cancels its own request. The timer stops,
     * so no sequence starts after a winner is chosen.
     */
    public static void selectBest(final MultiRequestDelegate delegate, final UrlRequest request, final SequenceCallback callback) {
        if (delegate.bestCallback == callback) {
            return;
        }

        synchronized (delegate.lock) {
            if (delegate.bestCallback != null) {
                request.cancel();
                return;
            }
            delegate.bestCallback = callback;

            if (!delegate.canceled) {
                for (final CronetRequestMeta meta : delegate.requestsByCallback.values()) {
                    if (meta.request != request) {
                        meta.cancel();
                    }
                }
            }
            delegate.stopTimer();
        }
    }

    /**
     * Returns the retry reason, or null to use this result as it is. The first check gives up on
     * retrying once the latest sequence has run too long. The threshold is max(5000,
     * (seq+1)*delayInterval); with a 2000 ms interval, seq 1 waits 5000 ms and seq 3 waits 8000
     * ms.
     */
    public static String checkRetryTrigger(final MultiRequestDelegate delegate, final int seq, final int status,
                                           final CronetException exception) {
        if (delegate.seqNo == seq && MAAGlobal.mrTriggerSlow
                && System.currentTimeMillis() - delegate.startTime >= Math.max(5000, (seq + 1) * delegate.delayInterval)) {
            Logger.debug("CronetMRDelegate", "timer invalid, directly use seq=%d result", seq);
            return null;
        }

        // No retry while the device reports no network, since another sequence would fail the same
        // way.
        if (!NetworkUtil2.isNetworkAvailable(GlobalContext.getContext())) {
            Logger.error("CronetMRDelegate", "network closed");
            return null;
        }

        // Checked in order 5xx, certificate error, then other net errors. Each applies only while
        // seq is below maxSeq, so the last allowed sequence always delivers its own result.
        if (MAAGlobal.mrTrigger5xx && status >= 500 && status < 600 && seq < delegate.maxSeq) {
            return "5xx";
        }

        if (MAAGlobal.mrTriggerCertErr && CronetExceptionUtil.isCronetCertErr(exception) && seq < delegate.maxSeq) {
            return "certerr";
        }

        if (CronetExceptionUtil.triggerErr(exception) && seq < delegate.maxSeq) {
            return "neterr";

        }
        return null;
    }
}
