/*
 * Checks, on a laid-out FrameLayout placed under a MainScreen's content view, how
 * w.getRunningTransitions() changes. Two calls of w.a on one root should leave a single running
 * entry after the pre-draw, and that entry should empty once the looper idles. Removing the root
 * before the pre-draw should leave no entry, and calls should work again once the root is
 * re-added.
 */
package android.support.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valderia.autophotoeraser.Host;
import com.valderia.autophotoeraser.activity.MainScreen;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DelayedTransitionTest {
    private ViewGroup content;
    private FrameLayout root;

    @Before
    public void laidOutRoot() {
        // MainScreen only hosts a real content view here. The new root is laid out after 100 ms of
        // looper time, so each test starts from a laid-out root.
        Activity activity = Robolectric.buildActivity(MainScreen.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        root = new FrameLayout(activity);
        content.addView(root);
        Host.idle(100);
        assertTrue(root.isLaidOut());
    }

    @Test
    public void oneTransitionARootRunsOnThePreDrawAndLeavesTheRunningListWhenItEnds() {
        w.a(root, new e());
        w.a(root, new e());
        root.getViewTreeObserver().dispatchOnPreDraw();
        ArrayList<u> running = w.getRunningTransitions().get(root);
        assertEquals(1, running.size());
        assertTrue(running.get(0).running);
        // The assertion reads the same list object taken before idling, which empties once the
        // running entry ends.
        Host.idle(0);
        assertTrue(running.isEmpty());
    }

    @Test
    public void detachingTheRootBeforeTheFrameRunsNothingAndClearsItsPendingState() {
        w.a(root, new e());
        content.removeView(root);
        assertNull(w.getRunningTransitions().get(root));

        // Re-adding and laying out again shows that the removal left nothing that blocks a new
        // call.
        content.addView(root);
        Host.idle(100);
        w.a(root, new e());
        root.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(1, w.getRunningTransitions().get(root).size());
    }
}
