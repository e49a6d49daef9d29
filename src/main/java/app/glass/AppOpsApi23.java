package app.glass;

import android.app.AppOpsManager;
import android.content.Context;

/** The API 23 app-op calls ReceiverCompat's permission check makes. */
public abstract class AppOpsApi23 {
    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    /** Notes the op for packageName as a proxy of this app; returns the op's mode. */
    public static int noteOp(AppOpsManager appOps, String op, String packageName) {
        return appOps.noteProxyOpNoThrow(op, packageName);
    }

    public static <T> T getSystemService(Context context, Class<T> type) {
        return context.getSystemService(type);
    }
}
