// Stand-in for Epic.Svc.SvcGuard, part of the protector runtime that top.dalnerio.pine and epic
// name; it ships with the protected app and can't be had here.
// A plain stand-in: check() answers 0 and decides nothing for its caller.
package Epic.Svc;

public final class SvcGuard {
    public static int check() {
        return 0;
    }
}
