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

        /**
         * The model check allows subclasses of the registered modelClass. The data check runs the
         * other way: the registered dataClass must be assignable to the requested one. Example: an
         * entry (Object, String) handles a request (Integer, CharSequence).
         */
        public boolean handles(Class modelClass2, Class dataClass2) {
            return this.modelClass.isAssignableFrom(modelClass2) && dataClass2.isAssignableFrom(this.dataClass);
        }
    }

    private synchronized List getOrCreateEntries(String key) {
        List handler;
        // keys is a list, so contains is a linear scan. It keeps keys in first-seen order and
        // never holds duplicates.
        if (!this.keys.contains(key)) {
            this.keys.add(key);
        }
        handler = (List) this.entriesByKey.get(key);
        if (handler == null) {
            handler = new ArrayList();
            this.entriesByKey.put(key, handler);
        }
        return handler;
    }

    public synchronized void register(String key, ResourceDecoder dataLoader, Class modelClass, Class dataClass) {
        getOrCreateEntries(key).add(new ModelEntry(modelClass, dataClass, dataLoader));
    }

    /**
     * Results follow the order of keys, then registration order within each key.
     */
    public synchronized List getModelLoaders(Class modelClass, Class dataClass) {
        List list;
        list = new ArrayList();
        for (String key : (List<String>) this.keys) {
            List entries = (List) this.entriesByKey.get(key);
            if (entries != null) {
                for (ModelEntry next : (List<ModelEntry>) entries) {
                    if (next.handles(modelClass, dataClass)) {
                        list.add(next.loader);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Works like getModelLoaders but collects the matching data classes instead. Duplicates are
     * dropped and the first occurrence keeps its place.
     */
    public synchronized List getDataClasses(Class modelClass, Class dataClass) {
        List list;
        list = new ArrayList();
        for (String key : (List<String>) this.keys) {
            List entries = (List) this.entriesByKey.get(key);
            if (entries != null) {
                for (ModelEntry modelEntry : (List<ModelEntry>) entries) {
                    Class<?> dataResourceClass = modelEntry.dataClass;
                    if (modelEntry.handles(modelClass, dataClass) && !list.contains(dataResourceClass)) {
                        list.add(dataResourceClass);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Keys named in keys2 come first, in the order given. Previously known keys not in keys2
     * follow in their old order. Example: keys [a,b,c] with keys2 [c,x] becomes [c,x,a,b]. A key
     * with no entries stays in the list but is skipped at lookup.
     */
    public synchronized void setKeyOrder(List keys2) {
        List arrayList = new ArrayList(this.keys);
        this.keys.clear();
        for (String add : (List<String>) keys2) {
            this.keys.add(add);
        }
        for (String add2 : (List<String>) arrayList) {
            if (!keys2.contains(add2)) {
                this.keys.add(add2);
            }
        }
    }
}
