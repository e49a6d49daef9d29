/*
 * Applies a RenderEffect to a RenderNode, which requires API 31 or later.
 */
package app.glass;

import android.graphics.RenderEffect;
import android.graphics.RenderNode;

public abstract class RenderEffects {
    public static void applyRenderEffect(RenderNode renderNode, RenderEffect effect) {
        renderNode.setRenderEffect(effect);
    }
}
