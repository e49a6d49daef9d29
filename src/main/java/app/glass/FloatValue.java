/*
 * Holds a float together with the value it was created with; bias starts at zero.
 */
package app.glass;

public class FloatValue {

  public float bias;
  public float initial;
  public float value;

  public FloatValue(float v) {
    initial = v;
    value = v;
  }
}
