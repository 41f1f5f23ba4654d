/*
 * Immutable pair of integers that Gson reads and writes under the keys open_method and wv_timeout,
 * with equality and hashing over both fields. A bitmask constructor can substitute the defaults 1
 * and 10 for chosen fields.
 */
package analytics2;

import app.strings.XorStrings;
import com.google.gson.annotations.SerializedName;

public final class TimeoutConfig {
    @SerializedName(value = "open_method")
    public final int openMethod;

    @SerializedName(value = "wv_timeout")
    public final int wvTimeout;

    public TimeoutConfig(int openMethod, int wvTimeout) {
        this.openMethod = openMethod;
        this.wvTimeout = wvTimeout;
    }

    // Bits of mask select the defaults: 1 -> openMethod = 1, 2 -> wvTimeout = 10
    public TimeoutConfig(int openMethod, int wvTimeout, int mask) {
        // Each bit replaces one argument: for example, (5, 30, 2) yields openMethod 5 and
        // wvTimeout 10, and mask 0 keeps both arguments.
        this((mask & 1) != 0 ? 1 : openMethod, (mask & 2) != 0 ? 10 : wvTimeout);
    }

    public TimeoutConfig() {

        // Mask 3 sets both bits, so the no-argument form always gives (1, 10).
        this(0,0, 3);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof TimeoutConfig)) return false;

        TimeoutConfig other = (TimeoutConfig) o;
        
        if (this.openMethod != other.openMethod) return false;
        if (this.wvTimeout != other.wvTimeout) return false;
        
        return true;
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(this.openMethod);
        // Standard 31-multiplier combination: (1, 10) hashes to 31 * 1 + 10 = 41.
        result = 31 * result + Integer.hashCode(this.wvTimeout);
        return result;
    }

    @Override
    public String toString() {
        return XorStrings.decrypt("") + this.openMethod + XorStrings.decrypt("") + this.wvTimeout + ")";
    }
}
