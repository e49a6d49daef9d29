/*
 * A single click listener whose action is chosen by kind, with target cast to the type that kind
 * expects: 0 a ViewGroup in the tab bar, 1 MainActivity, 2 a Switch, and any other value a
 * Runnable. A kind paired with the wrong target type fails with a ClassCastException on the click.
 */
package app.glass;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.Toast;

import com.liquidglass.douyin.MainActivity;
import com.r643fef0606.g26cee64682.R;

import de.robv.android.xposed.XposedBridge;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.target;
        switch (kind) {
            case 0:
                // Forwards the click to the container TabBarGlassHelper finds, but only if that
                // container is enabled; otherwise it logs through Xposed, and any Throwable is
                // caught and logged so no exception leaves onClick.
                ViewGroup group = (ViewGroup) target;
                String[] strings = TabBarGlassHelper.STRINGS;
                try {
                    View clickTarget = TabBarGlassHelper.findTargetContainer(group);
                    if (clickTarget != null && clickTarget.isEnabled()) {
                        clickTarget.performClick();
                    } else {
                        XposedBridge.log(strings[96]);
                    }
                } catch (Throwable e) {
                    LogUtils.logError(new StringBuilder(), strings[97], e);
                }
                break;
            case 1:
                MainActivity activity = (MainActivity) target;
                // On page 1 the app list, when it exists, is animated with an AppListChange; any
                // other page refreshes device info and shows a short toast.
                if (activity.selectedPage == 1) {
                    MorphLayout morphLayout = activity.appList;
                    if (morphLayout != null) {
                        morphLayout.animate(new AppListChange(activity, 2));
                    }
                } else {
                    activity.refreshDeviceInfo(true);
                    Toast.makeText(activity, R.string.refreshed, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                ((Switch) target).toggle();
                return;
            default:
                ((Runnable) target).run();
                return;
        }
    }
}
