/*
 * Lets the web page pick a photo from the camera or the album, recompress it, upload it, and get
 * back the stored path and display URL. execute stores the callback plus an optional ratio and
 * quality, then shows a two-item chooser. The picked file's path arrives through handleImageFile;
 * the static instance set in initialize gives other code a way to reach the plugin. processImgFile
 * loads the file, narrowBitmap writes a JPEG and opens it as a stream, and updateImgComment
 * uploads it and answers the saved callback.
 */
package com.brivazo.hdp.plugins4mgj.image;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.ixronex.image.BitmapUtils;
import com.ixronex.image.ImageFileUtil;
import com.google.gson.Gson;
import com.bellano.activity.MGBaseAct;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.hdp.framework.extend.HDPBasePlugin;
import com.brivazo.hdp.plugins4mgj.image.data.ImageData;
import com.brivazo.hdp.plugins4mgj.image.data.ImageResult;
import com.brivazo.hotpatch.BreakPreverified;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagePlugin extends HDPBasePlugin {

    private static final String TAG = "ImageUpdatePlugin";
    public static final String UPDATE_IMAGE_URL = "https://media.shop.example/image/put?appKey=YOUR_APP_KEY";

    public static ImagePlugin instance = null;
    /**
     * This is the callback of the latest imageUpdate call, answered only after the upload
     * finishes. A second request made before then overwrites it, so only the newer request gets a
     * reply.
     */
    private CallbackContext callbackContext;

    public ImagePlugin() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> breakClass = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
        instance = this;
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // With the activity finishing, the call returns false and no dialog or callback follows.
        if (cordova.getActivity().isFinishing()) {
            return false;
        }

		if (action.equals("imageUpdate")) {
            // Options apply only with exactly two arguments. For example, ["4/3", 70] sets quality
            // to 70 and mAspectRatio to 1.333. Quality is assigned before the ratio is parsed, so
            // a ratio without a slash throws and is swallowed but the new quality is kept. With
            // any other argument count, both values stay as they were, starting at 80 and -1.
            if (args.length() == 2) {
                try {
                    String ratio = args.getString(0);
                    quality = args.getInt(1);

                    String[] split = ratio.split("/");
                    mAspectRatio = Float.valueOf(split[0]) / Float.valueOf(split[1]);
                } catch (Exception e) {}
            }

            this.callbackContext = callbackContext;
			// The callback is stored before the chooser appears because the reply is only sent
			// after the picked image is uploaded.
			showAlertDialog();
			return true;
		}

		return false;
	}

	private void showAlertDialog() {
        // The label order must match the switch below, where index 0 opens the camera and index 1
        // opens the album.
        String[] items = new String[] { cordova.getActivity().getResources().getString(2131231053),
                cordova.getActivity().getResources().getString(2131231052)};
        AlertDialog.Builder builder = new AlertDialog.Builder(cordova.getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> breakClass = BreakPreverified.class;
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        ImageFileUtil.openCamera(cordova.getActivity());
                        break;
                    case 1:
                        ImageFileUtil.toImgFromAlbum(cordova.getActivity());
                        break;
                    default:
                        break;
                }

                dialog.dismiss();
            }
        });

        // Cancelling the chooser only dismisses it; the stored callback gets no reply in that
        // case.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> breakClass = BreakPreverified.class;
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void handleImageFile(String path) {
        processImgFile(path);
    }

    private void processImgFile(String path) {
        // An empty path, or a path whose file no longer exists, is dropped without answering the
        // callback.
        if (TextUtils.isEmpty(path) || !(new File(path).exists())) {
            return;
        }

        Bitmap srcBmp = BitmapUtils.loadScaledBitmap(path, 480);
        narrowBitmap(srcBmp);
    }

    /**
     * 压缩图片
     *
     * @param bitmap
     */
    private void narrowBitmap(Bitmap bitmap) {
        // If the bitmap failed to load, the flow ends here silently.
        if (bitmap == null) {
            return;
        }

        try {
            // The image is written as tmp.jpg in the capture directory at the current quality, 80
            // unless imageUpdate supplied another value; every pick reuses this name.
            File compressFile = BitmapUtils.saveBitmap(bitmap, BitmapUtils.getCaptureDir(), "tmp.jpg", quality);
            if (compressFile != null && compressFile.exists()) {
                InputStream is = cordova.getActivity().getContentResolver().openInputStream(Uri.fromFile(compressFile));
                updateImgComment(is);

                recycleBitmap(bitmap);
            }
        } catch (Exception e) {
        }
    }

    private int quality = 80;

	/**
     * 上传图片
     *
     * @param is
     */
    private void updateImgComment(final InputStream is) {
        // The upload only runs when the host activity is an MGBaseAct. Its progress indicator is
        // shown here and hidden in both callbacks; with any other activity nothing is uploaded and
        // no reply is sent.
        if (cordova.getActivity() instanceof MGBaseAct) {
            final MGBaseAct activity = ((MGBaseAct) cordova.getActivity());
            activity.showProgress();

			updateImageUrl(is, new UICallback<ImageResult>() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> breakClass = BreakPreverified.class;
                        } catch (Throwable ignored) {}
                    }
                }

			    @Override
			    public void onSuccess(ImageResult result) {
                    // The stream, the progress indicator and the capture file are released first,
                    // so cleanup happens whatever BaseApi.checkData decides about the response.
                    releaseInputStream(is);
			        activity.hideProgress();
                    BitmapUtils.deleteCaptureFile();

					if (BaseApi.checkData(result)) {
                        uploadImgCommentSuccess(result);
                    } else {
                        // A response that checkData rejects gets a bare ERROR status with no
                        // message.
                        sendCallbackContextResult(callbackContext, new PluginResult(PluginResult.Status.ERROR));
                    }
				}

			    @Override
				public void onFailure(int code, String msg) {
                    releaseInputStream(is);
					activity.hideProgress();
                    BitmapUtils.deleteCaptureFile();
                    // On upload failure the server message is passed to the page, with null
                    // replaced by an empty string.
                    sendCallbackContextResult(callbackContext, new PluginResult(PluginResult.Status.ERROR, msg == null ? "" : msg));
				}

			});
		}
    }

    /**
     * Copies the upload response into ImageData, with result.path becoming image and result.url
     * becoming showImage, and sends it to the page as a JSON object.
     */
    private void uploadImgCommentSuccess(ImageResult result) {
        try {
            ImageData data = new ImageData();
            data.status = result.status;
            data.result = new ImageData.Result();
            data.result.image = result.getResult().path;
            data.result.showImage = result.getResult().url;
            JSONObject resultObj = new JSONObject(new Gson().toJson(data));
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, resultObj);
            sendCallbackContextResult(callbackContext, pluginResult);
        } catch (JSONException e) {
            e.printStackTrace();
            // If Gson's output cannot be turned into a JSONObject, the page receives a
            // JSON_EXCEPTION status instead.
            PluginResult pluginResult = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
            sendCallbackContextResult(callbackContext, pluginResult);
        }
    }

    private void releaseInputStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

	private PopupWindow mPhotoPopWindow = null;
	private View mShadowView = null;
	/**
	 * Width-to-height ratio parsed in execute; it stays -1 until a valid ratio arrives.
	 */
	private float mAspectRatio = -1;

    public static final String KEY_WEB_IMAGE_URL_NEED_CROP = "web_image_url_need_crop";
    public static final String KEY_WEB_IMAGE_CROP_RATIO = "web_image_crop_ratio";
    public static final String KEY_WEB_IMAGE_CROP_FINISH = "web_image_crop_finish";

    /**
     * Decodes the whole stream into a bitmap and closes the stream before posting. A null or
     * undecodable stream leaves bitmap null, and that null is still passed to postImage.
     */
    public void updateImageUrl(InputStream is, UICallback<ImageResult> uiCallBack) {
        Bitmap bitmap = null;

        if (is != null) {
            bitmap = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
            }
        }

        // The bitmap is posted as the "image" field to UPDATE_IMAGE_URL, and the response is
        // decoded as ImageResult for uiCallBack.
        BaseApi.getInstance().postImage(UPDATE_IMAGE_URL, "image", bitmap, 100, ImageResult.class,
                true, uiCallBack);
	}

}
