/*
 * Caches lists under a three-class key, and get returns null for an unseen combination. get reuses
 * one pooled MultiClassKey for the lookup and puts it back afterwards, while put always stores a
 * freshly built key.
 */
package app.registry;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.util.MultiClassKey;

import collection.IndexedArrayMap;

public class ResourceListCache {
    private final IndexedArrayMap cache = new IndexedArrayMap();
    private final AtomicReference keyPool = new AtomicReference();

    public List get(Class firstClass, Class secondClass, Class thirdClass) {
        MultiClassKey multiClassKey = (MultiClassKey) this.keyPool.getAndSet(null);
        if (multiClassKey == null) {
            multiClassKey = new MultiClassKey(firstClass, secondClass, thirdClass);
        } else {
            multiClassKey.set(firstClass, secondClass, thirdClass);
        }
        List list;
        synchronized (this.cache) {
            list = (List) this.cache.get(multiClassKey);
        }
        // The key goes back to the pool only after the locked lookup ends. If two threads race,
        // the later set wins and the other key is dropped.
        this.keyPool.set(multiClassKey);
        return list;
    }

    public void put(Class firstClass, Class secondClass, Class thirdClass, List list) {
        synchronized (this.cache) {
            this.cache.put(new MultiClassKey(firstClass, secondClass, thirdClass), list);
        }
    }
}
