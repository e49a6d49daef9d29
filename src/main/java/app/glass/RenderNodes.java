package app.glass;

import android.graphics.RenderNode;
import android.view.View;
import android.view.Window;

import com.example.liquidglass.GlassView;

/**
 * Thin wrappers over platform calls; RenderNode and setNavigationBarContrastEnforced need API 29
 * or later.
 */
public abstract class RenderNodes {
    public static void noOp() {
    }

    public static RenderNode createRenderNode(String str) {
        return new RenderNode(str);
    }

    public static void setNodeAlpha(RenderNode renderNode, float f) {
        renderNode.setAlpha(f);
    }

    public static void setDefaultPosition(RenderNode renderNode, int i, int i2) {
        // Left and top are fixed at 0, so i and i2 act as width and height.
        renderNode.setPosition(0, 0, i, i2);
    }

    public static void setPosition(RenderNode renderNode, int i, int i2, int i3, int i4) {
        renderNode.setPosition(i, i2, i3, i4);
    }

    public static void disableNavBarContrastEnforcement(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }

    public static void hideTransition(GlassView v) {
        v.setTransitionVisibility(View.INVISIBLE);
    }

    public static void showTransition(GlassView v) {
        v.setTransitionVisibility(View.VISIBLE);
    }
}
