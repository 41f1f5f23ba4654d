/*
 * Thin wrapper over StringFogImpl: decrypt passes the text and a fixed key to it, and the other
 * four methods all forward to decrypt.
 */
package app.strings;

import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class XorStrings {
    /**
     * A single shared instance serves every call.
     */
    public static final StringFogImpl decryptor = new StringFogImpl();

    public static String decrypt(String encrypted) {
        return decryptor.decrypt(encrypted, "miner");
    }

    public static String decode(String encrypted) {
        return decrypt(encrypted);
    }

    public static String xor(String encrypted) {
        return decrypt(encrypted);
    }

    public static String xorD(String encrypted) {
        return decrypt(encrypted);
    }

    public static String xs(String encrypted) {
        return decrypt(encrypted);
    }
}
