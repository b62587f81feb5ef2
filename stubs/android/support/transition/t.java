package android.support.transition;

import android.view.ViewGroup;

import java.util.WeakHashMap;

/** Stand-in for the support library's scene: the current scene of each scene root. */
public class t {
    private static final WeakHashMap<ViewGroup, t> current = new WeakHashMap<>();
    private final ViewGroup sceneRoot;

    public t(ViewGroup sceneRoot) {
        this.sceneRoot = sceneRoot;
    }

    static t a(ViewGroup sceneRoot) {
        return current.get(sceneRoot);
    }

    static void a(ViewGroup sceneRoot, t scene) {
        current.put(sceneRoot, scene);
    }

    /** Exit: the root has no current scene any more. */
    public void a() {
        current.remove(sceneRoot, this);
    }
}
