/*
 * Builds the picture file paths and picker intents for avatar and feedback images. Every path
 * comes from dir(): a photo folder in the external cache when present, otherwise in the internal
 * cache, recreated on each call. File names are fixed, so a new shot, crop or compressed copy
 * replaces the previous file of the same name.
 */
package com.solverex.zhyd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.solverex.zhyd.app.AngApplication;

import java.io.File;

/**
 * Picture files for avatar and feedback: the album (request code 1), the camera (request code 2) writing
 * to the camera file, the crop's output (getCurrentPhotoPath) and the compressed copies to upload.
 */
public class ImageFileUtils {

    private static File dir() {
        Context context = AngApplication.getContext();
        File base = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache takes over.
        File dir = new File(base != null ? base : context.getCacheDir(), "photo");
        // Made on each call, so paths stay usable after the cache is cleared; an existing folder
        // is left as it is.
        dir.mkdirs();
        return dir;
    }

    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 1);
    }

    public static void takePhoto(Activity activity) {
        File file = getCameraFile(false);
        // Removing the old shot first means getCameraFile(true) returns null if the camera is
        // cancelled, instead of returning the previous picture.
        file.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, 2);
    }

    /** The file the camera writes; with mustExist, null unless the camera has written it. */
    public static File getCameraFile(boolean mustExist) {
        File file = new File(dir(), "camera.jpg");
        // With mustExist false the File is returned whether or not it exists; with true, a missing
        // file gives null.
        return mustExist && !file.isFile() ? null : file;
    }

    public static String getPathFromUri(Uri uri, Context context) {
        // A file Uri already holds the path; any other scheme is looked up through the content
        // resolver's DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor gives null, and the finally block closes the cursor on both paths.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static String getCurrentPhotoPath() {
        return new File(dir(), "crop.jpg").getAbsolutePath();
    }

    public static String getCompressPath(int index) {
        // Index 2 gives compress_2.jpg in the photo folder, so each upload slot has its own file.
        return new File(dir(), "compress_" + index + ".jpg").getAbsolutePath();
    }

    public static String getCompressPath() {
        // Same file as index 0.
        return getCompressPath(0);
    }
}
