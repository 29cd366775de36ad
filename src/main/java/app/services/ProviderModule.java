/*
 * Hands out two fixed Service objects, one for reports and one for settings; every call returns
 * the same object.
 */
package app.services;

/** Provides the services that ReportFactory and SettingsFactory hand out. */
public abstract class ProviderModule {
    private static final Service REPORT_SERVICE = new Service() {
    };
    private static final Service SETTINGS_SERVICE = new Service() {
    };

    public static Service provideReportService() {
        return REPORT_SERVICE;
    }

    public static Service provideSettingsService() {
        return SETTINGS_SERVICE;
    }
}
