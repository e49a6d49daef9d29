/*
 * Exposes newer AccessibilityNodeInfo getters and setters as static calls, plus the shared
 * scroll-in-direction action constant. Each method forwards straight to the same-named platform
 * method on the given node, so none keeps state or needs a call order. The only conversion is
 * between a Duration and milliseconds for the minimum gap between content changes.
 */
package app.glass;

import android.graphics.Rect;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import java.time.Duration;

/**
 * Static wrappers around newer {@link AccessibilityNodeInfo} methods: bounds, container
 * title, minimum duration between content changes, query routing, and the
 * "request initial focus" hint.
 */
public abstract class A11yNodeCompat {
    public static AccessibilityNodeInfo.AccessibilityAction getScrollInDirectionAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION;
    }

    public static void getBoundsInWindow(AccessibilityNodeInfo node, Rect out) {
        node.getBoundsInWindow(out);
    }

    public static CharSequence getContainerTitle(AccessibilityNodeInfo node) {
        return node.getContainerTitle();
    }

    public static long getMinDurationMillis(AccessibilityNodeInfo node) {
        // Converts the platform Duration to whole milliseconds, so any sub-millisecond part is
        // dropped; setMinDurationMillis goes the other way.
        return node.getMinDurationBetweenContentChanges().toMillis();
    }

    public static boolean hasRequestInitialFocus(AccessibilityNodeInfo node) {
        return node.hasRequestInitialAccessibilityFocus();
    }

    public static boolean isDataSensitive(AccessibilityNodeInfo node) {
        return node.isAccessibilityDataSensitive();
    }

    public static void setDataSensitive(AccessibilityNodeInfo node, boolean value) {
        node.setAccessibilityDataSensitive(value);
    }

    public static void setBoundsInWindow(AccessibilityNodeInfo node, Rect bounds) {
        node.setBoundsInWindow(bounds);
    }

    public static void setContainerTitle(AccessibilityNodeInfo node, CharSequence title) {
        node.setContainerTitle(title);
    }

    public static void setMinDurationMillis(AccessibilityNodeInfo node, long millis) {
        // Wraps millis as a Duration, e.g. 250 becomes a quarter-second gap on the node.
        node.setMinDurationBetweenContentChanges(Duration.ofMillis(millis));
    }

    public static void setQueryFromAppProcessEnabled(AccessibilityNodeInfo node, View root, boolean enabled) {
        node.setQueryFromAppProcessEnabled(root, enabled);
    }

    public static void setRequestInitialFocus(AccessibilityNodeInfo node, boolean value) {
        node.setRequestInitialAccessibilityFocus(value);
    }
}
