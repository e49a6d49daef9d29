/*
 * Immutable float sample stamped with a millisecond time, with value equality across both fields.
 */
package app.glass;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TimedSample {
    public final long timeMillis;
    public final float value;

    public TimedSample(long timeMillis, float value) {
        this.timeMillis = timeMillis;
        this.value = value;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimedSample)) {
            return false;
        }
        TimedSample other = (TimedSample) obj;
        if (this.timeMillis != other.timeMillis) {
            return false;
        }
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, which keeps
        // equals consistent with Float.hashCode.
        return Float.compare(this.value, other.value) == 0;
    }

    @Override
    public final int hashCode() {
        // The time hash is multiplied by 31 before the float hash is added. At time 0 the hash is
        // just the float's hash.
        return Float.hashCode(this.value) + (Long.hashCode(this.timeMillis) * 31);
    }

    @Override
    @NonNull
    public final String toString() {
        return "Sample(timeMillis=" + this.timeMillis + ", value=" + this.value + ")";
    }
}
