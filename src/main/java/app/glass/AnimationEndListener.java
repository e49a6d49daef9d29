/*
 * Calls releaseState on the given GlassBlurDrawable when the animator this listener is attached to
 * ends, which also happens after the animator is cancelled.
 */
package app.glass;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final GlassBlurDrawable drawable;

    public AnimationEndListener(GlassBlurDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.drawable.releaseState();
    }
}
