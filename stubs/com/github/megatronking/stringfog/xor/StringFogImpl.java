// Stand-in for StringFog's xor decryptor: the tree's hidden strings stay hidden, so it decodes
// nothing and hands its input back.
package com.github.megatronking.stringfog.xor;

public final class StringFogImpl {
    public String decrypt(String data, String key) {
        return data;
    }
}
