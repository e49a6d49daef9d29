package app.glass;

import android.view.View;
import android.view.ViewParent;

import java.util.List;

/**
 * kind 0 tests whether a view lies inside primary. Any other kind clicks a tab by index. The roles
 * of primary and secondary differ per kind.
 */
public final class ViewFunction implements ChildTransform {
    public final int kind;
    public final Object primary;
    public final Object secondary;

    public ViewFunction(Object obj, Object obj2, int i) {
        this.kind = i;
        this.primary = obj;
        this.secondary = obj2;
    }

    @Override // app.glass.ChildTransform
    public final Object invoke(Object obj) {
        boolean z;
        switch (this.kind) {
            case 0:
                View view = (View) obj;
                StringDecoder.checkNotNullParameter(view, BackdropRenderer.strings[37]);
                boolean z2 = false;
                // Gives true only when primary is a strict ancestor; a view equal to primary gives
                // false. The walk stops at the first parent that is not a View.
                if (view != this.primary) {
                    ((BackdropRenderer) this.secondary).getClass();
                    while (true) {
                        if (view != null) {
                            if (view != this.primary) {
                                ViewParent parent = view.getParent();
                                view = parent instanceof View ? (View) parent : null;
                            } else {
                                z = true;
                                break;
                            }
                        } else {
                            z = false;
                            break;
                        }
                    }
                    z2 = z;
                }
                return Boolean.valueOf(z2);
            default:
                List list = (List) this.secondary;
                Integer num = (Integer) obj;
                TabBarAttacher tabBarAttacher = (TabBarAttacher) this.primary;
                tabBarAttacher.getClass();
                try {
                    if (tabBarAttacher.tabsHidden) {
                        // Clicks only while tabs are hidden. Indices outside the list are ignored.
                        if (num.intValue() >= 0 && num.intValue() < list.size()) {
                            ((CarouselItem) list.get(num.intValue())).itemView.performClick();
                            tabBarAttacher.tabBar.invalidate();
                        }
                    }
                } catch (Throwable th) {
                    // Failures are logged, not rethrown, and UNIT is returned either way.
                    ViewHooks.logError(TabBarAttacher.encodedStrings[20], th);
                }
                return InstallResultCallback.UNIT;
        }
    }
}
