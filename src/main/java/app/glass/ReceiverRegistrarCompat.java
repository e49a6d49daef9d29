/*
 * Thin static wrapper that registers a receiver with a filter, permission, handler and flags in
 * one call. It passes every argument unchanged to Context.registerReceiver and returns its result.
 */
package app.glass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ReceiverRegistrarCompat {
    @Nullable
    public static Intent registerReceiverCompat(@NonNull Context context, @Nullable BroadcastReceiver receiver, @NonNull IntentFilter filter, @Nullable String broadcastPermission, @Nullable Handler scheduler, int flags) {
        return context.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
    }
}
