/*
 * Adapts a Runnable to a Choreographer frame callback. doFrame ignores the frame time and just
 * runs the Runnable.
 */
package app.glass;

import android.view.Choreographer;

public final class RunnableFrameCallback implements Choreographer.FrameCallback {
    public final Runnable action;

    public RunnableFrameCallback(Runnable runnable) {
        this.action = runnable;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        this.action.run();
    }
}
