package app.glass;

import com.example.liquidglass.LiquidGlassTabBar;

/**
 * Posted one frame after animateToIndex expands the capsule. If that animation is still the
 * current one (same token), it arms the collapse: finishSelectionAnimation then shrinks the
 * capsule once the position spring nears its target (at once if it is already there).
 */
public final class SelectionAnimationRunnable implements Runnable {
    public final long token;
    public final LiquidGlassTabBar tabBar;

    public SelectionAnimationRunnable(long token, LiquidGlassTabBar tabBar) {
        this.token = token;
        this.tabBar = tabBar;
    }

    @Override
    public final void run() {
        LiquidGlassTabBar tabBar = this.tabBar;
        if (tabBar.animationToken == this.token) {
            tabBar.snapPending = true;
            tabBar.finishSelectionAnimation(tabBar.positionSpring.valueHolder.value, false);
        }
    }
}
