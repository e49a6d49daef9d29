package app.glass;

/**
 * What a ChoreographerHandle dispatches frames to: the RenderContext whose springs are stepped.
 */
public final class FrameDispatcher {
    public final RenderContext context;

    public FrameDispatcher(RenderContext context) {
        this.context = context;
    }
}
