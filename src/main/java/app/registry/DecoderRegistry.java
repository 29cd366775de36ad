/*
 * Keeps an ordered list of type-to-k_2 registrations and returns the k_2 stored with the first
 * registration whose type is the requested class or a supertype of it. Both methods lock on the
 * registry.
 */
package app.registry;

import java.util.ArrayList;
import java.util.List;

import image.k_2;

public class DecoderRegistry {
    private final List entries = new ArrayList();

    private static final class DecoderEntry {
        final k_2 decoder;
        private final Class type;

        DecoderEntry(Class type, k_2 decoder) {
            this.type = type;
            this.decoder = decoder;
        }

        boolean matches(Class type) {
            return this.type.isAssignableFrom(type);
        }
    }

    public synchronized void register(Class type, k_2 decoder) {
        this.entries.add(new DecoderEntry(type, decoder));
    }

    /**
     * Scans in registration order, so an earlier registration for a broad type such as Object
     * shadows any later, narrower one. Returns null when nothing matches.
     */
    public synchronized k_2 getDecoder(Class resourceClass) {
        int size = this.entries.size();
        for (int i = 0; i < size; i++) {
            DecoderEntry decoderEntry = (DecoderEntry) this.entries.get(i);
            if (decoderEntry.matches(resourceClass)) {
                return decoderEntry.decoder;
            }
        }
        return null;
    }
}
