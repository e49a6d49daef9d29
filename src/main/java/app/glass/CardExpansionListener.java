/*
 * Forwards each frame of a ValueAnimator to MainActivity.setExpansionFraction for one AppEntry.
 */
package app.glass;

import android.animation.ValueAnimator;

import com.liquidglass.douyin.MainActivity;

public final class CardExpansionListener implements ValueAnimator.AnimatorUpdateListener {
    public final MainActivity activity;
    public final AppEntry item;

    public CardExpansionListener(MainActivity activity, AppEntry item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator that yields Float values, as ValueAnimator.ofFloat does.
        // Other value types throw ClassCastException.
        activity.setExpansionFraction(item, (float) animation.getAnimatedValue());
    }
}
