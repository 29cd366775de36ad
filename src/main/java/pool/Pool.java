package pool;

import androidx.core.util.Pools;

/** A pool that keeps up to maxSize released instances. */
public class Pool extends Pools.SimplePool<Object> {
    public Pool(int maxSize) {
        super(maxSize);
    }
}
