/*
 * Empty abstract base that only inherits from Checks.
 */
package app.glass;

public abstract class CoreBase extends Checks {
}
