package app.crypto;

public final class AppConfig {
    public static final AppConfig INSTANCE = new AppConfig();

    // App sign key, resolved from the key pool when the class is initialised
    public static final String defaultKey =
            KeyPool.INSTANCE.resolve(KeyPool.defaultKeyData);
}
