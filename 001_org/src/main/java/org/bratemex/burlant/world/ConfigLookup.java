/*
 * Fetches a Resource from the world data store's resource map by key and casts the stored value to
 * Resource.
 */
package org.bratemex.burlant.world;

import org.bratemex.burlant.territory.WorldDataStore;

public final class ConfigLookup {

    private final WorldDataStore store;

    public ConfigLookup(WorldDataStore store) {
        this.store = store;
    }

    public final Resource getResource(String key) {
        return (Resource) this.store.getResources().get(key);
    }
}
