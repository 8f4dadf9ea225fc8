/*
 * Base screen for rating an order: reads the order id from the launching Intent, lets the user
 * take a photo or pick one from the album, and hands each result path to the onPicPicked hook that
 * subclasses fill in. The camera target path is kept in mCurPicPath and survives activity
 * recreation through the saved-instance Bundle. Picked paths later become upload parts through
 * createBitmapMultiparts, usually on a background thread started by prepareUploadImages. Edited
 * images the user discarded are collected with addToAshcan, together with any a subclass returns
 * from getDeleteEditedImageDatas. finish() then optionally saves them to the album and deletes
 * their files on a separate thread.
 */
package com.brivazo.gotrade.order.buyer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.ixronex.image.BitmapUtils;
import com.ixronex.image.ImageFileUtil;
import com.ixronex.mgevent.MGEvent;
import com.ixronex.utils.AMUtils;
import com.ixronex.utils.MGDebug;
import com.ixronex.utils.MGPreferenceManager;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.BitmapMultipart;
import com.brivazo.base.utils.CameraTmpHelper;
import com.brivazo.base.utils.ImageIntentUtils;
import com.brivazo.gotrade.R;
import com.brivazo.transformer.utils.ImageFileOperationHelper;
import com.brivazo.transformersdk.data.EditedImageData;
import com.brivazo.uikit.dialog.MGDialog;
import com.brivazo.user.manager.MGUserManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MGRateOrderBaseAct extends MGBaseLyAct {

    protected int MAX_COMMENT_IMG_COUNT = 0;

    protected final static int EDIT_PIC_BACK = 1;
    protected final static int PICK_PIC_BACK = 2;

    protected int mPicHandlerBack = -1;

    /**
     * 当前评论的订单id
     */
    protected String mjsOrderId = null;

    protected boolean hasUpImgs = false;

    public interface IImageDeleteCallback {
        void onImageDelete(int deletePosition);
    }

    /**
     * Offers the two sources in the order of the items array, so index 0 is the camera and index 1
     * the album; the chosen picker reports back through onActivityResult.
     */
    protected void showAlertDialog() {
        String[] items = {getResources().getString(R.string.mgtrade_user_info_upload_from_camera),
                getResources().getString(R.string.mgtrade_user_info_upload_from_album)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int index) {
                switch (index) {
                    case 0:
                        // The camera result is read from this file, not from the returned Intent,
                        // so its path must be recorded before the camera is launched.
                        File tmpFile = CameraTmpHelper.getInstance().getCaptureTempFile();
                        mCurPicPath = tmpFile.getAbsolutePath();
                        ImageIntentUtils.toImgFromCamera(MGRateOrderBaseAct.this, tmpFile);

                        break;
                    case 1:
                        ImageIntentUtils.toImgFromAlbum(MGRateOrderBaseAct.this);
                        break;
                }
                dialogInterface.dismiss();
            }

        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Empty until the camera is chosen. It is saved in onSaveInstanceState and restored in
     * onCreate because the system may destroy this activity while the camera app is in front.
     */
    private String mCurPicPath = "";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key_cur_pic_path", mCurPicPath);
    }

    /**
     * Both branches hand a one-element list to onPicPicked. Any exception, including one thrown by
     * a subclass's onPicPicked, is only printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {

        // Cancelled or failed picks are ignored here.
        if (RESULT_OK == resultCode) {
            ArrayList<String> filesList = new ArrayList<String>();
            if (requestCode == ImageFileUtil.REQUEST_CAMERA) {
                try {
                    filesList.add(mCurPicPath);
                    onPicPicked(filesList);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            } else if (requestCode == ImageFileUtil.REQUEST_ALBUM) {
                try {
                    // The album returns a content Uri that is resolved to a file path; a null
                    // result Intent throws here and is caught, so onPicPicked is not called.
                    final String imgPath = AMUtils.getMediaFilePath(MGRateOrderBaseAct.this, data.getData());

                    filesList.add(imgPath);
                    onPicPicked(filesList);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Returns nothing. An empty path or a file that does not exist is skipped, and the bitmap is
     * scaled and written as tmp.jpg in the capture directory; every exception is swallowed.
     */
    private void processImgFile(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return;
        }

        File f = new File(imgPath);
        f.getParentFile().mkdirs();

        if (f.exists()) {
            try {
                Bitmap fixedBitmap = BitmapUtils.loadScaledBitmap(imgPath, 480);
                if (fixedBitmap != null) {
                    final File downloadDir = BitmapUtils.getCaptureDir();
                    final String fileName = "tmp.jpg";
                    final File resultFile = BitmapUtils.saveBitmap(fixedBitmap, downloadDir, fileName, 90);
                    if (resultFile != null && resultFile.exists()) {
                        Uri resultUri = Uri.fromFile(resultFile);
                        getContentResolver().openInputStream(resultUri);
                        recycleBitmap(fixedBitmap);
                    }
                }
            } catch (Exception e) {
                // ignored
            }
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    private void releaseInputStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hook for subclasses; the base class does nothing with the picked paths.
     */
    protected void onPicPicked(List<String> picPathList) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera path saved before a recreation, so a photo taken meanwhile still
        // resolves.
        if (savedInstanceState != null && savedInstanceState.getString("key_cur_pic_path") != null) {
            mCurPicPath = savedInstanceState.getString("key_cur_pic_path");
        }

        // Paired with MGEvent.unregister in finish().
        MGEvent.register(this);

        Intent intent = getIntent();
        // A deep-link Uri takes priority and supplies the "orderId" query value; otherwise the
        // "keyOrder" extra is used, and the id stays null if neither is present.
        Uri data = intent.getData();
        if (data != null) {
            Map<String, String> nameValueMap = AMUtils.parseUri(data.toString());
            if (nameValueMap != null) {
                mjsOrderId = nameValueMap.get("orderId");
            }
        } else {
            mjsOrderId = intent.getStringExtra("keyOrder");
        }

        // Created here, so addToAshcan must not be called before onCreate has run.
        mDeledPicList= new LinkedList<EditedImageData>();
        MGDebug.d("OrderID=" + mjsOrderId);
    }

    /**
     * 用户删除编辑界面的有效图片，用于最后的销毁
     */
    private List<EditedImageData> mDeledPicList;

    /**
     * Null entries are ignored; collected images are saved or deleted when the activity finishes.
     */
    protected void addToAshcan(EditedImageData object) {
        if (object != null) {
            mDeledPicList.add(object);
        }
    }

    /**
     * Returns null for a null or empty list. Otherwise empty paths and images that fail to load
     * are skipped, so the result can be shorter than the input, or even empty. Part names use the
     * original index i, so a skipped entry leaves a gap in the numbering. Picasso's get() loads
     * synchronously, so this belongs off the main thread, for example inside prepareUploadImages.
     */
    protected List<BitmapMultipart> createBitmapMultiparts(int goodIndex, List<String> imgListData) {

        List<BitmapMultipart> multipartBitmaps = null;

        if (imgListData != null && imgListData.size() > 0) {
            multipartBitmaps = new LinkedList<BitmapMultipart>();
            for (int i = 0; i < imgListData.size(); i++) {
                String name = generateName(goodIndex, i);
                String imageFilePath = imgListData.get(i);
                if (TextUtils.isEmpty(imageFilePath)) {
                    continue;
                }

                try {
                    BitmapMultipart bitmapMultipart =
                            new BitmapMultipart(name, "uploadImage.jpg",
                                    Picasso.with(MGRateOrderBaseAct.this).load(new File(imageFilePath)).resize(512, 512).centerCrop()
                                            .get());
                    multipartBitmaps.add(bitmapMultipart);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return multipartBitmaps;
    }

    protected String generateName(int goodIndex, int index) {
        // Joins the one-based item number and the zero-based image index with no separator;
        // goodIndex 0 and index 2 give "12".
        return String.format("%d%d", (goodIndex + 1), index);
    }

    /**
     * Starts a new unjoined thread on each call; the runnable receives no result and no error
     * handling from here.
     */
    protected void prepareUploadImages(Runnable run) {
        Thread p = new Thread(run);
        p.start();
    }

    @Override
    public void finish() {
        // Cleanup is tied to finish(), so it does not run when the system destroys the activity
        // without finish() being called.
        super.finish();
        MGEvent.unregister(this);

        cleanAshcan();
    }

    protected int mEditIndex = -1;

    private void cleanAshcan() {
        // Copies the ashcan and the subclass list into one new list, which the background runnable
        // iterates.
        List<EditedImageData> cleanList = new LinkedList<EditedImageData>();
        cleanList.addAll(mDeledPicList);
        // Subclass hook that adds further discarded images; the default returns an empty list.
        List<EditedImageData> otherDelPics = getDeleteEditedImageDatas();
        if (otherDelPics != null) {
            cleanList.addAll(otherDelPics);
        }

        if (cleanList.size() > 0) {
            Runnable cleanRunnable = new Runnable() {
                @Override
                public void run() {
                    // The crop cache folder is removed once per cleanup, before the per-image
                    // work.
                    String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + 
                            "/brivazo/transformer/crop/";
                    ImageFileOperationHelper.deleteCropCacheFolder(cachePath);
                    // When the preference is on (default true), each edited image is passed to the
                    // save folder together with the user name, which stays empty if no user
                    // manager is available.
                    boolean saveToSDCard = MGPreferenceManager.instance().getBoolean("key_save_post_pic_to_album", true);
                    String address = "";
                    MGUserManager mgUserManager = MGUserManager.getInstance(MGRateOrderBaseAct.this);
                    if (mgUserManager != null) {
                        address = mgUserManager.getUname();
                    }

                    for (EditedImageData image : cleanList) {

                        String uploadPath = image.imagePathUpload;
                        String editPath = image.imagePathEdited;

                        if (saveToSDCard) {
                            ImageFileOperationHelper.moveToSaveFolder(editPath, MGRateOrderBaseAct.this,
                                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/brivazo/transformer/brivazo/", 
                                    address, Typeface.DEFAULT);
                        }

                        // delete upload
                        File uploadFile = new File(uploadPath);
                        if (uploadFile.exists()) {
                            uploadFile.delete();
                        }
                        // delete edit
                        File editFile = new File(editPath);
                        if (editFile.exists()) {
                            editFile.delete();
                        }
                        
                    }

                }
            };
            // File work runs on its own thread so that finish() does not wait on disk I/O.
            new Thread(cleanRunnable).start();
        }
    }

    protected List<EditedImageData> getDeleteEditedImageDatas() {
        return new ArrayList<EditedImageData>();
    }

    protected void showAlarmDialogWhenDeleteImage(final int deletePositon, final IImageDeleteCallback callback) {
        // No dialog is built once the activity is finishing or destroyed, since its window can no
        // longer show one.
        if (!mIsDestroy && !isFinishing()) {
            MGDialog.DialogBuilder dialogBuilder = new MGDialog.DialogBuilder(this).setSubTitleText(getString(R.string.mgtrade_confirm_delete))
                    .setNegativeButtonText(getString(R.string.mgtrade_think_second)).setPositiveButtonText(getString(R.string.mgtrade_delete));
            MGDialog dialog = dialogBuilder.build();
            dialog.setOnButtonClickListener(new MGDialog.OnButtonClickListener() {
                @Override
                public void onOKButtonClick(MGDialog mgDialog) {
                    mgDialog.dismiss();
                    // The callback fires only on confirm, with the position given by the caller;
                    // cancel does nothing here.
                    if (callback != null) {
                        callback.onImageDelete(deletePositon);
                    }
                }

                @Override
                public void onCancelButtonClick(MGDialog mgDialog) {
                }
            });

            dialog.show();
        }
    }
}
