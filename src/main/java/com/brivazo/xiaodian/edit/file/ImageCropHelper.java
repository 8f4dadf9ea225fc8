/*
 * Builds the camera, album and crop intents and starts each for a result, so the calling activity
 * tells the answers apart in onActivityResult by these request codes. getCameraFile is meaningful
 * only after takePhoto, the sole place that sets the shared static file.
 */
package com.brivazo.xiaodian.edit.file;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the camera (result 10001), the album (10002) and the system crop (10005) for the shop's
 * pictures; the camera's picture is kept in the file that getCameraFile returns.
 */
public class ImageCropHelper {
    public static final int REQUEST_CAMERA = 10001;
    public static final int REQUEST_ALBUM = 10002;
    public static final int REQUEST_CROP = 10005;
    /**
     * Static and overwritten by each takePhoto, so it names only the latest capture; it stays null
     * until takePhoto first runs.
     */
    private static File sCameraFile;

    public static void takePhoto(Activity activity) {
        // The name starts with the current time in milliseconds, as in <millis>_camera.jpg, so
        // each capture gets its own file under the xiaodian folder of external storage.
        sCameraFile = FileUtils.getOrCreateChildFile(Environment.getExternalStorageDirectory().toString() + "/xiaodian",
                System.currentTimeMillis() + "_camera.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full picture to that file instead of returning
        // it in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sCameraFile));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void pickPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public static File getCameraFile() {
        return sCameraFile;
    }

    public static void startCrop(Activity activity, Uri uri, Uri outUri, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // The same width and height serve as both aspect ratio and output size, so a call with 300
        // and 300 asks for a square 300 by 300 crop.
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        // The cropped picture is written to outUri, which the caller reads once REQUEST_CROP comes
        // back.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
