package com.google.zxing;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Stand-in for the capture screen base of zxing's Android client (not served as a package). The
 * camera is a device: here a frame comes in through {@link #decodeFrame}, which zxing core decodes
 * (QR codes, or 1D bar codes when scan1DBarInPortrait is set) and hands the text to parseText.
 */
public abstract class BaseCaptureActivity extends Activity implements SurfaceHolder.Callback {

    protected boolean scan1DBarInPortrait;

    private ViewfinderView viewfinderView;

    public abstract ViewfinderView inflateViewfinder();

    public abstract SurfaceView inflateSurfaceView();

    public abstract void parseText(String text);

    @Override
    protected void onResume() {
        super.onResume();
        viewfinderView = inflateViewfinder();
        SurfaceView surfaceView = inflateSurfaceView();
        if (surfaceView != null) {
            surfaceView.getHolder().addCallback(this);
        }
    }

    /** Decodes one camera frame (ARGB pixels); returns whether it held a code. */
    public boolean decodeFrame(int[] argb, int width, int height) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, scan1DBarInPortrait
                ? EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39)
                : EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, argb))), hints);
            if (viewfinderView != null) {
                viewfinderView.invalidate();
            }
            parseText(result.getText());
            return true;
        } catch (NotFoundException e) {
            return false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
