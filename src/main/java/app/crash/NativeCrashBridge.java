/*
 * Stands in for a native crash component that arrives later through a Deferred, and forwards calls
 * to it once it exists. The constructor registers a callback that stores the component in an
 * atomic reference. The query methods read that reference and, while it is still empty, answer
 * with no-op session files or false. Opening a session instead queues its own callback on the
 * Deferred, so the call reaches the component once it becomes available rather than being answered
 * early.
 */
package app.crash;

import report.CrashlyticsReport;
import report.SessionMetadata;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import com.google.firebase.inject.Provider;
import com.google.firebase.inject.Deferred;

/** Facade for NativeComponent. This manages the deferred availability of NativeComponent. */
public final class NativeCrashBridge implements NativeComponent {
  /**
   * Has no state, so one shared instance serves every caller; each of its getters returns null.
   */
  private static final NativeSessionFiles noOpFiles = new NoOpSessionFiles();
  private final Deferred deferredProvider;
  /**
   * Null until the deferred callback runs; that callback writes it and the query methods read it,
   * possibly on other threads.
   */
  private final AtomicReference<NativeComponent> nativeComponent;

  public NativeCrashBridge(Deferred deferredProvider) {
    this.nativeComponent = new AtomicReference<>(null);
    this.deferredProvider = deferredProvider;
    deferredProvider.whenAvailable(handle ->
    {
      onNativeComponentAvailable(handle);
    });
  }

  private void onNativeComponentAvailable(Provider deferred) {
    CrashlyticsLogger.getLogger()
        .debug("Crashlytics native component now available.");
    nativeComponent.set((NativeComponent) deferred.get());
  }

  @Override
  public NativeSessionFiles getSessionFiles(String sessionId) {
    // Read once into a local so the null check and the forwarded call see the same component.
    final NativeComponent nativeComponent = this.nativeComponent.get();
    if (nativeComponent == null) {
      return noOpFiles;
    } else {
      return nativeComponent.getSessionFiles(sessionId);
    }
  }

  @Override
  public boolean hasNativeCrashData() {
    final NativeComponent nativeComponent = this.nativeComponent.get();
    return nativeComponent != null && nativeComponent.hasNativeCrashData();
  }

  @Override
  public void openSessionDeferred(
      String sessionId, String sessionGenerator, long startedAtSeconds, SessionMetadata metaData) {
    CrashlyticsLogger.getLogger()
        .info("Deferring native open session: " + sessionId);
    // Not gated on the reference: each call registers its own callback, so opens requested before
    // the component exists still reach it later.
    deferredProvider.whenAvailable(
        handle ->
                        openSessionDeferredNow(
                                            sessionId,
                                            sessionGenerator,
                                            startedAtSeconds,
                                            metaData,
                                            handle));
  }

  @Override
  public boolean hasSessionData(String sessionId) {
    final NativeComponent nativeComponent = this.nativeComponent.get();
    return nativeComponent != null && nativeComponent.hasSessionData(sessionId);
  }

  private static void openSessionDeferredNow(
      String sessionId,
      String sessionGenerator,
      long startedAtSeconds,
      SessionMetadata metaData,
      Provider deferred) {
    ((NativeComponent) deferred.get()).openSessionDeferred(sessionId, sessionGenerator, startedAtSeconds, metaData);
  }

  /**
   * Returned by getSessionFiles before the component arrives, so callers get null for every file
   * and for the binary image info.
   */
  private static final class NoOpSessionFiles implements NativeSessionFiles {
    @Override
    public CrashlyticsReport.ApplicationExitInfo getBinaryImagesInfo() {
      return null;
    }

    @Override
    public File getAppFile() {
      return null;
    }

    @Override
    public File getCustomLogFile() {
      return null;
    }

    @Override
    public File getDeviceFile() {
      return null;
    }

    @Override
    public File getMetadataFile() {
      return null;
    }

    @Override
    public File getMinidumpFile() {
      return null;
    }

    @Override
    public File getSessionFile() {
      return null;
    }
  }
}
