/*
 * Stores the application context in AppContext as soon as the Application object is created.
 */
package app.base;

import android.app.Application;

import app.util.AppContext;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Services and receivers run without the splash, so the app context is set here too.
        AppContext.init(this);
    }
}
