package app.network;

/**
 * Settings of the HTTP client handed to HttpReporter.
 */
public interface HttpConfig {
}
