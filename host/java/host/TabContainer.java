// The stand-in target app's bottom tab container, under the exact class name the module's
// tab-bar path looks for (app.glass.TabBarGlassHelper.strings[0]). It holds a row of tabs, each a
// clickable cell with a text1 label; a click selects the tab and shows its page. The second page is
// a video (VideoPage), whose player is created when its tab is first shown.
package host;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabContainer extends FrameLayout {
    public final LinearLayout row;
    public final ArrayList<View> tabs = new ArrayList<>();
    public final FrameLayout pages;

    public TabContainer(Context context, FrameLayout pages, String... labels) {
        super(context);
        this.pages = pages;
        row = new LinearLayout(context);
        row.setBackgroundColor(0xFFEEEEEE);
        addView(row, new LayoutParams(-1, -1));
        for (int i = 0; i < labels.length; i++) {
            LinearLayout tab = new LinearLayout(context);
            tab.setGravity(Gravity.CENTER);
            tab.setBackgroundColor(0xFFDDDDFF);
            TextView label = new TextView(context);
            label.setId(android.R.id.text1);
            label.setText(labels[i]);
            tab.addView(label);
            final int index = i;
            tab.setOnClickListener(v -> select(index));
            tabs.add(tab);
            row.addView(tab, new LinearLayout.LayoutParams(0, -1, 1f));
            TextView page = new TextView(context);
            page.setText("Page " + labels[i]);
            page.setGravity(Gravity.CENTER);
            page.setBackgroundColor(Color.HSVToColor(0x55, new float[] {i * 80f, 0.5f, 0.9f}));
            // The second page plays a video into a SurfaceView, under its caption, once it is shown.
            pages.addView(i == 1 ? VideoPage.under(page) : page, new LayoutParams(-1, -1));
        }
        select(0);
    }

    public final void select(int index) {
        if (index == 1) {
            VideoPage.play((FrameLayout) pages.getChildAt(1));
        }
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == index);
            pages.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
    }

    public final int selected() {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts the app's pages behind everything in screen and an 80dp tab container over their
     * bottom.
     */
    public static TabContainer add(FrameLayout screen, String... labels) {
        Context context = screen.getContext();
        FrameLayout pages = new FrameLayout(context);
        screen.addView(pages, 0, new LayoutParams(-1, -1));
        TabContainer container = new TabContainer(context, pages, labels);
        int height = Math.round(80 * context.getResources().getDisplayMetrics().density);
        screen.addView(container, new LayoutParams(-1, height, Gravity.BOTTOM));
        return container;
    }

    /** The app's screen as the activity's whole content: pages and tab container only. */
    public static TabContainer show(Activity activity, String... labels) {
        FrameLayout screen = new FrameLayout(activity);
        TabContainer container = add(screen, labels);
        activity.setContentView(screen, new ViewGroup.LayoutParams(-1, -1));
        return container;
    }
}
