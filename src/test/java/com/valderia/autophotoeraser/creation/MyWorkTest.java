/*
 * Robolectric tests, run with native graphics so bitmaps really decode, of the saved-images
 * gallery and its full-screen viewer. Setup starts at MainScreen, grants storage read and writes
 * three 40x30 images into the app directory. Helpers open My work through MainScreen's button, tap
 * a grid cell to reach the viewer, and press a button to see which screen follows. Positions are
 * checked against ImageScanner.imagePaths.
 */
package com.valderia.autophotoeraser.creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.valderia.autophotoeraser.Host;
import com.valderia.autophotoeraser.R;
import com.valderia.autophotoeraser.activity.ImagePathUtils;
import com.valderia.autophotoeraser.activity.MainScreen;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWorkTest {
    /**
     * My work is opened from this screen's button, so each test uses the intent that the button
     * actually sends.
     */
    private Activity main;
    private File folder;

    @Before
    public void savedImagesAndTheApp() throws Exception {
        main = Host.startToMainScreen();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Files written to this folder are what the grid is expected to show.
        folder = new File(ImagePathUtils.getAppDirectory());
        for (String name : new String[]{"one.jpg", "two.png", "three.jpg"}) {
            Host.writeImage(new File(folder, name), 40, 30);
        }
    }

    private ActivityController<MyWorkActivity> openMyWork() {
        main.findViewById(R.id.btnMyWork).performClick();
        // setup() drives create, start and resume on the intent that MainScreen started.
        return Robolectric.buildActivity(MyWorkActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private Activity openFullScreen(int position) throws Exception {
        MyWorkActivity myWork = openMyWork().get();
        GridView grid = myWork.findViewById(R.id.gridSavedGallary);
        // performItemClick needs a row view, so the adapter builds one for that position; the
        // position also serves as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // Every caller uses the returned activity as the full-screen viewer.
        return Host.next(myWork);
    }

    private static String reachedFrom(Activity activity, int button) {
        activity.findViewById(button).performClick();
        // One second of virtual time lets a delayed start run before the intent is read; the
        // screen must also be finishing.
        Host.idle(1000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void theGridHoldsTheSavedImagesOverOneKilobyteWithoutRepeatsAfterAResume() throws IOException {
        // A 5-byte .jpg falls under 1 KB, and a 2000-byte .txt is large but not an image; neither
        // may appear among the three images from setup.
        try (FileWriter out = new FileWriter(new File(folder, "tiny.jpg"))) {
            out.write("small");
        }
        try (FileWriter out = new FileWriter(new File(folder, "notes.txt"))) {
            out.write(new String(new char[2000]).replace('\0', 'x'));
        }
        // Until storage read is granted, My work asks for it, once; the answer comes with a resume.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MyWorkActivity> myWork = openMyWork();
        PermissionsRequest asked = shadowOf(myWork.get()).getLastRequestedPermission();
        // The request uses code 5. After a resume with read still denied, the same request object
        // stays last, so it is asked only once.
        assertEquals(5, asked.requestCode);
        myWork.pause().resume();
        assertSame(asked, shadowOf(myWork.get()).getLastRequestedPermission());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once the permission is granted, the next resume loads the grid.
        myWork.pause().resume();
        GridView grid = myWork.get().findViewById(R.id.gridSavedGallary);
        // The three cells are one, two and three; tiny.jpg and notes.txt are left out.
        assertEquals(3, grid.getAdapter().getCount());
        ImageView first = (ImageView) grid.getAdapter().getView(0, null, grid);
        // The cell is an ImageView with a decoded drawable, which depends on native graphics mode.
        assertNotNull(first.getDrawable());

        Host.writeImage(new File(folder, "four.jpg"), 40, 30);
        // Another resume rescans the folder: four.jpg brings the count to 4, not 7, so earlier
        // entries are not added twice.
        myWork.pause().resume();
        grid = myWork.get().findViewById(R.id.gridSavedGallary);
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void aTapOpensFullScreenAtThatImage() throws Exception {
        ViewPager pager = openFullScreen(1).findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void backAndHomeOfMyWorkReachMainScreen() {
        assertEquals(MainScreen.class.getName(), reachedFrom(openMyWork().get(), R.id.btn_back1));
        assertEquals(MainScreen.class.getName(), reachedFrom(openMyWork().get(), R.id.home));
    }

    @Test
    public void previousAndNextHideThemselvesAtTheEnds() throws Exception {
        // The viewer opens at index 1 of 3. Previous moves to 0 and hides itself; two presses of
        // next reach 2, the last index, which hides next and shows previous again.
        Activity full = openFullScreen(1);
        View previous = full.findViewById(R.id.ivImageBack);
        View next = full.findViewById(R.id.ivImageNext);
        assertEquals(View.VISIBLE, previous.getVisibility());
        previous.performClick();
        assertEquals(View.GONE, previous.getVisibility());
        next.performClick();
        next.performClick();
        assertEquals(2, ((ViewPager) full.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, previous.getVisibility());
    }

    @Test
    public void shareSendsTheImagesFileUri() throws Exception {
        Activity full = openFullScreen(2);
        full.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(full).getNextStartedActivity();
        assertEquals("Share image using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The expected file Uri is built from ImageScanner.imagePaths at the tapped position, 2.
        assertEquals(Uri.fromFile(new File(ImageScanner.imagePaths.get(2))),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesTheFileAndFinishesWithOk() throws Exception {
        Activity full = openFullScreen(0);
        // The path is read before the delete, since deleting shrinks imagePaths from three entries
        // to two.
        File shown = new File(ImageScanner.imagePaths.get(0));
        full.findViewById(R.id.ivDelete).performClick();
        assertFalse(shown.exists());
        assertEquals(2, ImageScanner.imagePaths.size());
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
        assertTrue(full.isFinishing());
    }

    @Test
    public void setAsWallpaperHandsTheImageToTheWallpaperManagerOrSaysItCannotOpenIt() throws Exception {
        Activity full = openFullScreen(0);
        full.findViewById(R.id.ivSetAs).performClick();
        assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());
        // The shadow WallpaperManager keeps the bitmap it was given; its width of 40 matches the
        // image written in setup.
        assertEquals(40, shadowOf(WallpaperManager.getInstance(full)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

        // Overwriting the same file with text makes decoding fail, so the second tap must show the
        // error string.
        try (FileWriter out = new FileWriter(ImageScanner.imagePaths.get(0))) {
            out.write("no image");
        }
        full.findViewById(R.id.ivSetAs).performClick();
        assertEquals(full.getString(R.string.text_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOfFullScreenReachesMyWorkAndHomeMainScreen() throws Exception {
        // Each call opens a fresh viewer, since reachedFrom requires the screen to finish; back
        // leads to My work, and home leads to MainScreen.
        assertEquals(MyWorkActivity.class.getName(), reachedFrom(openFullScreen(0), R.id.ivBack));
        assertEquals(MainScreen.class.getName(), reachedFrom(openFullScreen(0), R.id.iv_Home));
    }
}
