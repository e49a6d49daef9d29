/*
 * Empty public subclass of Epic.Protect that adds no members.
 */
package epic;

public class Protect extends Epic.Protect {}
