package com.brivazo.base.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixronex.image.ImageFileUtil;

import java.io.File;

/**
 * Starts the camera into a given file (result code 288) or the album (result code 320); the
 * screen's onActivityResult takes the picture.
 */
public class ImageIntentUtils {

    public static void toImgFromCamera(Activity activity, File captureFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
        try {
            activity.startActivityForResult(intent, ImageFileUtil.REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void toImgFromAlbum(Activity activity) {
        ImageFileUtil.toImgFromAlbum(activity);
    }
}
