/*
 * Scans a QR code with the camera. The camera is opened in onResume and released in onPause, while
 * the preview surface arrives separately through the SurfaceHolder callbacks. startPreview runs
 * from whichever of onResume or surfaceCreated comes second, once both the camera and the holder
 * exist. Each preview frame goes to decode, and the first text found is returned as result code 1
 * with extra "content" before the screen closes.
 */
package com.solverex.zhyd.activity.qrscan;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseCommonTitleActivity;

/**
 * 扫一扫: decodes a QR code from the camera preview frames and returns its text as result 1, extra "content".
 */
public class CaptureActivityPortrait extends BaseCommonTitleActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera mCamera;
    private SurfaceHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setCommonTitleText(R.string.home_scan);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws a RuntimeException when the camera is in use or unavailable; that
            // case is folded into the null check below.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            showToast(R.string.capture_no_camera);
        } else if (mHolder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            // The frame callback is removed before release so no frame is delivered for a released
            // camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
            // Rotates only the on-screen preview for portrait; the bytes passed to onPreviewFrame
            // keep the sensor orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            showToast(R.string.capture_no_camera);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later onResume does not start a preview on a destroyed surface.
        mHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        // Frames can keep arriving until onPause, so isFinishing makes setResult and finish run
        // only for the first decoded frame.
        if (text != null && !isFinishing()) {
            setResult(1, new Intent().putExtra("content", text));
            finish();
        }
    }

    /** The text of the QR code in an NV21 preview frame, or null when the frame holds none. */
    static String decode(byte[] data, int width, int height) {
        // The crop covers the whole frame, and only the leading luminance plane of the NV21 data
        // is read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // A frame without a readable code gives null, and the next frame is tried.
            return null;
        }
    }
}
