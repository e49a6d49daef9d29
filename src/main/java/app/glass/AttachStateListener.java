package app.glass;

import android.view.View;
import android.view.ViewGroup;

import de.robv.android.xposed.XposedHelpers;

/**
 * Added by ViewHooks.hookGroup: a hooked dock schedules its glass dock when it enters a window and
 * takes it down when it leaves.
 */
public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final ViewGroup group;

    public AttachStateListener(ViewGroup group) {
        this.group = group;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        ViewHooks.scheduleUpdate(group);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        Object attached = XposedHelpers.getAdditionalInstanceField(group, ViewHooks.strings[0]);
        if (attached instanceof TabBarAttacher) {
            ((TabBarAttacher) attached).detach();
        }
    }
}
