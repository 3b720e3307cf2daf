package com.mivaro.dnscache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.mivaro.dnscache.b.DnsSource;
import com.mivaro.dnscache.f.AppLifecycleMonitor;
import com.mivaro.dnscache.model.DomainRequest;
import com.mivaro.dnscache.util.PreferenceStore;
import com.mivaro.snmessenger.ViewFinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The HTTP-DNS cache: the configuration read from the stored answer decides which hosts it
 * answers (configured domains, wildcard subdomains minus the blacklist), and lookups hand out
 * the cached addresses with their source flag, grouped by CNAME, or as InetAddresses for OkHttp.
 * The network is reported down, so nothing is fetched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DnsCacheTest {

    private static final String CONFIG = "[{\"MaaStart\":true,"
            + "\"MaaDomain\":[\"api.test.invalid\",\"img.test.invalid\"],"
            + "\"commonConfig\":\"{\\\"subDomainOpen\\\":true,\\\"subDomains\\\":[\\\"*.wild.invalid\\\"],"
            + "\\\"blacklistDomains\\\":[\\\"bad.wild.invalid\\\"],\\\"dg2localOpen\\\":false,\\\"ipPrefer\\\":1}\","
            + "\"logRate\":\"1\"}]";

    private DnsCacheManager manager;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        PreferenceStore.put(app, "config", CONFIG);

        // Init builds the cache on a worker thread; a test waits for the objects of its own Init
        // (the manager is a process-wide singleton).
        manager = DnsCacheManager.getInstance();
        ConfigFetcher oldConfig = manager.getConfig();
        Object oldHosts = manager.wildcardHosts;
        SNDnsProcessor.Init(app, "config-one.example", true);
        ViewFinder.await("the cache of this Init",
                () -> manager.getConfig() != oldConfig && manager.wildcardHosts != oldHosts);
        ConfigFetcher config = manager.getConfig();
        assertNotNull(config);
        assertTrue(ConfigFetcher.hasCachedConfig(config));
        config.configReady = true;
        manager.cacheStore.clear();
    }

    private void cache(String host, String cname, String... ips) {
        DomainRequest answer = new DomainRequest();
        answer.host = host;
        answer.cname = cname;
        answer.ips.addAll(Arrays.asList(ips));
        answer.source = DnsSource.HTTP_DNS;
        answer.ttl = 600;
        manager.cacheStore.put(host, manager.cacheStore.toRecord(answer));
    }

    @Test
    public void storedConfigurationDecidesWhichHostsAreServed() {
        assertTrue(manager.initialized);
        assertEquals(Arrays.asList("api.test.invalid", "img.test.invalid"), manager.getConfig().domainList);
        assertTrue(DnsCacheManager.isConfiguredHost("api.test.invalid"));
        assertTrue(DnsCacheManager.matchesWildcard("x.wild.invalid"));
        assertFalse(DnsCacheManager.matchesWildcard("bad.wild.invalid"));
        assertFalse(DnsCacheManager.matchesWildcard("x.other.invalid"));
    }

    @Test
    public void lookupAnswersCachedAddressesWithTheirSourceFlag() throws Exception {
        cache("api.test.invalid", null, "10.1.2.3", "10.1.2.4");

        assertArrayEquals(new String[]{"10.1.2.3", "10.1.2.4", "1"},
                SNDnsProcessor.lookup("https://API.test.invalid/path"));
        assertEquals(1, SNDnsProcessor.getHttpDnsFlag("api.test.invalid"));
        // A configured host without a record, and a host outside the configuration.
        assertNull(SNDnsProcessor.lookup("img.test.invalid"));
        assertNull(SNDnsProcessor.lookup("www.elsewhere.invalid"));
        assertEquals(-1, SNDnsProcessor.getHttpDnsFlag("www.elsewhere.invalid"));

        InetAddress[] addresses = DnsCacheManager.getAllByName("api.test.invalid");
        assertEquals(2, addresses.length);
        assertEquals("10.1.2.3", addresses[0].getHostAddress());
    }

    @Test
    public void aWildcardMissIsRememberedForLaterRefreshes() {
        assertNull(SNDnsProcessor.lookup("x.wild.invalid"));
        assertTrue(manager.wildcardHosts.hosts.contains("x.wild.invalid"));
        assertNull(SNDnsProcessor.lookup("bad.wild.invalid"));
        assertFalse(manager.wildcardHosts.hosts.contains("bad.wild.invalid"));

        cache("x.wild.invalid", null, "10.9.9.9");
        assertArrayEquals(new String[]{"10.9.9.9", "1"}, SNDnsProcessor.lookup("x.wild.invalid"));
    }

    @Test
    public void lookup2GroupsAddressesUnderTheCnameAndAppliesThePreference() {
        cache("img.test.invalid", "img.cdn.invalid", "10.0.0.1", "2001:db8::1", "10.0.0.2");

        String[][] groups = SNDnsProcessor.lookup2("img.test.invalid");
        // ipPrefer 1 keeps IPv4 addresses only.
        assertArrayEquals(new String[][]{{"img.cdn.invalid", "10.0.0.1", "10.0.0.2"}}, groups);
        // Without a CNAME there is nothing to group.
        cache("api.test.invalid", null, "10.1.2.3");
        assertNull(SNDnsProcessor.lookup2("api.test.invalid"));
    }

    @Test
    public void pausingStopsAnswers() {
        cache("api.test.invalid", null, "10.1.2.3");
        SNDnsProcessor.setHttpDnsOn(false);
        try {
            assertNull(SNDnsProcessor.lookup("api.test.invalid"));
            assertNull(SNDnsProcessor.getDomainServerIp("api.test.invalid"));
        } finally {
            SNDnsProcessor.setHttpDnsOn(true);
        }
        assertEquals("10.1.2.3", SNDnsProcessor.getDomainServerIp("api.test.invalid")[0].url);
    }

    @Test
    public void theAppStaysInTheForegroundWhileASecondScreenIsUp() {
        // Registered while the first screen was already up, so its start was never seen.
        AppLifecycleMonitor monitor = new AppLifecycleMonitor();
        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity second = Robolectric.buildActivity(Activity.class).get();

        monitor.onActivityStarted(second);
        monitor.onActivityStopped(first);
        assertFalse(monitor.isBackground());
        monitor.onActivityStopped(second);
        assertTrue(monitor.isBackground());
    }
}
