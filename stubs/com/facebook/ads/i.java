package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad network SDK's interstitial ad. It never fills: a load reports a failure,
 * posted on the main looper, to the listener set when that post runs; nothing is ever shown.
 */
public class i implements b {
    private k listener;

    public i(Context context, String placementId) {
    }

    public void a(k listener) {
        this.listener = listener;
    }

    /** Load. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(i.this, new d(1001, "No fill"));
                }
            }
        });
    }

    /** Destroy: later callbacks go nowhere. */
    public void b() {
        listener = null;
    }

    /** Is loaded. */
    public boolean c() {
        return false;
    }

    /** Show: there is never an ad to show. */
    public void d() {
    }
}
