/*
 * Resolver contract that returns every address for a hostname using a given DNS server, declared
 * to throw UnknownHostException on failure.
 */
package app.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public interface HostResolver {
    List<InetAddress> lookup(String hostname, String dnsServer) throws UnknownHostException;
}
