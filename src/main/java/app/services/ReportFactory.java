/*
 * Supplies a Service built by ProviderModule.provideReportService, through one shared Provider
 * instance whose get delegates to the static provideReport.
 */
package app.services;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ReportFactory implements Provider<Service> {
    public static ReportFactory getInstance() {
        return Holder.INSTANCE;
    }

    public static Service provideReport() {
        // Throws NullPointerException instead of returning a null Service.
        return Preconditions.checkNotNull(ProviderModule.provideReportService());
    }

    @Override
    public Service get() {
        return provideReport();
    }

    private static abstract class Holder {
        private static final ReportFactory INSTANCE = new ReportFactory();
    }
}
