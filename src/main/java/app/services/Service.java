package app.services;

/** A service that ProviderModule provides. */
public interface Service {
}
