/*
 * Attach-state listener whose behaviour depends on mode. Mode 0 only reacts to detach, where it
 * releases GlassBlurDrawable state for the container. Any other mode registers the tab bar attach
 * listener when an attached root contains a tab bar, and unregisters it on detach.
 */
package app.glass;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public final class ContainerAttachListener implements View.OnAttachStateChangeListener {
    public final int mode;

    public ContainerAttachListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onViewAttachedToWindow(@NonNull View view) {
        switch (mode) {
            case 0:
                break;
            default:
                ViewGroup root = (ViewGroup) view;
                // Registration needs findTabBar to find a tab bar, but detach unregisters whether
                // or not one was found.
                if (TabBarGlassHelper.findTabBar(root) != null) {
                    TabBarGlassHelper.registerAttachListener(root);
                }
                break;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(@NonNull View view) {
        switch (mode) {
            case 0:
                GlassBlurDrawable.release((ViewGroup) view);
                return;
            default:
                TabBarGlassHelper.unregisterAttachListener((ViewGroup) view);
                return;
        }
    }
}
