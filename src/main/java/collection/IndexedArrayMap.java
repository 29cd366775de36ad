/*
 * Adds to ArrayMap a putAll overload taking another IndexedArrayMap.
 */
package collection;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

/** An ArrayMap whose entries can also be read by index. */
public class IndexedArrayMap extends ArrayMap<Object, Object> {

    public void putAll(IndexedArrayMap map) {
        // The cast picks the SimpleArrayMap overload, since the argument is also a Map.
        super.putAll((SimpleArrayMap<Object, Object>) map);
    }
}
