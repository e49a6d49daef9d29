/*
 * LinearLayout that refuses every touch, for itself and its children, while its AppEntry's
 * touchEnabled is false. In that state it returns false without calling super.
 */
package app.glass;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public final class TouchGateLayout extends LinearLayout {
    public final AppEntry gate;

    public TouchGateLayout(Context context, AppEntry appEntry) {
        super(context);
        this.gate = appEntry;
    }

    @Override // android.view.ViewGroup, android.view.View
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return this.gate.touchEnabled && super.dispatchTouchEvent(motionEvent);
    }
}
