package com.google.android.gms.ads;

/** Stand-in for the ad SDK's listener: callbacks that do nothing until overridden. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
