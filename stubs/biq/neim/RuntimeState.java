// Stand-in for biq.neim.RuntimeState, part of the protector runtime that top.dalnerio.pine and epic
// name; it ships with the protected app and can't be had here.
package biq.neim;

public final class RuntimeState {
    public static boolean isEnabled() {
        return false;
    }

    public static String getText() {
        return "";
    }
}
