/*
 * An object pool of bounded size whose acquire and release both run under one private lock, so
 * threads can share it. Apart from that locking, each call behaves as the base simple pool does.
 */
package pool;

import androidx.core.util.Pools;

public class SynchronizedPool extends Pools.SimplePool<Object> {

    /**
     * A private lock object, so outside code cannot synchronize on the pool's monitor and
     * interfere with it.
     */
    private final Object lock = new Object();

    public SynchronizedPool(int maxSize) {
        super(maxSize);
    }

    @Override
    public boolean release(Object instance) {
        synchronized (this.lock) {
            return super.release(instance);
        }
    }

    @Override
    public Object acquire() {
        synchronized (this.lock) {
            return super.acquire();
        }
    }

}
