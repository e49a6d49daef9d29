package app.glass;

/**
 * A listener selected by kind. Kind 2 is the end listener of a tab-bar spring whose end needs
 * nothing.
 */
public final class NoOpValueListener implements FloatValueListener {
    public final int kind;

    public NoOpValueListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object animation, Float newValue) {
    }
}
