package app.glass;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public final class NestedScrollState {

  public final boolean nested;
  public final WeakReference<ViewGroup> viewRef;
  public final int[] contentLocation = new int[2];
  public final int[] rootLocation = new int[2];
  public int extraPadding;
  public int finalPadding;
  public boolean applied;

  /**
   * The view is held weakly, so this state never keeps it alive; finalPadding starts equal to
   * extraPadding.
   */
  public NestedScrollState(ViewGroup view, boolean nested, int initialValue) {
    this.viewRef = new WeakReference<>(view);
    this.nested = nested;
    this.extraPadding = initialValue;
    this.finalPadding = initialValue;
  }
}
