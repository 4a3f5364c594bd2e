/*
 * Runs the Runnable given to setOnComplete when an ACTION_COMPLETE broadcast arrives; FILTER
 * matches that action for registering the receiver.
 */
package com.zenvatia.printicularandroid.service.ordersaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Told by OrderRetainerWorker when a cart load has finished.
 */
public class OrderRetainerBroadcastReceiver extends BroadcastReceiver {

    public static final IntentFilter FILTER = new IntentFilter(OrderRetainerWorker.ACTION_COMPLETE);

    private Runnable onComplete;

    public void setOnComplete(Runnable onComplete) {
        this.onComplete = onComplete;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, or a broadcast that arrives before a callback is set, are ignored.
        if (OrderRetainerWorker.ACTION_COMPLETE.equals(intent.getAction()) && onComplete != null) {
            onComplete.run();
        }
    }
}
