package unnamed;

import android.content.Context;

/** Stand-in for the multidex installer: one class path needs no install, it keeps the context given. */
public class ContextInstaller {
    private static Context installed;

    public static void install(Context context) {
        installed = context;
    }
}
