package app.glass;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One item of a host's bottom dock as ViewHooks.collectItems finds it: the clickable item, its
 * title, the view whose text is the badge count and the view that shows the badge dot. Either of
 * the last two may be null.
 */
public final class DockItem {
    public final View tabView;
    public final TextView titleView;
    public final View countView;
    public final View dotView;
    // Further badge views below the item.
    public final ArrayList<View> badgeViews = new ArrayList<>();

    public DockItem(View tabView, TextView titleView, View countView, View dotView) {
        this.tabView = tabView;
        this.titleView = titleView;
        this.countView = countView;
        this.dotView = dotView;
    }
}
