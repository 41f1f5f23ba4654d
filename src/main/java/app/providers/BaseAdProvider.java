/*
 * Abstract base for ad providers whose only required operation is reset.
 */
package app.providers;

public abstract class BaseAdProvider {
    public abstract void reset();
}
