/*
 * Caches LoadPath results under a three-class key. When put gets null it stores a shared empty
 * sentinel, so a known miss can be told apart from a combination never computed. get returns null
 * for an unseen combination, and callers use isEmptyResult to spot the sentinel.
 */
package app.registry;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import collection.IndexedArrayMap;

public class LoadPathCache {
    private final IndexedArrayMap cache = new IndexedArrayMap();
    /**
     * Holds at most one spare MultiClassKey for get to reuse. getAndSet(null) hands it to one
     * thread only, and a concurrent get allocates a fresh key instead.
     */
    private final AtomicReference keyPool = new AtomicReference();

    private static final LoadPath emptyResult = new LoadPath(Object.class, Object.class, Object.class,
            Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class,
                    Collections.emptyList(), new UnitTranscoder(), null)), null);

    private MultiClassKey obtainKey(Class firstClass, Class secondClass, Class thirdClass) {
        MultiClassKey multiClassKey = (MultiClassKey) this.keyPool.getAndSet(null);
        if (multiClassKey == null) {
            multiClassKey = new MultiClassKey();
        }
        multiClassKey.set(firstClass, secondClass, thirdClass);
        return multiClassKey;
    }

    public LoadPath get(Class firstClass, Class secondClass, Class thirdClass) {
        MultiClassKey key = obtainKey(firstClass, secondClass, thirdClass);
        LoadPath result;
        synchronized (this.cache) {
            result = (LoadPath) this.cache.get(key);
        }
        this.keyPool.set(key);
        return result;
    }

    public boolean isEmptyResult(LoadPath result) {
        return emptyResult.equals(result);
    }

    public void put(Class firstClass, Class secondClass, Class thirdClass, LoadPath result) {
        synchronized (this.cache) {
            // Stores a newly built key rather than the pooled one, because later lookups mutate
            // the pooled key and would change a stored key's hash.
            this.cache.put(new MultiClassKey(firstClass, secondClass, thirdClass), result == null ? emptyResult : result);
        }
    }
}
