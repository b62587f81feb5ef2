package unnamed;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/** Stand-in for the crash-reporting kit loader: it keeps the kits it is given and reports nothing. */
public class KitLoader {
    private static List<Object> kits;

    public static void with(Context context, Object... given) {
        kits = Arrays.asList(given);
    }
}
