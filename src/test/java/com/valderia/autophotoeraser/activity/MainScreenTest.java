/*
 * Robolectric tests of MainScreen's routes into the editor. pick clicks Gallery, answers with a
 * Uri and returns what MainScreen starts next. shownPhoto starts that editor and reads back the
 * bitmap it shows. The cases cover a content Uri, a file Uri with a stored orientation, three
 * error paths, an EXIF-tagged camera capture, and news shown until it is marked read.
 */
package com.valderia.autophotoeraser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;

import com.valderia.autophotoeraser.Host;
import com.valderia.autophotoeraser.MediaStoreProvider;
import com.valderia.autophotoeraser.R;
import com.valderia.autophotoeraser.StartApp;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    private Activity main;
    private final File pictures =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    @Before
    public void startApp() throws Exception {
        // Registered before the start, so every media query from MainScreen lands in its rows.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        main = Host.startToMainScreen();
    }

    /** Clicks Gallery, answers the pick with the Uri, returns what MainScreen starts next. */
    private Intent pick(Uri picked) {
        main.findViewById(R.id.btnGallery).performClick();
        Intent pickIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        shadowOf(main).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(picked));
        // Null when MainScreen started nothing, as on the error paths.
        return shadowOf(main).getNextStartedActivity();
    }

    private static Bitmap shownPhoto(Intent editorIntent) throws Exception {
        // Starting the editor runs its onCreate, which decodes and turns the photo.
        assertEquals(TouchRetouchActivity.class.getName(), editorIntent.getComponent().getClassName());
        Activity editor = StartApp.startActivity(editorIntent);
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.photo)).getDrawable()).getBitmap();
    }

    @Test
    public void galleryContentUriOpensTheEditorOnTheStoredFile() throws Exception {
        File photo = Host.writeImage(new File(pictures, "stored.jpg"), 40, 30);
        Intent editor = pick(MediaStoreProvider.add(photo, "0"));
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra("path"));
        assertEquals(40, shownPhoto(editor).getWidth());
    }

    @Test
    public void galleryFileUriOpensTheEditorOnTheImageTurnedByItsStoredOrientation() throws Exception {
        File photo = Host.writeImage(new File(pictures, "turned.jpg"), 40, 30);
        // The row is only stored, not passed in, so the file Uri must be matched back to this row
        // by its path to yield "90".
        MediaStoreProvider.add(photo, "90");
        Intent editor = pick(Uri.fromFile(photo));
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra("path"));
        assertEquals("90", editor.getStringExtra("rotation"));
        Bitmap shown = shownPhoto(editor);
        // Turned by 90, the 40x30 photo shows as 30x40.
        assertEquals(30, shown.getWidth());
        assertEquals(40, shown.getHeight());
    }

    @Test
    public void anEmptyUriAFileThatIsNoImageOrACopyThatCannotBeWrittenGivesTheErrorToast() throws Exception {
        // Uri.EMPTY is non-null, so it passes MainScreen's data check and reaches handleUri.
        assertNull(pick(Uri.EMPTY));
        assertEquals(main.getString(R.string.text_error), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        File notes = new File(pictures, "notes.jpg");
        notes.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(notes)) {
            out.write("not an image");
        }
        // A row whose file holds text rather than an image must also end in the error toast.
        assertNull(pick(MediaStoreProvider.add(notes, "0")));
        assertEquals(main.getString(R.string.text_error), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        // No stored path, and its copy cannot be written: a file stands where the share folder goes.
        File share = new File(ImagePathUtils.getShareDirectory());
        // File.delete succeeds only on an existing file or empty directory, so the share folder
        // must exist and be empty at this point.
        assertTrue(share.delete() && share.createNewFile());
        // gone.jpg is neither written nor listed among the provider's rows.
        assertNull(pick(Uri.fromFile(new File(pictures, "gone.jpg"))));
        assertEquals(main.getString(R.string.text_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCameraResultOpensTheEditorOnThePhotoTurnedByItsExif() throws Exception {
        main.findViewById(R.id.btnCamera).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes its picture behind the output Uri and tags its orientation.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri ends in the row id that MediaStoreProvider.insert returned, and index
        // id-1 gives its DCIM path.
        String taken = MediaStoreProvider.rows.get((int) Long.parseLong(output.getLastPathSegment()) - 1)[0];
        Host.writeImage(new File(taken), 40, 30);
        ExifInterface exif = new ExifInterface(taken);
        // The test expects orientation tag 6 to come back as rotation "90", shown at 30x40.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // No result Intent is passed, so the photo can only be found through the capture Intent's
        // output Uri.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);

        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(taken, editor.getStringExtra("path"));
        assertEquals("90", editor.getStringExtra("rotation"));
        Bitmap shown = shownPhoto(editor);
        assertEquals(30, shown.getWidth());
        assertEquals(40, shown.getHeight());
    }

    @Test
    public void storedUnreadNewsOpensTheNewsUntilMarkedRead() throws Exception {
        // commit rather than apply, so the write is finished before the next start reads it.
        main.getSharedPreferences("NewsPrefs", Activity.MODE_PRIVATE).edit()
                .putString("newsData", "<p style='color:#c00'>Big 100% news</p>").commit();
        // A second start reads the stored news and opens the news screen, which Host.next then
        // starts.
        Activity withNews = Host.startToMainScreen();
        Activity news = Host.next(withNews);
        // Loaded as is: a '#' or '%' in the HTML is no URL syntax.
        assertTrue(shadowOf((WebView) news.findViewById(R.id.wv_news)).getLastLoadDataWithBaseURL().data
                .contains("<p style='color:#c00'>Big 100% news</p>"));

        news.findViewById(R.id.BtnMarkAsRead).performClick();
        // MainScreen ignores this result code of 1, since it is not RESULT_OK.
        assertEquals(1, shadowOf(news).getResultCode());
        assertTrue(news.isFinishing());
        // A third start finds the news marked read and starts nothing.
        assertNull(shadowOf(Host.startToMainScreen()).getNextStartedActivity());
    }
}
