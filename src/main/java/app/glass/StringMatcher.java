/*
 * A single-method test of whether a string matches; each implementation supplies the rule.
 */
package app.glass;

public interface StringMatcher {
    boolean matches(String str);
}
