package app.glass;

/**
 * A SpringAnimator's end listener: hands (canceled, value) to its endCallback.
 */
public final class SpringEndListener {
    public final SpringAnimator animator;

    public SpringEndListener(SpringAnimator animator) {
        this.animator = animator;
    }

    public final void onEnd(SpringState spring, boolean canceled, float value, float velocity) {
        this.animator.endCallback.accept(canceled, value);
    }
}
