/*
 * Arranges a title, a toggle and a corner icon, moving between a wide layout and a compact one as
 * the width shrinks. onMeasure computes progress and the shared sizes sidePadding, titleTop and
 * titleHeight, and onLayout reads them. Measure must therefore run before layout. Every position
 * and size goes through lerp, so the row changes smoothly rather than in steps.
 */
package app.glass;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

public final class SwitchRowLayout extends ViewGroup {

    public final boolean crossAxisFirst;
    public final TextView title;
    public final View toggle;
    public final View cornerIcon;
    /**
     * Ranges from 0 in the wide layout to 1 in the compact one; onMeasure writes it and lerp reads
     * it.
     */
    public float progress;
    public int sidePadding;
    public int titleTop;
    public int titleHeight;

    public SwitchRowLayout(Context context, AnimatedTextView title, Switch toggle, ImageView cornerIcon) {
        super(context);
        this.title = title;
        this.toggle = toggle;
        this.cornerIcon = cornerIcon;
        crossAxisFirst = false;
        addView(title);
        addView(cornerIcon);
        addView(toggle);
    }

    @Override
    public final void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        layoutChild(title, sidePadding, titleTop);
        int bx = r - l - sidePadding - toggle.getMeasuredWidth();
        // The toggle drops from 20dp to 40dp; at density 2 with progress 0.5 that is 40 px to 80
        // px, giving 60 px.
        int by = lerp(dp(20), dp(40));
        layoutChild(toggle, bx, by);
        // The icon moves from 32dp left of the toggle to the leading padding as the row narrows.
        int ix = crossAxisFirst ? sidePadding : lerp(bx - dp(32), sidePadding);
        int iy = crossAxisFirst ? lerp(dp(44), dp(50)) : lerp(dp(34), dp(54));
        layoutChild(cornerIcon, ix, iy);
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // 0 at 280dp and wider, 1 at 200dp and narrower.
        progress = Math.max(0f, Math.min(1f, (dp(280) - width) / (float) dp(80)));
        // At density 2, a width of 480 px gives (560 - 480) / 160 = 0.5, so the padding is 17dp.
        sidePadding = lerp(dp(22), dp(12));
        toggle.measure(MeasureSpec.makeMeasureSpec(dp(56), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY));
        int toggleW = toggle.getMeasuredWidth();
        // Two title lines are allowed once the row starts to compact. setMaxLines is only called
        // when the value actually changes.
        int targetLines = progress > 0.01f ? 2 : 1;
        if (title.getMaxLines() != targetLines) {
            title.setMaxLines(targetLines);
        }
        // In the wide layout the title leaves room for the toggle plus a 40dp gap; when compact it
        // spans the whole width inside the padding. Math.max keeps the measured width at least 1.
        int compactTitleWidth = width - sidePadding * 2 - toggleW - dp(crossAxisFirst ? 16 : 40);
        int titleWidth = Math.max(1, lerp(compactTitleWidth, width - sidePadding * 2));
        titleTop = lerp(dp(12), dp(4));
        titleHeight = lerp(dp(crossAxisFirst ? 32 : 64), dp(36));
        title.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));
        int iconWidth = crossAxisFirst ? Math.max(1, width - sidePadding * 2 - toggleW - dp(8)) : dp(20);
        cornerIcon.measure(MeasureSpec.makeMeasureSpec(iconWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dp(crossAxisFirst ? 28 : 20), MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    /**
     * progress 0 returns start and 1 returns end; values in between are rounded to the nearest
     * pixel.
     */
    public final int lerp(final int start, final int end) {
        return Math.round(start + (end - start) * progress);
    }

    // Mirrors the horizontal position in right-to-left layouts.
    public final void layoutChild(final View child, final int x, final int y) {
        // In a right-to-left layout x counts from the right edge.
        int actualX = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? getWidth() - x - child.getMeasuredWidth() : x;
        child.layout(actualX, y, actualX + child.getMeasuredWidth(), y + child.getMeasuredHeight());
    }

    /**
     * Converts dp to pixels with the display density, rounded; at density 2.75, 20dp gives 55 px.
     */
    public final int dp(final int value) {
        return Math.round(getResources().getDisplayMetrics().density * value);
    }
}
