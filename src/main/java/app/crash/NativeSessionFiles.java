/*
 * Exposes a native session's files one by one, plus its binary-images data as a report's
 * application exit info.
 */
package app.crash;

import java.io.File;

import report.CrashlyticsReport;

/** The files a native crash session wrote. */
public interface NativeSessionFiles {
    CrashlyticsReport.ApplicationExitInfo getBinaryImagesInfo();

    File getAppFile();

    File getCustomLogFile();

    File getDeviceFile();

    File getMetadataFile();

    File getMinidumpFile();

    File getSessionFile();
}
