/*
 * Walks Android view hierarchies for view groups picked out by class names, a class-name suffix
 * and resource entry names from decodedStrings, and registers one DetachCleanup per found child in
 * listenerCache. collectTrackers prunes the tree and hands matched subtrees to attachTrackers,
 * which also records sibling and anchor translations, or to attachNamedTrackers. applyOffset,
 * saveOffset and restoreOffset move translationY through a FloatValue with a half-pixel tolerance.
 * maxBottom and minTop measure the vertical screen extent of non-empty text.
 */
package app.glass;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public abstract class ViewUtils {
    // Decoded once at class load; matched against view class names and resource entry names.
    public static final String[] decodedStrings = {
            Checks.decode(new String[]{"fd56a561236764f6c4883b35a4f891da36130d05108bb0b20838c38c75768fc00ab2d68c1c821c7703442db210e016133a873a5ae7ab1f4df56c9204802ce8226ef7e3ed4397f0677a2a0627999c2407ea24233c9e4b7ffe0364425536139e74053fabb8fcab29097eb78415fdb6825740c3a62d24acad824b4fda952a5fb422155bfa7f119fb4aa2af024d3"},
                    "a1417a05ec994ad14158d3fa01d514aa9c34273ea732878414644b9e230e4587"),
            Checks.decode(new String[]{"1829a5f2545da114b793dcb57c460c67e7ef599049f95c8d3fd1160083b2f5532423ed19c5a8bad45a60cf0dbcf74e3f53e09ef15538ca7d651f81e94b12d3632c9cfea25e93b15569ed19f21100fa86a6915f37e7677f192e442d8f8db9d9dd6178651194639ed81c0b9f2a773660446f3a3de17c767c12e056ecc701f277032b5f9d8a4d10d5e36e5b"},
                    "a1417a05ec994ad14158d3fa01d514aa9c34273ea732878414644b9e230e4587"),
            Checks.decode(new String[]{"33407a734be6956b908cec7ff7629b31acd034758d64a897b197596dbd3e07714aa7d946903970284f4e20d2422a7dad182036db0d5c67734133e6e39a3ecc53abd70edcb72f12c67dd7e0533a41e43a2c6c6726f30ef48b9edb98ce61a3e4a2d60153b1b259edb585229b504d5703344070fba6deb5bd47786b204dc2f5d8adf5cc36e1914356aa1e29cf0f81478dd72172d363"},
                    "a1417a05ec994ad14158d3fa01d514aa9c34273ea732878414644b9e230e4587"),
            Checks.decode(new String[]{"8592b2901c3f78d16a39fe2b58fc354134f4607dbfa56cc2a916fca065521458a2aeea073cee34d7d65872f1168157149a61ff3ac519b46a603623322cdc52380dfc810a13dd32995a3211447171"},
                    "a1417a05ec994ad14158d3fa01d514aa9c34273ea732878414644b9e230e4587"),
            Checks.decode(new String[]{"83d06f4b811431a8c850e6367840d8b5c01d4447f858f447ad008170793f8ab08059077c10fdfb104bc7ce4c2bd16b56b74d3db7"},
                    "a1417a05ec994ad14158d3fa01d514aa9c34273ea732878414644b9e230e4587"),
            Checks.decode(new String[]{"019f8ee3b30b0d1964ba10dbc10ac4f84209f94ef49e2e6ebb35c9386c78a07ffb5ab7829c0aad7be3cecbf2872c755fd7be7c3df2af8a44044e5782094ef76e2435a2db183a22d9d62b5a5208129eafe2e85f9de1eb075a367ba4c08614e60349ba975f59e7648bc57f0bbfb035b184cafb2632a47156c02a9f23cef8cb83b6"},
                    "a1417a05ec994ad14158d3fa01d514aa9c34273ea732878414644b9e230e4587"),
            Checks.decode(new String[]{"7dce773c8c771b104354aeaa2acceb0c8b3302186b0ef400a79f42b6a7c3cf5e2d51fbbc46bc40521672ed2b74a79175a4d5b3356c34ab64009023221693ab0cd0e3540ace46567f205b84a28a06583bbf2e2e29672f4c97ccd6a92d9bc60bd214f75414b22c16ea35c63e20fb9bcf7d9e72f23a8a0cc7a7c7ea1a3600dd9bddd27d643d326e06bbf0b8"},
                    "a1417a05ec994ad14158d3fa01d514aa9c34273ea732878414644b9e230e4587"),
            Checks.decode(new String[]{"fbe7bab1aedc3f18d6c78da7692dd063a702363d11efb9277324636bf8e7a0d2eb5476f1f3b25112f89ea7baf575fde7d1783abc8f0dd8cf629b23255d99e62af466a7e73b75dfe18a3c08448c20cf0a07f1762c9ba2bc165eb012bfa1ff3ef67064e9b4f927c5a6"},
                    "a1417a05ec994ad14158d3fa01d514aa9c34273ea732878414644b9e230e4587"),
            Checks.decode(new String[]{"2c8533a6a13930e45b8939440b8641e9d7f3702a656acb9156384cd8a6bda5adcb4b49e04ee1d6fc7585671aea85df2dfa795bfc210ca3c50f90fd7578bd25b575f755d20f277990d5d83587d5d85cc5a7ccdbc9d45a"},
                    "a1417a05ec994ad14158d3fa01d514aa9c34273ea732878414644b9e230e4587"),
            Checks.decode(new String[]{"5213a2e443c731e3c27445280400d197173281376c94bc3e4deee6b7"},
                    "a1417a05ec994ad14158d3fa01d514aa9c34273ea732878414644b9e230e4587"),
            Checks.decode(new String[]{"3e8319ba6b9df6e230092d0d2094668925d6147a501cfdd8614ea3beb46707a13aae9db1edbeff4224335708d7cfd302546286da4dfcb8f0026f7c52d068d0dff21a399ffc3daba07f2e84fa09ba1c53b22f6394680f89c186335eb0726ebb773985480419511dd989227fb15256997e3e3d5880071f19f34ea7571e5b4a337977e4ca6a96976ed764d9e6603f9286ff4d4a"},
                    "a1417a05ec994ad14158d3fa01d514aa9c34273ea732878414644b9e230e4587"),
            Checks.decode(new String[]{"842ce5bff78162da71634a45bab9e9a49efde945752a73476f80c6ebccf9a7df424ad928e6196ac6cefb13db4138c9e32aff53a87185ba9a3ff4c4eb17faa5769824697a9fda1f23d76186e1268004f79eb0e11e61842be73ac926df49d8ca6e4f036f00227827869bdfb64338fcd158c551d76f60af9917"},
                    "a1417a05ec994ad14158d3fa01d514aa9c34273ea732878414644b9e230e4587"),
            Checks.decode(new String[]{"a84c2c1884a1aa75b98704b52ed4e3cc5fe675301044a1fd82b40853fda21553c5c357e56cf18df4c764494e3fcd5d40f2cc0375c6b9532ed6962c8fc341dbb861bbe35b606104b39a7679b81a5746999ef0ffcb598fa125aed6270244bc4b41adb5a11a888e8401794190e5c2208461074f15e079cc6048aa570580b97f"},
                    "a1417a05ec994ad14158d3fa01d514aa9c34273ea732878414644b9e230e4587"),
            Checks.decode(new String[]{"35212122205fae87cd31e278b70bacac24a317b506ce8da3fb116286e5944c6022a3772eb2e612c670383ad8ee30530863bedc2fbb90485cb7cda7c31eee2d5d4d22bdaf78b25b817ae914b1ee034d06c36676ad4f15238dde9b868ec47cba1123cccf3a57dbda3cddd60f796b0f994281e50d79e63c96ad3f8a87712e2a4319bd1f890bbce8fb57330dac31b7aee27c6ee81c117f8be8196a51fdcae054cc2c9158862eb3f3db443f99e1e48ce203335241831f917369e602ce36768c57eece81969720be0745481b0282ccb65585459cb19cf76ac0d91e8791767629b4ca83"},
                    "a1417a05ec994ad14158d3fa01d514aa9c34273ea732878414644b9e230e4587"),
            Checks.decode(new String[]{"60e57bb9473d19048d17a8e21f166bb3ce4858b93809d6f68373a78d3d804de68313265f70f5661d4bb37502ed26b088dffe18979eae4513d5e1a444abdb017796e50543d6abe342dad49817798db9b383f568f6886286fd597e0bac1d386c5b41ef0aaea339ef7a5097068b53d71426e0479b6540adf981004ed65520a9c3eafcc89a2dcc666c0c78b3061dff3fa50f05cad56006b70cc31b5ff9716f2daaff83299dace5de45be2486aaca108d47be95bc024683770f815f87"},
                    "a1417a05ec994ad14158d3fa01d514aa9c34273ea732878414644b9e230e4587")
    };

    public static final WeakHashMap offsetCache = new WeakHashMap<>();
    /**
     * Keyed weakly by the tracked child view, so a child gets one DetachCleanup and one
     * attach-state listener however many walks reach it.
     */
    public static final WeakHashMap<View, DetachCleanup> listenerCache = new WeakHashMap<>();

    /**
     * Target is the base value plus bias, applied only when the view is more than half a pixel
     * away. Example: value 10 and bias -24 give initial -14; a view at -14.3 is left alone, a view
     * at 0 moves to -14.
     */
    public static void applyOffset(View view, FloatValue offset, float bias) {
        offset.bias = bias;
        offset.initial = offset.value + bias;
        if (Math.abs(view.getTranslationY() - offset.initial) > 0.5f) view.setTranslationY(offset.initial);
    }

    /**
     * The start view is depth 0; a view at depth 8 is still tested but its children are not. The
     * name test is exact, so subclasses do not match.
     */
    public static boolean hasMatchingDescendant(View view, int depth) {
        if (view.getClass().getName().equals(decodedStrings[11])) return true;
        if (!(view instanceof ViewGroup) || depth >= 8) return false;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (hasMatchingDescendant(group.getChildAt(i), depth + 1)) return true;
        }
        return false;
    }

    /**
     * Inside a container of class entry 10, qualifying children are tracked and the rest skipped;
     * any other container is recursed into, down to depth 3, with parent kept as the size
     * reference.
     */
    public static void attachTrackers(ViewGroup container, ViewGroup parent, ViewGroup current, int depth) {
        if (depth > 3 || !isVisibleOnScreen(current)) return;

        boolean isMatchedContainer = current.getClass().getName().equals(decodedStrings[10]);

        for (int i = 0; i < current.getChildCount(); i++) {
            View child = current.getChildAt(i);
            if (!(child instanceof ViewGroup) || !isVisibleOnScreen(child)) continue;

            // Integer division sets the bounds: with parent height 1001 the limit is 500, so a
            // child 499 tall passes and one 500 tall fails.
            if (isMatchedContainer && child.getHeight() < parent.getHeight() / 2 && child.getWidth() >= parent.getWidth() / 2 && hasMatchingDescendant(child, 0)) {
                ViewGroup matchedChild = (ViewGroup) child;

                DetachCleanup cleanup = listenerCache.get(matchedChild);
                // Created and registered once per child, keeping its translationY from that first
                // visit; later walks reuse the cached cleanup, so the listener is not added twice.
                if (cleanup == null) {
                    cleanup = new DetachCleanup(container, parent, matchedChild.getTranslationY());
                    listenerCache.put(matchedChild, cleanup);
                    matchedChild.addOnAttachStateChangeListener(cleanup);
                }

                for (int j = 0; j < current.getChildCount(); j++) {
                    View sibling = current.getChildAt(j);
                    // Each sibling's translationY is recorded only on its first visit; containsKey
                    // keeps a later walk from overwriting that baseline.
                    if (isSiblingBelow(sibling, matchedChild, parent) && !cleanup.siblingOffsets.containsKey(sibling)) {
                        cleanup.siblingOffsets.put(sibling, new FloatValue(sibling.getTranslationY()));
                    }
                }

                // The anchor is searched for again when its reference was cleared or it left the
                // window; if nothing is found, the previous reference and offset stay.
                if (cleanup.anchorRef.get() == null || !((View) cleanup.anchorRef.get()).isAttachedToWindow()) {
                    View anchor = findAnchorView(parent, 0);
                    if (anchor != null) {
                        cleanup.anchorRef = new WeakReference<>(anchor);
                        cleanup.anchorOffset = new FloatValue(anchor.getTranslationY());
                    }
                }
            } else if (!isMatchedContainer) {
                attachTrackers(container, parent, (ViewGroup) child, depth + 1);
            }
        }
    }

    /**
     * Returns the first grandparent, depth-first, that sits above a view of the wanted class, has
     * class name entry 12 and is under a third of the root view's height. The search stops past
     * depth 10 and at views failing isVisibleOnScreen.
     */
    public static View findAnchorView(View view, int depth) {
        if (depth > 10 || !isVisibleOnScreen(view)) return null;

        String className = view.getClass().getName();
        boolean classMatches = className.equals(decodedStrings[13]);
        if (!classMatches) {
            // The view's own class and each superclass short of View are compared with entry 14,
            // so subclasses of that class also match.
            for (Class<?> clazz = view.getClass(); clazz != null && clazz != View.class; clazz = clazz.getSuperclass()) {
                if (clazz.getName().equals(decodedStrings[14])) {
                    classMatches = true; break;
                }
            }
        }

        // Both ancestors must be Views, since the top of a hierarchy has a non-View parent; if the
        // grandparent fails, this view's children are still searched.
        if (classMatches && view.getParent() instanceof View && view.getParent().getParent() instanceof View) {
            View grandparent = (View) view.getParent().getParent();
            if (grandparent.getClass().getName().equals(decodedStrings[12]) && grandparent.getHeight() < grandparent.getRootView().getHeight() / 3) {
                return grandparent;
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View result = findAnchorView(group.getChildAt(i), depth + 1);
                if (result != null) return result;
            }
        }
        return null;
    }

    public static void attachNamedTrackers(ViewGroup container, ViewGroup parent, ViewGroup current, int depth) {
        if (depth > 4 || !isVisibleOnScreen(current)) return;

        for (int i = 0; i < current.getChildCount(); i++) {
            View child = current.getChildAt(i);
            if (!(child instanceof ViewGroup) || !isVisibleOnScreen(child)) continue;

            // The child's entry name must equal entry 7 and its container's entry 8, with the same
            // size bounds; a child failing any test is recursed into, unlike in attachTrackers,
            // and no siblings or anchor are recorded.
            if (getEntryName(child).equals(decodedStrings[7]) && getEntryName(current).equals(decodedStrings[8]) && child.getHeight() < parent.getHeight() / 2 && child.getWidth() >= parent.getWidth() / 2) {
                ViewGroup namedChild = (ViewGroup) child;
                if (listenerCache.get(namedChild) == null) {
                    DetachCleanup cleanup = new DetachCleanup(container, parent, namedChild.getTranslationY());
                    listenerCache.put(namedChild, cleanup);
                    namedChild.addOnAttachStateChangeListener(cleanup);
                }
            } else {
                attachNamedTrackers(container, parent, (ViewGroup) child, depth + 1);
            }
        }
    }

    public static void collectTrackers(ViewGroup container, View view, LayoutWatcher watcher, int depth, boolean isNesting) {
        // The budget is checked then decremented on every call, rejected ones included: a budget
        // of 3 admits three calls and the fourth returns, leaving it at -1.
        if (watcher.nodeBudget-- <= 0 || depth > 22 || !(view instanceof ViewGroup) || !isVisibleOnScreen(view)) return;

        // Outside a nesting subtree, a fully clipped view is pruned, which isVisibleOnScreen alone
        // does not catch; visibleRect is reused as scratch.
        if (!isNesting && !view.getGlobalVisibleRect(watcher.visibleRect)) return;

        String className = view.getClass().getName();
        if (className.equals(decodedStrings[0])) return;

        // Matched subtrees are handed off with the view as both parent and current and are not
        // walked further here.
        if (view.getClass().getName().equals(decodedStrings[1])) {
            attachTrackers(container, (ViewGroup) view, (ViewGroup) view, 0);
            return;
        }

        if (view.getClass().getName().equals(decodedStrings[2]) && getEntryName(view).equals(decodedStrings[3])) {
            attachNamedTrackers(container, (ViewGroup) view, (ViewGroup) view, 0);
            return;
        }

        if (view.getClass().getName().endsWith(decodedStrings[4])) return;

        ViewGroup group = (ViewGroup) view;
        // After a view of class entry 5 or 6, the flag stays true for its whole subtree, which
        // then skips the visible-rect check.
        boolean newNesting = isNesting || className.equals(decodedStrings[5]) || className.equals(decodedStrings[6]);
        for (int i = 0; i < group.getChildCount(); i++) {
            collectTrackers(container, group.getChildAt(i), watcher, depth + 1, newNesting);
        }
    }

    /**
     * The sibling must share the child's parent and may start up to 2 px above the child's bottom:
     * with bottom 120, top 118 passes and 117 fails. It must also be at least half the parent's
     * width and under a third of its height.
     */
    public static boolean isSiblingBelow(View sibling, View child, View parent) {
        if (sibling == child || !(sibling instanceof ViewGroup) || !isVisibleOnScreen(sibling)) return false;
        if (sibling.getParent() != child.getParent()) return false;

        return sibling.getTop() >= child.getBottom() - 2 && sibling.getWidth() >= parent.getWidth() / 2 && sibling.getHeight() < parent.getHeight() / 3;
    }

    /**
     * A view more than half a pixel from initial was moved by something else, so its translation
     * becomes the new base value and bias is cleared; initial is unchanged.
     */
    public static void saveOffset(View view, FloatValue offset) {
        if (Math.abs(view.getTranslationY() - offset.initial) > 0.5f) {
            offset.value = view.getTranslationY();
            offset.bias = 0f;
        }
    }

    /**
     * A view still within half a pixel of initial goes back to value: initial -14 and value 10 set
     * 10. A view moved elsewhere, say to 40, stays and 40 becomes value. Either way initial then
     * equals value.
     */
    public static void restoreOffset(View view, FloatValue offset) {
        if (Math.abs(view.getTranslationY() - offset.initial) <= 0.5f) {
            view.setTranslationY(offset.value);
        } else {
            offset.value = view.getTranslationY();
        }
        offset.initial = offset.value;
        offset.bias = 0f;
    }

    /**
     * getResourceEntryName throws Resources.NotFoundException for ids without a resource name,
     * including views with no id, and entry 9 is returned then.
     */
    public static String getEntryName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return decodedStrings[9];
        }
    }

    /**
     * Finds the lowest bottom edge of any non-empty TextView, to depth 12: one at screen y 400
     * with height 48 gives 448. Integer.MIN_VALUE means none was found and must be checked before
     * arithmetic. location is overwritten and needs at least two ints.
     */
    public static int maxBottom(View view, int[] location, int depth) {
        if (depth > 12 || !isVisibleOnScreen(view)) return Integer.MIN_VALUE;

        if (view instanceof TextView && ((TextView) view).length() > 0) {
            view.getLocationOnScreen(location);
            return location[1] + view.getHeight();
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int max = Integer.MIN_VALUE;
            for (int i = 0; i < group.getChildCount(); i++) {
                max = Math.max(max, maxBottom(group.getChildAt(i), location, depth + 1));
            }
            return max;
        }

        return Integer.MIN_VALUE;
    }

    /**
     * Same walk as maxBottom, returning the smallest top edge, with Integer.MAX_VALUE when none is
     * found.
     */
    public static int minTop(View view, int[] location, int depth) {
        if (depth > 12 || !isVisibleOnScreen(view)) return Integer.MAX_VALUE;

        if (view instanceof TextView && ((TextView) view).length() > 0) {
            view.getLocationOnScreen(location);
            return location[1];
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int min = Integer.MAX_VALUE;
            for (int i = 0; i < group.getChildCount(); i++) {
                min = Math.min(min, minTop(group.getChildAt(i), location, depth + 1));
            }
            return min;
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Null-safe: the view must be attached, shown with every ancestor visible, and non-zero in
     * both dimensions; clipping is not checked.
     */
    public static boolean isVisibleOnScreen(View view) {
        return view != null && view.isAttachedToWindow() && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }
}
