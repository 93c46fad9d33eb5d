/*
 * Static helpers for photos. They find a content URI's file path, turn a decoded bitmap upright
 * from its EXIF tag, crop it to a target size, save it as a JPEG in the cache directory, and point
 * a capture intent at an output URI.
 */
package com.pritetec.halalfoods.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapHelper {

    /**
     * Turns the bitmap upright by the EXIF orientation of the file it came from.
     */
    public static Bitmap getImageOrientation(String path, Bitmap bitmap) throws IOException {
        if (bitmap == null)
            return null;
        // A missing orientation tag counts as normal; reading the file's EXIF can throw
        // IOException.
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only the three pure rotations are handled; mirrored orientations fall through to 0 and
        // return the bitmap unchanged.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 4000x3000 bitmap tagged ROTATE_90 comes back 3000x4000; true filters the rotated
        // pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales the bitmap to cover newWidth x newHeight and crops the overflow evenly from both sides.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        // Takes the larger ratio so both sides reach the target. Note that height comes before
        // width in the parameters. For 400x300 to 200x200 the ratios are 0.5 and 0.667, so the
        // scale 0.667 gives 267x200 and 33 pixels are cut from the left.
        float scale = Math.max((float) newWidth / source.getWidth(), (float) newHeight / source.getHeight());
        int scaledWidth = Math.round(scale * source.getWidth());
        int scaledHeight = Math.round(scale * source.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
        return Bitmap.createBitmap(scaled, (scaledWidth - newWidth) / 2, (scaledHeight - newHeight) / 2, newWidth, newHeight);
    }

    /**
     * Writes the bitmap as JPEG into the app's cache under the picked file's name and returns that
     * path.
     */
    public static String replace(Context context, Bitmap bitmap, String path) throws IOException {
        // Only the file name is kept, so two picks with the same name overwrite each other in the
        // cache.
        File file = new File(context.getCacheDir(), new File(path).getName());
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 90; the stream is closed even if compressing throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    public static String getPath(Uri uri, Activity activity) {
        // File URIs already carry the path. Any other URI is looked up in the media store's DATA
        // column, and the first row is read.
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }
    }

    public static void addImageParamsExtra(Intent intent, Uri uri) {
        // Tells the camera app to write the full-size photo to this URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }
}
