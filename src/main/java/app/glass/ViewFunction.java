/*
 * Implements ChildTransform in two ways, chosen by kind. Kind 0 reports whether a view is primary
 * or lies inside it. Any other kind clicks a DockItem tab by index while the TabBarAttacher has
 * its tabs hidden.
 */
package app.glass;

import android.view.View;
import android.view.ViewParent;

import java.util.List;

public final class ViewFunction implements ChildTransform {
    public final int kind;
    public final Object primary;
    public final Object secondary;

    public ViewFunction(Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override // app.glass.ChildTransform
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                View view = (View) obj;
                StringDecoder.checkNotNullParameter(view, BackdropRenderer.strings[37]);
                boolean inside = false;
                // Walks up getParent until it meets primary, returning true, or until a parent is
                // null or not a View, returning false. A view equal to primary returns true
                // without walking.
                if (view != this.primary) {
                    while (true) {
                        if (view != null) {
                            if (view != this.primary) {
                                ViewParent parent = view.getParent();
                                view = parent instanceof View ? (View) parent : null;
                            } else {
                                inside = true;
                                break;
                            }
                        } else {
                            inside = false;
                            break;
                        }
                    }
                }
                return Boolean.valueOf(inside);
            default:
                List list = (List) this.secondary;
                Integer index = (Integer) obj;
                TabBarAttacher tabBarAttacher = (TabBarAttacher) this.primary;
                try {
                    if (tabBarAttacher.tabsHidden) {
                        // Indexes outside the list are ignored. A throwable from the click or from
                        // invalidate is logged rather than rethrown, and UNIT is returned either
                        // way.
                        if (index.intValue() >= 0 && index.intValue() < list.size()) {
                            ((DockItem) list.get(index.intValue())).tabView.performClick();
                            tabBarAttacher.tabBar.invalidate();
                        }
                    }
                } catch (Throwable th) {
                    ViewHooks.logError(TabBarAttacher.encodedStrings[20], th);
                }
                return InstallResultCallback.UNIT;
        }
    }
}
