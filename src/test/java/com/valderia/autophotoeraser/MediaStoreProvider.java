/*
 * In-memory content provider standing in for the media store. rows is a static list of path and
 * orientation pairs, and a row's id is its position plus one. add and insert append rows, query
 * and openFile look them up by that id, and onCreate empties the list so each registration starts
 * clean.
 */
package com.valderia.autophotoeraser;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The tests' media store: image rows with their file ("_data") and an "orientation" that stays
 * NULL for a row the camera inserts. Register with Robolectric.setupContentProvider(.., "media").
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Static so that tests add rows directly and read them back; MainScreenTest finds the camera's
     * file here.
     */
    public static final List<String[]> rows = new ArrayList<>();

    public static Uri add(File file, String orientation) {
        rows.add(new String[]{file.getAbsolutePath(), orientation});
        // The id equals the new size: the first row added gets id 1, the third gets id 3.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size());
    }

    @Override
    public boolean onCreate() {
        rows.clear();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < rows.size(); i++) {
            String[] row = rows.get(i);
            // A numeric last segment means a lookup by id. Anything else matches each row whose
            // path ends with args[0] minus its first character.
            boolean byId = uri.getLastPathSegment().matches("\\d+");
            if (byId ? Long.parseLong(uri.getLastPathSegment()) == i + 1
                    : row[0].endsWith(args[0].substring(1))) {
                Object[] values = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // The DATA column gets the path, and every other requested column gets the
                    // orientation, which may be null.
                    values[c] = projection[c].equals(MediaStore.Images.Media.DATA) ? row[0] : row[1];
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        // TITLE becomes the file name under DCIM, and the row's orientation stays null.
        return add(new File(dir, values.getAsString(MediaStore.Images.Media.TITLE)), null);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Maps the id back to list index id-1; an id past the list size throws.
        File file = new File(rows.get((int) ContentUris.parseId(uri) - 1)[0]);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
