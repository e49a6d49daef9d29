package com.example.liquidglass;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.glass.Checks;

/**
 * 液态玻璃图标按钮
 */
public abstract class GlassIconView extends GlassView {
    /**
     * strings[0] is the message passed with the null check on the constructor's context.
     */
    public static final String[] strings = new String[2];

    // static constructor
    static {
        strings[0] = Checks.decode(new String[]{"80692c00b389f2061458a32753e0bce55e9b0f7591a9efaa9bdf910143a84f6b1368076fdc5d18271862"},
                "71a4c261b4582a5528a63af7b7b61d2d0aa61382b4d8579b4597f115ee030c6a");
        strings[1] = Checks.decode(new String[]{
                "b40bd3c720afa70ec9306ec32a75b9d5487cff9c34b8d11fb6ea4430988ee42d3ebde98da7fe8d58252b3cd84500eeeb9b58df537528570dbb0f04b45038c296fd5a9bf5476ff88953965a828f2f142c86e5"},
                "71a4c261b4582a5528a63af7b7b61d2d0aa61382b4d8579b4597f115ee030c6a");
    }

    public final ImageView iconView;
    /**
     * Cleared by setIconTint so that background changes stop overriding an explicit tint. Nothing
     * in this class turns it back on.
     */
    public boolean autoTint = true;

    public GlassIconView(Context context) {
        super(checkContext(context), null, 0);
        iconView = new ImageView(context);
        this.setClickable(true);
        this.setFocusable(true);
        // A 56dp minimum touch target around a 24dp icon centered inside.
        this.setMinimumWidth(dpToPx(56));
        this.setMinimumHeight(dpToPx(56));

        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(dpToPx(24), dpToPx(24), Gravity.CENTER);
        this.addView(iconView, iconParams);

        // Uses the same two colors as onLightBackgroundChanged, so change both together.
        // 0xDE000000 is black at alpha 222 of 255, about 87%.
        iconView.setImageTintList(ColorStateList.valueOf(isLightBackground() ? 0xDE000000 : 0xFFFFFFFF));
    }

    private static Context checkContext(Context context) {
        Checks.checkNotNull(context, strings[0]);
        return context;
    }

    /**
     * Truncates toward zero: 24dp at density 1.33 is 31.92, stored as 31.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onLightBackgroundChanged(boolean isLight) {
        if (autoTint) {
            int tintColor = isLight ? 0xDE000000 : 0xFFFFFFFF;
            iconView.setImageTintList(ColorStateList.valueOf(tintColor));
        }
    }

    /**
     * 获取图标
     */
    public final Drawable getIcon() {
        return iconView.getDrawable();
    }

    public final ImageView getImageView() {
        return iconView;
    }

    /**
     * 设置图标
     */
    public final void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    /**
     * 设置图标
     */
    public final void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * 设置图标颜色
     */
    public final void setIconTint(int color) {
        autoTint = false;
        iconView.setImageTintList(ColorStateList.valueOf(color));
    }
}
