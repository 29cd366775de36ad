package util;

import collection.IndexedArrayMap;

/** The array map that Options keep their values in. */
public final class HashedArrayMap extends IndexedArrayMap {
}
