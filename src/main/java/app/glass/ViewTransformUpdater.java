/*
 * Drives a GlassView from a ValueAnimator whose values are Floats. Each update writes
 * progressValue and, unless uniform is set, the two progress scales. It then calls applyProgress
 * and invalidate so the view recomputes and redraws.
 */
package app.glass;

import android.animation.ValueAnimator;

import com.example.liquidglass.GlassView;

public final class ViewTransformUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final float endValue;
    public final float startValue;
    public final float targetScaleX;
    public final float targetScaleY;
    public final boolean uniform;
    public final GlassView view;

    public ViewTransformUpdater(GlassView view, float startValue, float endValue, boolean uniform, float targetScaleX, float targetScaleY) {
        this.view = view;
        this.startValue = startValue;
        this.endValue = endValue;
        this.uniform = uniform;
        this.targetScaleX = targetScaleX;
        this.targetScaleY = targetScaleY;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        String[] strings = GlassView.encodedStrings;
        StringDecoder.checkNotNullParameter(valueAnimator, strings[27]);
        Object animatedValue = valueAnimator.getAnimatedValue();
        // A null value raises a NullPointerException whose message comes from GlassView's string
        // table. The exception is passed through sanitizeStackTrace before it is thrown.
        if (animatedValue == null) {
            NullPointerException nullPointerException = new NullPointerException(strings[28]);
            StringDecoder.sanitizeStackTrace(nullPointerException);
            throw nullPointerException;
        }
        float floatValue = ((Float) animatedValue).floatValue();
        GlassView glassView = this.view;
        // Example: start 0.5, end 1 and value 0.4 give 0.5 + 0.5 × 0.4 = 0.7.
        glassView.progressValue = ((this.endValue - this.startValue) * floatValue) + this.startValue;
        if (!this.uniform) {
            float scaleX = this.targetScaleX;
            // Each scale runs from its target at value 0 to 1 at value 1; for example,
            // targetScaleX 0.8 at value 0.5 gives 0.9.
            glassView.progressScaleX = ((1.0f - scaleX) * floatValue) + scaleX;
            float scaleY = this.targetScaleY;
            glassView.progressScaleY = ((1.0f - scaleY) * floatValue) + scaleY;
        }
        glassView.applyProgress();
        glassView.invalidate();
    }
}
