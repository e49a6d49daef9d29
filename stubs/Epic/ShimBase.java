// Stand-in for Epic.ShimBase, part of the protector runtime that top.dalnerio.pine and epic
// name; it ships with the protected app and can't be had here.
package Epic;

public class ShimBase {
}
