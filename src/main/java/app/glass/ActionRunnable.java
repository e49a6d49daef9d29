package app.glass;

import com.example.liquidglass.LiquidGlassTabBar;

/**
 * Small posted actions; mode selects what owner is. Mode 3: a LiquidGlassTabBar just attached,
 * whose capsule is placed on the selection once layout has run.
 */
public final class ActionRunnable implements Runnable {
    public final int mode;
    public final Object owner;

    public ActionRunnable(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 3:
                ((LiquidGlassTabBar) this.owner).syncCapsuleToSelection();
                break;
        }
    }
}
