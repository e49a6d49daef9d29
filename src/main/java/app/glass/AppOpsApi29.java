package app.glass;

import android.app.AppOpsManager;
import android.content.Context;

/** The API 29 app-op calls ReceiverCompat's permission check makes for the app itself. */
public abstract class AppOpsApi29 {
    public static AppOpsManager getAppOpsManager(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }

    /** Checks, without noting, the op for uid and packageName; returns the op's mode. */
    public static int checkOp(AppOpsManager appOps, String op, int uid, String packageName) {
        return appOps.checkOpNoThrow(op, uid, packageName);
    }

    public static String getOpPackageName(Context context) {
        return context.getOpPackageName();
    }
}
