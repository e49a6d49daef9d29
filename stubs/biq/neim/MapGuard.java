// Stand-in for biq.neim.MapGuard, part of the protector runtime that top.dalnerio.pine and epic
// name; it ships with the protected app and can't be had here. check() gives the value
// that lets the guarded call through.
package biq.neim;

public final class MapGuard {
    public static int check() {
        return 0;
    }
}
