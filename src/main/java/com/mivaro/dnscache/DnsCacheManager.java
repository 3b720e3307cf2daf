/*
 * Singleton that owns the DNS cache store, the resolver over it, the HTTP DNS requester, the
 * config fetcher and the wildcard host list, and answers lookups from memory only. init stores the
 * application context and runs initInner on a background executor, which builds these
 * collaborators and registers network and lifecycle listeners. Lookups run getAllByName to
 * getDomainInfos to getCachedRecord, and misses on wildcard hosts queue a fetch. Fetches go
 * through pendingUpdates, keyed by host or by batch hash, which drops repeats within 60 s. A Timer
 * task periodically refetches missing or expired records and stops itself when the app goes to the
 * background.
 */
package com.mivaro.dnscache;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.dnscache.a.DnsCacheStore;
import com.mivaro.dnscache.a.DnsCacheStoreImpl;
import com.mivaro.dnscache.b.DnsResponseParser;
import com.mivaro.dnscache.b.DomainMatchChecker;
import com.mivaro.dnscache.b.HttpDnsRequester;
import com.mivaro.dnscache.c.CachedDnsResolver;
import com.mivaro.dnscache.c.DnsResolver;
import com.mivaro.dnscache.strategy.DnsStrategy;
import com.mivaro.dnscache.strategy.DnsSwitcher;
import com.mivaro.dnscache.strategy.DomainRegistry;
import com.mivaro.dnscache.task.TaskExecutor2;
import com.mivaro.dnscache.f.AppLifecycleMonitor;
import com.mivaro.dnscache.util.DnsLogger;
import com.mivaro.dnscache.f.ModuleInitializer;
import com.mivaro.dnscache.util.PreferenceStore;
import com.mivaro.dnscache.util.Reporter;
import com.mivaro.dnscache.f.WildcardHostList;
import com.mivaro.dnscache.model.DnsRecord;
import com.mivaro.dnscache.net.networktype.NetworkStateReceiver;
import com.mivaro.dnscache.net.networktype.NetworkTypeMonitor;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 主管理类，负责域名解析缓存的管理和调度处理
 */

public final class DnsCacheManager {
    /**
     * Created in startTimer and set to null in stopTimer, because a cancelled java.util.Timer
     * cannot schedule tasks again.
     */
    private Timer timer;
    /**
     * Copied from maintenanceCycle once in the constructor, so the period is 60000 ms and later
     * changes to maintenanceCycle do not affect it.
     */
    public final int timerPeriod;
    /**
     * Keeps startTimer from scheduling a second task while one is already running.
     */
    private boolean timerStarted;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DnsCacheManager instance;
    private static Context appContext;
    private static Object lock = new Object();
    /**
     * Gate for lookups, the timer, clearAndRefresh and background handling; all of them do nothing
     * while it is false.
     */
    public boolean initialized = false;
    public boolean useLocalCache = true;
    /**
     * When false, the timer skips hosts that DomainMatchChecker reports as unchanged.
     */
    public boolean mayReturnExpireCache = true;
    public int maintenanceCycle = 60 * 1000;
    /**
     * Set by init and resumeOrPause; while false, lookups return null and the timer does no work.
     */
    public boolean resumed = false;
    public HttpDNSListener listener = null;
    public DnsCacheStore cacheStore = null;
    public DnsResolver resolver = null;
    public HttpDnsRequester requester = null;
    private ConfigFetcher config = null;
    public WildcardHostList wildcardHosts = null;
    /**
     * Maps a host, or a batch key made from a host list's hashCode, to its UpdateRequest. The
     * update tasks remove an entry only after storing a result, so a failed fetch stays here and
     * is subject to the 60 s repeat check.
     */
    private ConcurrentHashMap pendingUpdates = new ConcurrentHashMap();
    private HttpDnsTimerTask timerTask;

    private DnsCacheManager() {
        this.timerPeriod = this.maintenanceCycle;
        this.timerStarted = false;
        this.timer = null;
        this.timerTask = null;
    }

    public static ConfigFetcher getConfig(DnsCacheManager dnsCacheManager) {
        return dnsCacheManager.config;
    }

    public final ConfigFetcher getConfig() {
        return this.config;
    }

    public static ConcurrentHashMap getPendingUpdates(DnsCacheManager dnsCacheManager) {
        return dnsCacheManager.pendingUpdates;
    }

    /**
     * Double-checked locking creates the single instance; if creation throws, the instance is
     * reset and null is returned.
     */
    public static DnsCacheManager getInstance() {
        try {
            if (instance == null) {
                synchronized (lock) {
                    if (instance == null) {
                        instance = new DnsCacheManager();
                    }
                }
            }
        } catch (Exception e) {
            DnsLogger.log("DNSCache", "getInstance failure: " + e, new Object[0]);
            instance = null;
        }

        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }


    /**
     * 配置是否已加载就绪
     * @return 配置就绪时返回true
     */
    public final boolean isEnabled() {
        // False until initInner has created the config and the config has set its own ready flag.
        return this.config != null && this.config.configReady;
    }

    /**
     * 初始化第一步加载本地缓存到内存，配置文件到内存
     * @param host 配置文件下载域名
     */
    public static void initInner(DnsCacheManager dnsCacheManager, String host) {
        if(appContext == null) {
            throw new RuntimeException("DNSCache Init; context can not be null!!!");
        }

        try {
            DnsLogger.log("SNHttpdns", "SNHTTPDNS version:2.3.1", new Object[0]);
            DnsCacheStoreImpl cacheStore = new DnsCacheStoreImpl();
            dnsCacheManager.cacheStore = cacheStore;
            dnsCacheManager.resolver = new CachedDnsResolver(cacheStore);
            dnsCacheManager.requester = new DnsResponseParser();
            NetworkTypeMonitor.init(appContext);
            dnsCacheManager.config = new ConfigFetcher(appContext, host);
            dnsCacheManager.wildcardHosts = new WildcardHostList();
            NetworkStateReceiver.register(appContext);
            AppLifecycleMonitor.getInstance().register(appContext, new AppLifecycleListener(dnsCacheManager));
            DomainMatchChecker.getInstance();
            Reporter.init();
            ModuleInitializer.init();
        } catch (Throwable e) {
            DnsLogger.logError("DNSCache", "InitInner" + e);
        }

    }

    /**
     * 初始化SDK，内部初始化在后台任务中执行
     */
    public final void init(Context context, String configHost, boolean resumed, HttpDNSListener httpDNSListener) {
        // resumed and appContext are stored before the task is submitted, so initInner sees the
        // context. The application context is kept rather than the caller's context, so an
        // Activity is not held.
        this.resumed = resumed;
        appContext = context.getApplicationContext();
        this.listener = httpDNSListener;
        // Returns at once; the collaborators exist only after the executor has run InitTask.
        TaskExecutor2.getInstance().submit(new InitTask(this, "SDKInit", configHost));
    }

    /**
     * 内部接口，校验域名并返回内存缓存中的解析记录，泛域名未命中缓存时触发更新
     * @param host 需要解析的域名
     * @return 缓存中的解析记录，没有时返回null
     */
    public final DnsRecord getCachedRecord(String host) {
        try {
            // Nothing is served until the manager is both resumed and initialized.
            if(!this.resumed || !this.initialized) {
                return null;
            }

            host = DnsLogger.extractHost(host);
            if(host == null || TextUtils.isEmpty(host)) {
                return null;
            }

            // Only hosts that are in config.domainList or that match a wildcard suffix are served
            // from the cache.
            if(isConfiguredHost(host) || matchesWildcard(host)) {
                DnsResolver resolver = this.resolver;
                String.valueOf(NetworkTypeMonitor.getInstance().getNetworkType());
                DnsRecord record = resolver.resolve(host);
                // A record with a null or empty IP list counts as a miss.
                if(record != null && record.ips != null && record.ips.size() != 0) {
                    return record;
                }

                // On a miss only wildcard hosts trigger a fetch and are remembered, so the timer
                // and refresh methods include them later; configured hosts are refetched by the
                // timer.
                if(matchesWildcard(host)) {
                    this.checkUpdate(host, Boolean.TRUE, false);
                    this.wildcardHosts.add(host);
                }
            }
        } catch (Exception ignored) {

        }

        return null;
    }

    /**
     * 将缓存中的解析记录转换为DomainInfo数组
     * @param host 需要解析的域名
     * @return Domain解析的实体类对象，没有时返回null
     */
    public final DomainInfo[] getDomainInfos(String host) {
        try {
            DnsRecord record = this.getCachedRecord(host);
            if(record == null) {
                return null;
            }

            // The array has the record's size, and an empty IP string leaves a null slot at that
            // index.
            String[] ips = null;
            if(record.ips != null && record.ips.size() != 0) {
                ips = new String[record.ips.size()];

                for(int i = 0; i < record.ips.size(); ++i) {
                    if(!TextUtils.isEmpty(record.ips.get(i))) {
                        ips[i] = record.ips.get(i);
                    }
                }
            }

            return DomainInfo.create(ips, host, record.host);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将域名解析后的ip经过校验后返回
     * @return 校验过的ip
     */
    public final static InetAddress[] getAllByName(String host) {
        InetAddress[] inetAddresses = null;
        try {
            long startTime = System.currentTimeMillis();
            DomainInfo[] domainInfo = getInstance().getDomainInfos(host);
            List ips;
            if(domainInfo != null &&domainInfo.length > 0) {
                ips = new ArrayList();
                String ip = null;
                // ip keeps its previous value when an entry is null, so a null DomainInfo repeats
                // the address before it.
                for(int i = 0; i < domainInfo.length; ++i) {
                    DomainInfo d = domainInfo[i];
                    if(d != null) {
                        ip = d.url;
                    }

                    if(!TextUtils.isEmpty(ip)) {
                        // If any entry cannot be turned into an address, the exception goes to the
                        // catch and the method returns null.
                        InetAddress inetAddress = InetAddress.getByName(ip);
                        ips.add(inetAddress);
                    }
                }

                // If no entry gave an address, control falls through and the method returns null.
                if(!ips.isEmpty()) {
                    inetAddresses = (InetAddress[]) ips.toArray(new InetAddress[0]);
                    DnsLogger.log("DNSCache", "使用httpdns解析结果%s, 耗时: %d ms", new Object[]{ips, Long.valueOf(System.currentTimeMillis() - startTime)});
                    return inetAddresses;
                }
            } else {
                inetAddresses = null;
            }
        } catch (Exception e) {
            DnsLogger.logError("DNSCache", "获取缓存中httpdns发生异常" + e);
        }
        return inetAddresses;
    }

    /**
     * 启动定时器，按周期轮询进行缓存更新
     */
    public final void startTimer(boolean delayFirstRun) {
        try {
            // Does nothing if a timer is already running, the manager is paused, or it is not
            // initialized.
            if(this.timerStarted || !this.resumed || !this.initialized) {
                return;
            }

            DnsLogger.log("DNSCache", "startTimer", new Object[0]);
            this.timerStarted = true;
            if(this.timer == null) {
                this.timer = new Timer();
            }

            if(this.timerTask == null) {
                this.timerTask = new HttpDnsTimerTask();
            }

            if(this.timer != null && this.timerTask != null) {
                Timer timer = this.timer;
                HttpDnsTimerTask task = this.timerTask;
                // With delayFirstRun true the first run comes after one period (60000 ms), then
                // every 60000 ms; with false it runs at once, then every period.
                long delay = delayFirstRun ? (long)this.timerPeriod : 0L;
                timer.schedule(task, delay, (long)this.timerPeriod);
            }

        } catch (Exception e) {
            DnsLogger.logError("DNSCache", "HttpDnsTimerTask--startTimer failure");
        }
    }

    /**
     * 停止定时器，停止后内部域名缓存不再定时更新
     */
    public final void stopTimer() {
        try {
            if(!this.timerStarted) {
                return;
            }

            DnsLogger.log("DNSCache", "stopTimer", new Object[0]);
            // The Timer and the TimerTask are both cancelled and set to null, because neither can
            // be scheduled again once cancelled; the next startTimer builds new ones.
            if(this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }

            if(this.timerTask != null) {
                this.timerTask.cancel();
                this.timerTask = null;
            }

            this.timerStarted = false;
        } catch (Exception e) {
            DnsLogger.log("DNSCache", "HttpDnsTimerTask--stopTimer failure", new Object[0]);
        }

    }

    public final void onNetworkStatusChanged() {
        DnsLogger.log("DNSCache", "onNetworkStatusChanged..........", new Object[0]);
        // The config is pulled only while resumed and while the app is in the foreground.
        if (this.resumed && !AppLifecycleMonitor.getInstance().isBackground()) {
            this.config.pullConfig(false);
        }
    }

    /**
     * 清空缓存后重新刷新所有域名的解析结果
     */
    public final void clearAndRefresh() {
        if (!this.initialized) {
            return;
        }

        DnsCacheStore cacheStore = this.cacheStore;
        if (cacheStore != null) {
            // The cache and DomainRegistry are emptied first, so every host below is fetched again
            // instead of being served stale.
            cacheStore.clear();
            DomainRegistry.getInstance().reset();
            List domainList = new ArrayList();
            // The list holds the configured domains, plus the collected wildcard hosts when
            // subdomains are enabled.
            domainList.addAll(this.config.domainList);
            if (this.config.subDomainOpen && this.wildcardHosts.size() > 0) {
                domainList.addAll(this.wildcardHosts.hosts);
            }

            // Hosts are split into batches of snHostMergeCount, and the last partial batch is sent
            // when count reaches the list size. With a count of 3 and 7 hosts, batches of 3, 3 and
            // 1 are sent. The submitted task keeps the list, so a new list is started after each
            // send.
            if (this.config.snHostMergeQuery) {
                List batch = new ArrayList();
                int count = 0;
                for (String host : (List<String>) domainList) {
                    batch.add(host);
                    count++;
                    if (batch.size() == this.config.snHostMergeCount || count == domainList.size()) {
                        this.checkUpdateList(batch, this.config.netCheckOpen);
                        batch = new ArrayList();
                    }
                }
                return;
            }

            // Without merged queries each host gets its own request.
            for (String host : (List<String>) domainList) {
                this.checkUpdate(host, Boolean.TRUE, this.config.netCheckOpen);
            }
        }
    }

    /**
     * 业务接口，用于修改资源切换后的开关状态
     * @param resume 切换状态
     */
    public final void resumeOrPause(boolean resume) {
        try {
            this.resumed = resume;
            // Pausing stops the timer and uploads the collected data. Resuming only pulls the
            // config; this method does not call startTimer.
            if(!resume) {
                this.stopTimer();
                DnsSwitcher.getInstance().upload();
                DnsStrategy.getInstance().upload();
            } else {
                this.config.pullConfig(false);
            }
        } catch (Exception e) {
            DnsLogger.logWarn("--resumeOrPause--Runnable--exception");
        }

        DnsLogger.logInfo("resumeOrPause");
    }

    /**
     * Returns true when the host ends with any configured subdomain suffix and is not itself in
     * blacklistDomains. For example, with subDomains ["example.com"], "a.example.com" matches
     * unless the blacklist contains "a.example.com". It is always false when subdomains are
     * disabled or the list is null.
     */
    public static boolean matchesWildcard(String host) {
        ConfigFetcher config = getInstance().config;
        if(config.subDomainOpen && config.subDomains != null) {
            Iterator it = config.subDomains.iterator();

            String domain;
            do {
                if(!it.hasNext()) {
                    return false;
                }

                domain = (String)it.next();
            } while(!host.endsWith(domain));

            return config.blacklistDomains == null || !config.blacklistDomains.contains(host);
        } else {
            return false;
        }
    }

    /**
     * Exact, case-sensitive membership in the configured domain list; it returns false when that
     * list is null.
     */
    public static boolean isConfiguredHost(String host) {
        List<String> domainList = getInstance().config.domainList;
        return domainList != null && domainList.contains(host);
    }

    /**
     * The ips and bestHosts lists are rebuilt, so the copy can be stored or changed without
     * sharing lists with the cached record. record.ips must be non-null, while a null bestHosts
     * stays null.
     */
    public static DnsRecord copyRecord(DnsRecord record) {
        DnsRecord dnsRecord = new DnsRecord();
        dnsRecord.host = record.host;
        dnsRecord.networkType = record.networkType;
        dnsRecord.ttl = record.ttl;
        dnsRecord.queryTime = record.queryTime;
        dnsRecord.expireTime = record.expireTime;
        dnsRecord.clientIp = record.clientIp;
        dnsRecord.serverIp = record.serverIp;
        ArrayList<String> ipList = new ArrayList<>();
        Iterator it = record.ips.iterator();

        while(it.hasNext()) {
            String ip = (String)it.next();
            ipList.add(ip);
        }

        dnsRecord.ips = ipList;
        if(record.bestHosts != null) {
            ArrayList<String> hostList = new ArrayList<>();
            Iterator besthostIt = record.bestHosts.iterator();

            while(besthostIt.hasNext()) {
                String host = (String)besthostIt.next();
                hostList.add(host);
            }

            dnsRecord.bestHosts = hostList;
        }

        dnsRecord.source = record.source;
        return dnsRecord;
    }

    /**
     * 刷新所有配置域名及泛域名的解析结果
     */
    public final void refreshAllDomains() {
        List domainList = new ArrayList();
        domainList.addAll(this.config.domainList);
        if(this.config.subDomainOpen && this.wildcardHosts.size() > 0) {
            domainList.addAll(this.wildcardHosts.hosts);
        }

        if(this.config.snHostMergeQuery) {
            List batch = new ArrayList();
            int count = 0;

            for(Iterator it = domainList.iterator(); it.hasNext(); ) {
                String host = (String) it.next();
                batch.add(host);
                ++count;
                if(batch.size() == this.config.snHostMergeCount || count == domainList.size()) {
                    this.checkUpdateList(batch, this.config.netCheckOpen);
                    batch = new ArrayList();
                }
            }
        } else {
            Iterator it = domainList.iterator();

            while(it.hasNext()){
                String host = (String)it.next();
                this.checkUpdate(host, Boolean.TRUE, this.config.netCheckOpen);
            }
        }

    }

    /**
     * The first call for a host creates an UpdateRequest stamped with the current time and submits
     * it. A call 30 s later is logged and dropped, while a call 61 s later submits the same task
     * again. timestampMs is set only when the request is created, so once 60 s have passed every
     * later call submits it again, until the task stores a record and removes the entry.
     */
    public final void checkUpdate(String host, Boolean fromServer, boolean netCheck) {
        DnsCacheManager.UpdateRequest request = (DnsCacheManager.UpdateRequest)this.pendingUpdates.get(host);
        if(request == null) {
            DnsCacheManager.UpdateRequest newRequest = new DnsCacheManager.UpdateRequest(new DomainUpdateTask(this, host, fromServer, host, netCheck));
            newRequest.setFetchOnRun(netCheck);
            this.pendingUpdates.put(host, newRequest);
            newRequest.execute();
        } else {
            long timestamp = request.timestampMs;
            long elapsed = System.currentTimeMillis() - timestamp;
            if(elapsed > 60000L) {
                request.setFetchOnRun(netCheck);
                request.execute();
            } else {
                DnsLogger.log("checkUpdates", "domain: " + host + " interval check time too short. " + elapsed + " ms", new Object[0]);
            }
        }

    }

    /**
     * The key is the list's hashCode, which depends on its hosts and their order, so the same
     * batch in the same order finds the same pending entry. The 60 s repeat rule from checkUpdate
     * applies here too.
     */
    public final void checkUpdateList(List hosts, boolean netCheck) {
        String key = hosts.hashCode() + "";
        DnsLogger.logInfo("checkUpdatesList key:" + key + "  domainList.size()=" + hosts.size());
        DnsCacheManager.UpdateRequest request = (DnsCacheManager.UpdateRequest)this.pendingUpdates.get(key);
        if(request == null) {
            DnsCacheManager.UpdateRequest newRequest = new DnsCacheManager.UpdateRequest(new DomainListUpdateTask(this, key, hosts, netCheck, key));
            newRequest.setFetchOnRun(netCheck);
            this.pendingUpdates.put(key, newRequest);
            newRequest.execute();
        } else {
            long timestamp = request.timestampMs;
            long elapsed = System.currentTimeMillis() - timestamp;
            if(elapsed > 60000L) {
                request.setFetchOnRun(netCheck);
                request.execute();
            } else {
                DnsLogger.log("checkUpdates", "domainList: " + (String)hosts.get(0) + " interval check time too short. " + elapsed + " ms", new Object[0]);
            }
        }

    }

    /**
     * Writes the wildcard list's string form under "wildcardhost" in PreferenceStore, then empties
     * the in-memory list.
     */
    public static void saveWildcardHost(DnsCacheManager dnsCacheManager) {
        PreferenceStore.save(appContext, "wildcardhost", dnsCacheManager.wildcardHosts.toString());
        dnsCacheManager.wildcardHosts.clear();
    }

    /**
     * An inner class, so it works on the enclosing manager. runCount is incremented before any
     * check, so skipped runs are counted too.
     */
    public final class HttpDnsTimerTask extends TimerTask {
        private AtomicInteger runCount;

        private HttpDnsTimerTask() {
            this.runCount = new AtomicInteger(0);
        }

        @Override
        public final void run() {
            DnsLogger.log("DNSCache", "HttpDnsTimerTask--run before. count = %d", new Object[]{Integer.valueOf(this.runCount.incrementAndGet())});

            try {
                if(!DnsCacheManager.getInstance().resumed || !DnsCacheManager.this.initialized) {
                    return;
                }

                // Uploads on every uploadTime-th run; with uploadTime 5 that is runs 5, 10, 15 and
                // so on. This happens before the network check, so it also runs offline. An
                // uploadTime of zero throws ArithmeticException, which the catch logs, ending the
                // run.
                if(this.runCount.get()%DnsCacheManager.this.getConfig().uploadTime==0){
                    DnsSwitcher.getInstance().upload();
                    DnsStrategy.getInstance().upload();
                }


                if(!NetworkTypeMonitor.NetworkTypeChecker.isNetworkAvailable()) {
                    return;
                }

                // 应用在后台或处于非活动状态时保存泛域名并停止定时器
                if(AppLifecycleMonitor.getInstance().isBackground() || DnsLogger.isInactive(DnsCacheManager.getAppContext())) {
                    DnsCacheManager.saveWildcardHost(DnsCacheManager.this);
                    DnsCacheManager.this.stopTimer();
                    return;
                }

                // The expired list is read once per run and compared against each host's current
                // record below.
                List<DnsRecord> expiredRecords = DnsCacheManager.this.cacheStore.getExpiredRecords();
                List hostsToUpdate = new ArrayList();
                List domainList = new ArrayList();
                domainList.addAll(DnsCacheManager.getConfig(DnsCacheManager.this).domainList);
                if(DnsCacheManager.getConfig(DnsCacheManager.this).subDomainOpen && DnsCacheManager.this.wildcardHosts.size() > 0) {
                    domainList.addAll(DnsCacheManager.this.wildcardHosts.hosts);
                }

                for (String host : (List<String>) domainList) {
                    // With mayReturnExpireCache false, hosts reported as unchanged are not
                    // refetched at all.
                    if (!DnsCacheManager.getInstance().mayReturnExpireCache && !DomainMatchChecker.getInstance().isChanged(host)) {
                        DnsLogger.log("DNSCache", "HttpDnsTimerTask--run 虽过期但一致host: " + host, new Object[0]);
                        continue;
                    }

                    // A host with no cached record, or whose record appears in the expired list,
                    // is queued; that check uses DnsRecord equality.
                    DnsRecord record = DnsCacheManager.this.cacheStore.get(host);
                    if (record == null) {
                        hostsToUpdate.add(host);
                        continue;
                    }

                    if (expiredRecords.size() != 0 && expiredRecords.contains(record)) {
                        hostsToUpdate.add(host);
                    }
                }

                // Hosts queued only for having no record are sent only when at least one record
                // has expired.
                if (expiredRecords.size() == 0) {
                    return;
                }

                if(DnsCacheManager.getConfig(DnsCacheManager.this).snHostMergeQuery) {
                    List batch = new ArrayList();
                    int count = 0;
                    Iterator it = hostsToUpdate.iterator();

                    while(it.hasNext()) {
                        String host = (String)it.next();
                        batch.add(host);
                        ++count;
                        if(batch.size() == DnsCacheManager.getConfig(DnsCacheManager.this).snHostMergeCount || count == hostsToUpdate.size()) {
                            // Timer refreshes always pass netCheck false, whereas the refresh
                            // methods use config.netCheckOpen.
                            DnsCacheManager.this.checkUpdateList(batch, false);
                            batch = new ArrayList();
                        }
                    }
                } else {
                    Iterator it = hostsToUpdate.iterator();

                    while(it.hasNext()) {
                        String host = (String)it.next();
                        DnsCacheManager.this.checkUpdate(host, Boolean.TRUE, false);
                    }
                }
            } catch (Exception e) {
                DnsLogger.log("DNSCache", "HttpDnsTimerTask--exception", new Object[0]);
            }
        }
    }

    /**
     * Pairs an update task with its creation time for the 60 s repeat check. execute submits the
     * same Runnable each time and ignores any failure to submit.
     */
    public static final class UpdateRequest {
        public long timestampMs;
        public Runnable task;
        private boolean fetchOnRun = false;

        public UpdateRequest(Runnable task) {
            this.task = task;
            this.timestampMs = System.currentTimeMillis();
        }

        public final void execute() {
            try {
                TaskExecutor2.getInstance().submit(this.task);
            } catch (Throwable ignored) {
            }
        }

        public final void setFetchOnRun(boolean fetchOnRun) {
            this.fetchOnRun = fetchOnRun;
        }
    }
}
