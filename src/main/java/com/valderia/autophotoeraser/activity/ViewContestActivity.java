/*
 * Builds a two-picture composite on a raw template image, shows a copy sized for display, and lets
 * the user save the full-size composite as a JPEG or send it by email with a file id. onCreate
 * binds the buttons and then calls loadPictures. preparePortraitPictures runs each picture through
 * decodeScaledBitmap, tilts them and draws them over the template. The result is kept in
 * contestBitmap, which the save and send paths later compress and onDestroy recycles.
 */
package com.valderia.autophotoeraser.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.advasoft.touchretouch.TouchRetouchLib;
import com.valderia.autophotoeraser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ViewContestActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds the full-size composite used for saving and sending; the view may show a smaller
	 * scaled copy. It stays null until a composite is built.
	 */
	private Bitmap contestBitmap = null;
	/**
	 * prepareGalleryFile sets this before the overwrite dialog appears, so the dialog's listener
	 * saves under the same name.
	 */
	private String fileName = "contest";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_contest);

		bindButtons();
		loadPictures();
	}

	@Override
	protected void onDestroy() {
		ImagePathUtils.logWarning("touchetouch", "OnDestroy Contest");
		// The null check covers the case where no composite was ever built.
		if (null != contestBitmap && !contestBitmap.isRecycled())
			contestBitmap.recycle();
		super.onDestroy();
	}

	private void loadPictures() {

		String pic1Path = getIntent().getStringExtra("StartPicturePath");
		String pic2Path = getIntent().getStringExtra("FinishPicturePath");
		// An intent value of 0 falls back to measuring the first picture, which gives 0 for
		// landscape or square and 1 for portrait. Only 3 leads to a composite, so any other value
		// leaves the view without an image.
		int orientation = getIntent().getIntExtra("StartPicOrient", 0);
		if (orientation == 0) {
			orientation = detectOrientation(pic1Path);
		}
		switch (orientation) {
		case 3: {
			preparePortraitPictures(pic1Path, pic2Path, orientation);
		}
			break;
		}
	}

	private int detectOrientation(String pathName) {
		int orientation = 0;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Only bounds are decoded, so the comparison costs no pixel memory; for example 3000x2000
		// gives 0 and 2000x3000 gives 1.
		options.inJustDecodeBounds = true;
		options.inSampleSize = 1;
		BitmapFactory.decodeFile(pathName, options);
		if (options.outWidth >= options.outHeight) {
			orientation = 0;
			ImagePathUtils.logWarning("Auto Photo Eraser",
					"CheckOrient width>=height");
		} else {
			orientation = 1;
			ImagePathUtils.logWarning("Auto Photo Eraser",
					"CheckOrient portrait");
		}
		return orientation;
	}

	private void preparePortraitPictures(String pic1Path, String pic2Path,
			int orientation) {
		ImagePathUtils.logWarning("Auto Photo Eraser",
				"Portrait pictures preparing");
		Bitmap bmp1 = decodeScaledBitmap(pic1Path, orientation, true);
		Bitmap bmp2 = decodeScaledBitmap(pic2Path, orientation, false);
		ImagePathUtils.logWarning("Auto Photo Eraser", "bmp1 w = "
				+ bmp1.getWidth() + ", bmp1 h = " + bmp1.getHeight());
		ImagePathUtils.logWarning("Auto Photo Eraser", "bmp2 w = "
				+ bmp2.getWidth() + ", bmp2 h = " + bmp2.getHeight());

		// The raw template sets the canvas size and is drawn first, underneath both pictures.
		InputStream template = getResources().openRawResource(
				R.raw.bg_for_port_pics);
		Bitmap bmp = BitmapFactory.decodeStream(template);
		try {
			template.close();
		} catch (IOException error) {
		}
		Canvas canvas = new Canvas();
		Bitmap mutable = null;
		ImagePathUtils.logWarning("Auto Photo Eraser", "template width = "
				+ bmp.getWidth() + ", height = " + bmp.getHeight());
		mutable = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		canvas.setBitmap(mutable);

		Matrix matrixInv = new Matrix();
		Matrix matrixV = new Matrix();
		// The two frames tilt in opposite directions. Because the matrix rotates, createBitmap
		// enlarges each output to hold the rotated 400x535 frame.
		matrixInv.postRotate(-6.9F);
		matrixV.postRotate(5.4F);
		bmp1 = Bitmap.createBitmap(bmp1, 0, 0, 400,
				535, matrixInv, true);
		bmp2 = Bitmap.createBitmap(bmp2, 0, 0, 400,
				535, matrixV, true);

		Paint paint = new Paint();
		canvas.drawBitmap(bmp, 0, 0, paint);
		// Draw order matters: the template goes first, then the left picture at (74, 40) and the
		// right one at (630, 40), so both pictures sit on top of the background.
		canvas.drawBitmap(bmp1, 74.0F,
				40.0F, paint);
		canvas.drawBitmap(bmp2, 630.0F,
				40.0F, paint);
		// The sources can be recycled right after drawing because their pixels are already on the
		// canvas.
		bmp2.recycle();
		bmp2 = null;
		bmp1.recycle();
		bmp1 = null;

		Bitmap finalBmp = null;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics); // get
																	// resolution
		int displayWidth = metrics.widthPixels;
		// From Honeycomb on, the displayed width is fixed at 480 rather than taken from the
		// screen. A wider template is scaled with its aspect ratio kept; for example, 960x720
		// becomes 480x360, while contestBitmap keeps the full-size composite.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			displayWidth = 480;
		}
		if (bmp.getWidth() > displayWidth) {
			ImagePathUtils.logWarning("Auto Photo Eraser",
					"creating an image with w = "
							+ displayWidth
							+ ", h = "
							+ (int) (((float) displayWidth / bmp.getWidth()) * bmp
									.getHeight()));
			finalBmp = Bitmap.createScaledBitmap(
					mutable,
					displayWidth,
					(int) (((float) displayWidth / bmp.getWidth()) * bmp
							.getHeight()), false);
			contestBitmap = mutable;
		} else {
			finalBmp = mutable;
			contestBitmap = mutable;
		}
		// The template is recycled only after its width and height were used for the scaling
		// above.
		bmp.recycle();
		bmp = null;
		((ImageView) findViewById(R.id.contestPicView))
				.setImageBitmap(finalBmp);
	}

	/**
	 * Decodes a picture with a sample size chosen from its larger side. When leftOrTop is set, a
	 * landscape or square picture is turned 270 degrees, and then it is scaled to the 400x535
	 * frame. The decoded bitmap is recycled so only the scaled copy survives, and for orientations
	 * other than 3 the result is null.
	 */
	private Bitmap decodeScaledBitmap(String path, int orientation,
			boolean leftOrTop) {
		Bitmap bmp = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inJustDecodeBounds = true;
		options.inSampleSize = 1;
		BitmapFactory.decodeFile(path, options);
		int w = options.outWidth;
		int h = options.outHeight;
		int sampleSize = calculateSampleSize(w, h);
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		bmp = BitmapFactory.decodeFile(path, options);
		if (h <= w && leftOrTop) {
			bmp = rotateBitmap(bmp, orientation);
		}
		// Scale to the size of a contest frame
		Bitmap bmp2 = null;
		switch (orientation) {
		case 3: {
			bmp2 = Bitmap.createScaledBitmap(bmp,
					400,
					535, false);
		}
			break;
		}
		bmp.recycle();
		bmp = null;
		return bmp2;
	}

	/**
	 * For orientation 3 it returns a new rotated bitmap and recycles the input. Any other value
	 * leaves the input untouched and returns null.
	 */
	private Bitmap rotateBitmap(Bitmap bmpOrig, int orientation) {
		Bitmap bmp = null;
		Matrix matrix = new Matrix();
		switch (orientation) {
		case 3: {
			matrix.postRotate(270f);
			ImagePathUtils.logWarning("Auto Photo Eraser", "w = "
					+ bmpOrig.getWidth() + " h = " + bmpOrig.getHeight());
			bmp = Bitmap.createBitmap(bmpOrig, 0, 0, bmpOrig.getWidth(),
					bmpOrig.getHeight(), matrix, true);
			bmpOrig.recycle();
		}
			break;
		default: {
			ImagePathUtils.logWarning("Auto Photo Eraser",
					"GetRotatedBitmap no orient found");
		}
			break;
		}
		return bmp;
	}

	/**
	 * Doubles the sample size at each threshold the larger side reaches: 1000 gives 1, 1280 gives
	 * 2, 3000 gives 4 and 6000 gives 8.
	 */
	private int calculateSampleSize(int w, int h) {
		int biggerSide = w > h ? w : h;
		int sampleSize = 1;
		if (biggerSide >= 1280)
			sampleSize *= 2;
		if (biggerSide >= 2560)
			sampleSize *= 2;
		if (biggerSide >= 5120)
			sampleSize *= 2;
		return sampleSize;
	}

	private void bindButtons() {
		Button button = findViewById(R.id.btnSaveToGallery);
		button.setOnClickListener(this);

		button = findViewById(R.id.btnSendToContest);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// findViewById returns the same instances that bindButtons wired, so an identity
		// comparison picks out the button.
		if (v == findViewById(R.id.btnSaveToGallery)) {
			saveToGallery();
		} else if (v == findViewById(R.id.btnSendToContest)) {
			sendToContest();
		}

	}

	private void sendToContest() {
		String userName = ((TextView) findViewById(R.id.txt_username)).getText()
				.toString();
		String picName = ((TextView) findViewById(R.id.txt_picname)).getText()
				.toString();
		
		// Both fields must be non-empty. Each missing one shows its own message, and nothing is
		// written.
		if (userName.equals("")) {
			Toast.makeText(this,
					getString(R.string.text_contest_login_is_empty),
					Toast.LENGTH_LONG).show();
			return;
		}
		
		if (picName.equals("")) {
			Toast.makeText(this,
					getString(R.string.text_contest_picname_is_empty),
					Toast.LENGTH_LONG).show();
			return;
		}
		
		try {
			boolean state = false;
			String fileId = null;
			File file = new File(ImagePathUtils.getShareDirectory(),
					"contest.jpg");
			
			// The stream is closed before fetchFileId reads the file by its path. state comes only
			// from compress, so an email is sent only when the JPEG was written.
			if (file != null) {
				try {
					FileOutputStream out = new FileOutputStream(file);
					state = contestBitmap.compress(Bitmap.CompressFormat.JPEG,
							90,
							out);
					out.close();
					fileId = fetchFileId(file.getAbsolutePath());
					ImagePathUtils.logWarning("Auto Photo Eraser", "file id = "
							+ fileId);
				} catch (Exception error) {
					Toast.makeText(this, "Can't save file", Toast.LENGTH_LONG)
							.show();
				}
			}
			if (state) {
				final String[] emailTo = {
						"contest@mail.example",
						""
				};

				// A chooser lets the user pick a sending app. The JPEG is attached through a file
				// URI, and the body text carries the login, the picture name and the file id.
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				emailIntent.setType("image/jpeg");
				Uri uri = Uri.fromFile(file);

				ImagePathUtils.logWarning("Auto Photo Eraser", "Uri = "
						+ uri.toString());

				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailTo);
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						"User login - " + userName + "\nPicture name - "
								+ picName + "\nFile id - " + fileId);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"TouchRetouch Contest");
				emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(emailIntent,
						getResources().getString(R.string.text_email_send_using)));
			} else {
				Toast.makeText(this, "Can't save file", Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception error) {
			Toast.makeText(this, "Can't save file", Toast.LENGTH_LONG).show();
		}
	}

	private String fetchFileId(String path) {
		String fileId = TouchRetouchLib.GetFileId(path);
		ImagePathUtils.logWarning("Auto Photo Eraser", "str = " + fileId);
		return fileId;
	}

	private void saveToGallery() {
		prepareGalleryFile();
	}

	private void prepareGalleryFile() {
		// The name has one-second resolution, so two saves within the same second produce the same
		// name and bring up the overwrite dialog.
		SimpleDateFormat sdf = new SimpleDateFormat(
				"dd:MMMM:yyyy HH:mm:ss a");
		String tempFileName = "WipeOut"
				+ sdf.format(Calendar.getInstance().getTime())
				+ ".jpg";
		File result = new File(ImagePathUtils.getAppDirectory(), tempFileName);
		this.fileName = tempFileName;
		if (result.exists()) {
			showDialog(505);
		} else {
			saveBitmapToFile();
		}
	}

	/**
	 * Writes contestBitmap as a quality-90 JPEG under fileName in the app directory, replacing any
	 * existing file. Failures only show a toast.
	 */
	protected void saveBitmapToFile() {
		File file = new File(ImagePathUtils.getAppDirectory(), fileName);
		ImagePathUtils.logWarning("Auto Photo Eraser", "Saving to folder "
				+ file.getAbsolutePath());
		try {
			FileOutputStream out = new FileOutputStream(
					file);
			contestBitmap.compress(Bitmap.CompressFormat.JPEG,
					90, out);
			out.close();
		} catch (Exception error) {
			Toast.makeText(this, "Can't save file", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Id 504 builds the error dialog and 505 the overwrite prompt; any other id yields null.
		switch (id) {

		case 504:
			dialog = createErrorDialog();
			break;
		case 505:
			dialog = createOverwriteDialog();
			break;
		}

		return dialog;
	}

	private Dialog createErrorDialog() {
		return new AlertDialog.Builder(this)
				.setTitle(getString(R.string.text_error))
				.setMessage(getString(R.string.text_error_cant_save))
				.setPositiveButton(getString(R.string.text_btn_ok),
						new OkListener()).create();
	}

	private Dialog createOverwriteDialog() {
		return new AlertDialog.Builder(this)
				.setTitle(getString(R.string.text_warning))
				.setMessage(getString(R.string.text_warning_file_exist))
				.setPositiveButton(getString(R.string.text_btn_ok),
						new SaveFileListener())
				.setNegativeButton(getString(R.string.text_btn_cancel),
						new CancelListener()).create();
	}

	/**
	 * Its click adds nothing beyond the dismissal the dialog button already performs.
	 */
	class OkListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	}

	class CancelListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	}

	class SaveFileListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			saveBitmapToFile();
			Toast.makeText(ViewContestActivity.this, "Saving file",
					Toast.LENGTH_LONG).show();
		}
	}
}
