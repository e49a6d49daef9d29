/*
 * Animator update listener that slides an image view and MainActivity's page scroll in step as the
 * animated fraction moves from 0 to 1. Comparing endX with startX sets which way each moves. After
 * each frame it invalidates the tab bar so it redraws.
 */
package app.glass;

import android.animation.ValueAnimator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.liquidglass.douyin.MainActivity;

public final class SlideAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final MainActivity activity;
    public final ImageView imageView;
    public final int startX;
    public final int endX;
    public final int distance;

    public SlideAnimatorListener(MainActivity activity, ImageView imageView, int startX, int endX, int distance) {
        this.activity = activity;
        this.imageView = imageView;
        this.startX = startX;
        this.endX = endX;
        this.distance = distance;
    }

    @Override
    public final void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
        MainActivity activity = this.activity;
        float value = (Float) valueAnimator.getAnimatedValue();
        int sign = endX > startX ? -1 : 1;
        // The fraction is clamped to 0..1. When endX > startX the image moves left by up to
        // distance; with distance 200 at 0.25 it is at -50.
        this.imageView.setTranslationX(sign * distance * Math.max(0.0f, Math.min(1.0f, value)));
        // The page moves in the opposite direction and settles at rest. In the same example it is
        // at 200*0.75 = 150, and it reaches 0 at fraction 1.
        activity.pageScroll.setTranslationX((distance * (endX > startX ? 1 : -1)) * (1.0f - Math.max(0.0f, Math.min(1.0f, value))));
        activity.tabBar.invalidate();
    }
}
