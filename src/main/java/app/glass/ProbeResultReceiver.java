package app.glass;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The final receiver of GlassStateHandler's probe: the flag says whether a target app answered
 * RESULT_OK (ExpiryReceiver), and the latch releases the waiting thread either way.
 */
public final class ProbeResultReceiver extends BroadcastReceiver {
    public final AtomicBoolean answered;
    public final CountDownLatch latch;

    public ProbeResultReceiver(AtomicBoolean answered, CountDownLatch latch) {
        this.answered = answered;
        this.latch = latch;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        answered.set(getResultCode() == Activity.RESULT_OK);
        latch.countDown();
    }
}
