/*
 * Creates ad loaders by name; adapterFor is a default alias that simply delegates to create.
 */
package ads;

public interface AdLoaderFactory {
    AdLoader create(String name);

    default AdLoader adapterFor(String name) {
        return create(name);
    }
}
