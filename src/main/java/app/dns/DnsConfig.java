/*
 * Read-only contract for DNS lookup settings: cache size, server hosts overall and per hostname,
 * port, retries, timeout, TTL, user agent and a configuration version.
 */
package app.dns;

import java.util.List;

public interface DnsConfig {
    int getCacheSize();

    List<String> getHosts();

    List<String> getHostsFor(String hostname);

    int getPort();

    int getRetryCount();

    int getTimeout();

    int getTtl();

    String getUserAgent();

    int getConfigVersion();
}
