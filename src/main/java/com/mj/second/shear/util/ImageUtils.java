/*
 * Returns an image file's width and height as displayed. It reads the bounds without decoding
 * pixels, then swaps them when EXIF says the photo is rotated by 90 or 270 degrees.
 */
package com.mj.second.shear.util;

import android.graphics.BitmapFactory;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

public class ImageUtils {

    public static int[] getImageSize(String path) {
        int[] size = new int[2];
        size[0] = 200;
        size[1] = 200;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 通过这个bitmap获取图片的宽和高
        BitmapFactory.decodeFile(path, options);
        // With inJustDecodeBounds set, no bitmap is allocated. If the file cannot be decoded,
        // BitmapFactory reports -1 here, which replaces the 200 defaults.
        size[0] = options.outWidth;
        size[1] = options.outHeight;


        //读取 EXIF 方向
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        //rotate : 6 , 8
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            // A 4000x3000 file with ROTATE_90 returns {3000, 4000}. Unreadable EXIF keeps
            // ORIENTATION_NORMAL and the raw order.
            size[0] = options.outHeight;
            size[1] = options.outWidth;
        }
        return size;
    }
}
