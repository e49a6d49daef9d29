/*
 * Turns accelerometer readings into a smoothed unit direction vector, kept in static volatile
 * fields, and redraws the registered views when that vector moves. register adds a view and
 * registers one shared listener the first time a sensor can be obtained. unregister removes the
 * view and drops the listener once no views remain. onSensorChanged rotates the axes to match the
 * first view's display, stores the normalized gravity, blends the tilt direction toward (0, 1) as
 * tilt weakens, and low-pass filters the result. The views set, registered and sensorManager are
 * guarded by the views lock.
 */
package app.glass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class TiltSensor implements SensorEventListener {

  public static final String[] strings;

  static {
    String[] output = new String[3];
    output[0] = StringDecoder.decode(new String[]{"5f0eb0b2de29b00770994ca722590056166a593270860ed039ae40aff320e2fb8726d4ae"}, "2ce2214e81d0f03da410b67866000f2b5b81c2befd5d830ee6ba795f6f377458");
    output[1] = StringDecoder.decode(new String[]{"fed099445a6cce078b35a51b9eced4b252a4e09a2d807cca8b4c8058dcbb475ff8566a1a76190332"}, "2ce2214e81d0f03da410b67866000f2b5b81c2befd5d830ee6ba795f6f377458");
    output[2] = StringDecoder.decode(new String[]{"e99472cd430a44ea4a50bf583311e6a2948e90e63be1d44c5e89a2cea8530accb5ece3271d53"}, "2ce2214e81d0f03da410b67866000f2b5b81c2befd5d830ee6ba795f6f377458");
    strings = output;
  }

  public static final TiltSensor INSTANCE = new TiltSensor();

  public static SensorManager sensorManager;

  /**
   * Smoothed unit vector read by drawing code; it starts pointing straight down the screen at (0,
   * 1).
   */
  public static volatile float smoothX;

  public static volatile float smoothY = 1.0F;

  /**
   * The last reading divided by standard gravity, with y negated; it starts at (0, -1).
   */
  public static volatile float gravityX;

  public static volatile float gravityY = -1.0F;

  public static final LinkedHashSet<View> views = new LinkedHashSet<>();

  public static boolean registered;

  /**
   * The vector at the last redraw; only onSensorChanged reads or writes it.
   */
  public static float lastX;

  public static float lastY = 1.0F;

  public static void register(View view) {
    StringDecoder.checkParameter(view, strings[1]);
    synchronized (views) {
      views.add(view);
      // The first view registers the listener; later ones only join the views to redraw.
      if (!registered) {
        SensorManager manager =
            (SensorManager) view.getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager != null ? manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        // If registration fails, registered stays false, so the next register call tries again.
        if (sensor != null
            && manager.registerListener(INSTANCE, sensor, SensorManager.SENSOR_DELAY_UI)) {
          sensorManager = manager;
          registered = true;
        }
      }
    }
  }

  public static void unregister(View view) {
    String token = strings[0];
    StringDecoder.checkParameter(view, token);
    synchronized (views) {
      views.remove(view);
      // The listener stays registered while any view remains in the set.
      if (views.isEmpty() && registered) {
        SensorManager manager = sensorManager;
        if (manager != null) {
          manager.unregisterListener(INSTANCE);
        }
        manager = null;
        sensorManager = manager;
        registered = false;
      }
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    String token = strings[2];
    StringDecoder.checkParameter(event, token);
    float x = event.values[0];
    float y = event.values[1];
    int rotation = 0;
    synchronized (views) {
      Iterable<View> orientationViews = views;
      View orientationView = null;
      StringDecoder.checkParameter(orientationViews, "<this>");
      // views is a LinkedHashSet, not a List, so the iterator branch runs and picks the first view
      // inserted.
      if (orientationViews instanceof List) {
        List<View> list = (List) orientationViews;
        if (!list.isEmpty()) {
          orientationView = list.get(0);
        }
      } else {
        Iterator<View> iterator = orientationViews.iterator();
        if (iterator.hasNext()) {
          orientationView = iterator.next();
        }
      }
      View anyView = orientationView;
      if (anyView != null) {
        Display display = anyView.getDisplay();
        if (display != null) {
          // A view with no display leaves rotation at 0, so the raw axes are used.
          rotation = display.getRotation();
        }
      }
    }
    // Turn device axes into screen axes: ROTATION_90 maps (x, y) to (-y, x), ROTATION_180 negates
    // both, ROTATION_270 maps to (y, -x).
    switch (rotation) {
      case Surface.ROTATION_90:
        float temp = x;
        x = -y;
        y = temp;
        break;
      case Surface.ROTATION_180:
        x = -x;
        y = -y;
        break;
      case Surface.ROTATION_270:
        temp = x;
        x = y;
        y = -temp;
        break;
      default:
        break;
    }
    // Example: upright in portrait, x = 0 and y = 9.81, which gives gravity (0, -1).
    float gx = x / SensorManager.GRAVITY_EARTH;
    float gy = -y / SensorManager.GRAVITY_EARTH;
    gravityX = gx;
    gravityY = gy;
    float strength = (float) Math.sqrt(y * y + x * x);
    float vx = 0.0F;
    float vy = 1.0F;
    // Example: x = 3 and y = 4 give strength 5 and weight 0.51, so the vector becomes (-0.31,
    // 0.90) and about (-0.32, 0.95) after normalizing. A phone lying flat (strength ≤ 0.5) keeps
    // (0, 1).
    float weight = StringDecoder.clamp(strength / SensorManager.GRAVITY_EARTH, 0.0F, 1.0F);
    if (strength > 0.5F) {
      float invStrength = 1.0F / strength;
      vx = -x * invStrength * weight + 0.0F * (1.0F - weight);
      vy = y * invStrength * weight + 1.0F * (1.0F - weight);
    }
    float vLength = (float) Math.sqrt(vx * vx + vy * vy);
    if (vLength > 0.0001F) {
      vx /= vLength;
      vy /= vLength;
    }
    // Each reading moves the smoothed vector 14% toward the new one, and renormalizing keeps it at
    // unit length.
    float nx = smoothX + (vx - smoothX) * 0.14F;
    float ny = smoothY + (vy - smoothY) * 0.14F;
    float nLength = (float) Math.sqrt(nx * nx + ny * ny);
    if (nLength > 0.0001F) {
      nx /= nLength;
      ny /= nLength;
    }
    smoothX = nx;
    smoothY = ny;
    // Changes of 0.004 or less cause no redraw, so small sensor jitter does not repaint every
    // frame.
    if (Math.abs(nx - lastX) > 0.004F || Math.abs(ny - lastY) > 0.004F) {
      lastX = nx;
      lastY = ny;
      synchronized (views) {
        Iterator<View> iterator = views.iterator();
        while (iterator.hasNext()) {
          // postInvalidateOnAnimation may be called from the sensor callback thread, off the UI
          // thread.
          iterator.next().postInvalidateOnAnimation();
        }
      }
    }
  }
}
