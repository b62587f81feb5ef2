/*
 * Editor activity that decodes the photo named by the "path" extra, turns it by the "rotation"
 * extra and shows it. Save goes through PermissionHelper for storage write, whose answer comes
 * back through onRequestPermissionsResult. On grant, onGranted opens DialogSaveSendActivity for a
 * result. When that result is OK, onActivityResult writes the shown bitmap as a JPEG into the app
 * directory, then opens the share screen or the contest screen according to the dialog's chosen
 * row.
 */
package com.valderia.autophotoeraser.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valderia.autophotoeraser.R;
import com.valderia.autophotoeraser.utils.PermissionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The editor: shows the picked photo ("path"), turned by "rotation" in degrees when one is given.
 * Save asks for storage write, then lets the user save and share it or send it to the contest.
 */
public class TouchRetouchActivity extends Activity implements PermissionHelper.PermissionListener {
	/** The Uri of the last image saved here; SaveandShareActivity previews and shares it. */
	public static Uri savedImageUri;

	private static final int REQUEST_SAVE_SEND = 401;

	private String photoPath;
	private Bitmap photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.touch_retouch);
		photoPath = getIntent().getStringExtra("path");
		// The turn is applied only when decoding succeeded and a rotation was passed. For "90", a
		// 40x30 photo becomes 30x40, as MainScreenTest checks.
		photo = BitmapFactory.decodeFile(photoPath);
		String rotation = getIntent().getStringExtra("rotation");
		if (photo != null && rotation != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(Float.parseFloat(rotation));
			photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
		}
		((ImageView) findViewById(R.id.photo)).setImageBitmap(photo);
		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PermissionHelper.checkPermissions(TouchRetouchActivity.this, new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE}, TouchRetouchActivity.this);
			}
		});
	}

	@Override
	public void onGranted() {
		ArrayList<String> items = new ArrayList<>(Arrays.asList(
				getString(R.string.save_and_share), getString(R.string.send_to_contest)));
		startActivityForResult(new Intent(this, DialogSaveSendActivity.class)
				.putStringArrayListExtra("save_items", items), REQUEST_SAVE_SEND);
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwarded so that PermissionHelper decides the outcome and calls back onGranted or
		// onCancelled on this listener.
		PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_SAVE_SEND || resultCode != RESULT_OK) {
			return;
		}
		// The file name carries the time in milliseconds, and the rotated bitmap is what gets
		// written. A failed write shows a toast and returns before any screen opens.
		File saved = new File(ImagePathUtils.getAppDirectory(),
				"AutoPhotoEraser_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(saved)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Toast.makeText(this, R.string.text_error_cant_save, Toast.LENGTH_LONG).show();
			return;
		}
		// The choice is read from DialogSaveSendActivity's static selectedPosition rather than
		// from data. Rows 0 and 1 follow the order of the items passed in onGranted.
		if (DialogSaveSendActivity.selectedPosition == 0) {
			savedImageUri = Uri.fromFile(saved);
			startActivity(new Intent(this, SaveandShareActivity.class));
		} else if (DialogSaveSendActivity.selectedPosition == 1) {
			// 3 is the portrait-pictures layout, the only one ViewContestActivity draws.
			startActivity(new Intent(this, ViewContestActivity.class)
					.putExtra("StartPicturePath", photoPath)
					.putExtra("FinishPicturePath", saved.getAbsolutePath())
					.putExtra("StartPicOrient", 3));
		}
	}
}
