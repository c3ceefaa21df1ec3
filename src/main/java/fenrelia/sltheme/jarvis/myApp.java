package fenrelia.sltheme.jarvis;

import android.app.Application;

/**
 * Gives every class access to the application context.
 */
public class myApp extends Application {

    static Application self;

    public myApp() {
        // Set when Android creates the application. getAppContext returns null before that.
        self = this;
    }

    public static Application getAppContext() {
        return self;
    }
}
