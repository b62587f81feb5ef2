package android.support.transition;

import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class w {
  private static u a = new e();

  /**
   * Each thread keeps its own map, held only weakly so it can be reclaimed between uses; a()
   * creates a fresh empty map whenever the old one is gone.
   */
  private static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<u>>>> b =
      new ThreadLocal();
  /**
   * Scene roots whose listener is registered but whose pre-draw has not yet run. Entries are
   * removed on pre-draw or detach.
   */
  private static ArrayList<ViewGroup> c = new ArrayList();

  static ArrayMap<ViewGroup, ArrayList<u>> a() {
    WeakReference runningRef = b.get();
    if ((runningRef == null) || (runningRef.get() == null)) {
      ArrayMap runningMap = new ArrayMap();
      runningRef = new WeakReference(runningMap);
      b.set(runningRef);
    }
    return (ArrayMap)runningRef.get();
  }

  private static void b(ViewGroup sceneRoot, u transition) {
    if ((transition == null) || (sceneRoot == null)) {
      return;
    }
    // One object serves as both attach-state and pre-draw listener, so its a() can unregister both
    // together.
    a listener = new a(transition, sceneRoot);

    sceneRoot.addOnAttachStateChangeListener(listener);
    sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
  }

  private static void c(ViewGroup sceneRoot, u transition) {
    ArrayMap<ViewGroup, ArrayList<u>> runningMap = a();
    ArrayList runningList = (ArrayList)runningMap.get(sceneRoot);
    if ((runningList != null) && (runningList.size() > 0)) {
      Iterator iterator = runningList.iterator();
      while (iterator.hasNext()) {
        u runningTransition = (u)iterator.next();
        runningTransition.d(sceneRoot);
      }
    }
    if (transition != null) {
      transition.a(sceneRoot, true);
    }
    t scene = t.a(sceneRoot);
    if (scene != null) {
      scene.a();
    }
  }

  public static void a(ViewGroup sceneRoot, u transition) {
    // Does nothing if this root already has a pending transition, or if it is not laid out yet.
    if ((c.contains(sceneRoot)) || (!ViewCompat.isLaidOut(sceneRoot))) {
      return;
    }

    c.add(sceneRoot);
    if (transition == null) {
      transition = a;
    }
    // The object returned by m() is the one that gets registered and run, not the passed or
    // default instance.
    transition = transition.m();
    c(sceneRoot, transition);
    t.a(sceneRoot, null);
    b(sceneRoot, transition);
  }

  private static class a
      implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
    u a;
    ViewGroup b;

    a(u transition, ViewGroup sceneRoot) {
      this.a = transition;
      this.b = sceneRoot;
    }

    private void a() {
      this.b.getViewTreeObserver().removeOnPreDrawListener(this);
      this.b.removeOnAttachStateChangeListener(this);
    }

    public void onViewAttachedToWindow(View view) {
    }

    /**
     * On detach, pending state is cleared and e() is called on every running transition for this
     * root before a(true) on this one.
     */
    public void onViewDetachedFromWindow(View view) {
      a();
      w.c.remove(this.b);
      ArrayList runningList = (ArrayList)w.a().get(this.b);
      if ((runningList != null) && (runningList.size() > 0)) {
        Iterator iterator = runningList.iterator();
        while (iterator.hasNext()) {
          u runningTransition = (u)iterator.next();
          runningTransition.e(this.b);
        }
      }
      this.a.a(true);
    }

    public boolean onPreDraw() {
      a();
      // If a detach already removed the root, this frame draws without starting the transition.
      if (!w.c.remove(this.b)) {
        return true;
      }
      final ArrayMap runningMap = w.a();
      ArrayList runningList = (ArrayList)runningMap.get(this.b);
      Object previousRunning = null;
      if (runningList == null) {
        runningList = new ArrayList();
        runningMap.put(this.b, runningList);
      } else if (runningList.size() > 0) {
        // The snapshot is taken before this transition is added, so only earlier transitions
        // receive e() below.
        previousRunning = new ArrayList(runningList);
      }
      runningList.add(this.a);
      // When a transition ends, it is removed from this root's list, so the list holds only
      // running ones.
      this.a.a(new v() {
        public void a(u endedTransition) {
          ArrayList list = (ArrayList)runningMap.get(a.this.b);
          list.remove(endedTransition);
        }
      });
      this.a.a(this.b, false);
      if (previousRunning != null) {
        Iterator iterator = ((ArrayList)previousRunning).iterator();
        while (iterator.hasNext()) {
          u runningTransition = (u)iterator.next();
          runningTransition.e(this.b);
        }
      }
      this.a.a(this.b);
      return true;
    }
  }
}
