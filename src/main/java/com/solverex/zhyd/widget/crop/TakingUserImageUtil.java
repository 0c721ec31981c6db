package com.solverex.zhyd.widget.crop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Starts the crop of a picked or taken picture; the result is written to ImageFileUtils.getCurrentPhotoPath(). */
public class TakingUserImageUtil {

    /** Whether the picture being cropped came from the camera (kept for the caller). */
    public static boolean isCamera;

    /** An intent for CropImageActivity that crops src to outSize {width, height}. */
    public static Intent createCropIntent(Context context, int[] outSize, Uri src) {
        return new Intent(context, CropImageActivity.class).setData(src)
                .putExtra(CropImageActivity.OUTPUT_X, outSize[0])
                .putExtra(CropImageActivity.OUTPUT_Y, outSize[1]);
    }
}
