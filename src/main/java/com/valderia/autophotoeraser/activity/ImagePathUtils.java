/*
 * Builds app folders under external storage and looks up image file paths and orientation values
 * in the MediaStore images table. resolvePath and getOrientation choose a lookup by Uri scheme:
 * file Uris are matched by a LIKE suffix query on the DATA column, and content Uris are queried
 * directly. Below Honeycomb the queries use managedQuery; from Honeycomb on they use a
 * CursorLoader loaded on the calling thread. Most helpers catch their own errors and return null
 * or "0", but getDataPathFromUri lets them through to resolvePath. getRotationFromOrientation
 * turns an orientation string into degrees.
 */
package com.valderia.autophotoeraser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class ImagePathUtils {
	/**
	 * Static, so one Cursor slot is shared by every caller and thread; getDataPathFromUri is the
	 * only method here that touches it.
	 */
	private static Cursor cursor;
	static FileWriter logWriter = null;

	/**
	 * Every diagnostic in this class goes through here at warning level, always under the tag
	 * "Auto Photo Eraser".
	 */
	public static void logWarning(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static File getCacheDirectory() {
		// Resolves to <external storage>/Auto Photo Eraser/.temp/.cache; mkdirs creates any
		// missing parents, .temp included, and the File is returned whatever mkdirs reports.
		File mediaStorageDir = new File(
				Environment.getExternalStorageDirectory().toString()
						+ File.separator + "Auto Photo Eraser"
						+ File.separator + ".temp" + File.separator
						+ ".cache");

		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}

		return mediaStorageDir;
	}

	/**
	 * Same tree as getCacheDirectory but ends in .share, and the path is returned as a String
	 * rather than a File.
	 */
	public static String getShareDirectory() {
		String shareDirPath = Environment.getExternalStorageDirectory().toString()
						+ File.separator + "Auto Photo Eraser"
						+ File.separator + ".temp" + File.separator
						+ ".share";
		File mediaStorageDir = new File(shareDirPath);

		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}

		return shareDirPath;
	}
	
	/**
	 * Root folder that the .cache and .share paths both sit under; it is created on demand like
	 * them.
	 */
	public static String getAppDirectory() {
		String appDirPath = Environment.getExternalStorageDirectory().toString()
						+ File.separator + "Auto Photo Eraser";
		File mediaStorageDir = new File(appDirPath);

		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}

		return appDirPath;
	}

	public static String readRawResource(int id, Context context) {
		BufferedReader reader = null;
		reader = new BufferedReader(
				new InputStreamReader(context.getResources().openRawResource(
						id)));

		// Each line gets a trailing '\n' because readLine strips terminators: lines "a" and "b"
		// give "a\nb\n", a "\r\n" file comes back with plain "\n", and an empty resource gives "".
		StringBuilder body = new StringBuilder();
		String nextLine = null;

		// a failed read is retried until the end of the stream is reached
		while (true) {
			try {
				while ((nextLine = reader.readLine()) != null) {
					body.append(nextLine);
					body.append('\n');
				}
				String retval = body.substring(0);
				try {
					reader.close();
				} catch (IOException closeError) {
				}
				return retval;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isHtcDevice() {
		// String.contains is case-sensitive, so only a lowercase "htc" anywhere in Build.BRAND
		// matches.
		return Build.BRAND.contains("htc");
	}

	// getting orientation of image
	public static String getOrientation(Uri uri, Activity a) {

		// The orientation text is kept in a variable named path; it stays null for Uris containing
		// "androzip", for schemes other than file and content, and when an
		// IllegalArgumentException is caught.
		String path = null;
		if (!uri.toString().contains("androzip")) {
			try {

				if (uri.getScheme().equalsIgnoreCase("file")) {
					// A file Uri is matched by its path against the DATA column; a content Uri is
					// queried directly for its orientation column.
					path = getOrientationFromPath(uri.getPath(), a);

				} else if (uri.getScheme().equalsIgnoreCase("content")) {
					path = getOrientationFromUri(uri, a);
				}
			} catch (IllegalArgumentException iae) {
			}

		}
		return path;
	}

	// getting path as an absolute path
	public static String resolvePath(Uri uri, Activity a) {
		String path = null;
		try {

			if (uri.getScheme().equalsIgnoreCase("file")) {
				path = queryDataPath(uri.getPath(), a);
				if (path == null && uri.toString().contains("/sdcard")) {
					path = uri.toString()
							.substring(uri.toString().indexOf("/sdcard"));
				}
			} else if (uri.getScheme().equalsIgnoreCase("content")) {
				// Media-store image Uris are read straight from their DATA column. Other content
				// Uris are handled only when their text contains "/sdcard", and the cut-out path
				// is kept when the lookup returns null.
				if (uri.toString().contains(
						"content://media/external/images/media/")) {
					path = getDataPathFromUri(uri, a);
					logWarning("Auto Photo Eraser", "path = " + path);
				} else {
					if (uri.toString().contains("/sdcard")) {
						path = uri.toString()
								.substring(uri.toString().indexOf("/sdcard"));
						logWarning("Auto Photo Eraser", "looking for a path = "
								+ path);
						String pathTmp = queryDataPath(path, a);
						if (pathTmp != null) {
							path = pathTmp;
						}
					}
				}
			}
		} catch (IllegalArgumentException iae) {
			path = null;
		}

		catch (Exception ex) {
			path = null;
		}

		return path;
	}

	// this method get img data path
	private static String queryDataPath(String path, Activity a) {
		Cursor cursor_dbg;
		String data_path = null;
		// The LIKE argument "%" + path matches any DATA value ending in path, so "/DCIM/a.jpg"
		// matches "/storage/emulated/0/DCIM/a.jpg". With no sort order, the first of several
		// matches is whichever row the provider returns first. A % or _ inside path acts as a
		// wildcard.
		String[] proj = { MediaStore.Images.Media.DATA };
		// this query for getting data_path 
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

				cursor_dbg = a.managedQuery(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						proj,
						MediaStore.Images.Media.DATA + " LIKE ?",
						new String[] { "%" + path }, null);

				int col_data_index = cursor_dbg
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				logWarning("Auto Photo Eraser", "col_orient_index = "
						+ col_data_index);

				// On an empty result moveToFirst leaves no current row, so getString throws and
				// the catch below turns that into null.
				cursor_dbg.moveToFirst();
				data_path = cursor_dbg.getString(col_data_index);
				cursor_dbg.close();
			} else {
				CursorLoader cursorloader_dbg;

				cursorloader_dbg = new CursorLoader(
						a,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						proj,
						MediaStore.Images.Media.DATA + " LIKE ?",
						new String[] { "%" + path }, null);

				// loadInBackground is called directly, so the query runs synchronously on the
				// calling thread.
				cursor_dbg = cursorloader_dbg.loadInBackground();
				cursor_dbg.moveToFirst();

				data_path = cursor_dbg.getString(cursor_dbg
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				cursor_dbg.close();
			}
		} catch (Exception ex) {
			logWarning("Auto Photo Eraser", "Catched exception");
			data_path = null;
		}

		return data_path;
	}

	// this method get uri to data path
	
	public static String getDataPathFromUri(Uri mFileUri, Activity a) {
		// There is no try block, so an empty result or a missing column throws out of this method;
		// resolvePath catches it.
		CursorLoader cursorloader;
		String[] proj = { MediaStore.Images.Media.DATA };
		String data_path;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			
			Cursor c = a.managedQuery(mFileUri, proj, null, null, null);
			
			int column_index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			c.moveToFirst();
			data_path = c.getString(column_index);
			c.close();
		} else {
			/* new way */
			cursorloader = new CursorLoader(a, mFileUri, proj, null, null, null);
			// On API 11+ the cursor is kept in the static field, replacing any earlier one, and
			// closed once read.
			cursor = cursorloader.loadInBackground();
			cursor.moveToFirst();
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			data_path = cursor.getString(column_index);
			cursor.close();

		}
		return data_path;

	}
	
	public static String getOrientationFromUri(Uri mFileUri, Activity a) {

		CursorLoader cursorloader;
		String[] proj = { "orientation" };
		String orientation;

		
		// Any exception, including one from a Uri with no matching row, leaves the result as the
		// string "0".
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				/* old way */
				Cursor c = a.managedQuery(mFileUri, proj, null, null, null);
				int column_index = c.getColumnIndexOrThrow("orientation");
				c.moveToFirst();
				orientation = c.getString(column_index);
				c.close();
			} else {
				/* new way */
				cursorloader = new CursorLoader(a, mFileUri, proj, null, null,
						null);
				Cursor c = cursorloader.loadInBackground();
				c.moveToFirst();
				int column_index = c.getColumnIndexOrThrow("orientation");
				orientation = c.getString(column_index);
				c.close();

			}
		} catch (Exception ex) {
			orientation = "0";
		}

		return orientation;
	}

	/**
	 * Uses the same suffix match on DATA as queryDataPath but reads the orientation column; any
	 * failure yields "0".
	 */
	public static String getOrientationFromPath(String path, Activity a) {
		Cursor cursor_dbg;
		String orientation;
		String[] proj = { "orientation" };
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				cursor_dbg = a.managedQuery(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						proj,
						MediaStore.Images.Media.DATA + " LIKE ?",
						new String[] { "%" + path }, null);

				int col_orient_index = cursor_dbg
						.getColumnIndexOrThrow("orientation");
				logWarning("Auto Photo Eraser", "col_orient_index = "
						+ col_orient_index);

				cursor_dbg.moveToFirst();
				orientation = cursor_dbg.getString(col_orient_index);
				cursor_dbg.close();
			} else {
				CursorLoader cursorloader_dbg;

				cursorloader_dbg = new CursorLoader(
						a,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						proj,
						MediaStore.Images.Media.DATA + " LIKE ?",
						new String[] { "%" + path }, null);

				cursor_dbg = cursorloader_dbg.loadInBackground();
				cursor_dbg.moveToFirst();

				orientation = cursor_dbg.getString(cursor_dbg
						.getColumnIndexOrThrow("orientation"));
				cursor_dbg.close();
			}
		} catch (Exception ex) {
			logWarning("Auto Photo Eraser", "Can't take image orientation");
			orientation = "0";
		}

		return orientation;
	}

	public static String getRotationFromOrientation(String orientation,
			String uri) {
		// Only "6", "3" and "8" map to "90", "180" and "270", and only when uri is null; every
		// other input returns null.
		String rotation = null;

		if (orientation.equals("6") && uri == null)
			rotation = "90";
		else if (orientation.equals("3") && uri == null)
			rotation = "180";
		else if (orientation.equals("8") && uri == null)
			rotation = "270";

		return rotation;
	}

}
