package com.google.android.gms.ads;

/** Stand-in for the ad SDK's request: it carries nothing. */
public class AdRequest {
    /** The error code a load that does not fill reports. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
