package app.glass;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import java.util.WeakHashMap;

// Utility class for computing the bottom padding of scrolling content views
public abstract class ViewPaddingUtils {
    /**
     * Keyed weakly by the content view, so a view's state is dropped once nothing else holds the
     * view.
     */
    public static final WeakHashMap<View, NestedScrollState> paddingCache = new WeakHashMap<>();

    public static final String[] lookupStrings = new String[] {
        StringCipher.decode(new String[]{"3a4c45ce01d781703e1610cde05f0233bf0bfa1fc7e2cd578cc9a616ee750c0259a7621fa18a1ed3"},
                "3738b5bc8dce264a7c1b7278f95e9269c3b8acfdd597e3fac388d9c94275c70a"),
        StringCipher.decode(new String[]{"03af549abef3b249b7a2d45a08e8ed73a055f15d03ae4f2430d252202a99886ece32917d0c4b75ee4993f7ec8324e30e"},
                "3738b5bc8dce264a7c1b7278f95e9269c3b8acfdd597e3fac388d9c94275c70a"),
        StringCipher.decode(new String[]{"ac576c0708c8088d0c149ede17bd6322f16233be81a9139da8624db23cf47c883a7462c66a75b25c0c20fc790751b87fede7db0edbf2905f0bff8f1d4a1537f99e1c30f6918f77a1281b91a8f14fee9c847971991eaa"},
                "3738b5bc8dce264a7c1b7278f95e9269c3b8acfdd597e3fac388d9c94275c70a"),
        StringCipher.decode(new String[]{"3be4a96738b9b5aa01d2af3f64772bcb5858c946f7a6f6e0bd5368fb25f6af1b323d59c711ef1b8b5266e83733e6636c97c2d5f1cee36f444fb140eced3cecbcaa9a8aa5"},
                "3738b5bc8dce264a7c1b7278f95e9269c3b8acfdd597e3fac388d9c94275c70a"),
        StringCipher.decode(new String[]{"33854c1bf10b670d98e276ae3778296b4203aacaf3d7abfc2cbcb6ed99c671ad06f26394eb63aac691cede401df30ea3f6643b726c3d16aa69e50bc6c317520aefb1d5d495d9f72e47bcb1876db931ec95a429f6eebb636a35e5e4db95511997609d0b3cbe7f1280609d0f1f8dd4f5c3943bb85b7b4d06719b3bcd6d74765124882dc7a15507"},
                "3738b5bc8dce264a7c1b7278f95e9269c3b8acfdd597e3fac388d9c94275c70a"),
        StringCipher.decode(new String[]{"ddcfc04b38c026403806aa67b087a2553ca41d59ac109290150ba781"},
                "3738b5bc8dce264a7c1b7278f95e9269c3b8acfdd597e3fac388d9c94275c70a")
    };

    // Calculate and apply the bottom padding (or margin) of a scrolling content view
    public static int adjustBottomPadding(
        ViewGroup scrollView, ViewGroup scrollViewContent, boolean innerView, int offset, int dp12, int dp24) {

        // Margin mode needs MarginLayoutParams; without them the call returns 0 and leaves both
        // the view and the cache untouched.
        ViewGroup.LayoutParams params = scrollViewContent.getLayoutParams();
        if(!(innerView || params instanceof ViewGroup.MarginLayoutParams)) {
            return 0;
        }

        int current = innerView
            ? scrollViewContent.getPaddingBottom()
            : ((ViewGroup.MarginLayoutParams) params).bottomMargin;

        // The first call for a view creates its state from the value found now; later calls reuse
        // it.
        NestedScrollState state = paddingCache.get(scrollViewContent);
        if(state == null) {
            state = new NestedScrollState(scrollView, innerView, current);
            paddingCache.put(scrollViewContent, state);
        } else if(current != state.finalPadding) {
            // Padding was changed elsewhere since the last pass
            state.extraPadding = current;
        }

        // After the first pass keep the current value, otherwise start from the base padding
        int target = state.applied
            ? current
            : dp12 + (innerView ? state.extraPadding : 0);

        // Compare the view's screen position with the root view's
        scrollViewContent.getLocationOnScreen(state.contentLocation);
        View root = scrollViewContent.getRootView();
        root.getLocationOnScreen(state.rootLocation);

        // Only adjust when laid out, shown and aligned with the root view's origin
        if(!scrollViewContent.isLayoutRequested() && scrollViewContent.isShown() && offset > 0
           && Math.abs(state.contentLocation[0] - state.rootLocation[0]) <= 2
           && Math.abs(state.contentLocation[1] - state.rootLocation[1]) <= 2) {

            // This loop runs at most once because of the final break; it only makes the search
            // depend on there being at least one child.
            for(int i = 0; i < scrollViewContent.getChildCount(); i++) {
                View candidate = null;

                // Find the first visible child group, matched either by a child's class name
                // or by its resource entry name
                for(int x = 0; x < scrollViewContent.getChildCount(); x++) {
                    View candidateTest = scrollViewContent.getChildAt(x);

                    // Only visible child groups can match; plain views and hidden or empty groups
                    // are skipped.
                    if(!(candidateTest instanceof ViewGroup) || !isVisibleView(candidateTest)) {
                        continue;
                    }

                    ViewGroup candidateLayout = (ViewGroup) candidateTest;

                    // Margin mode matches a group by a child's class name; padding mode matches
                    // the group's own resource entry name.
                    if(!innerView) {
                        // Match a group holding a visible child of the looked-up class
                        for(int xx = 0; xx < candidateLayout.getChildCount(); xx++) {
                            View candidateLayoutItem = candidateLayout.getChildAt(xx);

                            if(isVisibleView(candidateLayoutItem)
                               && candidateLayoutItem.getClass().getName().equals(lookupStrings[4])) {
                                candidate = candidateTest;
                                break;
                            }
                        }

                        if(candidate != null) {
                            break;
                        }
                    } else {
                        // Match by resource entry name
                        String layoutName;

                        try {
                            layoutName = candidateLayout.getResources().getResourceEntryName(candidateLayout.getId());
                        } catch (Resources.NotFoundException exception) {
                            // Fallback for views without a resource name
                            layoutName = lookupStrings[5];
                        }

                        // Exact match here, while the exclusion check below only tests whether the
                        // name contains a string.
                        if(layoutName.equals(lookupStrings[2]) || layoutName.equals(lookupStrings[3])) {
                            candidate = candidateTest;
                            break;
                        }
                    }
                }

                if(candidate != null) {
                    // Lowest bottom edge of the candidate and the groups below it
                    int lowestBottom = candidate.getBottom();

                    // The candidate itself passes these filters as well, which is harmless because
                    // its bottom is already the starting value.
                    for(int x = 0; x < scrollViewContent.getChildCount(); x++) {
                        View candidateTest = scrollViewContent.getChildAt(x);
                        if(!(candidateTest instanceof ViewGroup) || !isVisibleView(candidateTest)) {
                            continue;
                        }

                        ViewGroup candidateLayout = (ViewGroup) candidateTest;

                        // Only groups at or below the candidate, starting in the left half and
                        // at most half as tall as the content view
                        if(candidateLayout.getTop() < candidate.getTop()
                           || candidateLayout.getLeft() >= scrollViewContent.getWidth() / 2
                           || candidateLayout.getHeight() > scrollViewContent.getHeight() / 2) {
                            continue;
                        }

                        String layoutName;

                        try {
                            layoutName = candidateLayout.getResources().getResourceEntryName(candidateLayout.getId());
                        } catch (Resources.NotFoundException exception) {
                            // Fallback for views without a resource name
                            layoutName = lookupStrings[5];
                        }

                        // Skip groups whose names contain the excluded names
                        if(layoutName.contains(lookupStrings[0]) || layoutName.contains(lookupStrings[1])) {
                            continue;
                        }

                        lowestBottom = Math.max(lowestBottom, candidateLayout.getBottom());
                    }

                    // Child bottoms are relative to the content view, so adding its screen y gives
                    // the screen position of the lowest edge.
                    int candidateBottom = state.contentLocation[1] + lowestBottom;
                    if(candidateBottom > 0 && offset > 0) {
                        // Part of the content below the offset, clamped to [0, dp24]
                        target = Math.max(0, Math.min(dp24, candidateBottom + current - offset));
                    } else {
                        target = current;
                    }
                }

                // Only the first pass of the outer loop does any work.
                break;
            }
        }

        // Recorded before applying, so the next call can tell whether someone else changed the
        // value since.
        state.finalPadding = target;
        state.applied = true;

        // Both setters trigger a new layout pass, so they are skipped when nothing changes.
        if(target != current) {
            if (innerView) {
                scrollViewContent.setPadding(
                    scrollViewContent.getPaddingLeft(),
                    scrollViewContent.getPaddingTop(),
                    scrollViewContent.getPaddingRight(),
                    target);
            } else {
                ((ViewGroup.MarginLayoutParams) params).bottomMargin = target;
                // Reassigning the params makes the changed margin take effect in the next layout.
                scrollViewContent.setLayoutParams(params);
            }
        }

        // Reports only the part this method adds. For example, a target of 50 with 10 extra
        // padding returns 40.
        return target - state.extraPadding;
    }

    // Visible, not fully transparent and with a non-empty size
    public static boolean isVisibleView(View view) {
        // An alpha of 0.01 or less counts as invisible, as does a zero width or height.
        return view.getVisibility() == View.VISIBLE && view.getAlpha() > 0.01f
                && view.getWidth() > 0 && view.getHeight() > 0;
    }
}
