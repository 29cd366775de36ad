/*
 * Maps classes to d_2 objects in registration order. A lookup returns the first entry whose
 * registered type is the requested class or a supertype of it, or null if there is none.
 */
package app.registry;

import image.d_2;

import java.util.ArrayList;
import java.util.List;

public class HandlerRegistry {
    private final List handlers = new ArrayList();

    public synchronized void register(Class handledType, d_2 handler) {
        handlers.add(new HandlerEntry(handledType, handler));
    }

    public synchronized d_2 getHandler(Class valueClass) {
        for (HandlerEntry entry : (List<HandlerEntry>) handlers) {
            if (entry.matches(valueClass)) {
                return entry.handler;
            }
        }
        return null;
    }

    private static final class HandlerEntry {
        private final Class type;
        final d_2 handler;

        HandlerEntry(Class type, d_2 handler) {
            this.type = type;
            this.handler = handler;
        }

        /**
         * Matches when the registered type equals valueClass or is one of its superclasses or
         * interfaces, e.g. an entry for Number serves Integer.
         */
        boolean matches(Class valueClass) {
            return type.isAssignableFrom(valueClass);
        }
    }
}
