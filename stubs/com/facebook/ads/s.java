package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad network SDK's native banner ad. It never fills: a load reports a failure,
 * posted on the main looper, to the listener set when that post runs.
 */
public class s implements b {
    private p listener;

    public s(Context context, String placementId) {
    }

    public void a(p listener) {
        this.listener = listener;
    }

    /** Load. */
    public void j() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(s.this, new d(1001, "No fill"));
                }
            }
        });
    }
}
