/*
 * Marker interface combining the key-value store contract with AdServiceBase; it adds no members.
 */
package storage;

import app.registry.AdServiceBase;

public interface ExtendedKeyValueStore extends KeyValueStore, AdServiceBase {
}
