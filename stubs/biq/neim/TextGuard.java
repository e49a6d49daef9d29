// Stand-in for biq.neim.TextGuard, part of the protector runtime that top.dalnerio.pine and epic
// name; it ships with the protected app and can't be had here.
// A plain stand-in: check() answers 0 and decides nothing for its caller.
package biq.neim;

public final class TextGuard {
    public static int check() {
        return 0;
    }
}
