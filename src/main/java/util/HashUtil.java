package util;

/**
 * One step of a hash code: adds a field's hash to the running result, then multiplies.
 */
public final class HashUtil {
    public static int combine(int value, int result, int multiplier) {
        return (value + result) * multiplier;
    }
}
