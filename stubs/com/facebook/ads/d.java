package com.facebook.ads;

/** Stand-in for the ad network SDK's error: what a load that does not fill reports. */
public class d {
    public final int code;
    public final String message;

    public d(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
