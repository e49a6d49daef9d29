package app.glass;

import android.view.Choreographer;

/**
 * The Choreographer of the thread that made it and the frame callback posted to it.
 */
public final class ChoreographerHandle {
    public final FrameDispatcher owner;
    public final Choreographer choreographer;
    public final SpringFrameCallback frameCallback;

    public ChoreographerHandle(FrameDispatcher owner) {
        this.owner = owner;
        this.choreographer = Choreographer.getInstance();
        this.frameCallback = new SpringFrameCallback(this);
    }
}
