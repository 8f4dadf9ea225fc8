/*
 * Base screen for picking comment images. onCreate takes the order id from the launch URI's query
 * or, with no URI, from the "keyOrder" extra. showAlertDialog lets the user choose camera or
 * album, and onActivityResult wraps the returned image path in a one-element list for
 * onImagesSelected, which subclasses override. The camera file path is kept across recreation
 * through onSaveInstanceState and onCreate. finish queues deletion of the helper's temp capture
 * files on threadPool, and onDestroy passes any uploader request ids to addIdToQueue before
 * shutting that pool down.
 */
package com.brivazo.trade.order.buyer.comment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixronex.image.ImageFileUtil;
import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.utils.AppLogger;
import com.ixronex.utils.CommonUtils;
import com.bellano.activity.MGBaseLyAct;
import com.brivazo.base.utils.CameraTmpHelper;
import com.brivazo.base.utils.ImageIntentUtils;
import com.brivazo.trade.order.buyer.util.imageupload.ImageUploadTask;
import com.brivazo.trade.order.buyer.util.imageupload.data.CommendImageInfo;
import com.brivazo.uikit.dialog.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 买家评论图片选择基础Activity， 所有需要评论图片功能都可以继承此activity，使用统一的图片选择逻辑
 */
public class CommentImageBaseActivity extends MGBaseLyAct {

    protected static final int TYPE_CAMERA = 1, TYPE_ALBUM = 2;

    protected int uploadState = 0;

    /**
     * 评论图片信息
     */
    protected List<CommendImageInfo> imageInfos;

    /**
     * 上传图片的Task
     */
    protected ImageUploadTask imageUploader;

    protected int selectedIndex = -1;

    /**
     * OrderId
     */
    protected String orderId = null;

    /**
     * 图片是否已经上传
     */
    protected boolean hasUploaded = false;

    /**
     * 拍照图片的文件路径
     */
    private String cameraImagePath = "";

    private List<String> pendingUrls;

    protected int clickedIndex = -1;

    /**
     * 线程池
     */
    protected ExecutorService threadPool = Executors.newCachedThreadPool();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MgEventHelper.register(this);
        // Restored first so that a camera result arriving after the activity was recreated still
        // knows which file the capture was written to.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath", "");
        }
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // A launch URI takes priority: orderId comes from its query parameters and stays null if
        // parsing returns null or there is no "orderId" key. Only when there is no URI is the
        // "keyOrder" extra read.
        if (uri != null) {
            Map<String, String> params = CommonUtils.parseUrlParams(uri.toString());
            if (params != null) {
                orderId = params.get("orderId");
            }
        } else {
            orderId = intent.getStringExtra("keyOrder");
        }

        // Created only here, so addPendingUrl must not be called before onCreate.
        pendingUrls = new LinkedList<String>();
        AppLogger.debug("OrderID=" + orderId);
    }

    protected void showAlertDialog() {
        String items[] = {
                getResources().getString(R.string.mgpj_order_comment_image_select_camera),
                getResources().getString(R.string.mgpj_order_comment_image_select_album)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Item positions follow the items array: 0 opens the camera and 1 opens the album. The
        // chosen image arrives later through onActivityResult.
        builder.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        File captureFile = CameraTmpHelper.getInstance().getCaptureTempFile();
                        // Stored before launching the camera because onActivityResult reads the
                        // capture from cameraImagePath, not from the result Intent.
                        cameraImagePath = captureFile.getAbsolutePath();
                        ImageIntentUtils.toImgFromCamera(CommentImageBaseActivity.this,captureFile);
                        break;
                    case 1:
                        ImageIntentUtils.toImgFromAlbum(CommentImageBaseActivity.this);
                        break;
                }

                dialog.dismiss();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled pick changes nothing. Each branch puts exactly
        // one path into the list before calling onImagesSelected.
        if (Activity.RESULT_OK == resultCode) {
            ArrayList<String> pathList = new ArrayList<String>();
            if (requestCode == ImageFileUtil.REQUEST_CAMERA) {  // 拍照
                try {
                    // After recreation this is the path restored from saved state in onCreate.
                    pathList.add(cameraImagePath);
                    onImagesSelected(pathList);
                } catch (Throwable e) {}
            } else if (requestCode == ImageFileUtil.REQUEST_ALBUM) { // 相册选取
                try {
                    // A null data Intent or a failing path lookup throws here and is caught, so
                    // onImagesSelected is not called for that result.
                    Uri uri = data.getData();
                    final String realPathFromURI = CommonUtils.getFilePath(uri);
                    pathList.add(realPathFromURI);
                    onImagesSelected(pathList);
                } catch (Throwable e) {}
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back.
        outState.putString("cameraImagePath", cameraImagePath);
    }

    /**
     * 记录图片路径，空值不记录
     */
    protected void addPendingUrl(String localPath) {
        if (localPath != null) {
            pendingUrls.add(localPath);
        }
    }

    /**
     * 选择完图片之后的回调
     */
    protected void onImagesSelected(List<String> paths) {
    }

    @Override
    public void finish() {
        // super.finish runs first, and the cleanup is only queued, so finishing does not wait for
        // files to be deleted.
        super.finish();

        //删除所有临时文件
        clearTempFiles();

    }

    private void clearTempFiles() {
        // Runs on threadPool off the main thread. It works on the singleton helper's whole set of
        // temp files and empties that set afterwards, so the same files are not visited again.
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                CameraTmpHelper tempHelper = CameraTmpHelper.getInstance();
                HashSet<File> tmpFiles = tempHelper.getmTmpFiles();
                if (tmpFiles != null && tmpFiles.size() > 0) {
                    Iterator<File> it = tmpFiles.iterator();
                    while (it.hasNext()) {
                        File temp = it.next();
                        // The exists check skips files that were already removed.
                        if (temp.exists()) {
                            temp.delete();
                        }
                    }
                    tmpFiles.clear();
                }
            }
        });
    }

    /**
     * Receives the position given to showConfirmDialog once the user presses OK.
     */
    public interface ItemChoiceCallback {

        public void onItemChosen(int position);
    }

    protected void showConfirmDialog(final int position, final ItemChoiceCallback callback) {
        // Nothing is shown while the activity is finishing or mIsDestroy is set, which avoids
        // opening a dialog on a closing screen.
        if (!isFinishing() && !mIsDestroy) {
            ConfirmDialog confirmDialog = new ConfirmDialog.ConfirmDialogBuilder(this)
                    .setSubTitleText(getString(R.string.mgpj_delete_image_confirm)).setNegativeButtonText(getString(R.string.mgpj_cancel))
                    .setPositiveButtonText(getString(R.string.mgpj_ok)).build();
            confirmDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {

                @Override
                public void onOKButtonClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                    // The dialog is dismissed before the callback runs, and a null callback only
                    // closes it.
                    if (callback != null) {
                        callback.onItemChosen(position);
                    }
                }

                @Override
                public void onCancelButtonClick(ConfirmDialog dialog) {
                }
            });
            confirmDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Each request id the uploader still holds is passed to addIdToQueue. getRequestIds is
        // called again on every loop step.
        if (imageUploader != null && imageUploader.getRequestIds().length > 0) {
            for (int i = 0; i < imageUploader.getRequestIds().length; i++) {
                addIdToQueue(imageUploader.getRequestIds()[i]);
            }
        }
        // After this, submitting to threadPool throws RejectedExecutionException, so the temp-file
        // cleanup has to be queued in finish, before onDestroy runs.
        threadPool.shutdownNow();
        // Balances the register call in onCreate.
        MgEventHelper.unregister(this);
        super.onDestroy();
    }
}
