package app.glass;

import android.animation.ValueAnimator;

/**
 * Mode 0 fades a freeze-frame out as its animator runs from 0 to 1, the frozen backdrop behind
 * the glass with it.
 */
public final class AnimatorUpdate implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final GlassBlurDrawable drawable;

    public AnimatorUpdate(int mode, GlassBlurDrawable drawable) {
        this.mode = mode;
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        GlassBlurDrawable drawable = this.drawable;
        drawable.alpha = 1.0f - (Float) animation.getAnimatedValue();
        if (drawable.blurResult != null) {
            drawable.blurResult.setFadeAlpha(Checks.toAlpha(drawable.alpha));
        }
        drawable.invalidateSelf();
    }
}
