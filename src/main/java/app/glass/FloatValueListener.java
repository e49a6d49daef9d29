/*
 * Callback that receives an animation object and its new float value.
 */
package app.glass;

import androidx.annotation.NonNull;

@FunctionalInterface
public interface FloatValueListener {
    void accept(@NonNull Object animation, @NonNull Float newValue);
}
