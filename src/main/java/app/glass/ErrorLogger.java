/*
 * Runs tasks behind a one-shot guard. invokeSafely executes a Task and returns its result, but a
 * LinkageError or SecurityException goes to logError instead. logError sets the shared logged flag
 * and writes one warning whose tag and text come from the decoded message table. Once the flag is
 * set, every later invokeSafely call returns null without running its task.
 */
package app.glass;

import android.util.Log;

public final class ErrorLogger {

  public static final ErrorLogger INSTANCE;
  public static final String[] messages = new String[3];
  /**
   * Shared by all callers, and volatile so the unsynchronized check in invokeSafely sees a set
   * made inside logError.
   */
  public static volatile boolean logged;

  static {
    messages[0] =
        StringCipher.decode(
            new String[] {
                "fd3c755bcc175499f830b58c9b559a05346fb2d1623f15c88fa234ed0d58fd25d9ab1a36e83c2b80"
            },
            "705734e28cc962feed0aff13a94c789433786c3b92115e7768e3f5ed5fab2761"
        );
    messages[1] =
        StringCipher.decode(
            new String[] {
                "213155d3e4c23361ac5b0bb64150f8cc97cfe7b1163dd85b95550b874ccaf83880e894b1cd17c7785329f0fd128a914b52c2"
            },
            "705734e28cc962feed0aff13a94c789433786c3b92115e7768e3f5ed5fab2761"
        );
    messages[2] =
        StringCipher.decode(
            new String[] {
                "00f3766dadd514862d11c53defad2d46566bd457c33fc5fff2b5d75ac69817db50bf93f67eae3938a8e88d15b23555d7cce3e2c39d70594a1a060a33f76574e049a961e91f22d329b3599ea19d6bc5220896d7f30a82657bd239df31a6c9e8801eb77b0f6b6beb13d9a33ecf489e7f6764045d01c802a0ddea67f611439204efece7a02d60ba6be734b8c47232c9e2ae"
            },
            "705734e28cc962feed0aff13a94c789433786c3b92115e7768e3f5ed5fab2761"
        );
    INSTANCE = new ErrorLogger();
  }

  public final Object invokeSafely(Task task) {
    if (ErrorLogger.logged) {
      return null;
    }
    Object result = null;
    try {
      result = task.execute();
    } catch (LinkageError e) {
      this.logError(e);
    } catch (SecurityException e) {
      this.logError(e);
    }
    return result;
  }

  public final synchronized void logError(Throwable tr) {
    // The check and set happen under the lock, so when two threads fail at once only the first
    // writes the warning.
    if (!ErrorLogger.logged) {
      ErrorLogger.logged = true;
      Log.w(ErrorLogger.messages[1], ErrorLogger.messages[2], tr);
    }
  }
}
