/*
 * Shared helpers: hashCombine folds a float's hash into a running hash, and logError appends a
 * message and a throwable to a builder and writes the result to the Xposed log.
 */
package app.glass;

import de.robv.android.xposed.XposedBridge;

public abstract class LogUtils {
   public static int hashCombine(float value, int hash, int multiplier) {
      return (Float.hashCode(value) + hash) * multiplier;
   }

   public static void logError(StringBuilder builder, String message, Throwable error) {
      builder.append(message);
      builder.append(error);
      XposedBridge.log(builder.toString());
   }
}
