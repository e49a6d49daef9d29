/*
 * Records a view's layout-params height and minimum height together with a weakly held parent;
 * savedHeight and originalHeight start equal and stay mutable.
 */
package app.glass;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public final class LayoutHeightState {
	public final WeakReference<ViewGroup> parentRef;
	public int savedHeight;
	public int minHeight;
	public int originalHeight;

	public LayoutHeightState(View view, ViewGroup parent) {
		parentRef = new WeakReference<>(parent);
		savedHeight = view.getLayoutParams().height;
		minHeight = view.getMinimumHeight();
		originalHeight = savedHeight;
	}
}
