// Stand-in for rx_activity_result2 (com.github.VictorAlbertos:RxActivityResult), not served by Maven Central.
package rx_activity_result2;

import android.app.Application;

/** Activity results as Rx streams; the code only registers the application at start. */
public final class RxActivityResult {
    private static Application application;

    private RxActivityResult() {
    }

    public static void register(Application app) {
        application = app;
    }
}
