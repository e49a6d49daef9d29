/*
 * Shared singleton node with a mutable next link.
 */
package app.glass;

public final class Sentinel {

  public static final Sentinel INSTANCE = new Sentinel();

  public Sentinel next;
}
