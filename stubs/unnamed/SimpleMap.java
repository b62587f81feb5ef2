package unnamed;

import java.util.HashMap;

/** Stand-in for the support library's simple map: a plain hash map. */
public class SimpleMap<K, V> extends HashMap<K, V> {
}
