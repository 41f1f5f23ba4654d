package app.strings;

import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class XorStrings {
    public static final StringFogImpl decryptor = new StringFogImpl();

    public static String decrypt(String encrypted) {
        return decryptor.decrypt(encrypted, "miner");
    }
}
