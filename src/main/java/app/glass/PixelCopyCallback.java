/*
 * Forwards a finished PixelCopy request to the owner's blur job. It passes the bitmap, whether the
 * copy succeeded, and a flag that is false for mode 0 and true for any other mode.
 */
package app.glass;

import android.graphics.Bitmap;
import android.view.PixelCopy;

public final class PixelCopyCallback implements PixelCopy.OnPixelCopyFinishedListener {
   public final int mode;
   public final GlassBlurDrawable owner;
   public final Bitmap bitmap;

   public PixelCopyCallback(GlassBlurDrawable owner, Bitmap bitmap, int mode) {
      this.mode = mode;
      this.owner = owner;
      this.bitmap = bitmap;
   }

   @Override
   public final void onPixelCopyFinished(int copyResult) {
      switch (this.mode) {
         case 0:
            this.owner.blurJob.offer(this.bitmap, copyResult == PixelCopy.SUCCESS, false);
            break;
         default:
            this.owner.blurJob.offer(this.bitmap, copyResult == PixelCopy.SUCCESS, true);
      }

   }
}
