/*
 * Runnable with two behaviours chosen by mode. Mode 0 reads GlassBlurDrawable.mainHandler and
 * returns. Any other mode kills the current process.
 */
package app.glass;

import android.os.Handler;

public final class ProcessKillRunnable implements Runnable {
    public final int mode;

    public ProcessKillRunnable(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Only touches the shared handler so that GlassBlurDrawable is initialized
                Handler handler = GlassBlurDrawable.mainHandler;
                return;
            default:
                // killProcess on this process's own pid ends the app process itself.
                android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
