/*
 * Provides a View.OnUnhandledKeyEventListener implementation whose single callback ignores its
 * view and key event.
 */
package app.glass;

import android.view.KeyEvent;
import android.view.View;

public final class UnhandledKeyListener implements View.OnUnhandledKeyEventListener {
    @Override // android.view.View.OnUnhandledKeyEventListener
    public final boolean onUnhandledKeyEvent(View view, KeyEvent keyEvent) {
        // Always fails with a NullPointerException.
        throw null;
    }
}
