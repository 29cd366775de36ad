/*
 * Supplies a Service built by ProviderModule.provideSettingsService, through one shared Provider
 * whose get calls the static provideService on each request.
 */
package app.services;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SettingsFactory implements Provider<Service> {
    public static SettingsFactory getInstance() {
        return Holder.INSTANCE;
    }

    public static Service provideService() {
        return Preconditions.checkNotNull(ProviderModule.provideSettingsService());
    }

    @Override
    public Service get() {
        return provideService();
    }

    private static abstract class Holder {
        /**
         * Created when getInstance first loads Holder.
         */
        private static final SettingsFactory INSTANCE = new SettingsFactory();
    }
}
