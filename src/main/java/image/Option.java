/*
 * A named option whose identity is its key alone: equals and hashCode ignore the value and
 * updater, so two options with the same key match the same map entry. The stored value acts as the
 * default when an Options has no entry for the option. update hands the key's cached bytes, a
 * chosen value and a digest to the updater.
 */
package image;

import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class Option {

    // Default updater that contributes nothing to the digest.
    private static final Updater NO_OP_UPDATER = new Updater() {
        @Override
        public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
        }
    };

    /**
     * Filled lazily on first use. It is volatile so other threads see the finished array; at
     * worst, two threads both encode the same key.
     */
    private volatile byte[] keyBytes;

    private final String key;
    private final Object value;

    private final Updater updater;

    public static Option of(String key, Object value, Updater updater) {
        return new Option(key, value, updater);
    }

    public static Option ofKey(String key) {
        return new Option(key, null, noOpUpdater());
    }

    public static Option ofKeyValue(String key, Object value) {
        return new Option(key, value, noOpUpdater());
    }

    private static Updater noOpUpdater() {
        return NO_OP_UPDATER;
    }

    private Option(String key, Object value, Updater updater) {
        // Glide's Preconditions reject a null or empty key and a null updater here, so both are
        // always set afterwards.
        this.key = Preconditions.checkNotEmpty(key);
        this.value = value;
        this.updater = Preconditions.checkNotNull(updater);
    }

    private byte[] getKeyBytes() {
        if (this.keyBytes == null) {
            this.keyBytes = this.key.getBytes(Key.CHARSET);
        }

        return this.keyBytes;
    }

    public Object getValue() {
        return this.value;
    }

    /**
     * The value given by the caller goes to the updater, not the stored default; with the no-op
     * updater the digest is left unchanged.
     */
    public void update(Object value, MessageDigest messageDigest) {
        this.updater.update(this.getKeyBytes(), value, messageDigest);
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option other = (Option) o;
            return this.key.equals(other.key);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "Option{key='" + this.key + '\''
                + '}';
    }

    public interface Updater {
        void update(byte[] keyBytes, Object value, MessageDigest messageDigest);
    }

}
