package app.glass;

public abstract class GlassPipeline {

    public GlassPipeline() {
        this(new WindowInsetsHolder());
    }

    /**
     * The pool argument is not stored; subclasses supply their own pool through getPool.
     */
    public GlassPipeline(final WindowInsetsHolder pool) {
    }

    public abstract WindowInsetsHolder getPool();

    public abstract void draw(PaddingInsets request);

    public abstract void release(PaddingInsets request);

    public final void reset() {
    }
}
