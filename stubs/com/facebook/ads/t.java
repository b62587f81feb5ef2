package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the ad network SDK's native banner view: an empty view, as no ad ever loads. */
public class t {
    public enum a {
        HEIGHT_100
    }

    public static View a(Context context, s ad, a type) {
        return new View(context);
    }
}
