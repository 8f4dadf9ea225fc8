package com.ixronex.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the pick of a picture for a screen: the camera, writing into the capture file (result
 * code 288), or the album (result code 320). The screen's onActivityResult takes the picture.
 */
public class ImageFileUtil {
    public static final int REQUEST_CAMERA = 288;
    public static final int REQUEST_ALBUM = 320;

    public static void openCamera(Activity activity) {
        File capture = BitmapUtils.prepareCaptureFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (capture != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capture));
        }
        start(activity, intent, REQUEST_CAMERA);
    }

    public static void toImgFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(activity, intent, REQUEST_ALBUM);
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
