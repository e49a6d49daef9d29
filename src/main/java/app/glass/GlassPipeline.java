package app.glass;

public abstract class GlassPipeline {

    public GlassPipeline() {
        this(new RenderPool());
    }

    /**
     * The pool argument is not stored; subclasses supply their own pool through getPool.
     */
    public GlassPipeline(final RenderPool pool) {
    }

    public abstract RenderPool getPool();

    public abstract void draw(PaddingInsets request);

    public abstract void release(PaddingInsets request);

    public final void reset() {
    }
}
