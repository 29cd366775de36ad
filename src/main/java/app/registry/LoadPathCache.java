package app.registry;

import c2.i_2;
import c2.t_2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import o2.g_2;
import collection.IndexedArrayMap;

public class LoadPathCache {
    private final IndexedArrayMap cache = new IndexedArrayMap();
    private final AtomicReference keyPool = new AtomicReference();

    private static final t_2 emptyResult = new t_2(Object.class, Object.class, Object.class,
            Collections.singletonList(new i_2(Object.class, Object.class, Object.class,
                    Collections.emptyList(), new g_2(), null)), null);

    /**
     * getAndSet(null) takes the pooled key out of the pool, so two threads never rewrite the same
     * key. A new key is made only when the pool is empty.
     */
    private w2.i_2 obtainKey(Class firstClass, Class secondClass, Class thirdClass) {
        w2.i_2 multiClassKey = (w2.i_2) this.keyPool.getAndSet(null);
        if (multiClassKey == null) {
            multiClassKey = new w2.i_2();
        }
        multiClassKey.a(firstClass, secondClass, thirdClass);
        return multiClassKey;
    }

    public t_2 get(Class firstClass, Class secondClass, Class thirdClass) {
        w2.i_2 key = obtainKey(firstClass, secondClass, thirdClass);
        t_2 result;
        synchronized (this.cache) {
            result = (t_2) this.cache.get(key);
        }
        // The key goes back to the pool only after the synchronized read, so the cache never sees
        // a key that is being changed.
        this.keyPool.set(key);
        return result;
    }

    public boolean isEmptyResult(t_2 result) {
        return emptyResult.equals(result);
    }

    public void put(Class firstClass, Class secondClass, Class thirdClass, t_2 result) {
        synchronized (this.cache) {
            // A fresh key is stored because the pooled one is rewritten later. A null result is
            // stored as emptyResult, so isEmptyResult can tell "looked up, nothing found" apart
            // from a missing entry (null).
            this.cache.put(new w2.i_2(firstClass, secondClass, thirdClass), result == null ? emptyResult : result);
        }
    }
}
