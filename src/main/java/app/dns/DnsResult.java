/*
 * Records the outcome of one DNS lookup: the hostname, its resolved addresses, and a numeric code
 * for where those addresses came from. toString renders all three as one readable line.
 */
package app.dns;

import java.util.List;

import app.strings.XorStrings;

public final class DnsResult {
    /**
     * These are the codes stored in source. toString has its own label only for 1, 2, 3, 4 and 6.
     */
    public static final int FROM_ALL = 10;
    public static final int FROM_HARDCODE = 4;
    public static final int FROM_HARDCODE_ADD = 5;
    public static final int FROM_SMARTDNS_CACHE = 3;
    public static final int FROM_SMARTDNS_CACHE_EXPIRED = 6;
    public static final int FROM_SMARTDNS_SERVER = 2;
    public static final int FROM_SYSTEM = 1;
    public static final SourceTypes Companion = new SourceTypes();

    public List<String> addresses;
    public String hostname;
    /**
     * -1 means no source has been recorded yet, and toString prints the shared fallback label for
     * it.
     */
    public int source = -1;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(XorStrings.decrypt(""));
        // Any code other than 1, 2, 3, 4 or 6 gets the same final label. That includes 5, 10 and
        // the initial -1; for example, source = 5 prints the label -1 would.
        int i = this.source;
        String sourceName;
        if (i == 1) {
            sourceName = XorStrings.decrypt("");
        } else {
            if (i == 2) {
                sourceName = XorStrings.decrypt("");
            } else {
                if (i == 3) {
                    sourceName = XorStrings.decrypt("");
                } else {
                    if (i == 4) {
                        sourceName = XorStrings.decrypt("");
                    } else {
                        sourceName = i == 6 ? XorStrings.decrypt("") : XorStrings.decrypt("");
                    }
                }
            }
        }
        sb.append(sourceName);
        sb.append(XorStrings.decrypt(""));
        sb.append(this.hostname);
        sb.append(XorStrings.decrypt(""));
        sb.append(this.addresses);
        sb.append(')');
        return sb.toString();
    }

    /**
     * Empty class with no members; Companion is one shared instance of it and carries no state.
     */
    public static final class SourceTypes {
    }
}
