package app.providers;

/**
 * Handed to ProviderFactory.createProvider: the provider reports through it when its SDK
 * starts initializing and when the initialization is done.
 */
public interface AdapterInstance {

    /** The SDK initialization starts. */
    void start();

    /** The SDK initialization is done (success) or failed with a code and message. */
    void complete(boolean success, String id, int code, String errorMsg);

    /** Seconds to wait for the SDK initialization of {@code id} before the timeout steps. */
    int lookupIndex(String id);
}
