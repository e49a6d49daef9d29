/*
 * Gathers one-line static wrappers around RenderNode, Window and View platform calls, so callers
 * can reach these calls through single static methods.
 */
package app.glass;

import android.graphics.RenderNode;
import android.view.View;
import android.view.Window;

import com.example.liquidglass.GlassView;

public abstract class RenderNodes {
    public static void noOp() {
    }

    public static RenderNode createRenderNode(String name) {
        // RenderNode is public platform API from API level 29 on, so callers of these RenderNode
        // helpers need that level.
        return new RenderNode(name);
    }

    public static void setNodeAlpha(RenderNode renderNode, float alpha) {
        renderNode.setAlpha(alpha);
    }

    public static void setDefaultPosition(RenderNode renderNode, int width, int height) {
        // Left and top are fixed at 0, so right and bottom are the width and height.
        renderNode.setPosition(0, 0, width, height);
    }

    public static void setPosition(RenderNode renderNode, int left, int top, int right, int bottom) {
        renderNode.setPosition(left, top, right, bottom);
    }

    public static void disableNavBarContrastEnforcement(Window window) {
        // Passing false stops the system from drawing its contrast-enforcing background behind a
        // transparent navigation bar.
        window.setNavigationBarContrastEnforced(false);
    }

    public static void hideTransition(GlassView v) {
        v.setTransitionVisibility(View.INVISIBLE);
    }

    public static void showTransition(GlassView v) {
        v.setTransitionVisibility(View.VISIBLE);
    }
}
