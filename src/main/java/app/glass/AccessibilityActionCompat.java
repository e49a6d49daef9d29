/*
 * Pairs an accessibility action id with a platform AccessibilityNodeInfo.AccessibilityAction, and
 * creates an unlabeled platform action from the id when the caller passes none. Equality and
 * hashing depend only on that action object. toString names the action from its id through
 * AccessibilityActionNames, and falls back to the action's label when the id has no known name.
 * The static initializer constructs wrappers for a fixed list of ids, and reads each newer
 * platform action constant only on releases that define it. The empty nested classes are type
 * tokens for the arguments some actions take.
 */
package app.glass;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityActionCompat {
    /**
     * Kept as given. Only toString reads it; equals and hashCode ignore it.
     */
    public final int actionId;
    /**
     * Holds either the caller's action or one built from actionId. Equality and hashing rest on
     * this field.
     */
    public final Object actionObject;

    static {
        // The first 22 ids are the powers of two from 1 to 2097152. Each is passed with a null
        // action, so the constructor builds a plain platform action for it. Six of them also name
        // an argument class: two each for MoveAtGranularityArguments and MoveHtmlArguments, and
        // one each for SetSelectionArguments and SetTextArguments.
        new AccessibilityActionCompat(null, 1, null);
        new AccessibilityActionCompat(null, 2, null);
        new AccessibilityActionCompat(null, 4, null);
        new AccessibilityActionCompat(null, 8, null);
        new AccessibilityActionCompat(null, 16, null);
        new AccessibilityActionCompat(null, 32, null);
        new AccessibilityActionCompat(null, 64, null);
        new AccessibilityActionCompat(null, 128, null);
        new AccessibilityActionCompat(null, 256, MoveAtGranularityArguments.class);
        new AccessibilityActionCompat(null, 512, MoveAtGranularityArguments.class);
        new AccessibilityActionCompat(null, 1024, MoveHtmlArguments.class);
        new AccessibilityActionCompat(null, 2048, MoveHtmlArguments.class);
        new AccessibilityActionCompat(null, 4096, null);
        new AccessibilityActionCompat(null, 8192, null);
        new AccessibilityActionCompat(null, 16384, null);
        new AccessibilityActionCompat(null, 32768, null);
        new AccessibilityActionCompat(null, 65536, null);
        new AccessibilityActionCompat(null, 131072, SetSelectionArguments.class);
        new AccessibilityActionCompat(null, 262144, null);
        new AccessibilityActionCompat(null, 524288, null);
        new AccessibilityActionCompat(null, 1048576, null);
        new AccessibilityActionCompat(null, 2097152, SetTextArguments.class);
        // Read once for the version tests below, which keep each newer platform constant from
        // being touched on a release that lacks it.
        int sdk = Build.VERSION.SDK_INT;
        // From here the ids are android.R.id resources. Where the platform has an action constant,
        // that constant is passed, so the constructor keeps it instead of building a new one.
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN, android.R.id.accessibilityActionShowOnScreen, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION, android.R.id.accessibilityActionScrollToPosition, ScrollToPositionArguments.class);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP, android.R.id.accessibilityActionScrollUp, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT, android.R.id.accessibilityActionScrollLeft, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN, android.R.id.accessibilityActionScrollDown, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT, android.R.id.accessibilityActionScrollRight, null);
        // Below Q the ternary yields null, so the wrapper falls back to a plain action created
        // from the resource id. The later O, P, R, S_V2, TIRAMISU and UPSIDE_DOWN_CAKE checks work
        // the same way.
        new AccessibilityActionCompat(sdk >= Build.VERSION_CODES.Q ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP : null, android.R.id.accessibilityActionPageUp, null);
        new AccessibilityActionCompat(sdk >= Build.VERSION_CODES.Q ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN : null, android.R.id.accessibilityActionPageDown, null);
        new AccessibilityActionCompat(sdk >= Build.VERSION_CODES.Q ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT : null, android.R.id.accessibilityActionPageLeft, null);
        new AccessibilityActionCompat(sdk >= Build.VERSION_CODES.Q ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT : null, android.R.id.accessibilityActionPageRight, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK, android.R.id.accessibilityActionContextClick, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS, android.R.id.accessibilityActionSetProgress, SetProgressArguments.class);
        new AccessibilityActionCompat(sdk >= Build.VERSION_CODES.O ? AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW : null, android.R.id.accessibilityActionMoveWindow, MoveWindowArguments.class);
        new AccessibilityActionCompat(sdk >= Build.VERSION_CODES.P ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP : null, android.R.id.accessibilityActionShowTooltip, null);
        new AccessibilityActionCompat(sdk >= Build.VERSION_CODES.P ? AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP : null, android.R.id.accessibilityActionHideTooltip, null);
        new AccessibilityActionCompat(sdk >= Build.VERSION_CODES.R ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD : null, android.R.id.accessibilityActionPressAndHold, null);
        new AccessibilityActionCompat(sdk >= Build.VERSION_CODES.R ? AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER : null, android.R.id.accessibilityActionImeEnter, null);
        new AccessibilityActionCompat(sdk >= Build.VERSION_CODES.S_V2 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START : null, android.R.id.accessibilityActionDragStart, null);
        new AccessibilityActionCompat(sdk >= Build.VERSION_CODES.S_V2 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP : null, android.R.id.accessibilityActionDragDrop, null);
        new AccessibilityActionCompat(sdk >= Build.VERSION_CODES.S_V2 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL : null, android.R.id.accessibilityActionDragCancel, null);
        new AccessibilityActionCompat(sdk >= Build.VERSION_CODES.TIRAMISU ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS : null, android.R.id.accessibilityActionShowTextSuggestions, null);
        new AccessibilityActionCompat(sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? A11yNodeCompat.getScrollInDirectionAction() : null, android.R.id.accessibilityActionScrollInDirection, null);
    }

    public AccessibilityActionCompat(Object action, int id, Class argumentsClass) {
        this.actionId = id;
        // A null action is replaced by a new unlabeled platform action with this id, so
        // actionObject is never null after construction.
        this.actionObject = action == null ? new AccessibilityNodeInfo.AccessibilityAction(id, null) : action;
    }

    /**
     * Compares only actionObject. Two wrappers with different actionId values but equal action
     * objects are therefore equal, and a wrapper is never equal to an object of another class.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof AccessibilityActionCompat)) {
            return false;
        }
        Object otherAction = ((AccessibilityActionCompat) obj).actionObject;
        Object action = this.actionObject;
        if (action == null) {
            if (otherAction != null) {
                return false;
            }
        } else if (!action.equals(otherAction)) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same field that equals compares, so wrappers that are equal always share a hash
     * code.
     */
    @Override
    public final int hashCode() {
        Object obj = this.actionObject;
        if (obj != null) {
            return obj.hashCode();
        }
        return 0;
    }

    /**
     * For example, an id without a known name whose action carries the label "Archive" prints as
     * "AccessibilityActionCompat: Archive". With no label it prints the name ACTION_UNKNOWN.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AccessibilityActionCompat: ");
        String name = AccessibilityActionNames.actionIdToString(this.actionId);
        // The cast requires actionObject to be a platform AccessibilityAction. Because &&
        // short-circuits, the cast is reached only when the lookup returned ACTION_UNKNOWN.
        if (name.equals("ACTION_UNKNOWN") && ((AccessibilityNodeInfo.AccessibilityAction) this.actionObject).getLabel() != null) {
            name = ((AccessibilityNodeInfo.AccessibilityAction) this.actionObject).getLabel().toString();
        }
        sb.append(name);
        return sb.toString();
    }

    // The argument kinds that some actions take; only their class literals are used.
    public static final class MoveAtGranularityArguments {}
    public static final class MoveHtmlArguments {}
    public static final class SetSelectionArguments {}
    public static final class SetTextArguments {}
    public static final class ScrollToPositionArguments {}
    public static final class SetProgressArguments {}
    public static final class MoveWindowArguments {}
}
