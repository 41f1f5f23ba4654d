package app.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config.MediationConfigStore;
import app.config2.AppConfig.ServerUrls;
import app.config3.AppConfig;
import app.config3.ConfigManager;
import app.log2.MediationStore;
import app.logging.Logger;
import app.prefs.PrefsAccess;
import json.JsonUtils;
import kotlin.Unit;
import net.dns.DnsResolverHook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import remoteconfig.RemoteConfigManager;
import stub.server.GameServerStub;
import support.SdkModules;

/**
 * The fallback DNS as the program builds it: the server config (ServerConfig, config3.ConfigManager's
 * netConfig) is its DnsConfig, dns_switch_on installs it, and the HTTP client looks hosts up through
 * DnsResolverHook. Strategy from d_server_type (2 by default), hard-coded addresses from hardcode.
 */
@RunWith(RobolectricTestRunner.class)
public class FallbackDnsResolverTest {
    private GameServerStub server;

    @Before
    public void setUp() throws Exception {
        SdkModules.start();
        server = new GameServerStub();
        server.start();
        DnsResolverHook.hookInstalled = false; // as at the start, whichever test ran before
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theServerConfigsSwitchInstallsTheResolverAndTheStatsUploadReachesAHardCodedHost() throws Exception {
        // Every pref key is hidden (""), so restoreFrom would read the cached DNS switch (getInt) from a
        // String another module stored under it, and stop there: begin behind it, with that entry gone
        PrefsAccess.getCache().remove2("");
        handOver("{\"net_config\":{\"dns_switch_on\":1,\"hardcode\":{\"stats.invalid\":[\"127.0.0.1\"]}}}");
        assertTrue(SdkModules.until(5_000, () -> DnsResolverHook.hookInstalled)); // restoreFrom installed it
        String stats = server.url().replace("127.0.0.1", "stats.invalid"); // only this host is hard-coded
        ServerUrls.configureUrls(stats.replace("stats", "main"), stats);
        SdkModules.network(true); // NetworkMonitor looks the connectivity service up by a hidden name
        for (int i = 0; i < 5; i++) { // one batch: stat_send_num is 5
            Logger.log("game", "event_" + i, new HashMap<>());
        }
        assertTrue(SdkModules.until(10_000, () -> !server.requests().isEmpty()));
        assertEquals("POST", server.requests().get(0).method);
    }

    @Test
    public void aReinstalledHookTakesTheNewStrategyAndAddsAHardCodedAddressToASingleSystemAnswer() throws Exception {
        ConfigManager.INSTANCE.value = JsonUtils.fromJson(
                "{\"net_config\":{\"d_server_type\":4,\"hardcode\":{\"localhost\":[\"10.0.0.9\"]}}}", AppConfig.class);
        DnsResolverHook.installNetworkHook(true);
        assertEquals(List.of("127.0.0.1", "10.0.0.9"), ips(DnsResolverHook.INSTANCE.lookup("localhost")));
        assertThrows(UnknownHostException.class, () -> DnsResolverHook.INSTANCE.lookup("other.invalid"));
    }

    /**
     * As MediationCallback hands a received config on: the config table's insert is hidden SQL, so the
     * persisting hand-over never comes (RemoteConfigTest); this begins behind it, without persisting.
     */
    private static void handOver(String config) {
        ConfigManager common = ConfigManager.INSTANCE;
        RemoteConfigManager manager = MediationStore.INSTANCE.getService().remoteConfigManager;
        MediationStore.registerCallback(common.key, common.group, common.getSourceListener());
        MediationConfigStore.INSTANCE.cacheFunctionAsync(config, false, () -> {
            RemoteConfigManager.dispatchPending(manager, true, true);
            return Unit.INSTANCE;
        });
    }

    private static List<String> ips(List<InetAddress> addresses) {
        List<String> ips = new ArrayList<>();
        for (InetAddress address : addresses) {
            ips.add(address.getHostAddress());
        }
        return ips;
    }
}
