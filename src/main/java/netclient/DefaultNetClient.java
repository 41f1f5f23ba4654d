package netclient;

import app.network.HttpConfig;

/**
 * The HTTP settings the lifecycle manager hands to HttpReporter: the defaults.
 */
public class DefaultNetClient implements HttpConfig {
}
