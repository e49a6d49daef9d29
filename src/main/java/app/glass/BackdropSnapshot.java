/*
 * Records which glass views, which bounds within the parent and which backdrop sources were used
 * to build a BackdropView, so a later request can reuse that backdrop when nothing has changed.
 * Every view is held through a weak reference. matchesGlass checks the parent's identity and size,
 * the order and visibility of the glass views, their sources and their positions against the
 * stored values, and it rejects snapshots older than 30 seconds of uptime.
 */
package app.glass;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.example.liquidglass.GlassView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class BackdropSnapshot {
	public final WeakReference<ViewGroup> parentRef;
	public final int parentWidth;
	public final int parentHeight;
	public final BackdropView backdrop;
	public final ArrayList<WeakReference<GlassView>> glassRefs = new ArrayList<>();
	public final ArrayList<WeakReference<View>> backdropRefs = new ArrayList<>();
	public final Rect[] glassBounds;
	public final long createdAt;

	public BackdropSnapshot(ViewGroup parent, BackdropView backdrop, GlassView[] glasses, Rect[] bounds, View[] views) {
		parentRef = new WeakReference<>(parent);
		parentWidth = parent.getWidth();
		parentHeight = parent.getHeight();
		this.backdrop = backdrop;
		for (GlassView glass : glasses) {
			glassRefs.add(new WeakReference<>(glass));
		}
		// bounds and views must line up with glasses by index, because matchesGlass reads
		// glassBounds[i] and backdropRefs.get(i) for glass i.
		glassBounds = bounds;
		for (View view : views) {
			backdropRefs.add(new WeakReference<>(view));
		}
		createdAt = SystemClock.uptimeMillis();
	}

	/** Frame of [glass] in [parent]'s coordinate space (from absolute screen positions). */
	public static Rect rectInGroup(ViewGroup parent, GlassView glass) {
		int[] parentLocation = new int[2];
		int[] glassLocation = new int[2];
		parent.getLocationOnScreen(parentLocation);
		glass.getLocationOnScreen(glassLocation);
		// Subtracting screen positions gives the offset inside the parent; for example, a parent
		// at (0, 100) and a glass at (20, 340) give left 20 and top 240.
		int left = glassLocation[0] - parentLocation[0];
		int top = glassLocation[1] - parentLocation[1];
		return new Rect(left, top, left + glass.getWidth(), top + glass.getHeight());
	}
	// A snapshot is reused for at most 30 seconds.
	public final boolean matchesGlass(ViewGroup parent, GlassView[] glasses) {
		if (!matchesParent(parent) || backdrop == null || SystemClock.uptimeMillis() - createdAt > 30000 || glassRefs.size() != glasses.length) return false;
		try {
			for (int i = 0; i < glassRefs.size(); i++) {
				GlassView glass = glasses[i];
				if (glassRefs.get(i).get() != glass || !glass.isShown()
					|| glass.getWidth() <= 0 || glass.getHeight() <= 0 || backdropRefs.get(i).get() != glass.getBackdropSource()
					|| !glassBounds[i].equals(rectInGroup(parent, glass))) {
					return false;
				}
			}
			return true;
		} catch (Throwable ignored) {
			return false;
		}
	}
	public final boolean matchesParent(ViewGroup parent) {
		// A snapshot recorded while the parent had zero width or height never matches, so one
		// taken before layout is never reused.
		return parentRef.get() == parent && parentWidth > 0 && parentHeight > 0
			&& parentWidth == parent.getWidth() && parentHeight == parent.getHeight();
	}
}
