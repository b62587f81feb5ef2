/*
 * Robolectric tests of the launch screen. Each test launches the package's launch intent through
 * StartApp, moves virtual time with Host.idle, and reads the next started activity and the last
 * permission request from the shadows. Together they pin down four behaviours: the three-second
 * delay, the permission request with code 257 and how each kind of answer leads on to MainScreen,
 * that pressing back during the delay starts nothing, and the timing of the dot animation.
 */
package com.valderia.autophotoeraser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.valderia.autophotoeraser.DotsProgressBar;
import com.valderia.autophotoeraser.Host;
import com.valderia.autophotoeraser.R;
import com.valderia.autophotoeraser.StartApp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Builds the same launch intent the launcher would, so the manifest decides the first
     * activity; the first test then asserts that it is the splash.
     */
    private static Activity launch() throws Exception {
        return StartApp.startActivity(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Gives null when nothing was started or the intent has no explicit component.
        // Robolectric's getNextStartedActivity takes the intent off the queue, so a later call
        // sees the next intent or null.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void withThePermissionsGrantedTheSplashGoesToMainScreenAfterThreeSeconds() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity splash = launch();
        assertEquals(SplashScreenActivity.class, splash.getClass());
        // At 2900 ms nothing has started yet; another 200 ms crosses 3000 ms, which bounds the
        // delay from both sides.
        Host.idle(2900);
        assertNull(nextScreen(splash));
        Host.idle(200);
        assertEquals(MainScreen.class.getName(), nextScreen(splash));
    }

    @Test
    public void aDenialAsksAgainAndAGrantOrAnEmptyResultOrADenialNotAskedAgainGoesOn() throws Exception {
        Activity splash = launch();
        // Without granted permissions, passing the three seconds leads to a permission request
        // rather than to MainScreen.
        Host.idle(3100);
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(257, asked.requestCode);
        int denied = PackageManager.PERMISSION_DENIED;
        // The system still asks after a plain denial; after "don't ask again" it answers at once.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // With the rationale flag set, a double denial shows the toast and asks again, giving a
        // new request object with the same code 257.
        splash.onRequestPermissionsResult(257, asked.requestedPermissions, new int[]{denied, denied});
        assertEquals("Please grant permission", ShadowToast.getTextOfLatestToast());
        PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        assertNotSame(asked, again);
        assertEquals(257, again.requestCode);
        int granted = PackageManager.PERMISSION_GRANTED;
        // One grant among the two results is enough to move on to MainScreen.
        splash.onRequestPermissionsResult(257, again.requestedPermissions, new int[]{granted, denied});
        assertEquals(MainScreen.class.getName(), nextScreen(splash));

        Activity interrupted = launch();
        Host.idle(3100);
        // Empty arrays stand for an interrupted request; the splash still moves on.
        interrupted.onRequestPermissionsResult(257, new String[0], new int[0]);
        assertEquals(MainScreen.class.getName(), nextScreen(interrupted));

        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        Activity neverAsked = launch();
        Host.idle(3100);
        PermissionsRequest last = shadowOf(neverAsked).getLastRequestedPermission();
        neverAsked.onRequestPermissionsResult(257, last.requestedPermissions, new int[]{denied, denied});
        // With the rationale flag cleared, the last request stays the same object, so nothing is
        // asked again, and the screen moves on.
        assertSame(last, shadowOf(neverAsked).getLastRequestedPermission());
        assertEquals(MainScreen.class.getName(), nextScreen(neverAsked));
    }

    @Test
    public void backBeforeThreeSecondsStartsNothing() throws Exception {
        Activity splash = launch();
        Host.idle(1000);
        // Back at 1 s, followed by 5 s of idling well past the delay, must leave neither a started
        // activity nor a permission request.
        splash.onBackPressed();
        Host.idle(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void theSplashDotsMoveEvery300MillisecondsAndBounceAtTheEndsUntilRemoved() throws Exception {
        DotsProgressBar dots = launch().findViewById(R.id.dots);
        // Reads the private activeDot field by reflection so the test can sample the animation's
        // state.
        Field activeDot = DotsProgressBar.class.getDeclaredField("activeDot");
        activeDot.setAccessible(true);
        List<Integer> seen = new ArrayList<>();
        for (int tick = 0; tick < 8; tick++) {
            seen.add(activeDot.getInt(dots));
            Host.idle(300);
        }
        // Eight samples taken 300 ms apart: the index rises from 0 to 3, then falls back to 0 and
        // rises again, so it reverses at each end.
        assertEquals(Arrays.asList(0, 1, 2, 3, 2, 1, 0, 1), seen);

        ((ViewGroup) dots.getParent()).removeView(dots);
        // Once the view is detached from its parent, 900 ms (three ticks) must leave the index
        // where it was.
        int stopped = activeDot.getInt(dots);
        Host.idle(900);
        assertEquals(stopped, activeDot.getInt(dots));
    }
}
