package app.glass;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Releases the drawable's state when an animation ends, which also happens after a cancel.
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final GlassBlurDrawable callback;

    public AnimationEndListener(GlassBlurDrawable glassBlurDrawable) {
        this.callback = glassBlurDrawable;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.callback.releaseState();
    }
}
