/*
 * Groups model/data registrations under string keys. Lookups walk the keys in their current order,
 * then each key's entries in registration order. An entry handles a request when its model class
 * is the requested model class or a supertype of it, and its data class is the requested data
 * class or a subtype of it. getModelLoaders returns every matching ResourceDecoder, and
 * getDataClasses returns the distinct matching data classes. setKeyOrder decides whose matches
 * come first.
 */
package app.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import image.ResourceDecoder;

public class ModelLoaderRegistry {
    private final List keys = new ArrayList();
    private final Map entriesByKey = new HashMap();

    private static class ModelEntry {
        final Class dataClass;
        final ResourceDecoder loader;
        private final Class modelClass;

        public ModelEntry(Class modelClass, Class dataClass, ResourceDecoder dataLoader) {
            this.modelClass = modelClass;
            this.dataClass = dataClass;
            this.loader = dataLoader;
        }

        public boolean handles(Class requestedModelClass, Class requestedDataClass) {
            // The two checks run in opposite directions. For example, an entry for (Object,
            // FileInputStream) handles a request for (String, InputStream).
            return this.modelClass.isAssignableFrom(requestedModelClass) && requestedDataClass.isAssignableFrom(this.dataClass);
        }
    }

    private synchronized List getOrCreateEntries(String key) {
        List entries;
        // A key is appended on first use. Until setKeyOrder is called, lookups therefore follow
        // the order in which keys were first registered.
        if (!this.keys.contains(key)) {
            this.keys.add(key);
        }
        entries = (List) this.entriesByKey.get(key);
        if (entries == null) {
            entries = new ArrayList();
            this.entriesByKey.put(key, entries);
        }
        return entries;
    }

    public synchronized void register(String key, ResourceDecoder dataLoader, Class modelClass, Class dataClass) {
        getOrCreateEntries(key).add(new ModelEntry(modelClass, dataClass, dataLoader));
    }

    public synchronized List getModelLoaders(Class modelClass, Class dataClass) {
        List list = new ArrayList();
        for (String key : (List<String>) this.keys) {
            List entries = (List) this.entriesByKey.get(key);
            if (entries != null) {
                for (ModelEntry next : (List<ModelEntry>) entries) {
                    // A single request can match entries under several keys. All of them are
                    // returned, with earlier keys first.
                    if (next.handles(modelClass, dataClass)) {
                        list.add(next.loader);
                    }
                }
            }
        }
        return list;
    }

    public synchronized List getDataClasses(Class modelClass, Class dataClass) {
        List list = new ArrayList();
        for (String key : (List<String>) this.keys) {
            List entries = (List) this.entriesByKey.get(key);
            if (entries != null) {
                for (ModelEntry modelEntry : (List<ModelEntry>) entries) {
                    Class<?> dataResourceClass = modelEntry.dataClass;
                    // list.contains keeps only the first occurrence. Two entries with the same
                    // data class yield it once, at the position of the earlier one.
                    if (modelEntry.handles(modelClass, dataClass) && !list.contains(dataResourceClass)) {
                        list.add(dataResourceClass);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Keys named in orderedKeys come first, in the order given. Previously known keys not in orderedKeys
     * follow in their old order. Example: keys [a,b,c] with orderedKeys [c,x] becomes [c,x,a,b]. A key
     * with no entries stays in the list but is skipped at lookup.
     */
    public synchronized void setKeyOrder(List orderedKeys) {
        List previousKeys = new ArrayList(this.keys);
        this.keys.clear();
        for (String key : (List<String>) orderedKeys) {
            this.keys.add(key);
        }
        for (String key : (List<String>) previousKeys) {
            if (!orderedKeys.contains(key)) {
                this.keys.add(key);
            }
        }
    }
}
