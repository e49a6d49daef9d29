// Stand-in for Epic.Svc.Network.NetworkGuard, part of the protector runtime that
// top.dalnerio.pine and epic name; it ships with the protected app and can't be had here.
// A plain stand-in: check() answers 0 and decides nothing for its caller.
package Epic.Svc.Network;

public final class NetworkGuard {
    public static int check() {
        return 0;
    }
}
