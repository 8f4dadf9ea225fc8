/*
 * Shows a list of image URLs as full-screen, zoomable pager pages, each overlaid with tags.
 * instantiateItem builds a Stage4ZoomWatch for a position, caches it in mImageViewList and
 * requests the bitmap in the background. When the bitmap arrives, the stage is built with that
 * position's tag lists and a PhotoViewAttacher is added: a tap closes the activity, and a long
 * press opens an options dialog. The dialog always offers saving, which runs SaveBitmapTask to
 * watermark the bitmap and write it as a JPEG. A QR-code row is added later if a background scan
 * finds a result. setData must run before any page is created, and the context must be an
 * Activity.
 */
package com.brivazo.detail.component.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixronex.image.ImageRequestUtils;
import com.ixronex.image.WatermarkUtils;
import com.bellano.app.MGApp;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.base.utils.QRCodeImageReader;
import com.brivazo.base.view.stage.Stage4ZoomWatch;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.util.UrlTranslation;
import com.brivazo.transformer.data.external.DetailLightlyTagData;
import com.brivazo.transformer.data.external.PreTagData;
import com.brivazo.transformer.view.listener.SpiritListener;
import com.brivazo.transformersdk.Spirit;
import com.brivazo.user.manager.MGUserManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ZoomWatchAdapter extends PagerAdapter implements SpiritListener{

    /**
     * Each dialog row is backed by a map that holds its action code under KEY_OPTION_ITEM and its
     * payload under KEY_OPTION_DATA: a Bitmap for saving, a String link for the QR option.
     */
    private static final String KEY_OPTION_ITEM = "key_option_item";
    private static final String KEY_OPTION_DATA = "key_option_data";
    private static final int OPTION_ITEM_SAVE_LOCAL = 0;
    private static final int OPTION_ITEM_READ_QRCODE = 1;
    /**
     * Saved images are written to this folder under the external storage root; SaveBitmapTask
     * creates it on demand.
     */
    public static final String IMAGE_SAVE_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/brivazo/transformer/brivazo/";

    private Context mCtx;
    private List<String> mImageList;
    /**
     * The constructor replaces this with the value the app keeper holds under
     * zoom_watch_publish_name; it is drawn into the watermark of saved images.
     */
    private String mPublishName = "";
    private List<List<PreTagData>> mOldTagsList;
    /**
     * Set once from the container's measured size when the first bitmap loads, then reused for
     * every later page.
     */
    private Rect mBoundary;
    private List<List<DetailLightlyTagData>> mLightlyTagsList;
    /**
     * Stage views keyed by pager position. destroyItem stores null here, so the next
     * instantiateItem for that position builds a new view and loads the image again.
     */
    private SparseArray<Stage4ZoomWatch> mImageViewList = new SparseArray<Stage4ZoomWatch>();
    private SparseArray<PhotoViewAttacher> mAttacherList = new SparseArray<PhotoViewAttacher>();

    /**
     * The context is used for dialogs and toasts, and is cast to Activity on tap and long press.
     */
    public ZoomWatchAdapter(Context ctx) {
        super();
        mCtx = ctx;
        mPublishName = (String) MGApp.sApp.getObjFromKeeper("zoom_watch_publish_name");
    }
    
    /**
     * The tag lists may be shorter than the image list; positions past their end get null tags.
     */
    public void setData(List<String> imageList, List<List<PreTagData>> oldTagsList, List<List<DetailLightlyTagData>> lightlyTagsList) {
        mImageList = imageList;
        mOldTagsList = oldTagsList;
        mLightlyTagsList = lightlyTagsList;

        this.notifyDataSetChanged();
    }
    
    /**
     * Calls cleanup on every attacher still held. Entries stay in the array, and a later load for
     * the same position cleans up its old attacher before replacing it.
     */
    public void cleanUp() {
        if (mAttacherList != null) {
            for (int i = 0; i < mAttacherList.size(); i++) {
                if (mAttacherList.valueAt(i) != null) {
                    mAttacherList.valueAt(i).cleanup();
                }
            }
        }
    }

    @Override
    public int getCount() {
        // Stays 0 until setData supplies a list.
        return mImageList == null ? 0 : mImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Reuses the cached view for the position if there is one; only a newly created view starts a
     * bitmap request.
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        Stage4ZoomWatch view = mImageViewList.get(position);

        final String imageUrl = mImageList.get(position);
        List<PreTagData> oldTags = null;
        // Tags line up with images by index. For example, with 3 images and 2 old-tag lists,
        // position 2 gets null old tags.
        if (position < mOldTagsList.size()) {
            oldTags = mOldTagsList.get(position);
        }
        List<DetailLightlyTagData> lightlyTags = null;
        if (position < mLightlyTagsList.size()) {
            lightlyTags = mLightlyTagsList.get(position);
        }

        if (view == null) {
            view = new Stage4ZoomWatch(mCtx);
            mImageViewList.put(position, view);

            view.setBackgroundResource(R.drawable.detail_default_item_bg_large);

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(lp);
            
            view.setOnTagClickListener(this);

            // Final copies so the anonymous listener can capture the tag lists.
            final List<PreTagData> list1 = oldTags;
            final List<DetailLightlyTagData> list2 = lightlyTags;
            ImageRequestUtils.requestBitmap(mCtx, imageUrl, new ImageRequestUtils.OnRequestListener() {
                @Override
                public void onSuccess(final Bitmap bitmap) {
                    // If destroyItem cleared this position before the load finished, the slot is
                    // null and the bitmap is dropped.
                    if (bitmap != null && !bitmap.isRecycled() && mImageViewList.get(position) != null) {
                        // For example, if the first bitmap loads in a 1080x1920 container,
                        // Rect(0,0,1080,1920) becomes the boundary for all pages.
                        if (mBoundary == null) {
                           mBoundary = new Rect(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());
                        }
                        
                        mImageViewList.get(position).build(mBoundary, bitmap, list1, list2);
                        
                        // 缩放功能
                        PhotoViewAttacher oldAttacher = mAttacherList.get(position);
                        // A page rebuilt for the same position may still have an attacher from its
                        // earlier view; it is released before the new one is made.
                        if (oldAttacher != null) {
                            oldAttacher.cleanup();
                        }
                        PhotoViewAttacher attacher = new PhotoViewAttacher(mImageViewList.get(position).getInternalPhotoView());
                        attacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        attacher.setOnPhotoTapListener(new PhotoTapListener());
                        attacher.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
                                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mCtx, 
                                        android.R.layout.simple_list_item_1, android.R.id.text1);
                                // optionList and the adapter rows are appended in the same order,
                                // so the dialog's row index "which" selects the matching map.
                                final ArrayList<HashMap<String, Object>> optionList = new ArrayList<HashMap<String, Object>>();
                                
                                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                hashMap.put(KEY_OPTION_ITEM, OPTION_ITEM_SAVE_LOCAL);
                                hashMap.put(KEY_OPTION_DATA, bitmap);
                                optionList.add(hashMap);
                                adapter.add(mCtx.getResources().getString(R.string.share_save_text));

                                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                                    @Override
                                    @SuppressWarnings("null")
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Rejects indexes outside optionList, such as a negative
                                        // "which" passed for non-list buttons.
                                        if (which >= 0 && which <= optionList.size() -1) {
                                            HashMap<String, Object> map = optionList.get(which);
                                            if (map != null) {
                                                int optionItem = (Integer) map.get(KEY_OPTION_ITEM);
                                                switch (optionItem) {
                                                    case OPTION_ITEM_SAVE_LOCAL:
                                                        Object object = map.get(KEY_OPTION_DATA);
                                                        // The instanceof test alone already rejects null.
                                                        if (object != null && object instanceof Bitmap) {
                                                            saveBitmap((Bitmap) object);
                                                        }
                                                        break;
                                                    case OPTION_ITEM_READ_QRCODE:
                                                        object = map.get(KEY_OPTION_DATA);
                                                        if (object != null && object instanceof String) {
                                                            String link = (String) object;
                                                            if (!TextUtils.isEmpty(link)) {
                                                                // For logged-out users, the link is translated
                                                                // first. If its scheme needs login, the login page
                                                                // opens instead and the link is not followed.
                                                                if (!MGUserManager.getInstance(mCtx).isLogin()) {
                                                                    link = MG2Uri.translateUrl(link);
                                                                    Uri uri = Uri.parse(link);
                                                                    if (uri != null) {
                                                                        String scheme = uri.getScheme();
                                                                        if (isNeedLogin(scheme)) {
                                                                            MG2Uri.toUriAct(mCtx, UrlTranslation.translateUrl(ILoginService.PageUrl.LOGIN));
                                                                            return;
                                                                        }
                                                                    }
                                                                }
                                                                MG2Uri.toUriAct(mCtx, link);
                                                            }
                                                        }
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                }).setCancelable(true);
                                
                                AlertDialog alertDialog = builder.create();
                                // Needs mCtx to be an Activity. Nothing is shown while it is
                                // finishing, and the QR scan only starts once the dialog is shown.
                                if (!((Activity) mCtx).isFinishing()) {
                                    alertDialog.show();

                                    // Runs after the dialog is visible. A non-empty result appends
                                    // a second row, so row 1 and optionList index 1 both refer to
                                    // the QR link.
                                    QRCodeImageReader.readAsync(bitmap, imageUrl, new QRCodeImageReader.ReaderCallback() {
                                        @Override
                                        public void onResult(String result) {
                                            if (!TextUtils.isEmpty(result)) {
                                                adapter.add(mCtx.getResources().getString(R.string.detail_read_qrcode_image));
                                                adapter.notifyDataSetChanged();
                                                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                                hashMap.put(KEY_OPTION_ITEM, OPTION_ITEM_READ_QRCODE);
                                                hashMap.put(KEY_OPTION_DATA, result);
                                                optionList.add(hashMap);
                                            }
                                        }
                                    });
                                }
                                // Returns false, reporting the long press as not consumed.
                                return false;
                            }

                        });
                        // The attacher is kept both on the stage and in mAttacherList, so cleanUp
                        // and later reloads can reach it.
                        mImageViewList.get(position).setAttacher(attacher);
                        mAttacherList.put(position, attacher);
                    }
                }

                // A failed load leaves the default background in place, with no zoom and no
                // long-press menu.
                @Override
                public void onFailed() {

                }
            });
        }

        // Both cached and newly created views are added to the container here.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view and clears its slot. The attacher stays in mAttacherList until it is
        // replaced or cleanUp runs.
        Stage4ZoomWatch view = mImageViewList.get(position);
        if (view != null) {
            container.removeView(view);
            mImageViewList.put(position, null);
        }
    }
    
    /**
     * A tap anywhere on the photo closes the hosting activity.
     */
    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            ((Activity) mCtx).finish();
        }
    }
    
    /**
     * Navigates only for lightly-tag data with a non-empty jump link; any other data from the
     * spirit is ignored.
     */
    @Override
    public void onSpiritSelected(Spirit spirit) {
        Object object = spirit.saveData();

        if (object instanceof DetailLightlyTagData && object != null) {
            if (object instanceof DetailLightlyTagData) {
                DetailLightlyTagData tagData = (DetailLightlyTagData) object;
                if (!TextUtils.isEmpty(tagData.getJumpLink())) {
                    MG2Uri.toUriAct(mCtx, tagData.getJumpLink());
                }
            }
        }
    }

    /**
     * Shows a toast and stops when external storage is not mounted. Otherwise it names the file
     * from the current local time to the second (kk gives hours 1 to 24) plus ".jpeg" and saves on
     * a background task.
     */
    private void saveBitmap(Bitmap bitmap) {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            PinkToast.makeText(mCtx, R.string.share_no_sdcard, Toast.LENGTH_SHORT).show();
            return;
        }

        String filename = DateFormat.format("yyyy-MM-dd kk.mm.ss",
                System.currentTimeMillis()).toString() + ".jpeg";

        SaveBitmapTask task = new SaveBitmapTask(mCtx, filename, mPublishName);
        task.execute(bitmap);
    }

    /**
     * Static, so the task holds only the context, file name and publish name passed to it, not the
     * adapter. Work runs in doInBackground, and the toast shows in onPostExecute.
     */
    private static class SaveBitmapTask extends AsyncTask<Bitmap, Void, Boolean> {
        private Context context = null;
        private String filename = null;
        private String name = "";

        public SaveBitmapTask(Context context, String filename, String name) {
            super();

            this.context = context;
            this.filename = filename;
            this.name = name;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (!result) {
                PinkToast.makeText(context, R.string.share_save_fail, Toast.LENGTH_SHORT).show();
            } else {
                PinkToast.makeText(context, R.string.share_save_success, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            // Only the first bitmap passed to execute is used.
            Bitmap bitmap = params[0];
            Bitmap mark = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_watermark);
            // The file receives the watermarked copy, drawn from the publish name and the
            // watermark icon, not the passed bitmap itself.
            Bitmap watermarkBitmap = WatermarkUtils.drawWatermark(context, bitmap,
                    name, mark, null);

            File path = new File(IMAGE_SAVE_FOLDER_PATH);
            File file = new File(path, filename);
            try {
                // The folder is created before the stream opens; mkdirs does nothing if it already
                // exists.
                path.mkdirs();
                // Compresses at JPEG quality 100 into memory, then writes the bytes; finally
                // closes the stream even if the write throws.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                watermarkBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(baos.toByteArray());
                } finally {
                    fos.close();
                }

                // Registers the file with the media scanner so it shows up in media apps; the
                // callback only logs the scanned path and URI.
                MediaScannerConnection.scanFile(context,
                        new String[] { file.toString() }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
            } catch (IOException e) {
                // An IOException from opening or writing the file ends up here and returns false,
                // so the failure toast shows.
                Log.w("ExternalStorage", "Error writing " + file, e);
                return false;
            }
            return true;
        }
    }

    /**
     * A null scheme returns false; only the exact scheme "mgjim" needs login.
     */
    private boolean isNeedLogin(String scheme) {
        return scheme != null && scheme.equals("mgjim");
    }
}
