/*
 * Small multi-purpose object whose behaviour depends on kind. ZERO and UNIT are shared instances,
 * and UNIT prints as kotlin.Unit and is the value GlassStateHandler.invoke returns. onResult names
 * install result codes and logs codes 6 to 8 as errors, except that kind 7 ignores every result.
 * It also offers an API-level check and lazily creates the shared BitmapPool.
 */
package app.glass;

import android.os.Build;
import android.util.Log;

import java.io.Serializable;

public final class InstallResultCallback implements ResultListener {
    public static final InstallResultCallback ZERO = new InstallResultCallback(0);
    public static final InstallResultCallback UNIT = new InstallResultCallback(1);
    public final int kind;

    public InstallResultCallback(int kind) {
        this.kind = kind;
    }

    /**
     * True from API 33 (TIRAMISU) onward.
     */
    public static boolean isAndroid13OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    @Override
    public void onResult(int resultCode, Serializable data) {
        switch (this.kind) {
            case 7:
                break;
            default:
                String msg;
                // Code 9 and any unlisted code map to an empty message.
                switch (resultCode) {
                    case 1:
                        msg = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        msg = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        msg = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        msg = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        msg = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        msg = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        msg = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        msg = "RESULT_PARSE_EXCEPTION";
                        break;
                    case 10:
                        msg = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        msg = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                    default:
                        msg = "";
                        break;
                }
                // Only codes 6, 7 and 8 are logged, with data cast to Throwable, so for those
                // codes the caller must pass a Throwable or null; e.g. code 7 logs
                // RESULT_IO_EXCEPTION with its cause.
                if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
                    Log.e("ProfileInstaller", msg, (Throwable) data);
                    return;
                }
                return;
        }
    }

    /**
     * Lazily creates one shared pool. The second read inside the lock, held on the pool's class
     * whichever callback asks, stops two threads that both saw null from each creating a pool.
     */
    public BitmapPool getSharedInstance() {
        BitmapPool pool = BitmapPool.instance;
        if (pool == null) {
            synchronized (BitmapPool.class) {
                pool = BitmapPool.instance;
                if (pool == null) {
                    pool = new BitmapPool();
                    BitmapPool.instance = pool;
                }
            }
        }
        return pool;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                return "kotlin.Unit";
            default:
                return super.toString();
        }
    }
}
