package android.support.transition;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Stand-in for the support library's transition: it animates nothing. Played, it runs until the
 * main looper's next turn, then ends and tells its listeners.
 */
public class u implements Cloneable {
    private ArrayList<v> listeners = new ArrayList<>();
    boolean running;

    /** Clone: a copy without listeners. */
    public u m() {
        try {
            u copy = (u) clone();
            copy.listeners = new ArrayList<>();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Add a listener. */
    public u a(v listener) {
        listeners.add(listener);
        return this;
    }

    /** Capture start or end values: nothing to capture. */
    void a(ViewGroup sceneRoot, boolean start) {
    }

    /** Clear captured values. */
    void a(boolean start) {
    }

    /** Pause: nothing animates, so there is nothing to hold. */
    void d(ViewGroup sceneRoot) {
    }

    /** Resume. */
    void e(ViewGroup sceneRoot) {
    }

    /** Play. */
    void a(ViewGroup sceneRoot) {
        running = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                running = false;
                for (v listener : new ArrayList<>(listeners)) {
                    listener.a(u.this);
                }
            }
        });
    }
}
