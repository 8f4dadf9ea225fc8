package com.brivazo.trade.order.buyer.util.imageupload;

import com.bellano.api.UICallback;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;
import com.brivazo.mgjtradesdk.core.api.other.data.UploadResultData;
import com.brivazo.trade.order.buyer.util.imageupload.data.CommendImageInfo;

import java.util.List;

/**
 * Uploads the photos of a rate, one request each. When every request has answered, the callback
 * gets the photos by their order, each with its imgPath; a slot whose upload failed is null.
 */
public class ImageUploadTask implements Runnable {

    public interface ImageUploadCallback {
        void onUploadComplete(CommendImageInfo[] imageList);
    }

    private final List<CommendImageInfo> images;
    private final CommendImageInfo[] uploaded;
    private int[] requestIds = new int[0];
    private int answered;
    private ImageUploadCallback uploadCallback;

    public ImageUploadTask(List<CommendImageInfo> images) {
        this.images = images;
        this.uploaded = new CommendImageInfo[images.size()];
    }

    public void setUploadCallback(ImageUploadCallback callback) {
        uploadCallback = callback;
    }

    /** The ids of the upload requests, for cancelling them. */
    public int[] getRequestIds() {
        return requestIds;
    }

    @Override
    public void run() {
        int[] ids = new int[images.size()];
        for (int i = 0; i < images.size(); i++) {
            final int index = i;
            ids[i] = BillApi.getInstance().uploadRateImage(images.get(i).bitmap, new UICallback<UploadResultData>() {
                @Override
                public void onSuccess(UploadResultData data) {
                    CommendImageInfo info = images.get(index);
                    info.imgPath = data.getResult().img;
                    uploaded[index] = info;
                    answer();
                }

                @Override
                public void onFailure(int code, String msg) {
                    answer();
                }
            });
        }
        requestIds = ids;
    }

    private synchronized void answer() {
        answered++;
        if (answered == images.size() && uploadCallback != null) {
            uploadCallback.onUploadComplete(uploaded);
        }
    }
}
