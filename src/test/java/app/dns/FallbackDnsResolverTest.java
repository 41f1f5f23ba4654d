package app.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import app.config3.ServerConfig;
import json.JsonUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import support.SdkModules;

/**
 * The fallback resolver with a DnsConfig read from the server config (ServerConfig): strategy from
 * d_server_type, hard-coded addresses from hardcode, ttl from cache_time, DNS server from cloud_server_url.
 */
@RunWith(RobolectricTestRunner.class)
public class FallbackDnsResolverTest {
    private static final String HARDCODE = "\"hardcode\":{\"api.invalid\":[\"10.0.0.7\",\"10.0.0.8\"],\"localhost\":[\"10.0.0.9\"]}";

    @Test
    public void whenSystemDnsFailsTheHardCodedAddressesAnswer() throws Exception {
        FallbackDnsResolver resolver = resolver("{" + HARDCODE + "}"); // d_server_type 2: cache, system, then these
        assertEquals(List.of("10.0.0.7", "10.0.0.8"), ips(resolver.lookup("api.invalid", null)));
        assertThrows(UnknownHostException.class, () -> resolver.lookup("other.invalid", null));
        // The suffixes of a bogus answer are hidden (blank): every single-address answer counts as bogus
        assertEquals(List.of("10.0.0.9"), ips(resolver.lookup("localhost", null)));
    }

    @Test
    public void systemFirstStrategyAddsOneHardCodedAddressToASingleAnswer() throws Exception {
        FallbackDnsResolver resolver = resolver("{\"d_server_type\":4," + HARDCODE + "}");
        assertEquals(List.of("127.0.0.1", "10.0.0.9"), ips(resolver.lookup("localhost", null)));
        assertEquals(List.of("10.0.0.7", "10.0.0.8"), ips(resolver.lookup("api.invalid", null)));
    }

    private static FallbackDnsResolver resolver(String serverConfigJson) throws Exception {
        SdkModules.start();
        ServerConfig server = JsonUtils.fromJson(serverConfigJson, ServerConfig.class);
        FallbackDnsResolver resolver = new FallbackDnsResolver(RuntimeEnvironment.getApplication());
        resolver.applyConfig(new DnsConfig() {
            @Override public int getCacheSize() { return server.getDServerType(); }
            @Override public List<String> getHosts() { return List.of(server.getCloudServerUrl()); }
            @Override public List<String> getHostsFor(String hostname) { return server.getHardcode().get(hostname); }
            @Override public int getPort() { return 443; }
            @Override public int getRetryCount() { return 1; }
            @Override public int getTimeout() { return 5; }
            @Override public int getTtl() { return server.getCacheTime(); }
            @Override public String getUserAgent() { return ""; }
            @Override public int getConfigVersion() { return 0; }
        });
        return resolver;
    }

    private static List<String> ips(List<InetAddress> addresses) {
        List<String> ips = new ArrayList<>();
        for (InetAddress address : addresses) {
            ips.add(address.getHostAddress());
        }
        return ips;
    }
}
