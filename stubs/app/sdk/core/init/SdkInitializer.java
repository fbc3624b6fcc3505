package app.sdk.core.init;

import android.app.Application;

/**
 * Stand-in for the outside SDK set-up that LazyInitService runs once at start (no registry serves
 * it). It keeps the application and the debug flag it is given and sets up nothing else.
 */
public class SdkInitializer {

    private static final SdkInitializer INSTANCE = new SdkInitializer();

    private Application application;
    private boolean debug;

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean debug) {
        this.application = application;
        this.debug = debug;
    }
}
