/*
 * Answers an ordered broadcast for one action, but only when ModuleSettings.isKnownKey accepts the
 * app's package name and the deadline extra has not passed. In that case it sets RESULT_OK and
 * posts a ProcessKillRunnable to the main thread after 150 ms.
 */
package app.glass;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public final class ExpiryReceiver extends BroadcastReceiver {

    /**
     * Index 0 holds the expected action and index 1 the extra key for the deadline; both are
     * filled in the static initialiser.
     */
    public static final String[] strings = new String[2];

    static {
        strings[0] = Checks.decode(new String[]{"7b45aa76930da9a5f868bc8e3f8e2a72639767ee9db8c756feac9be6a9df9ac979611849c637297beb0bf06fd2d2068069629b296970f0e7f7079eb95b43e7df362b3d0edf6ab5cbe2a65a04d425eb60d6fe73cd785b4cca5a06d76761fbf486b8c3e2dd148e664c253ee8e06bd80327dabb3a74fdde4ff95dd5ca0b25cd89cf"}, "4c98de7669361e08fcdc7905d0e455d4e07fa38030efee3619cd57f291cefa3f");
        strings[1] = Checks.decode(new String[]{"f2e1e8176cb0bd90901c98f5677d72c1b1dd565d6072730084623fa388d6cc3e57b16b98a4268ef9e74d027216eac5afc1d554feed1517c42721eea8134f2db5bec8c3a74b1e9ba4327fbaf659628f94fb0e95a876f7589f2c252875f3be81c56d53864a1be02ae718ad78f93798f2d484af029b0b96836ca970"}, "4c98de7669361e08fcdc7905d0e455d4e07fa38030efee3619cd57f291cefa3f");
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!strings[0].equals(intent.getAction())) {
            return;
        }
        if (!ModuleSettings.isKnownKey(context.getPackageName())) {
            return;
        }
        // Only answers while the deadline carried in the intent has not passed yet.
        long deadline = intent.getLongExtra(strings[1], 0);
        long now = SystemClock.elapsedRealtime();
        // A missing extra reads as 0 and is ignored. The deadline is compared on the
        // elapsedRealtime clock, so a deadline of 10000 with now at 9800 answers, and at 10001
        // does not.
        if (deadline > 0 && now <= deadline) {
            setResultCode(Activity.RESULT_OK);
            // The delayed post lets onReceive return and the result code reach the sender before
            // the runnable runs.
            new Handler(Looper.getMainLooper()).postDelayed(new ProcessKillRunnable(1), 150);
        }
    }
}
