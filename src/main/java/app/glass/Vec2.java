/*
 * Immutable pair of floats with value equality.
 */
package app.glass;

public final class Vec2 {
    public final float xValue;
    public final float yValue;

    public Vec2(float xValue, float yValue) {
        this.xValue = xValue;
        this.yValue = yValue;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Vec2)) return false;

        Vec2 otherVector = (Vec2) other;
        // Float.compare rather than == makes NaN equal to itself and 0.0f differ from -0.0f, which
        // matches Float.hashCode, so equal vectors hash alike.
        if (Float.compare(this.xValue, otherVector.xValue) != 0) return false;
        return Float.compare(this.yValue, otherVector.yValue) == 0;
    }

    @Override
    public int hashCode() {
        int result = Float.hashCode(this.xValue) * 31;
        return result + Float.hashCode(this.yValue);
    }

    @Override
    public String toString() {
        return "Vec2(x="+this.xValue+", y="+this.yValue+")";
    }
}
