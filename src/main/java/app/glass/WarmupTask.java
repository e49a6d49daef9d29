/*
 * A two-stage warm-up runnable. Mode 0 creates a single-thread executor and submits a copy of
 * itself in mode 1, so the work runs off the calling thread. Any other mode calls
 * StringDecoder.runWarmup with a new WarmupJob and the default callback.
 */
package app.glass;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class WarmupTask implements Runnable {
	public final int mode;   // 0 = hand the work to a single-thread executor, otherwise run it
	public final Context context;

	public WarmupTask(Context context, int mode) {
		this.mode = mode;
		this.context = context;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0:
				// A core size of 0 and a keep-alive of 0 let the single worker thread end once the
				// queue is empty; the executor is neither kept nor shut down.
				ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
				executor.execute(new WarmupTask(context, 1));
				return;
			default:
				WarmupJob job = new WarmupJob();
				ResultListener callback = StringDecoder.defaultCallback;
				StringDecoder.runWarmup(context, job, callback, false);
				return;
		}
	}
}
