/*
 * Serves as the end listener for three animations, chosen by kind. Kind 0 clears MainActivity's
 * snapshot, kind 1 settles an AppEntry's expand or collapse, and any other value resets a
 * RevealFrameLayout's reveal. target and payload must have the types that the chosen branch casts
 * them to.
 */
package app.glass;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.KeyEvent;

import com.liquidglass.douyin.MainActivity;

public final class TaggedAnimatorEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object payload;
    public final KeyEvent.Callback target;

    public TaggedAnimatorEndListener(KeyEvent.Callback target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) target;
                // If the activity's fadeAnimator is no longer this payload, the end is ignored, so
                // a replaced animator cannot clear state that belongs to a later one.
                if (mainActivity.fadeAnimator == ((ValueAnimator) payload)) {
                    mainActivity.clearSnapshot();
                    return;
                }
                return;
            case 1:
                AppEntry appEntry = (AppEntry) payload;
                // The fraction snaps to exactly 1 or 0 according to the final expanded state.
                appEntry.animating = false;
                boolean expanded = appEntry.expanded;
                MainActivity activity = (MainActivity) target;
                activity.setExpansionFraction(appEntry, expanded ? 1.0f : 0.0f);
                activity.updateTabBarBackdrop();
                return;
            default:
                RevealFrameLayout revealFrameLayout = (RevealFrameLayout) target;
                if (revealFrameLayout.revealAnimator == ((ValueAnimator) payload)) {
                    revealFrameLayout.resetReveal();
                    return;
                }
                return;
        }
    }
}
