/*
 * Defers a transition on a laid-out view group until the root's next pre-draw pass. a(...) marks
 * the root as pending in the shared static list, takes the transition from m(), calls d on each
 * transition already recorded as running for that root and a(root, true) on the new one, then
 * attaches a MultiListener. On pre-draw the listener unregisters itself and clears the pending
 * mark. It records the transition in the per-thread running map, calls e on the transitions
 * running before it, and starts the new one. If the root is detached first, the listener clears
 * the mark and calls e and a(true) instead. A root can have at most one pending transition at a
 * time.
 */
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
  /**
   * Used in place of a null transition passed to a(...).
   */
  private static u defaultTransition = new e();

  /**
   * Each thread keeps its own map, held only weakly so it can be reclaimed between uses;
   * getRunningTransitions() creates a fresh empty map whenever the old one is gone.
   */
  private static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<u>>>> runningTransitions =
      new ThreadLocal<>();
  /**
   * Roots whose transition is set up but not yet started; a(...) adds to it, and the listener
   * removes the root on pre-draw or detach.
   */
  private static ArrayList<ViewGroup> pendingSceneRoots = new ArrayList<>();

  static ArrayMap<ViewGroup, ArrayList<u>> getRunningTransitions() {
    WeakReference<ArrayMap<ViewGroup, ArrayList<u>>> runningRef = runningTransitions.get();
    if ((runningRef == null) || (runningRef.get() == null)) {
      ArrayMap<ViewGroup, ArrayList<u>> runningMap = new ArrayMap<>();
      runningRef = new WeakReference<>(runningMap);
      runningTransitions.set(runningRef);
    }
    return runningRef.get();
  }

  private static void sceneChangeRunTransition(ViewGroup sceneRoot, u transition) {
    if ((transition == null) || (sceneRoot == null)) {
      return;
    }
    // One object serves as both attach-state and pre-draw listener, so its removeListeners() can
    // unregister both together.
    MultiListener listener = new MultiListener(transition, sceneRoot);

    sceneRoot.addOnAttachStateChangeListener(listener);
    sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
  }

  private static void sceneChangeSetup(ViewGroup sceneRoot, u transition) {
    ArrayMap<ViewGroup, ArrayList<u>> runningMap = getRunningTransitions();
    ArrayList<u> runningList = runningMap.get(sceneRoot);
    // An empty or absent list means nothing is running on this root, so only the new transition is
    // set up.
    if ((runningList != null) && (runningList.size() > 0)) {
      Iterator<u> iterator = runningList.iterator();
      while (iterator.hasNext()) {
        u runningTransition = iterator.next();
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
    if ((pendingSceneRoots.contains(sceneRoot)) || (!ViewCompat.isLaidOut(sceneRoot))) {
      return;
    }

    pendingSceneRoots.add(sceneRoot);
    if (transition == null) {
      transition = defaultTransition;
    }
    // Every later step uses the object returned by m(), not the argument or the shared default
    // itself.
    transition = transition.m();
    sceneChangeSetup(sceneRoot, transition);
    t.a(sceneRoot, null);
    // Registered last, so the listener only fires after setup has finished for this frame.
    sceneChangeRunTransition(sceneRoot, transition);
  }

  private static class MultiListener
      implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
    u transition;
    ViewGroup sceneRoot;

    MultiListener(u transition, ViewGroup sceneRoot) {
      this.transition = transition;
      this.sceneRoot = sceneRoot;
    }

    private void removeListeners() {
      this.sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
      this.sceneRoot.removeOnAttachStateChangeListener(this);
    }

    public void onViewAttachedToWindow(View view) {
    }

    /**
     * Detach before any pre-draw: the pending mark is dropped so a later a(...) on the same root
     * is accepted again.
     */
    public void onViewDetachedFromWindow(View view) {
      removeListeners();
      w.pendingSceneRoots.remove(this.sceneRoot);
      ArrayList<u> runningList = w.getRunningTransitions().get(this.sceneRoot);
      if ((runningList != null) && (runningList.size() > 0)) {
        Iterator<u> iterator = runningList.iterator();
        while (iterator.hasNext()) {
          u runningTransition = iterator.next();
          runningTransition.e(this.sceneRoot);
        }
      }
      this.transition.a(true);
    }

    public boolean onPreDraw() {
      removeListeners();
      // remove returns false if the mark was already cleared, for example by a detach, and then
      // nothing starts; returning true lets the frame draw either way.
      if (!w.pendingSceneRoots.remove(this.sceneRoot)) {
        return true;
      }
      final ArrayMap<ViewGroup, ArrayList<u>> runningMap = w.getRunningTransitions();
      ArrayList<u> runningList = runningMap.get(this.sceneRoot);
      ArrayList<u> previousRunning = null;
      if (runningList == null) {
        runningList = new ArrayList<>();
        runningMap.put(this.sceneRoot, runningList);
      } else if (runningList.size() > 0) {
        // Snapshot taken before the new transition is added, so the loop below calls e only on
        // transitions that were running earlier, never on the new one.
        previousRunning = new ArrayList<>(runningList);
      }
      runningList.add(this.transition);
      // The callback removes the ended transition from the same map captured above, keeping the
      // running list limited to live transitions.
      this.transition.a(new v() {
        public void a(u endedTransition) {
          ArrayList<u> list = runningMap.get(MultiListener.this.sceneRoot);
          list.remove(endedTransition);
        }
      });
      this.transition.a(this.sceneRoot, false);
      if (previousRunning != null) {
        Iterator<u> iterator = previousRunning.iterator();
        while (iterator.hasNext()) {
          u runningTransition = iterator.next();
          runningTransition.e(this.sceneRoot);
        }
      }
      this.transition.a(this.sceneRoot);
      return true;
    }
  }
}
