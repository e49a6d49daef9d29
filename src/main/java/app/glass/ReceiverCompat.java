/*
 * Helpers that start a foreground service and register broadcast receivers. Setting flag bit 4
 * with no broadcast permission selects a guarded path. That path requires the app's own
 * package-scoped receiver permission, checking both the runtime permission and its app op. It
 * throws if either is refused, and otherwise registers the receiver under that permission. All
 * other calls register directly, keeping only bit 1 of the flags.
 */
package app.glass;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public abstract class ReceiverCompat {
    @Nullable
    public static ComponentName startForegroundServiceCompat(@NonNull Context context, @NonNull Intent service) {
        // Returns whatever the platform call returns: the started component, or null.
        return context.startForegroundService(service);
    }

    public static Intent registerReceiverWithPermission(Context context, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        // flags 5 with a null permission takes this path; flags 1, or any flags with a permission
        // given, does not.
        if ((flags & 4) != 0 && broadcastPermission == null) {
            String permission = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
            int pid = android.os.Process.myPid();
            int uid = android.os.Process.myUid();
            String packageName = context.getPackageName();
            // A result of -1 means denied, which skips the app-op check and leaves
            // permissionResult at -1, so the method throws.
            int checkResult = context.checkPermission(permission, pid, uid);
            // Stays -1 when the permission is denied or no package is found for the uid
            int permissionResult = -1;
            checkOps:
            if (checkResult != -1) {
                String op = AppOpsApi23.permissionToOp(permission);
                // A permission with no associated app op counts as granted once the runtime check
                // has passed.
                if (op != null) {
                    if (packageName == null) {
                        // If no package name is available, the first package for the uid is used.
                        // If the uid has none, the break leaves -1 and the method throws.
                        String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
                        if (packageNames == null || packageNames.length <= 0) {
                            break checkOps;
                        }
                        packageName = packageNames[0];
                    }
                    int currentUid = android.os.Process.myUid();
                    String cachedContextPackageName = context.getPackageName();
                    int noteOp;
                    // For this same uid and package on API 29 and later, the op is checked for the
                    // Binder calling uid and then for this uid with the op package name. Both
                    // checks must return 0 to pass.
                    if (currentUid == uid && Objects.equals(cachedContextPackageName, packageName)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            AppOpsManager appOpsManager = AppOpsApi29.getAppOpsManager(context);
                            noteOp = AppOpsApi29.checkOp(appOpsManager, op, Binder.getCallingUid(), packageName);
                            if (noteOp == 0) {
                                noteOp = AppOpsApi29.checkOp(appOpsManager, op, uid, AppOpsApi29.getOpPackageName(context));
                            }
                        } else {
                            // noteOp records the access as well as returning its mode.
                            noteOp = AppOpsApi23.noteOp(AppOpsApi23.getSystemService(context, AppOpsManager.class), op, packageName);
                        }
                    } else {
                        noteOp = AppOpsApi23.noteOp(AppOpsApi23.getSystemService(context, AppOpsManager.class), op, packageName);
                    }
                    // Any mode other than 0 becomes -2, which fails the check below just as -1
                    // does.
                    if (noteOp != 0) {
                        permissionResult = -2;
                    } else {
                        permissionResult = 0;
                    }
                } else {
                    permissionResult = 0;
                }
            }
            if (permissionResult != 0) {
                throw new RuntimeException("Permission " + permission + " is required by your application to receive broadcasts, please add it to your manifest");
            }
            // On this path the receiver is registered under the permission, and the caller's flags
            // are not passed on.
            return context.registerReceiver(receiver, filter, permission, scheduler);
        }
        // Only bit 1 of flags is forwarded: flags 3 registers with 1, and flags 2 with 0.
        return context.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags & 1);
    }
}
