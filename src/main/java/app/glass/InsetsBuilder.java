package app.glass;

public abstract class InsetsBuilder {

    public InsetsBuilder() {
        this(new WindowInsetsHolder());
    }

    /**
     * The pool argument is not stored; subclasses supply their own pool through getPool.
     */
    public InsetsBuilder(final WindowInsetsHolder pool) {
    }

    public abstract WindowInsetsHolder getPool();

    public abstract void draw(PaddingInsets request);

    public abstract void release(PaddingInsets request);

    public final void reset() {
    }
}
