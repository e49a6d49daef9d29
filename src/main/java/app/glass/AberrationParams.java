/*
 * Immutable bundle of a displacement bitmap, a displacement scale and three per-channel offsets,
 * with value-based equality, hashing and a readable string form. Two instances are equal when
 * their bitmaps match through Checks.areEqual and every float matches under Float.compare.
 */
package app.glass;

import android.graphics.Bitmap;

public final class AberrationParams {

    static {
        Checks.decode(new String[]{"04137123cf5002f0f4863bfa263c338be51326c525524290de69deaa20421cb1240458ee81f0ce3807b9d7c197a5858ac6b902749d236313513c"}, "494d17092bf0987008c4a48d2055f93de509855fd411d93cd4524a4dcae83285");
    }

    public final Bitmap displacementMap;
    public final float displacementScale;
    public final float redOffset;
    public final float greenOffset;
    public final float blueOffset;

    public AberrationParams(final Bitmap displacementMap, final float displacementScale, final float redOffset, final float greenOffset, final float blueOffset) {
        this.displacementMap = displacementMap;
        this.displacementScale = displacementScale;
        this.redOffset = redOffset;
        this.greenOffset = greenOffset;
        this.blueOffset = blueOffset;
    }

    /**
     * Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, so two instances
     * holding NaN offsets still compare equal, which a plain == test would not allow.
     */
    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AberrationParams)) {
            return false;
        }
        AberrationParams rhs = (AberrationParams) other;
        if (!Checks.areEqual(displacementMap, rhs.displacementMap)) {
            return false;
        }
        if (Float.compare(displacementScale, rhs.displacementScale) != 0) {
            return false;
        }
        if (Float.compare(redOffset, rhs.redOffset) != 0) {
            return false;
        }
        if (Float.compare(greenOffset, rhs.greenOffset) != 0) {
            return false;
        }
        return Float.compare(blueOffset, rhs.blueOffset) == 0;
    }

    /**
     * Folds each field in turn with a factor of 31, in the same order as equals. Float.hashCode
     * and Float.compare both work on the float's bit pattern, so objects equal under equals get
     * the same final term.
     */
    @Override
    public final int hashCode() {
        int result = displacementMap.hashCode() * 31;
        result = HashCombiner.combine(displacementScale, result, 31);
        result = HashCombiner.combine(redOffset, result, 31);
        result = HashCombiner.combine(greenOffset, result, 31);
        return Float.hashCode(blueOffset) + result;
    }

    @Override
    public final String toString() {
        return "AberrationParams(displacementMap=" + displacementMap + ", displacementScale=" + displacementScale + ", redOffset=" + redOffset + ", greenOffset=" + greenOffset + ", blueOffset=" + blueOffset + ")";
    }
}
