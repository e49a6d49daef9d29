/*
 * Matches the system navigation bar to a view above it. When the view reaches the window bottom,
 * or layout is extended behind the bar, the bar turns transparent. Otherwise the controller
 * samples a two-row strip at the view's bottom edge with PixelCopy into a 3x1 bitmap, and the
 * result goes to BlurPixelCopyListener. Before touching the bar it saves the window's color,
 * divider, contrast enforcement and light-bar flag. restoreSystemUi puts each one back only where
 * the window still holds the value this controller applied. updateCapture drives all of this, and
 * generation changes whenever the sampled region changes or the state is restored.
 */
package app.glass;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;

public final class NavigationBarController {
	public final Window window;
	public final View view;
	public final Handler mainHandler = new Handler(Looper.getMainLooper());

	// System UI state applied by this controller.
	public boolean navSaved;
	public int savedNavColor;
	public int savedDividerColor;
	public boolean savedContrastEnforced;
	public int savedLightFlags;       // caller's SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR (0x10)
	public int appliedNavColor;       // the exact value we last passed to setNavigationBarColor
	public int appliedLightFlags;     // the exact SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR bit we last set

	// Edge capture state.
	public boolean hidSystemFlag;
	/**
	 * This is true while a PixelCopy request is outstanding; in the code shown it is cleared only
	 * when the request itself fails.
	 */
	public boolean capturing;
	public boolean captured;
	public boolean barBelowView;
	public boolean adaptiveContrast;
	public int overrideColor;
	public long nextCaptureTime;
	public int generation;
	public Bitmap bitmap;
	public final Rect clipRect = new Rect();
	public final int[] viewLocation = new int[2]; // scratch for view.getLocationInWindow

	// Last seen (decorWidth, decorHeight, offset, view bottom) — a change invalidates the cached capture region.
	public int lastDecorWidth;
	public int lastDecorHeight;
	public int lastOffset;
	public int lastViewBottom;

	public NavigationBarController(Window window, View view) {
		this.window = window;
		this.view = view;
	}

	// Middle value of the three.
	public static int median(int first, int second, int third) {
		// The sum minus the minimum and the maximum leaves the middle value; for example, (5, 2,
		// 9) gives 16 - 2 - 9 = 5.
		return first + second + third - Math.min(first, Math.min(second, third)) - Math.max(first, Math.max(second, third));
	}

	public final void applyNavigationColor(int navigationColor) {
		View decorView = window.getDecorView();
		int currentUiFlags = decorView.getSystemUiVisibility();
		int currentLightFlags = currentUiFlags & View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
		// The first call records the window's state. Later calls refresh a saved value only when
		// the window now holds something other than what this controller set, so outside changes
		// survive restoration.
		if (!navSaved) {
			savedNavColor = window.getNavigationBarColor();
			savedDividerColor = window.getNavigationBarDividerColor();
			savedContrastEnforced = window.isNavigationBarContrastEnforced();
			savedLightFlags = currentLightFlags;
			navSaved = true;
		} else {
			if (window.getNavigationBarColor() != appliedNavColor)
				savedNavColor = window.getNavigationBarColor();
			if (window.getNavigationBarDividerColor() != Color.TRANSPARENT)
				savedDividerColor = window.getNavigationBarDividerColor();
			if (window.isNavigationBarContrastEnforced())
				savedContrastEnforced = true;
			if (currentLightFlags != appliedLightFlags)
				savedLightFlags = currentLightFlags;
		}

		appliedNavColor = navigationColor;
		// With adaptiveContrast, the light-bar flag follows overrideColor's weighted brightness:
		// white gives 255 * 1000 = 255000 ≥ 150000, so the flag is set, while gray 128 gives
		// 128000, so it is not.
		appliedLightFlags = adaptiveContrast
			? (Color.red(overrideColor) * 299 + Color.green(overrideColor) * 587 + Color.blue(overrideColor) * 114
				>= 150000 ? View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : 0)
			: currentLightFlags;
		// Each setter runs only when the value differs, which avoids redundant system UI updates.
		if (window.getNavigationBarColor() != navigationColor)
			window.setNavigationBarColor(navigationColor);
		if (window.getNavigationBarDividerColor() != Color.TRANSPARENT)
			WindowCompat.clearNavigationBarDivider(window);
		if (window.isNavigationBarContrastEnforced())
			RenderNodes.disableNavBarContrastEnforcement(window);
		int nextUiFlags = (decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) | appliedLightFlags;
		if (nextUiFlags != decorView.getSystemUiVisibility())
			decorView.setSystemUiVisibility(nextUiFlags);
	}
	public final boolean isVisibleOnScreen() {
		View current = view;
		if (!current.isAttachedToWindow() || !current.isShown() || current.getWindowVisibility() != View.VISIBLE) return false;
		while (current != null) {
			// An ancestor at alpha 0.01 or below hides the view; the walk stops when the parent is
			// not a View.
			if (current.getAlpha() <= 0.01f) return false;
			ViewParent parent = current.getParent();
			current = parent instanceof View ? (View) parent : null;
		}
		return true;
	}

	public final void restoreSystemUi() {
		// Below API 29 (Q) nothing is saved or applied, so there is nothing to restore.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return;
		// generation changes only if a capture was active, so it no longer equals the value handed
		// to an in-flight request.
		if (captured) generation++;
		captured = false;
		adaptiveContrast = false;
		// The layout-hide-navigation flag is cleared only if this controller set it.
		if (hidSystemFlag) {
			hidSystemFlag = false;
			try {
				View d = window.getDecorView();
				d.setSystemUiVisibility(d.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			} catch (Throwable ignored) {}
		}
		if (!navSaved) return;
		navSaved = false;
		try {
			// Each value is restored only if the window still holds what was applied, and each
			// sits in its own try so one failure doesn't skip the rest.
			if (window.getNavigationBarColor() == appliedNavColor)
				window.setNavigationBarColor(savedNavColor);
		} catch (Throwable ignored) {}
		try {
			if (window.getNavigationBarDividerColor() == Color.TRANSPARENT)
				window.setNavigationBarDividerColor(savedDividerColor);
		} catch (Throwable ignored) {}
		try {
			if (!window.isNavigationBarContrastEnforced())
				window.setNavigationBarContrastEnforced(savedContrastEnforced);
		} catch (Throwable ignored) {}
		try {
			View d = window.getDecorView();
			int flags = d.getSystemUiVisibility();
			if ((flags & View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) == appliedLightFlags) {
				int nextFlags = (flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) | savedLightFlags;
				if (flags != nextFlags)
					d.setSystemUiVisibility(nextFlags);
			}
		} catch (Throwable ignored) {}
	}
	public final void updateCapture(int offset, boolean wantBarBelow) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return;
		// If the bar is not wanted, the offset is zero or less, or the view is hidden, the
		// controller stops and restores the system UI.
		if (!wantBarBelow || offset <= 0 || !isVisibleOnScreen()) {
			restoreSystemUi();
			return;
		}

		Window window = this.window;
		View decorView = window.getDecorView();
		View view = this.view;
		int[] location = viewLocation;
		view.getLocationInWindow(location);
		int viewTop = location[1];
		int viewBottom = viewTop + view.getHeight();
		int uiFlags = decorView.getSystemUiVisibility();
		// When the view starts at the window top and ends within 2 px of the bar, layout is
		// extended behind the bar; for example, decor 2400, offset 120 and view bottom 2281 give
		// |2400 - 2281 - 120| = 1.
		if ((uiFlags & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) == 0) {
			if (viewTop == 0 && Math.abs(decorView.getHeight() - viewBottom - offset) <= 2) {
				hidSystemFlag = true;
				decorView.setSystemUiVisibility(uiFlags | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			}
		}

		// Any change in decor size, offset or view bottom bumps generation, drops the sampled
		// color and allows an immediate capture.
		if (!captured || lastDecorWidth != decorView.getWidth() || lastDecorHeight != decorView.getHeight()
				|| lastOffset != offset || lastViewBottom != viewBottom) {
			generation++;
			adaptiveContrast = false;
			nextCaptureTime = 0L;
		}
		captured = true;
		lastDecorWidth = decorView.getWidth();
		lastDecorHeight = decorView.getHeight();
		lastOffset = offset;
		lastViewBottom = viewBottom;
		// The bar is made transparent when the view reaches the decor bottom or layout extends
		// behind it. Otherwise the sampled color is used once one exists, and if there is none the
		// bar is left unchanged.
		barBelowView = viewBottom >= lastDecorHeight;
		if (barBelowView || hidSystemFlag)
			applyNavigationColor(Color.TRANSPARENT);
		else if (adaptiveContrast)
			applyNavigationColor(overrideColor);
		// Only one copy may be in flight, requests are spaced at least 150 ms apart, and there
		// must be a real area above the bar.
		if (!capturing && SystemClock.uptimeMillis() >= nextCaptureTime && lastDecorWidth > 0 && lastDecorHeight > lastOffset) {
			Rect rect = clipRect;
			if (!view.getLocalVisibleRect(rect)) return;
			// The visible rectangle is moved into window coordinates by adding the view's window
			// position less its scroll.
			rect.offset(location[0] - view.getScrollX(), location[1] - view.getScrollY());
			// The region is clipped to the window area above the bar and to the view's bottom.
			if (!rect.intersect(0, 0, lastDecorWidth, Math.min(lastDecorHeight - lastOffset, viewBottom))) return;
			if (rect.width() < 3 || rect.height() < 2) return;
			// Only the bottom two rows are sampled; for example, a bottom of 1800 gives rows 1798
			// and 1799.
			rect.top = rect.bottom - 2;
			if (bitmap == null)
				bitmap = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
			// The view's geometry at request time goes to the listener along with the generation.
			int capturedGeneration = generation;
			int capturedX = location[0];
			int capturedY = location[1];
			int capturedWidth = view.getWidth();
			int capturedHeight = view.getHeight();
			int capturedScrollX = view.getScrollX();
			int capturedScrollY = view.getScrollY();
			capturing = true;
			nextCaptureTime = SystemClock.uptimeMillis() + 150;
			try {
				PixelCopy.request(window, rect, bitmap, new BlurPixelCopyListener(this, capturedGeneration, capturedX, capturedY,
					capturedWidth, capturedHeight, capturedScrollX, capturedScrollY), mainHandler);
			} catch (Throwable ignored) {
				capturing = false;
				nextCaptureTime = SystemClock.uptimeMillis() + 1000;
			}
		}
	}
}
