/*
 * Abstract base that adds no members of its own to Checks.
 */
package app.glass;

public abstract class RenderBase extends Checks {}
