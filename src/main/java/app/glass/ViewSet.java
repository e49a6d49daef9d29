package app.glass;

/**
 * What a ChoreographerHandle dispatches frames to: the RenderContext whose springs are stepped.
 */
public final class ViewSet {
    public final RenderContext context;

    public ViewSet(RenderContext context) {
        this.context = context;
    }
}
