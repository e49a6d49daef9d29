/*
 * Finds tab-bar pieces in a view tree and picks tab labels, using a static table of twelve strings
 * that every method reads by index. findText searches a view tree depth-first for the first
 * non-empty label text. findTabContainer works only inside one package. It resolves two views by
 * resource name and accepts the bar only if its on-screen geometry fits a bottom navigation bar
 * with a centred child. pickLabel uses the given title when it is not blank, and otherwise falls
 * back to one of two fixed four-label sets chosen by package name.
 */
package app.glass;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lookup helpers for tab labels and a bottom tab container.
 */
public abstract class TabBarLookup {

    public static final String[] encodedStrings = new String[12];

    static {
        // Each entry is the result of Checks.s on one hex string and a shared second argument. The
        // class's methods compare against these entries or pass them on, and never change them.
        encodedStrings[0] = Checks.s(new String[]{
                "6aabfc6145d44638ad542789fbb786429344d7030bc581414e46c426ddf074f60f5a02fa409a004d9e0ce2e38e1ee62e147e8c2a2ec2ca2567ba8db63b78adf3b5b137b6f61fbb118ffcac0638909455bf18fb40069e"},
                "2163412e62653e69753d1d2723e82e5f172198dc34098bfb651371d287aa6937");
        encodedStrings[1] = Checks.s(new String[]{"e30552f53e87777be184f47a31ae830ddf1755c4517a368e191fd2e1d6d471f3193cdcc1ee410bd17ae9fbe492d61f42f7b6daac3c4f4fcab305e244544ffcc48446"},
                "2163412e62653e69753d1d2723e82e5f172198dc34098bfb651371d287aa6937");
        encodedStrings[2] = Checks.s(new String[]{"ea7b334668e8a2b00101cf23ae921f85dc48cd407f5cb9f5a2e95528"},
                "2163412e62653e69753d1d2723e82e5f172198dc34098bfb651371d287aa6937");
        encodedStrings[3] = Checks.s(new String[]{"ed22f02980767c1235354a17bc46a62757617d7620092a16f05066dde11c1139"},
                "2163412e62653e69753d1d2723e82e5f172198dc34098bfb651371d287aa6937");
        encodedStrings[4] = Checks.s(new String[]{"d5560dc311cfce02498186108d1f433a912fb7d45ba44d7fbd8435d06428b148"},
                "2163412e62653e69753d1d2723e82e5f172198dc34098bfb651371d287aa6937");
        encodedStrings[5] = Checks.s(new String[]{"4cd1e390b9cc90512cf2fb821dfead16b9d17e540d88950a6e6583a6e2fc5e207619"},
                "2163412e62653e69753d1d2723e82e5f172198dc34098bfb651371d287aa6937");
        encodedStrings[6] = Checks.s(new String[]{"54b15294fbb71c50f03442cba2aad5a5a93d56ac1df97c6c5c81fc65b4c6"},
                "2163412e62653e69753d1d2723e82e5f172198dc34098bfb651371d287aa6937");
        encodedStrings[7] = Checks.s(new String[]{"41bff77c4a4ec479b7fe730feb4e93c15d43520d192ea9c518e0e79a9b97dc69"},
                "2163412e62653e69753d1d2723e82e5f172198dc34098bfb651371d287aa6937");
        encodedStrings[8] = Checks.s(new String[]{"739ef04401f78b71f9f8abfb785fafd2306e9fcc41f13f1389683e0a920cddce5c897805f01e3435c56ea2c0dfe1837912bd4157b231d4dc5183b5c46e5667a5b84c56b2"},
                "2163412e62653e69753d1d2723e82e5f172198dc34098bfb651371d287aa6937");
        encodedStrings[9] = Checks.s(new String[]{"c2bf887750a07d21877afe2d4fbce0c74944a6b89b92fd7e11f5c353d8c6141ea5e2"},
                "2163412e62653e69753d1d2723e82e5f172198dc34098bfb651371d287aa6937");
        encodedStrings[10] = Checks.s(new String[]{"134f48646e5d5e04a83024d26e1d146527ed45e44fd31617c526c1c88cdece86"},
                "2163412e62653e69753d1d2723e82e5f172198dc34098bfb651371d287aa6937");
        encodedStrings[11] = Checks.s(new String[]{"950a61a9b5f3bbd38827f37a087276baf259d82a5e5c85f3bbce54a403f6420c1f9b"},
                "2163412e62653e69753d1d2723e82e5f172198dc34098bfb651371d287aa6937");
    }

    /**
     * Returns the text of the first TextView that has the id text1 or a class name ending in entry
     * 8. A matching TextView with empty text returns that empty text from its own level, but a
     * parent's loop skips it and keeps searching. Null means nothing non-empty was found.
     */
    public static CharSequence findText(View view) {
        if (view instanceof TextView && (view.getId() == android.R.id.text1 || view.getClass().getName().endsWith(encodedStrings[8]))) {
            return ((TextView) view).getText();
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                CharSequence s = findText(vg.getChildAt(i));
                if (s != null && s.length() > 0) return s;
            }
        }
        return null;
    }

    public static ViewGroup findTabContainer(ViewGroup host) {
        // Any host running under a package other than entry 0 is rejected before any resource
        // lookup.
        if (!encodedStrings[0].equals(host.getContext().getPackageName())) {
            return null;
        }
        View root = host.getRootView();
        // getIdentifier returns 0 for a name it cannot resolve, which the next check turns into a
        // null result.
        int containerId = root.getResources().getIdentifier(encodedStrings[9], encodedStrings[10], encodedStrings[0]);
        int childId = root.getResources().getIdentifier(encodedStrings[11], encodedStrings[10], encodedStrings[0]);
        if (containerId == 0 || childId == 0) return null;
        View tabBar = root.findViewById(containerId);
        View centerChild = root.findViewById(childId);
        // The child must be a direct child of the bar, so its getLeft is in the bar's coordinates.
        // The bar must be attached, so its sizes and screen location are real.
        if (!(tabBar instanceof ViewGroup) || centerChild == null || !centerChild.isClickable()
                || centerChild.getParent() != tabBar || !tabBar.isAttachedToWindow()) {
            return null;
        }

        // Accept only a full-width bar at the bottom with a narrow, centred child
        int[] rootLoc = new int[2];
        int[] tabBarLoc = new int[2];
        root.getLocationOnScreen(rootLoc);
        tabBar.getLocationOnScreen(tabBarLoc);
        // The 80dp limit in pixels. For example, density 2.75 gives round(220.0) = 220 px.
        int bottomNavHeight = Math.round(80.0f * root.getResources().getDisplayMetrics().density);
        int rootWidth = root.getWidth();
        int rootHeight = root.getHeight();
        int barStart = tabBarLoc[0] - rootLoc[0];
        int barTop = tabBarLoc[1] - rootLoc[1];
        int barWidth = tabBar.getWidth();
        int barHeight = tabBar.getHeight();
        int childLeft = centerChild.getLeft();
        int childWidth = centerChild.getWidth();
        int barBottomGap = rootHeight - barTop - barHeight;

        // Example: root 1080×2400, bar at root-relative (0, 2200), 1080 wide, 200 high, gives a
        // gap of 2400-2200-200 = 0. A child at left 440 and width 200 has its centre at 540, the
        // same as the bar's, and the allowed offset is 108. 200 < 540, so the bar is accepted. A
        // bar that is inset horizontally or taller than 220 is rejected.
        if (rootWidth <= 0 || rootHeight <= 0 || barStart != 0 || barWidth != rootWidth
                || barHeight <= 0 || barHeight > bottomNavHeight
                || barBottomGap < 0 || barBottomGap > bottomNavHeight
                || childWidth <= 0 || childWidth >= barWidth / 2
                || Math.abs((childLeft + childWidth / 2) - barWidth / 2) > barWidth / 10) {
            return null;
        }
        return (ViewGroup) tabBar;
    }

    public static String pickLabel(String packageName, int pageIndex, CharSequence titleText) {
        // A null title is replaced by entry 2, and a whitespace-only title trims to empty. That
        // means blank titles reach the fallback labels.
        String text = titleText == null ? encodedStrings[2] : titleText.toString().trim();
        if (!text.isEmpty()) return text;
        String[] labels = encodedStrings[1].equals(packageName)
                ? new String[]{encodedStrings[3], encodedStrings[4], encodedStrings[5], encodedStrings[6]}
                : new String[]{encodedStrings[3], encodedStrings[4], encodedStrings[7], encodedStrings[6]};
        // pageIndex must be 0 to 3, or the array access throws. The two sets differ only in their
        // third label.
        return labels[pageIndex];
    }
}
