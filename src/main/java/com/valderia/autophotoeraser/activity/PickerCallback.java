/*
 * Receives PhotoPicker outcomes: a path, rotation and action code, or error text.
 */
package com.valderia.autophotoeraser.activity;

public interface PickerCallback {
	void onImagePicked(String path, String rotation, int actionCode);

	void onError(String string);

	void onCameraError(String string);
}
