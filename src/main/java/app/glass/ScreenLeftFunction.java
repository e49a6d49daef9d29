package app.glass;

import android.view.View;

import java.util.function.ToIntFunction;

// Maps a view to its left edge on screen, 0 for null
public final class ScreenLeftFunction
  implements ToIntFunction<Object> {

  @Override
  public final int applyAsInt(Object v) {
    int l = 0;
    if (v != null) {
      // Non-null arguments that are not Views throw ClassCastException.
      int[] p = new int[2];
      ((View) v).getLocationOnScreen(p);
      l = p[0];
    }
    return l;
  }
}
