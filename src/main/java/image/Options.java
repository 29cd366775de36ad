/*
 * Maps Option keys to chosen values and serves as a Key. update feeds each entry through its
 * option's updater into a digest, in the map's index order. get falls back to the option's default
 * when no entry is set. Because Option equality is by key, setting the same key twice replaces the
 * earlier value.
 */
package image;

import collection.IndexedArrayMap;

import util.HashedArrayMap;

import java.security.MessageDigest;

public final class Options implements Key {

    private final IndexedArrayMap values = new HashedArrayMap();

    private static void updateOne(Option option, Object value, MessageDigest messageDigest) {
        option.update(value, messageDigest);
    }

    @Override
    public void update(MessageDigest messageDigest) {
        for (int i = 0; i < this.values.size(); ++i) {
            updateOne((Option) this.values.keyAt(i),
                    this.values.valueAt(i), messageDigest);
        }

    }

    public Object get(Option option) {
        // Example: for an option built by ofKeyValue with default 5 and no entry set, this returns
        // 5; after set(option, 7) it returns 7.
        return this.values.containsKey(option) ?
                this.values.get(option) : option.getValue();
    }

    public void putAll(Options other) {
        // Entries from other overwrite same-key entries already present here.
        this.values.putAll(other.values);
    }

    /**
     * Returns this so calls can be chained.
     */
    public Options set(Option option, Object value) {
        this.values.put(option, value);
        return this;
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return this.values.equals(other.values);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "Options{values=" + this.values
                + '}';
    }

}
