package app.crypto;

public final class AppConfig {
    public static final AppConfig INSTANCE = new AppConfig();
    public static final String TAG = DigestHelper.INSTANCE.getLogTag();

    // App sign key, resolved from the key pool when the class is initialised
    public static final String defaultKey =
            KeyPool.INSTANCE.pickRandom(KeyPool.INSTANCE.getSignKeys());

    public static String md5Key(String payload) {
        return DigestHelper.INSTANCE.digestHex(payload);
    }
}
