/*
 * Schedules a Runnable to run once on the calling thread's Choreographer at the next frame.
 */
package app.glass;

import android.view.Choreographer;

public abstract class FrameHelper {
    public static void postOnFrame(Runnable runnable) {
        Choreographer.getInstance().postFrameCallback(new RunnableFrameCallback(runnable));
    }
}
