package app.glass;

public abstract class InsetsBuilder {

    public InsetsBuilder() {
        this(new WindowInsetsHolder());
    }

    /**
     * The insets argument is not stored; subclasses build their own through build.
     */
    public InsetsBuilder(final WindowInsetsHolder insets) {
    }

    public abstract WindowInsetsHolder build();

    public abstract void setStableInsets(PaddingInsets insets);

    public abstract void setSystemWindowInsets(PaddingInsets insets);

    public final void reset() {
    }
}
