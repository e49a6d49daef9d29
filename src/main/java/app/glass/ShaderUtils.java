/*
 * Wraps RuntimeShader, available from API 33, with fixed uniform values: 0.12 for softness, 0.5
 * for strength and opaque white for the color; prepare does nothing.
 */
package app.glass;

import android.graphics.Color;
import android.graphics.RuntimeShader;

public abstract class ShaderUtils {
    public static void prepare() {
    }

    public static RuntimeShader create(String source) {
        return new RuntimeShader(source);
    }

    public static void setSoftness(RuntimeShader shader, String uniform) {
        shader.setFloatUniform(uniform, 0.12f);
    }

    public static void setStrength(RuntimeShader shader, String uniform) {
        shader.setFloatUniform(uniform, 0.5f);
    }

    public static void setWhiteColor(RuntimeShader shader, String uniform) {
        shader.setColorUniform(uniform, Color.WHITE);
    }
}
