/*
 * Wraps platform WindowInsets in an InsetsCompat implementation chosen by SDK level, so callers
 * use one type across Android versions. wrap builds a holder and, for an attached view, links in
 * that view's insets from ViewInsetsHelper and the root view. Equality and hashing delegate to the
 * implementation.
 */
package app.glass;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;

public final class WindowInsetsHolder {
   public final InsetsCompat impl;

   public WindowInsetsHolder() {
      this.impl = new InsetsCompat(this);
   }

   public WindowInsetsHolder(WindowInsets insets) {
      // Levels are tested from newest to oldest, so each device gets the highest implementation
      // its SDK level allows.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
         this.impl = new InsetsWindowCompat30(this, insets);
      } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
         this.impl = new WindowInsetsWithGestures(this, insets);
      } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         this.impl = new DisplayCutoutWindowInsets(this, insets);
      } else {
         this.impl = new InsetsImplBase(this, insets);
      }

   }

   public static WindowInsetsHolder wrap(WindowInsets insets, View view) {
      // requireNonNull makes a null insets argument throw NullPointerException here rather than
      // inside an implementation.
      WindowInsetsHolder result = new WindowInsetsHolder(Objects.requireNonNull(insets));
      // A null or detached view skips the link step, so the holder carries only the given insets.
      if(view != null && view.isAttachedToWindow()) {
         WindowInsetsHolder rootInsets = ViewInsetsHelper.getInsets(view);
         InsetsCompat impl = result.impl;
         impl.setImpl(rootInsets);
         impl.attachView(view.getRootView());
      }

      return result;
   }

   /**
    * Null when the implementation is not an InsetsImplBase, as with the no-argument
    * constructor.
    */
   public final WindowInsets getPlatformInsets() {
      InsetsCompat impl = this.impl;
      if(impl instanceof InsetsImplBase) {
         return ((InsetsImplBase)impl).insets;
      } else {
         return null;
      }
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof WindowInsetsHolder)) {
         return false;
      } else {
         InsetsCompat otherImpl = ((WindowInsetsHolder)other).impl;
         return Objects.equals(this.impl, otherImpl);
      }
   }

   @Override
   public final int hashCode() {
      // Consistent with equals: equal implementations give equal hashes, and a null implementation
      // hashes to 0.
      InsetsCompat impl = this.impl;
      if(impl == null) {
         return 0;
      } else {
         return impl.hashCode();
      }
   }

   // Touches the implementation class for this SDK level so it is initialized early
   static {
      int ignored;
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
         ignored = InsetsWindowCompat30.TYPE_NONE;
      } else {
         ignored = InsetsCompat.FLAG_NONE;
      }

   }
}
