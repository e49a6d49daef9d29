/*
 * Starts one named HandlerThread when the class is first used and publishes a Handler on its
 * looper, so work posted to it runs off the main thread.
 */
package app.glass;

import android.os.Handler;
import android.os.HandlerThread;

public abstract class BackgroundHandler {
    public static final Handler handler;

    static {
        String[] names = new String[1];
        names[0] = Checks.decodeString(new String[]{"0f7f960fe670645078cbb67caab46ef17b5f652e4e4dca431e8f89132dc56c1ece80ab04a1da7be2c21737b9bf8d590016ecf4ade35fa168cdcfff6b1e2906a630314cf8fb1f"}, "93ee2ce25eec03ad729fb9171431d75dcd4b0981ac3fa37fca84a3186783ba60");
        HandlerThread t = new HandlerThread(names[0]);
        t.start();
        // The thread is started first because getLooper() returns null for a thread that was never
        // started.
        handler = new Handler(t.getLooper());
    }
}
