/*
 * Forwards a click on one tab view to the shared tab bar, which then selects the index fixed when
 * this listener was built.
 */
package app.glass;

import android.view.View;

import com.example.liquidglass.LiquidGlassTabBar;

/**
 * A tab's click (accessibility, keyboard): selects that tab.
 */
public final class TabClickListener implements View.OnClickListener {
    public final LiquidGlassTabBar tabBar;
    /**
     * Tab position, passed unchanged to selectIndex on every click.
     */
    public final int index;

    public TabClickListener(LiquidGlassTabBar tabBar, int index) {
        this.tabBar = tabBar;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        this.tabBar.selectIndex(this.index);
    }
}
