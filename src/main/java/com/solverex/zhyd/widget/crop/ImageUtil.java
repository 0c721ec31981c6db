/*
 * Shrinks a picture file into a JPEG whose longer side is at most 1280 pixels by decoding it
 * twice: first for its size only, then at a power-of-two sample size.
 */
package com.solverex.zhyd.widget.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    private static final int MAX_SIDE = 1280;

    /** Writes srcPath as a JPEG of at most MAX_SIDE pixels a side to outPath; nothing if it can't be read. */
    public static void compressImage(String srcPath, String outPath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight without allocating any pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        opts.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. For 4000x3000, 4000 and 2000 both
        // exceed 1280, so it stops at 4, which decodes to 1000x750.
        while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        if (bitmap == null) {
            return;
        }
        try {
            new File(outPath).getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(outPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
