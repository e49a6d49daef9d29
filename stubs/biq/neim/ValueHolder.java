// Stand-in for biq.neim.ValueHolder, part of the protector runtime that top.dalnerio.pine and epic
// name; it ships with the protected app and can't be had here.
package biq.neim;

public final class ValueHolder {
    public static SharedValue value = new SharedValue();
}
