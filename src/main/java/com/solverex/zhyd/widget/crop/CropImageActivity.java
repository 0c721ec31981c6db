package com.solverex.zhyd.widget.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.solverex.zhyd.util.ImageFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture in the intent's data to the centre part of the asked aspect ratio, scales it
 * to the asked size, writes it as JPEG to ImageFileUtils.getCurrentPhotoPath() and finishes with
 * RESULT_OK and the file's Uri (RESULT_CANCELED if the picture can't be read or written). No UI.
 */
public class CropImageActivity extends Activity {

    static final String OUTPUT_X = "outputX", OUTPUT_Y = "outputY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int w = getIntent().getIntExtra(OUTPUT_X, 500), h = getIntent().getIntExtra(OUTPUT_Y, 500);
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            decode(opts);
            opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / w, opts.outHeight / h));
            opts.inJustDecodeBounds = false;
            Bitmap src = decode(opts);
            float scale = Math.min(src.getWidth() / (float) w, src.getHeight() / (float) h);
            int cw = (int) (w * scale), ch = (int) (h * scale);
            Bitmap part = Bitmap.createBitmap(src, (src.getWidth() - cw) / 2, (src.getHeight() - ch) / 2, cw, ch);
            File file = new File(ImageFileUtils.getCurrentPhotoPath());
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            Bitmap.createScaledBitmap(part, w, h, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap decode(BitmapFactory.Options opts) throws IOException {
        InputStream in = getContentResolver().openInputStream(getIntent().getData());
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }
}
