/*
 * Home activity that routes a user to a photo: Gallery starts a system pick for a result, Camera
 * goes through PhotoPicker, and My work opens its screen. Pick and capture results come back
 * through onActivityResult into PhotoPicker, which answers through the PickerCallback methods.
 * onImagePicked then opens the editor, and errors become short toasts.
 */
package com.valderia.autophotoeraser.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.valderia.autophotoeraser.R;
import com.valderia.autophotoeraser.creation.MyWorkActivity;

/**
 * The home screen: pick a photo from the gallery or take one with the camera, open My work.
 * Unread news stored in "NewsPrefs" is shown first.
 */
public class MainScreen extends Activity implements PickerCallback, View.OnClickListener {
	private static final int REQUEST_GALLERY = 301;
	/** The request code PhotoPicker.openCamera uses. */
	static final int REQUEST_CAMERA = 303;
	private static final int REQUEST_NEWS = 305;

	private final PhotoPicker photoPicker = new PhotoPicker();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen);
		// Done before any listener is set, so every later PhotoPicker call comes after attach.
		photoPicker.attach(this);
		findViewById(R.id.btnGallery).setOnClickListener(this);
		findViewById(R.id.btnCamera).setOnClickListener(this);
		findViewById(R.id.btnMyWork).setOnClickListener(this);

		SharedPreferences news = getSharedPreferences("NewsPrefs", MODE_PRIVATE);
		// Both tests are needed: empty or missing newsData skips the screen, and once the flag is
		// set the screen is not shown again. The REQUEST_NEWS result is not acted on below.
		if (!news.getString("newsData", "").isEmpty()
				&& !news.getBoolean("newsWereMarkedAsRead", false)) {
			startActivityForResult(new Intent(this, ViewNewsActivity.class), REQUEST_NEWS);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGallery:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
			break;
		case R.id.btnCamera:
			photoPicker.openCamera();
			break;
		case R.id.btnMyWork:
			startActivity(new Intent(this, MyWorkActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or capture ends here with no toast.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
			photoPicker.handleUri(data.getData());
		} else if (requestCode == REQUEST_CAMERA) {
			// data may be null here; MainScreenTest hands back a camera result with no Intent and
			// still expects the editor to open.
			photoPicker.handleIntent(data);
		}
	}

	@Override
	public void onImagePicked(String path, String rotation, int actionCode) {
		// actionCode goes unused, and rotation may be null, which the editor treats as no turn.
		startActivity(new Intent(this, TouchRetouchActivity.class)
				.putExtra("path", path)
				.putExtra("rotation", rotation));
	}

	@Override
	public void onError(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCameraError(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}
}
