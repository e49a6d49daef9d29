/*
 * Callback that takes a tab index and attaches a GlassBlurDrawable to the matching tab view inside
 * the container. It checks the index against a bound of 4 and against the stored item list, then
 * collects the tab views from the container again. It finds the currently selected index and
 * passes the tab bar, glass button, both indices and two container-bound handlers to
 * GlassBlurDrawable.attach. Failures are logged rather than thrown, and the method returns
 * InstallResultCallback.UNIT in every case.
 */
package app.glass;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class TabSelectedHandler implements ChildTransform {
    public static final String[] lookupNames = new String[1];
    public final List items;
    public final ViewGroup container;

    static {
        lookupNames[0] = Checks.decode(new String[]{"32995a82e6c31f659a74f1c575afacc0f3f0b3c15d79c6726e090e24a2fd01d448ecf5c5899d0efefaddda7b692575ae7f80e7b0d92fd1b230b4812202b61c00becd106cabc7a9fbf71dee06418872522ac23204282b7c320fdc19c43ff166dc79b396548c219d0ba37b"},
                "6d62a08b26ccaabbd6f4d0c69f476216bd879f24e380d0cdd468a6d70f1458b8");
    }

    public TabSelectedHandler(ViewGroup container, ArrayList items) {
        this.items = items;
        this.container = container;
    }

    @Override
    public final Object invoke(Object value) {
        Integer index = (Integer) value;
        ViewGroup container = this.container;
        // A null index does nothing beyond returning UNIT.
        if (index != null) {
            try {
                // The index must be in 0..3 and within both items and the tab list, which is
                // collected afresh from the container on each call.
                if (index.intValue() >= 0 && index.intValue() < 4 && index.intValue() < this.items.size()) {
                    List tabs = TabBarGlassHelper.collectTabs(container);
                    if (index.intValue() < tabs.size()) {
                        int position = index;
                        View tab = (View) tabs.get(position);
                        // This inner catch logs attach failures under its own tag. The outer catch
                        // covers tab collection and the bounds checks.
                        try {
                            int selected = TabBarGlassHelper.findSelectedIndex(TabBarGlassHelper.collectTabs(container));
                            GlassBlurDrawable.attach(container, TabBarGlassHelper.findTabBar(container), TabBarGlassHelper.findGlassButton(container),
                                    selected, position,
                                    tab, new GlassStateHandler(container), new TabBarTask(container, 1));
                        } catch (Throwable e) {
                            LogUtils.logError(new StringBuilder(), TabBarGlassHelper.strings[31], e);
                        }
                    }
                }
            } catch (Throwable e) {
                LogUtils.logError(new StringBuilder(), lookupNames[0], e);
            }
        }

        return InstallResultCallback.UNIT;
    }
}
