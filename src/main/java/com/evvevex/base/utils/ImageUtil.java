/*
 * Saves bitmaps as full-quality JPEG, either as a new entry in the shared image collection through
 * the content resolver or as a file at a given path. It also picks the folder for cached images.
 * Failures while saving to the collection reach the caller; saveImage only logs them.
 */
package com.evvevex.base.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片保存
 */
public class ImageUtil {

    private ImageUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Writes the bitmap as a JPEG into the phone's picture collection and returns where it went.
     */
    public static String saveBitmapToMediaStore(Context context, Bitmap bitmap, String fileName) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Insert creates the entry and returns its uri; a null uri or null stream becomes an
        // IOException, so the caller sees one failure type.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("无法写入相册");
        }
        OutputStream out = context.getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new IOException("无法写入相册");
        }
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
        // The result is built from the pictures folder name and the given name, not read back from
        // the entry.
        return Environment.DIRECTORY_PICTURES + "/" + fileName;
    }

    /**
     * The folder for cached images, without a trailing slash.
     */
    public static String getLocalCacheImagePath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            // The external cache is null when shared storage is unavailable, so the internal cache
            // is used instead.
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static void saveImage(Bitmap bitmap, String fullPath) {
        File file = new File(fullPath);
        FileUtil.createParentDirs(file);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LUtils.e(e);
        }
    }
}
