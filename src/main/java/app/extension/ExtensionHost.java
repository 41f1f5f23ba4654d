/*
 * Holds one process-wide Extension slot, a public static field that any code may set or read.
 */
package app.extension;

public class ExtensionHost {
    public static Extension extension;

    public interface Extension {
    }
}
