/*
 * End-to-end Robolectric tests of the editor and the screens it opens. Setup starts the app to
 * MainScreen with MediaStoreProvider registered, picks a 60x40 JPEG through Gallery and opens
 * TouchRetouchActivity on it. saveAndChoose clicks Save, taps a row of the save/send dialog, hands
 * its result back and returns the next screen. The tests cover the saved file, sharing, the
 * contest email, gallery saving and PermissionHelper's rationale dialog.
 */
package com.valderia.autophotoeraser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.advasoft.touchretouch.TouchRetouchLib;
import com.valderia.autophotoeraser.Host;
import com.valderia.autophotoeraser.MediaStoreProvider;
import com.valderia.autophotoeraser.R;
import com.valderia.autophotoeraser.utils.PermissionHelper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private Activity editor;
    /**
     * The picked original, later checked as the contest's StartPicturePath.
     */
    private File photo;

    @Before
    public void openAPickedPhoto() throws Exception {
        // Registered before the app starts, so MainScreen's media queries reach the in-memory
        // rows.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Activity main = Host.startToMainScreen();
        // With orientation "0" below, the width of 60 survives the save unchanged.
        photo = Host.writeImage(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "photo.jpg"), 60, 40);
        main.findViewById(R.id.btnGallery).performClick();
        // Answers the pick as a gallery would: a content Uri whose row stores the file and
        // orientation "0".
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(MediaStoreProvider.add(photo, "0")));
        editor = Host.next(main);
    }

    /** Save, choose the row in the save/send dialog; returns the screen the editor starts then. */
    private Activity saveAndChoose(int row) throws Exception {
        // Save must reach onGranted for the dialog to start; Host.next fails when nothing was
        // started.
        editor.findViewById(R.id.btnSave).performClick();
        Activity dialog = Host.next(editor);
        ListView list = dialog.findViewById(R.id.save_list);
        // The row serves as both position and id, with the view taken from the list's own adapter.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Delivers the dialog's result code and Intent to the editor's onActivityResult, which
        // writes the file and starts the next screen.
        Host.returnResult(editor, dialog);
        return Host.next(editor);
    }

    @Test
    public void saveAndShareWritesAJpegInTheAppFolderAndPreviewsIt() throws Exception {
        Activity share = saveAndChoose(0);
        assertEquals(SaveandShareActivity.class, share.getClass());
        // savedImageUri is a file Uri, so its path is the saved file.
        File saved = new File(TouchRetouchActivity.savedImageUri.getPath());
        assertEquals(new File(ImagePathUtils.getAppDirectory()), saved.getParentFile());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        // A width of 60 shows that the unturned bitmap was written.
        assertEquals(60, bounds.outWidth);
        assertNotNull(((ImageView) share.findViewById(R.id.preview)).getDrawable());
    }

    @Test
    public void sharingToAnAppNotInstalledSaysSoAndToAnInstalledOneTargetsIt() throws Exception {
        Activity share = saveAndChoose(0);
        share.findViewById(R.id.instagram).performClick();
        // The package is not installed yet, so the click ends in this toast.
        assertEquals("Not Install..", ShadowToast.getTextOfLatestToast());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(share.getPackageManager()).installPackage(instagram);
        share.findViewById(R.id.instagram).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.instagram.android", sent.getPackage());
        // Once the package is installed, the send Intent is limited to that package and streams
        // the Uri the save produced.
        assertEquals(TouchRetouchActivity.savedImageUri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theContestSendsTheComposedPictureWithItsFileId() throws Exception {
        Activity contest = saveAndChoose(1);
        // The contest screen receives the original photo's path, not the saved copy's.
        assertEquals(photo.getPath(), contest.getIntent().getStringExtra("StartPicturePath"));
        ((EditText) contest.findViewById(R.id.txt_username)).setText("ana");
        ((EditText) contest.findViewById(R.id.txt_picname)).setText("sky");
        contest.findViewById(R.id.btnSendToContest).performClick();

        Intent chooser = shadowOf(contest).getNextStartedActivity();
        // The email Intent sits inside the chooser and carries both the attachment and the text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File sent = new File(ImagePathUtils.getShareDirectory(), "contest.jpg");
        assertEquals(Uri.fromFile(sent), email.getParcelableExtra(Intent.EXTRA_STREAM));
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("User login - ana\nPicture name - sky"));
        // The text ends with the id that TouchRetouchLib computes from the file as written, so the
        // id must match the sent file.
        assertTrue(text.endsWith("File id - " + TouchRetouchLib.GetFileId(sent.getPath())));
        // The test expects the composed picture to be written 1100 pixels wide.
        assertEquals(1100, BitmapFactory.decodeFile(sent.getPath()).getWidth());
    }

    @Test
    public void anEmptyNameGivesItsToastAndWritesNothing() throws Exception {
        Activity contest = saveAndChoose(1);
        File sent = new File(ImagePathUtils.getShareDirectory(), "contest.jpg");
        contest.findViewById(R.id.btnSendToContest).performClick();
        // The login is checked first: with both fields empty, only the login toast shows.
        assertEquals(contest.getString(R.string.text_contest_login_is_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) contest.findViewById(R.id.txt_username)).setText("ana");
        contest.findViewById(R.id.btnSendToContest).performClick();
        assertEquals(contest.getString(R.string.text_contest_picname_is_empty), ShadowToast.getTextOfLatestToast());
        // Neither failed send left contest.jpg behind.
        assertFalse(sent.exists());
    }

    @Test
    public void saveToGalleryWritesAJpegAndAsksBeforeOverwritingIt() throws Exception {
        Activity contest = saveAndChoose(1);
        File folder = new File(ImagePathUtils.getAppDirectory());
        // Counted first, so a new file is detected whatever earlier tests left in the folder.
        int before = folder.list().length;
        // The name carries the time to the second: a second save within it finds the file.
        for (int i = 0; i < 3 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            contest.findViewById(R.id.btnSaveToGallery).performClick();
        }
        assertTrue(folder.list().length > before);
        AlertDialog overwrite = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(contest.getString(R.string.text_warning_file_exist), shadowOf(overwrite).getMessage());
        // Confirming the overwrite saves again, and the toast appears once the looper has run.
        overwrite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertEquals("Saving file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRationaleNamesOneDeniedGroupWithIsFailedAndSeveralWithAreFailed() {
        shadowOf(editor.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        editor.findViewById(R.id.btnSave).performClick();
        PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        // The test expects PermissionHelper to use request code 1337 for each request.
        assertEquals(1337, request.requestCode);
        editor.onRequestPermissionsResult(1337, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A single denied permission yields its group name followed by isFailed.
        assertEquals("Storage " + editor.getString(R.string.isFailed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The listener is null here, because only the rationale text is checked.
        PermissionHelper.checkPermissions(editor, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, null);
        // Permissions are passed as null, so the names must come from the list stored when the
        // helper asked. Two denials name both groups in request order, followed by areFailed.
        editor.onRequestPermissionsResult(1337, null, new int[]{
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Camera,Storage " + editor.getString(R.string.areFailed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void theRationaleOkAsksAgainAndCancelCallsOnCancelledAndFinishes() {
        shadowOf(editor.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean[] cancelled = {false};
        PermissionHelper.checkPermissions(editor, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionHelper.PermissionListener() {
                    public void onCancelled() {
                        cancelled[0] = true;
                    }

                    public void onGranted() {
                    }
                });
        PermissionsRequest first = shadowOf(editor).getLastRequestedPermission();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        editor.onRequestPermissionsResult(1337, first.requestedPermissions, denied);
        // OK on the rationale asks again once the looper runs, giving a new request object with
        // the same code.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        PermissionsRequest again = shadowOf(editor).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(1337, again.requestCode);

        editor.onRequestPermissionsResult(1337, again.requestedPermissions, denied);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(0);
        assertTrue(cancelled[0]);
        assertTrue(editor.isFinishing());
    }
}
