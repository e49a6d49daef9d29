package app.glass;

import android.view.Choreographer;

/**
 * Runs the wrapped Runnable once per posted frame and ignores the frame time.
 */
public final class RunnableFrameCallback implements Choreographer.FrameCallback {
    public final Runnable action;

    public RunnableFrameCallback(Runnable runnable) {
        this.action = runnable;
    }

    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long j) {
        this.action.run();
    }
}
