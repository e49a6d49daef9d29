/*
 * Runs one capture round for a GlassBlurDrawable. PixelCopy copies the window region, and when
 * present a SurfaceView region, into the given bitmaps, and the results reach PixelCopyCallback on
 * the background handler. The task then reuses or rebuilds the host's BackdropView snapshot of its
 * glass views. It reads and writes host.blurResult and host.glassViews, and runs
 * host.timeoutRunnable when the round is past host.startTime or no snapshot exists. Index 0 marks
 * the window bitmap and index 1 the surface bitmap throughout.
 */
package app.glass;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.Window;

import com.example.liquidglass.GlassView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class BlurCaptureTask implements Runnable {
   public final GlassBlurDrawable host;
   public final Window window;
   public final Rect srcRect;
   public final Bitmap bitmap;
   public final SurfaceView surface;
   public final Rect surfaceRect;
   /**
    * May be null; then only the window copy is requested.
    */
   public final Bitmap surfaceBitmap;

   public BlurCaptureTask(GlassBlurDrawable host, Window window, Rect srcRect, Bitmap bitmap, SurfaceView surface, Rect surfaceRect, Bitmap surfaceBitmap) {
      this.host = host;
      this.window = window;
      this.srcRect = srcRect;
      this.bitmap = bitmap;
      this.surface = surface;
      this.surfaceRect = surfaceRect;
      this.surfaceBitmap = surfaceBitmap;
   }

   @Override
   public final void run() {
      // Once released or past startTime, no copy is made. The bitmaps go to BitmapRecyclers and
      // the timeout runs at once.
      if(host.released || SystemClock.uptimeMillis() >= host.startTime) {
         BackgroundHandler.handler.post(new BitmapRecycler(bitmap, 0));
         BackgroundHandler.handler.post(new BitmapRecycler(surfaceBitmap, 0));
         host.timeoutRunnable.run();
      } else {
         try {
            PixelCopy.request(window, srcRect, bitmap, new PixelCopyCallback(host, bitmap, 0), BackgroundHandler.handler);
         } catch (RuntimeException e) {
            BackgroundHandler.handler.post(new BitmapBlurTask(host, bitmap, 0));
         }

         if(surfaceBitmap != null) {
            try {
               PixelCopy.request(surface, surfaceRect, surfaceBitmap, new PixelCopyCallback(host, surfaceBitmap, 1), BackgroundHandler.handler);
            } catch (RuntimeException e) {
               BackgroundHandler.handler.post(new BitmapBlurTask(host, surfaceBitmap, 1));
            }
         }

         // Checked again so that a host released after the first check does not get a new
         // snapshot.
         if(!host.released) {
            BackdropView previous = host.blurResult;
            BackdropView result = null;
            if(previous != null) {
               // An existing snapshot that captures again with the current root and glass views is
               // kept; the timeout then runs only if startTime has already passed.
               if(previous.capture(host.rootView, host.glassViews)) {
                  if(SystemClock.uptimeMillis() >= host.startTime) {
                     host.timeoutRunnable.run();
                  }

                  return;
               }

               // A snapshot that fails to recapture is released and cleared before a new one is
               // built.
               host.blurResult.release();
               host.blurResult = null;
            }

            // Only glass views that are not nested inside another glass view are captured
            ArrayList topLevelViews = new ArrayList();
            Iterator iterator = host.glassViewList.iterator();

            while(iterator.hasNext()) {
               GlassView glassView = (GlassView)iterator.next();
               if(!(glassView.getParent() instanceof GlassView)) {
                  topLevelViews.add(glassView);
               }
            }

            GlassView[] glassViews = (GlassView[])topLevelViews.toArray(new GlassView[0]);
            host.glassViews = glassViews;
            ViewGroup rootView = host.rootView;
            String[] messages = BlurCapture.strings;
            StringDecoder.checkNotNull(rootView, messages[0]);
            StringDecoder.checkNotNull(glassViews, messages[1]);
            // captureSnapshot and capture each receive their own copy of the array, so neither can
            // change the array stored in host.glassViews.
            BackdropView snapshot = BlurCapture.captureSnapshot(rootView, Arrays.copyOf(glassViews, glassViews.length));
            if(snapshot != null) {
               if(snapshot.capture(rootView, Arrays.copyOf(glassViews, glassViews.length))) {
                  result = snapshot;
               } else {
                  snapshot.release();
               }
            }

            host.blurResult = result;
            // A null result, from no snapshot or a failed capture, ends the round through the
            // timeout just as a late round does.
            if(result == null || SystemClock.uptimeMillis() >= host.startTime) {
               host.timeoutRunnable.run();
            }

         }
      }
   }
}
