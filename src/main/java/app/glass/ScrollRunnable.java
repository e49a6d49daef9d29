/*
 * When run, scrolls the activity's page scroller to the position saved for pageIndex, but only if
 * that page is still the selected one.
 */
package app.glass;

import com.liquidglass.douyin.MainActivity;

public final class ScrollRunnable implements Runnable {
	public final MainActivity activity;
	public final int pageIndex;

	public ScrollRunnable(MainActivity activity, int pageIndex) {
		this.activity = activity;
		this.pageIndex = pageIndex;
	}

	@Override
	public final void run() {
		MainActivity activity = this.activity;
		if (activity.selectedPage == pageIndex) {
			activity.pageScroll.scrollTo(0, activity.scrollPositions[pageIndex]);
		}
	}
}
