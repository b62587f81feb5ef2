/*
 * Appends to a shared static list the paths of files in one directory that are larger than 1024
 * bytes and whose path contains .jpg or .png. scanDirectory only adds, so MyWorkActivity clears
 * the list before each scan.
 */
package com.valderia.autophotoeraser.creation;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class ImageScanner {
    public static ArrayList<String> imagePaths = new ArrayList<>();

    public static void scanDirectory(File directory) {
        File[] listFile = directory.listFiles();
        // listFiles returns null when the directory is missing or cannot be read, and then nothing
        // is added.
        if (listFile != null) {
            // Walk newest-last listing in reverse; skip files of 1 KB or less
            for (int i = listFile.length - 1; i >= 0; i--) {
                String path = listFile[i].toString();
                File file = new File(path);
                Log.d("" + file.length(), "" + file.length());
                // File.length() is 0 for a file that does not exist or cannot be read, so such
                // entries fall into this skipped branch too.
                if (file.length() <= 1024) {
                    Log.i("Invalid Image", "Delete Image");
                } else if (file.toString().contains(".jpg") || file.toString().contains(".png") || file.toString().contains(".jpg")) {
                    imagePaths.add(path);
                }
                System.out.println(path);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }
}
