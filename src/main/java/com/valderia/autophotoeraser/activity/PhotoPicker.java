/*
 * Turns a picked or captured image into a file path and rotation, and passes them to the attached
 * callback activity. attach stores the callback and casts it to the Activity, which is used for
 * strings, the content resolver and starting the camera, so it must run first. openCamera keeps a
 * temp file and a media store URI in photoFile and capturedImageUri and starts the capture
 * activity, and handleIntent later reads both fields to find the photo. Results carry code 701 for
 * a resolved file path, 702 for camera or intent results and 703 for a bitmap copied to a share
 * file.
 */
package com.valderia.autophotoeraser.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.valderia.autophotoeraser.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoPicker {

	Activity activity;
	File photoFile;
	PickerCallback callback;
	private Uri capturedImageUri;

	public PhotoPicker() {

	}

	public void attach(PickerCallback callback) {
		this.callback = callback;
		// Throws ClassCastException if the callback is not an Activity, and every later method
		// relies on this field.
		this.activity = (Activity) callback;
	}

	public void handleUri(Uri uri) {
		ImagePathUtils.logWarning("Auto Photo Eraser", "Activity.RESULT_OK");
		ImagePathUtils.logWarning("Auto Photo Eraser", "uri = "
				+ uri.toString());
		// An empty URI is reported as an error without any lookup.
		if (uri.equals(Uri.EMPTY)) {
			callback.onError(activity.getString(R.string.text_error));
		} else {
			String orientation = ImagePathUtils.getOrientation(uri, activity);
			ImagePathUtils.logWarning("Auto Photo Eraser",
					"Got the orientation");
			String path = ImagePathUtils.resolvePath(uri, activity);
			ImagePathUtils.logWarning("Auto Photo Eraser", "Got the path!!! = "
					+ path);
			// No file path could be resolved, so the image is decoded through the content resolver
			// and written as a quality-100 JPEG to share_t.jpg in the share directory. Each such
			// call overwrites that same file, and the callback gets a null rotation.
			if (path == null) {
				try {
					Bitmap bmp = MediaStore.Images.Media.getBitmap(
							activity.getContentResolver(), uri);
					if (bmp == null) {
						ImagePathUtils.logWarning("Auto Photo Eraser",
								"bmp = null");
						callback.onError(activity
								.getString(R.string.text_error));
					} else {
						ImagePathUtils.logWarning("Auto Photo Eraser",
								"bmp w = " + bmp.getWidth() + ", h = "
										+ bmp.getHeight());
						path = ImagePathUtils.getShareDirectory()
								+ File.separator + "share_t.jpg";
						FileOutputStream out = new FileOutputStream(path);
						if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100,
								out)) {
							ImagePathUtils.logWarning("Auto Photo Eraser",
									"haven't saved");
						}
						out.close();
						callback.onImagePicked(
								path,
								null,
								703);
					}
				} catch (FileNotFoundException e) {
					ImagePathUtils.logWarning("Auto Photo Eraser",
							"FileNotFoundException");
					e.printStackTrace();
					callback.onError(activity.getString(R.string.text_error));
				} catch (IOException e) {
					ImagePathUtils.logWarning("Auto Photo Eraser",
							"IOException");
					e.printStackTrace();
					callback.onError(activity.getString(R.string.text_error));
				}
			} else {
				// Only the bounds are decoded, so no pixels are allocated. A null outMimeType
				// means the file could not be read as an image, and that is reported as an error
				// instead of passing the path on.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inSampleSize = 1;
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				if (options.outMimeType == null) {
					callback.onError(activity.getString(R.string.text_error));
				} else {
					callback.onImagePicked(
							path,
							orientation,
							701);
				}
			}
		}
	}

	public void handleIntent(Intent data) {

		// If openCamera never ran, photoFile is null and the exception is caught here. The same
		// happens when data is null while the orientation argument is evaluated, so the callback
		// is not reached and handling falls through to the checks below.
		try {
			if (photoFile.exists()) {
				ImagePathUtils.logWarning("Auto Photo Eraser",
						"m_photo exists... " + photoFile.getAbsolutePath());
				callback.onImagePicked(
						photoFile.getAbsolutePath(),
						ImagePathUtils.getOrientationFromUri(data.getData(),
								activity),
						702);
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		ImagePathUtils.logWarning("Auto Photo Eraser",
				"m_photo doesn't exist... take data");

		
		// With no result intent, the photo is found through the media store row that openCamera
		// inserted. The EXIF orientation tag and the media store orientation are combined by
		// getRotationFromOrientation, and if reading EXIF throws IOException the angle stays "0".
		if (data == null) {
			ImagePathUtils.logWarning("Auto Photo Eraser",
					"It's a motorola Xoom gues");
			String path = ImagePathUtils.resolvePath(capturedImageUri, activity);
			ImagePathUtils.logWarning("Auto Photo Eraser",
					"path for picture is = " + path);
			String orientation = ImagePathUtils.getOrientationFromUri(
					capturedImageUri, activity);
			String angle = "0";
			try {
				ExifInterface exif = new ExifInterface(path);
				String exifOrientation = exif
						.getAttribute(ExifInterface.TAG_ORIENTATION);
				ImagePathUtils.logWarning("Auto Photo Eraser",
						"exif attr = " + exifOrientation);
				angle = ImagePathUtils.getRotationFromOrientation(exifOrientation,
						orientation);
			} catch (IOException e) {}

			callback.onImagePicked(
					path,
					angle,
					702);
		} else {
			ImagePathUtils.logWarning("Auto Photo Eraser",
					"no one variant has been chosed");
			Uri selectedImagePath = data.getData();
			// A null data URI ends handling with no callback at all.
			if (selectedImagePath != null) {
				try {
					String path = ImagePathUtils.resolvePath(selectedImagePath,
							activity);
					String orientation = ImagePathUtils
							.getOrientationFromUri(selectedImagePath, activity);
					ImagePathUtils.logWarning("Auto Photo Eraser", "orient = "
							+ orientation);
					ImagePathUtils.logWarning("Auto Photo Eraser",
							"realPath = " + path);
					// This local shadows the field and only checks that the resolved path exists.
					// A null path makes the File constructor throw, and the catch turns that into
					// onError.
					File photoFile = new File(path);
					if (photoFile.exists()) {
						callback.onImagePicked(
								photoFile.getAbsolutePath(),
								orientation,
								702);
					} else {
						ImagePathUtils.logWarning("Auto Photo Eraser",
								"file not exist, can't load photo file");
						callback.onError(activity
								.getString(R.string.text_error));
					}
				} catch (Exception e) {					
					callback.onError(activity
							.getString(R.string.text_error));
				}
			}
		}
	}

	public void openCamera() {
		try {
			ImagePathUtils.logWarning("Auto Photo Eraser", "OnCameraSelected");
			// The millisecond timestamp in the name gives each capture its own file, and a
			// leftover file with the same name is deleted first.
			photoFile = new File(ImagePathUtils.getShareDirectory(),
					"camera_temp_"
							+ String.valueOf(System.currentTimeMillis())
							+ ".jpg");
			if (photoFile.exists()) {
				deleteTempFile(photoFile);
			}
			ImagePathUtils.logWarning("Auto Photo Eraser", "m_photo init");

			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, photoFile.getName());
			// Inserting a row with only a title yields a content URI the camera can write to.
			capturedImageUri = activity.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			ImagePathUtils.logWarning("Auto Photo Eraser",
					"mCapturedImageURI = " + capturedImageUri.toString());

			ImagePathUtils.logWarning("Auto Photo Eraser",
					"m_photo.getAbsolutePath() = "
							+ photoFile.getAbsolutePath());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// When the ImagePathUtils device check is true, the output extra is the plain path
			// string; otherwise it is the media store URI.
			if (ImagePathUtils.isHtcDevice()) {
				ImagePathUtils.logWarning("Auto Photo Eraser",
						"Device is htc");
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						photoFile.getAbsolutePath());
			} else {
				ImagePathUtils.logWarning("Auto Photo Eraser",
						"Device is not htc");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
			}
			ImagePathUtils.logWarning("Auto Photo Eraser",
					"Start activity for result");
			activity.startActivityForResult(intent,
					MainScreen.REQUEST_CAMERA);
		} catch (UnsupportedOperationException ex) {
			// Both catch blocks report the same camera error. A null insert result or a missing
			// camera activity ends here instead of crashing.
			callback.onCameraError(activity.getString(R.string.text_error));
		} catch (Exception ex) {
			callback.onCameraError(activity.getString(R.string.text_error));
		}
	}

	private void deleteTempFile(File photoFile) {
		boolean deleted = photoFile.delete();
		if (!deleted) {
			Log.e("Auto Photo Eraser", "Can't delete temp photo file!");
		}
	}

}
