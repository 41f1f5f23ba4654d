package support;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.MessageDigestSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every hidden string reads as "" here: the name of the digest that names the Room databases, and
 * the suffixes that tell their files apart. The program's start would stop at a database with an
 * empty name, or at two databases in one file. Tests and the example host begin behind that: this
 * provider answers a digest under the blank name (SHA-256 inside) that also counts its calls into
 * each value, so each database the program builds gets a file of its own, as in the app. Nothing
 * is decoded.
 */
public final class BlankDigest extends MessageDigestSpi {
    private static final AtomicInteger calls = new AtomicInteger();
    private final MessageDigest inner;

    public BlankDigest() throws NoSuchAlgorithmException {
        inner = MessageDigest.getInstance("SHA-256");
    }

    public static synchronized void install() {
        if (Security.getProvider("BlankDigest") != null) {
            return;
        }
        Security.addProvider(new Provider("BlankDigest", "1.0", "a digest under the blank name") {
            {
                putService(new Service(this, "MessageDigest", "", BlankDigest.class.getName(), null, null));
            }
        });
    }

    @Override
    protected void engineUpdate(byte input) {
        inner.update(input);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
        inner.update(input, offset, len);
    }

    @Override
    protected byte[] engineDigest() {
        inner.update(ByteBuffer.allocate(4).putInt(calls.getAndIncrement()).array());
        return inner.digest();
    }

    @Override
    protected void engineReset() {
        inner.reset();
    }
}
