/*
 * Exposes a single integer count; nothing else is required of implementers.
 */
package executor;

public interface Counted {
    int getCount();
}
