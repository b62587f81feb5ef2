package android.support.v4.view;

import android.view.View;

/** Stand-in for the support library's view compat: the framework's own answer. */
public class r {
    /** Is laid out. */
    public static boolean u(View view) {
        return view.isLaidOut();
    }
}
