package com.facebook.ads;

/** Stand-in for the ad network SDK's common ad type: an ad handed to its listener's callbacks. */
public interface b {
}
