/*
 * Adds bottom padding to chosen containers of a view tree and undoes it later. adjustViewPadding
 * walks the tree from a root and picks a target padding from the view's class and its parent's
 * class, compared with entries in strings. It strips an existing bottom padding that is close to
 * that target and may fade a filler view. When canApply is set, it hands the subtree to
 * scanForPadding, which finds the containers and pads them through applyBottomPadding. Each change
 * is recorded in one of three identity maps so that restoreAll can undo it. Callers set
 * visitBudget, topInset, windowBottom and bottomGap before a pass.
 */
package app.glass;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;

import java.util.IdentityHashMap;
import java.util.Map;

public final class BottomPaddingAdjuster {
    public static final String[] strings = new String[17];
    /**
     * Both walks spend this budget, one unit per call, before any other check. Once it drops below
     * zero every later call returns false, so it must be reset before each pass; a budget of N
     * allows N visits in total.
     */
    public int visitBudget;
    /**
     * Subtracted in scanForPadding's padding formula.
     */
    public int topInset;
    /**
     * Upper limit on a container's bottom edge in window coordinates when its padding is computed.
     */
    public int windowBottom;
    /**
     * Added to the computed padding in scanForPadding.
     */
    public int bottomGap;
    /**
     * Views whose bottom padding adjustViewPadding set to zero, mapped to the padding they had
     * before. Keys are compared by identity, so views that override equals are still tracked one
     * by one.
     */
    public final IdentityHashMap<View, Integer> savedPaddings = new IdentityHashMap<>();
    /**
     * Groups padded by applyBottomPadding, each with the PaddingRestorer that holds its base and
     * last-applied bottom padding.
     */
    public final IdentityHashMap<ViewGroup, PaddingRestorer> paddedGroups = new IdentityHashMap<>();
    /**
     * Views faded to alpha 0, mapped to the alpha to restore.
     */
    public final IdentityHashMap<View, Float> fadedViews = new IdentityHashMap<>();
    /**
     * A reused output buffer for getLocationInWindow, so no array is allocated per container.
     */
    public final int[] windowLocation = new int[2];

    static {
        strings[0] = Checks.getString(new String[]{"19cdf9bd2781b036ffc8388f2ab3755c557f3878bbd4810e07e300c376f44ee627b0"},
                "b9739db1ea5c0a6f5145aef6029f106c7328aaaaeb1206df5266c3d09dad9f41");
        strings[1] = Checks.getString(new String[]{"7d29ad00011973b5efc56ae625aabe4365b667eba1c8075abfbdedaa"},
                "b9739db1ea5c0a6f5145aef6029f106c7328aaaaeb1206df5266c3d09dad9f41");
        strings[2] = Checks.getString(new String[]{"4dc4203c990c5c2a0f2dfbde64ca4f8db8681fc97271bb4ea65cb19dde5a383671f1aa79860a294ea95576ea46511e68489b639bf200e9250dcba1ca142294438093642d342fa81aab5d9d7755a3e329ac587f1285d0d625915927067146d2e5b3109fdb6ca203ad743f34bfcc2d83e595f681341a74d35ab8a588f6f60649c06597f9626d34c5bcb2284e0775383ee086cf28049c6362fc24a9174b1c4e5e75d7d392aaefe7"},
                "b9739db1ea5c0a6f5145aef6029f106c7328aaaaeb1206df5266c3d09dad9f41");
        strings[3] = Checks.getString(new String[]{"b20fbbcc9d7b64c2787eeb6082cbbe4be0448fe92054a1c491751b45981c14da30a1832ec2eac7fb7e46fd66451385b88fa5e26a195408c857e578433a938c0e995527720617f74fc07715d68e177b7093e01b9ba3d6b57f86353302f0a9368b3c6d21402164bd2f6af577e22b2625d67251e5b32a8f510afc8e97af949bce2ed647ced6427ec2571c52f736dd1d6199c02bf786c1411abc7ee787833b8076b13dddff78d3da2e82d2e2abd6f54f9c68c6cb049a"},
                "b9739db1ea5c0a6f5145aef6029f106c7328aaaaeb1206df5266c3d09dad9f41");
        strings[4] = Checks.getString(new String[]{"3825160adad3385229513f8761ee39a41cdf8bb4deb22520fa872ae0a1f3d8662caa8f6447199bcfc3bde947651d3a1c059415417eb479406bc3bdd058beeb3fddb8053b29d3298b2b6d357b5eaf5f47594a5b87d0dfa65408591a03dd57184c543cd0fa3bdd5bd109af580ed5206c5dcfa98714f64e5ebb0141d7a8025fbcb1ae047efa59f907037b90c2b05932b4cc54c4"},
                "b9739db1ea5c0a6f5145aef6029f106c7328aaaaeb1206df5266c3d09dad9f41");
        strings[5] = Checks.getString(new String[]{"3120d30def7f8514472a17e07bb586e14c93a1e2c31a05f59591a318222d70de537bedbc8eadfe5332e96bf02462b95ed33ba038"},
                "b9739db1ea5c0a6f5145aef6029f106c7328aaaaeb1206df5266c3d09dad9f41");
        strings[6] = Checks.getString(new String[]{"c458fb497e6d982432de6b064db277978898dc4a3443ba82e0f67a982af04f67c61a6ec8e3a2b0a6b671d3bc4481a5ffa50ea049588ee8dd07ce136f7abdadfd6d89e465b72a67d8fa8bc1635b8eadd27852"},
                "b9739db1ea5c0a6f5145aef6029f106c7328aaaaeb1206df5266c3d09dad9f41");
        strings[7] = Checks.getString(new String[]{"3b680d2ea60fa108a31ed2c03c02f873112c1d240d7a7ac8655d9a66d73f965da394374c039bafa78c7472815216d8b463fb675403ce532da4069d538201eac57c72a2ed225074299c367d5c9ab321c9d7c1f94210b11cdb2e994190cd0c248559dd69fd006b4fd75eeddf724d7dda5237861c6b066cc9b2fb648cd3cffd269e8665"},
                "b9739db1ea5c0a6f5145aef6029f106c7328aaaaeb1206df5266c3d09dad9f41");
        strings[8] = Checks.getString(new String[]{"0339da876d63161fb311408208c01a494b9a312dc6adfa7dc9d26c7c8c52c944f589b798351d86d84a7e5f33f4cd734f5a7f286396163a0f406ded3131a938f22be69dcb3a7e8d60386258040bf67e7695d31935e5f07c9658654c1455c5ea2c644fefc77d9dba7c69a83f24c789c6af65184575ecaf47e997ba"},
                "b9739db1ea5c0a6f5145aef6029f106c7328aaaaeb1206df5266c3d09dad9f41");
        strings[9] = Checks.getString(new String[]{"ef55125b89d53a46b7a0230f347da482f1a66310a94744e0c6f8de530f81c7558889e9e701c1fd03c6934185da4636199842659387966f990d77859edf15d5a82ac2d3676671e0e6e6384529fac8961d945a6261e559844579f1848d2322a34ec66c274331efcacd8bc734f6b535"},
                "b9739db1ea5c0a6f5145aef6029f106c7328aaaaeb1206df5266c3d09dad9f41");
        strings[10] = Checks.getString(new String[]{"79d4b3ec66870ea488ce09e3224991a409a60e8e39d9a64468c429bfb14e1c20e0c27cf02838894165c858dda75795542136e23c7dff578d9f89dbd85c8004d0c9b83bbac2940a873851a58fcd3a8153646803418f3cc5de2b5d6234528a63522a1ba910b9abb18a1f6c27a866e468a8d9c5054db72258ab77e3ae10db7d52d17b58e1a75d571230"},
                "b9739db1ea5c0a6f5145aef6029f106c7328aaaaeb1206df5266c3d09dad9f41");
        strings[11] = Checks.getString(new String[]{"d3c03f1c777f0dc2c5b5d5328b070c9807fd980d800e4b78dfeeedb9e6b0be73516f4ef7c6bcc7db9dbcee8d9a0e5382ac8136b6458cc3ba899fe54c23007e7a04e7b1925705383db0b36316e6f678a39878f62d548e344f203313dfc73726362cb50e00eb8353526202e35a97e18577"},
                "b9739db1ea5c0a6f5145aef6029f106c7328aaaaeb1206df5266c3d09dad9f41");
        strings[12] = Checks.getString(new String[]{"47f26e83aa5553cf8937b0427c31b5fb5b53c74bac0db4ceaa267126e5bfd51852dead512d2698f55028302ec932a697a5f03d943bd726c425dc79b6e718802e1bf058b9d5b14d2cac43620a351494bf3f1da6edd751ef8f0a1d4e8591fdb28e86a17ea3"},
                "b9739db1ea5c0a6f5145aef6029f106c7328aaaaeb1206df5266c3d09dad9f41");
        strings[13] = Checks.getString(new String[]{"b98c4bf2c07a64684d90fa0bce647523807d43052d68a5a197eb463a7d991dc260ca3a7407f936c1d1ad0b56e9d78da598b8019450bebeb2ab1edd4941a38218dbb7084d267080bdc4dafe8cb5090bcb59b720ce70ac1d0fadcc4de4f145d7a024a747c2b1790498"},
                "b9739db1ea5c0a6f5145aef6029f106c7328aaaaeb1206df5266c3d09dad9f41");
        strings[14] = Checks.getString(new String[]{"5cc35be24165679e836bdc8e73e7ccef8332a34ea7f404f5feaf3db0274b1b9477137b16cee293b1fc2e11ae7483648813b7370e34529a4bf9187f5c3a595dba0872187b6a304481811e926e4bdf5209476d2feb21264a8009c9236617b7b04846078ed2ff2d"},
                "b9739db1ea5c0a6f5145aef6029f106c7328aaaaeb1206df5266c3d09dad9f41");
        strings[15] = Checks.getString(new String[]{"373b33f978338239d38f683de54259912104fbd6880b7a39744dfe85c862a33e7f59b9b2f6437c77b90e59bee58124173b3f235339433901f5dd3516b92b85e331ce1376e055da43410a2fb5a0cef9d422298d09bb58726c422e4de016aace43247e2138a8888383a8f700b71053327a4b90db983723881069b5e599192ed1692a6f7f00d90b7d8a05353ed04dc963480060abdf26cf13da3c5b81e82d2095ecd4a5df727d85632a"},
                "b9739db1ea5c0a6f5145aef6029f106c7328aaaaeb1206df5266c3d09dad9f41");
        strings[16] = Checks.getString(new String[]{"c5b7a26bb9874892aa8ddc62b6cb090328d911fc3b1e62fa82758bf6b75b337f8951c4584f643bbbf22b71b8bf72a461b637ad934d2556f3d05e52839094170b5388d874bf5714d9538535b74408293d0925c329753a488fa3e8e93ca821464e253ce9d602039e505e13a6cce6935f4054a2ea790b0f25195db978ffa334d19e355343130b50dc31080c2287a726ffb870d2a239ea743263ab380ab3e813cdb0"},
                "b9739db1ea5c0a6f5145aef6029f106c7328aaaaeb1206df5266c3d09dad9f41");
    }

    /**
     * The padding set is the larger of the base padding and extraBottomPx, so existing padding
     * never shrinks. For example, a base of 24 and an extra of 180 gives 180, while a base of 200
     * gives 200. Returns true only when the bottom padding actually changed. Clip-to-padding is
     * switched off either way, so children can draw into the padded area.
     */
    public boolean applyBottomPadding(ViewGroup viewGroup, int extraBottomPx) {
        PaddingRestorer restorer = paddedGroups.get(viewGroup);
        if (restorer == null) {
            restorer = new PaddingRestorer(viewGroup);
            paddedGroups.put(viewGroup, restorer);
        } else if (viewGroup.getPaddingBottom() != restorer.savedPaddingBottom) {
            restorer.paddingBottom = viewGroup.getPaddingBottom();
        }
        boolean changed = false;
        int requiredBottom = Math.max(restorer.paddingBottom, extraBottomPx);
        // Recorded before the comparison so that the next call can spot outside changes.
        restorer.savedPaddingBottom = requiredBottom;
        if (viewGroup.getPaddingBottom() != requiredBottom) {
            changed = true;
        }
        if (changed) {
            viewGroup.setPadding(viewGroup.getPaddingLeft(), viewGroup.getPaddingTop(), viewGroup.getPaddingRight(), requiredBottom);
        }
        if (viewGroup.getClipToPadding()) {
            viewGroup.setClipToPadding(false);
        }
        return changed;
    }

    /**
     * Zeroed paddings and faded alphas are put back only if they are still zero, so a value
     * someone else set in the meantime is kept. Each map is cleared after its phase, so a second
     * call does nothing.
     */
    public void restoreAll() {
        for (Map.Entry<View, Integer> entry : savedPaddings.entrySet()) {
            View view = entry.getKey();
            int savedBottom = entry.getValue();
            if (view.getPaddingBottom() == 0) {
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), savedBottom);
            }
        }
        savedPaddings.clear();

        for (Map.Entry<ViewGroup, PaddingRestorer> entry : paddedGroups.entrySet()) {
            entry.getValue().restore(entry.getKey());
        }
        paddedGroups.clear();

        for (Map.Entry<View, Float> entry : fadedViews.entrySet()) {
            View view = entry.getKey();
            float savedAlpha = entry.getValue();
            if (view.getAlpha() == 0f) {
                view.setAlpha(savedAlpha);
            }
        }
        fadedViews.clear();
    }

    public boolean scanForPadding(ViewGroup viewGroup, int level) {
        // the shared visit budget is spent on every visited group
        if (--visitBudget >= 0 && level <= 7) {
            String className = viewGroup.getClass().getName();
            // Groups that are neither an AbsListView nor one of the classes strings[7] to
            // strings[10] are only passed through. Their child groups are scanned and the results
            // are OR-ed together. Matching groups are never descended into.
            if (!(viewGroup instanceof AbsListView) && !strings[7].equals(className) && !strings[8].equals(className)
                    && !strings[9].equals(className) && !strings[10].equals(className)) {
                boolean changed = false;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View child = viewGroup.getChildAt(i);
                    if (child instanceof ViewGroup) {
                        // The plain |= means every child is scanned, even after an earlier child
                        // reported a change.
                        changed |= scanForPadding((ViewGroup) child, level + 1);
                    }
                }
                return changed;
            }
            // only scrolling containers at least half as wide as the root get the padding
            if (viewGroup.getHeight() > 0 && viewGroup.getWidth() >= viewGroup.getRootView().getWidth() / 2) {
                viewGroup.getLocationInWindow(windowLocation);
                int top = windowLocation[1];
                // The group's bottom is capped at windowBottom, then topInset is subtracted and
                // bottomGap added, and the result is clamped at zero. For example, with top 300,
                // height 1500, windowBottom 1700, topInset 1600 and gap 40, min(1700, 1800) − 1600
                // + 40 gives 140.
                int extraBottomPx = Math.max(0, Math.min(windowBottom, viewGroup.getHeight() + top) - topInset + bottomGap);
                // For this class the padding goes to its first direct child of class strings[11]
                // and not to the group itself. With no such child, nothing changes.
                if (strings[8].equals(className)) {
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        View child = viewGroup.getChildAt(i);
                        if (child instanceof ViewGroup && strings[11].equals(child.getClass().getName())) {
                            return applyBottomPadding((ViewGroup) child, extraBottomPx);
                        }
                    }
                    return false;
                }
                return applyBottomPadding(viewGroup, extraBottomPx);
            }
        }
        return false;
    }

    /**
     * Walks groups to depth 10, and views that are not groups return false. With canApply, only
     * class strings[12] under a parent of class strings[13] gets viewportHeight. Without it, class
     * strings[14] under parent strings[2] gets viewportHeight, classes strings[15] and strings[16]
     * get navigationInset, and every other view gets zero. A view with a positive target ends the
     * descent along its branch, while views with zero target are recursed into.
     */
    public boolean adjustViewPadding(View view, boolean canApply, int viewportHeight, int navigationInset, int depth) {
        if (--visitBudget >= 0 && depth <= 10 && view instanceof ViewGroup) {
            String className = view.getClass().getName();
            ViewGroup viewGroup = (ViewGroup) view;
            ViewParent parent = view.getParent();
            String parentClassName;
            if (parent == null) {
                // A root with no parent is compared using strings[1] as its parent name.
                parentClassName = strings[1];
            } else {
                parentClassName = view.getParent().getClass().getName();
            }
            int targetPadding;
            if (canApply) {
                if (!strings[12].equals(className) || !strings[13].equals(parentClassName)) {
                    targetPadding = 0;
                } else {
                    targetPadding = viewportHeight;
                }
            } else if (!strings[14].equals(className) || !strings[2].equals(parentClassName)) {
                if (!strings[15].equals(className) && !strings[16].equals(className)) {
                    targetPadding = 0;
                } else {
                    targetPadding = navigationInset;
                }
            } else {
                targetPadding = viewportHeight;
            }
            if (targetPadding > 0) {
                int paddingBottom = view.getPaddingBottom();
                boolean changed;
                // a bottom padding close to the target is taken away and remembered for restoreAll
                if (paddingBottom != 0 && targetPadding > 0) {
                    if (Math.abs(paddingBottom - targetPadding) <= 2) {
                        savedPaddings.put(view, paddingBottom);
                        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), 0);
                        changed = true;
                    } else {
                        savedPaddings.remove(view);
                        changed = false;
                    }
                } else {
                    changed = false;
                }
                // Runs only in the pass without canApply, and only when the parent, grandparent
                // and great-grandparent have classes strings[2], strings[3] and strings[4], the
                // last also being a ViewGroup.
                if (!canApply && strings[2].equals(parentClassName)) {
                    ViewParent grandParent = view.getParent().getParent();
                    ViewParent greatGrandParent;
                    if (grandParent == null) {
                        greatGrandParent = null;
                    } else {
                        greatGrandParent = grandParent.getParent();
                    }
                    if (grandParent != null && strings[3].equals(grandParent.getClass().getName()) && greatGrandParent instanceof ViewGroup
                            && strings[4].equals(greatGrandParent.getClass().getName())) {
                        ViewGroup container = (ViewGroup) greatGrandParent;
                        if (container != null && viewportHeight > 0) {
                            int width = container.getWidth();
                            if (width > 0) {
                                // hides a plain full-width filler view of the target height at the container's bottom
                                for (int i = 0; i < container.getChildCount(); i++) {
                                    View child = container.getChildAt(i);
                                    // Looks for a child of exact class View that takes no clicks.
                                    // Within 2 px, it must match the container's width and left
                                    // edge, be viewportHeight tall and sit at the container's
                                    // bottom. It must also have the resource entry name
                                    // strings[0].
                                    if (child.getClass() == View.class && !child.isClickable()
                                            && !child.isLongClickable() && Math.abs(child.getWidth() - width) <= 2
                                            && Math.abs(child.getHeight() - viewportHeight) <= 2
                                            && Math.abs(child.getBottom() - container.getHeight()) <= 2
                                            && Math.abs(child.getLeft()) <= 2) {
                                        String expectedName = strings[0];
                                        String entryName;
                                        // A view with View.NO_ID has no resource entry
                                        // name to look up.
                                        if (child.getId() == View.NO_ID) {
                                            entryName = strings[1];
                                        } else {
                                            try {
                                                entryName = child.getResources().getResourceEntryName(child.getId());
                                            } catch (RuntimeException e) {
                                                entryName = strings[1];
                                            }
                                        }
                                        if (expectedName.equals(entryName)) {
                                            // The first alpha seen is kept. If the view is not yet
                                            // at zero, the current alpha replaces the kept value
                                            // before the view is hidden, so a view already at zero
                                            // keeps its earlier saved alpha.
                                            if (!fadedViews.containsKey(child)) {
                                                fadedViews.put(child, child.getAlpha());
                                            }
                                            if (child.getAlpha() != 0.0F) {
                                                fadedViews.put(child, child.getAlpha());
                                                child.setAlpha(0.0F);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // In the canApply pass, a view whose padding was just zeroed or was already zero
                // has its subtree scanned from level 0. The single | makes the scan run even when
                // changed is already true.
                return canApply && (savedPaddings.containsKey(view) || view.getPaddingBottom() == 0)
                        ? changed | scanForPadding(viewGroup, 0) : changed;
            }
            // Recurses unless the view is an AbsListView, or its class name contains strings[5]
            // without ending in strings[6].
            if (!(view instanceof AbsListView) && (!className.contains(strings[5]) || className.endsWith(strings[6]))) {
                boolean changed = false;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    changed |= adjustViewPadding(viewGroup.getChildAt(i), canApply, viewportHeight, navigationInset, depth + 1);
                }
                return changed;
            }
        }
        return false;
    }
}
