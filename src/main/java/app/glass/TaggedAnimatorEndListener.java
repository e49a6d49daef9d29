package app.glass;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.KeyEvent;

import com.liquidglass.douyin.MainActivity;

/**
 * Shared end listener for three animations. kind picks the branch, and payload and target are cast
 * to the types that branch expects.
 */
public final class TaggedAnimatorEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object payload;
    public final KeyEvent.Callback target;

    public TaggedAnimatorEndListener(KeyEvent.Callback callback, Object obj, int i) {
        this.kind = i;
        this.target = callback;
        this.payload = obj;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        Object obj = this.payload;
        KeyEvent.Callback callback = this.target;
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) callback;
                // Clears only if the ending animator is still the current fade, so an older one
                // that ends after being replaced does nothing.
                if (mainActivity.fadeAnimator == ((ValueAnimator) obj)) {
                    mainActivity.clearSnapshot();
                    return;
                }
                return;
            case 1:
                AppEntry appEntry = (AppEntry) obj;
                appEntry.animating = false;
                boolean z = appEntry.expanded;
                MainActivity mainActivity2 = (MainActivity) callback;
                // Settles on exactly 1 or 0 so the last frame matches the expanded flag, whatever
                // fraction the animation reached.
                mainActivity2.setExpansionFraction(appEntry, z ? 1.0f : 0.0f);
                mainActivity2.updateTabBarBackdrop();
                return;
            default:
                RevealFrameLayout revealFrameLayout = (RevealFrameLayout) callback;
                // Same rule as case 0: only the current reveal animator resets the reveal.
                if (revealFrameLayout.revealAnimator == ((ValueAnimator) obj)) {
                    revealFrameLayout.resetReveal();
                    return;
                }
                return;
        }
    }
}
