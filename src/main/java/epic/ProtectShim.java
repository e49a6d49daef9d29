/*
 * Empty public subclass of Epic.ShimBase that adds no members.
 */
package epic;

public class ProtectShim extends Epic.ShimBase {}
