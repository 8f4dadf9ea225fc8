/*
 * Pages a list of image URLs as full-screen zoomable views, each drawing its image with optional
 * tag overlays and closing the host activity when the photo is tapped. instantiateItem builds a
 * stage for each position, caches it in watchViews and loads the width-matched image
 * asynchronously. On success it builds the stage and wraps its photo view in a PhotoViewAttacher,
 * kept in attachers for cleanUp. A long press opens a dialog that offers saving and, once a QR
 * read of the bitmap returns a link, opening that link. Saving runs SaveBitmapTask, which
 * watermarks the bitmap and writes it as a JPEG under IMAGE_SAVE_FOLDER_PATH; the context must be
 * an Activity and setData must supply non-null lists before pages are built.
 */
package com.brivazo.detail.common.photo;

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

import com.ixronex.image.ImageLoader;
import com.ixronex.image.WatermarkUtils;
import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.bellano.app.MGApp;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.base.utils.QRCodeImageReader;
import com.brivazo.base.view.stage.Stage4ZoomWatch;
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

public class ZoomPhotoPagerAdapter extends PagerAdapter implements SpiritListener {
    /**
     * Resolved once when the class loads, from the external storage root; SaveBitmapTask creates
     * this folder on each save if it is absent.
     */
    public static final String IMAGE_SAVE_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/brivazo/transformer/brivazo/";
    /**
     * Keys of each option map in the long-press dialog: the item key holds OPTION_SAVE or
     * OPTION_OPEN_LINK, and the data key holds the Bitmap to save or the String link to open.
     */
    private static final String OPTION_ITEM_KEY = "key_option_item";
    private static final String OPTION_DATA_KEY = "key_option_data";
    private static final int OPTION_SAVE = 0;
    private static final int OPTION_OPEN_LINK = 1;
    /**
     * Image URLs, or file paths when useFileUri is set; its size is the page count.
     */
    private List<String> itemUrls;
    /**
     * Tag lists indexed by page; a page past the end of either list gets null tags instead of an
     * exception.
     */
    private List<List<DetailLightlyTagData>> lightlyTagLists;
    private List<List<PreTagData>> preTagLists;
    /**
     * Stage for each position while attached; destroyItem stores null so the next instantiateItem
     * builds and loads it again.
     */
    private SparseArray<Stage4ZoomWatch> watchViews;
    /**
     * Zoom attacher per position; it survives destroyItem, is cleaned up and replaced when the
     * page loads again, and is released by cleanUp.
     */
    private SparseArray<PhotoViewAttacher> attachers;
    private Context mCtx;
    /**
     * Drawing bounds shared by every page, taken from the container's measured size on the first
     * successful load and reused afterwards.
     */
    private Rect mBoundary;
    private boolean longClickEnabled = true;

    private boolean useFileUri = false;

    private int backgroundRes = 0;

    private PageActionListener pageListener;
    /**
     * Drawn into the watermark of saved images; the constructor overwrites this default with the
     * keeper entry, so a null entry leaves it null.
     */
    private String publishName = "";

    /**
     * Only empty caches are made here; pages exist only after setData supplies the lists.
     */
    public ZoomPhotoPagerAdapter(Context context) {
        watchViews = new SparseArray<Stage4ZoomWatch>();
        attachers = new SparseArray<PhotoViewAttacher>();
        mCtx = context;
        publishName = (String) MGApp.sApp.getObjFromKeeper("zoom_watch_publish_name");
    }

    /**
     * When true, item URLs are treated as local file paths and wrapped with Uri.fromFile instead
     * of being parsed.
     */
    public void setUseFileUri(boolean use) {
        useFileUri = use;
    }

    /**
     * Replaces all three lists by reference; because getItemPosition returns POSITION_NONE, the
     * notify makes the pager drop and rebuild every visible page. The tag lists must not be null,
     * since instantiateItem calls size() on them.
     */
    public void setData(List<String> itemUrls, List<List<PreTagData>> preTagLists, List<List<DetailLightlyTagData>> lightlyTagLists) {
        this.itemUrls = itemUrls;
        this.preTagLists = preTagLists;
        this.lightlyTagLists = lightlyTagLists;
        this.notifyDataSetChanged();
    }

    public void setPageListener(PageActionListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Releases every stored attacher but leaves both SparseArrays filled; call it when the pager
     * is discarded.
     */
    public void cleanUp() {
        if (attachers != null) {
            for (int i = 0; i < attachers.size(); i++) {
                if (attachers.valueAt(i) != null) {
                    attachers.valueAt(i).cleanup();
                }
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object returned by instantiateItem is the stage view itself.
        return view == object;
    }

    @Override
    public int getCount() {
        return itemUrls == null ? 0 : itemUrls.size();
    }

    /**
     * 将长按保存图片设置为可用/不可用
     *
     * @param enable true为可用, false为不可用
     */
    public void setLongClickEnabled(boolean enable) {
        longClickEnabled = enable;
    }

    /**
     * A parse or file failure is swallowed and yields null, which is then handed to the image
     * loader.
     */
    protected Uri toUri(String url) {
        Uri uri = null;
        try {
            if (!useFileUri) {
                uri = Uri.parse(url);
            } else {
                uri = Uri.fromFile(new File(url));
            }
        } catch (Exception e) {
        }
        return uri;
    }

    /**
     * Zero, the default, selects the translucent black drawable instead.
     */
    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A cached stage is reused as is: the image is loaded only when no stage exists for this
        // position, so each attach fetches it at most once.
        Stage4ZoomWatch stage = watchViews.get(position);
        // Picks the variant of this URL matched to the screen width; the same URL is later passed
        // to the QR reader.
        String imgUrl = WebImageView.getUrlMatchWidthResult(mCtx, this.itemUrls.get(position), ScreenTools.getInstance().getScreenWidth()).getMatchUrl();
        final List<PreTagData> tagData = position < preTagLists.size() ? preTagLists.get(position) : null;
        final List<DetailLightlyTagData> lightlyTagData = position < lightlyTagLists.size() ? lightlyTagLists.get(position) : null;
        if (stage == null) {
            stage = new Stage4ZoomWatch(mCtx);
            watchViews.put(position, stage);
            if (backgroundRes != 0) {
                stage.setBackgroundResource(backgroundRes);
            } else
                stage.setBackgroundResource(R.drawable.mgb_translucency_black);
            stage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            stage.setOnTagClickListener(this);
            // Each new load reports onLoadStart here and onLoadEnd from whichever of onSuccess or
            // onFailed the loader calls.
            if (pageListener != null) {
                pageListener.onLoadStart();
            }
            final String finalImgUrl = imgUrl;
            ImageLoader.loadFromUri(mCtx, toUri(imgUrl), new ImageLoader.LoadCallback() {
                @Override
                public void onSuccess(final Bitmap bitmap) {
                    if (pageListener != null) {
                        pageListener.onLoadEnd();
                    }
                    // The stage is looked up again because destroyItem may have nulled it during
                    // the load; then the bitmap is not applied and no attacher is made.
                    if (bitmap != null && !bitmap.isRecycled() && watchViews.get(position) != null) {
                        if (mBoundary == null) {
                            mBoundary = new Rect(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());
                        }
                        watchViews.get(position).build(mBoundary, bitmap, tagData, lightlyTagData);
                        // An attacher left from an earlier attach of this position is cleaned up
                        // before a new one wraps the fresh photo view.
                        if (attachers.get(position) != null) {
                            attachers.get(position).cleanup();
                        }
                        PhotoViewAttacher attacher = new PhotoViewAttacher(watchViews.get(position).getInternalPhotoView());
                        attacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        attacher.setOnPhotoTapListener(new TapToFinishListener());
                        if (longClickEnabled) {
                            attacher.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    final AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mCtx);
                                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mCtx,
                                            android.R.layout.simple_list_item_1, android.R.id.text1);
                                    // Parallel to the adapter rows: dialog row i maps to
                                    // optionList entry i, so both grow together, save first and
                                    // open-link only after a QR result.
                                    final ArrayList<HashMap<String, Object>> optionList = new ArrayList<HashMap<String, Object>>();
                                    HashMap<String, Object> saveOptionMap = new HashMap<String, Object>();
                                    saveOptionMap.put(OPTION_ITEM_KEY, OPTION_SAVE);
                                    saveOptionMap.put(OPTION_DATA_KEY, bitmap);
                                    optionList.add(saveOptionMap);
                                    adapter.add(mCtx.getResources().getString(
                                            R.string.phr_save_image_to_local));
                                    dlgBuilder.setAdapter(adapter,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int position) {
                                                    // This position is the clicked dialog row, shadowing
                                                    // the page position; the bounds check guards the
                                                    // index into optionList.
                                                    if (position >= 0 && position <= optionList.size() - 1) {
                                                        HashMap<String, Object> optionData = optionList
                                                                .get(position);
                                                        if (optionData != null) {
                                                            switch ((Integer) optionData.get(OPTION_ITEM_KEY)) {
                                                                case OPTION_SAVE: {
                                                                    Object obj = optionData.get(OPTION_DATA_KEY);
                                                                    if (obj != null
                                                                            && obj instanceof Bitmap) {
                                                                        saveBitmap((Bitmap) obj);
                                                                    }
                                                                }
                                                                break;
                                                                case OPTION_OPEN_LINK:
                                                                    Object obj = optionData
                                                                            .get(OPTION_DATA_KEY);
                                                                    if (obj != null
                                                                            && obj instanceof String) {
                                                                        String spaceUrl = (String) obj;
                                                                        if (!TextUtils.isEmpty(spaceUrl)) {
                                                                            // When signed out, the link is translated first; if
                                                                            // its scheme passes isMgjimScheme the login page
                                                                            // opens and the break leaves the switch before the
                                                                            // link is opened. Otherwise the link, translated or
                                                                            // not, is opened.
                                                                            if (!MGUserManager
                                                                                    .getInstance(mCtx)
                                                                                    .isLogin()) {
                                                                                spaceUrl = MG2Uri
                                                                                        .translateUrl(spaceUrl);
                                                                                Uri uri = Uri
                                                                                        .parse(spaceUrl);
                                                                                if (uri != null) {
                                                                                    String schema = uri
                                                                                            .getScheme();
                                                                                    if (isMgjimScheme(schema)) {
                                                                                        MG2Uri.toUriAct(
                                                                                                mCtx,
                                                                                                ILoginService.PageUrl.LOGIN);
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }
                                                                            MG2Uri.toUriAct(mCtx,
                                                                                    spaceUrl);
                                                                        }
                                                                    }
                                                                    break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }).setCancelable(true);
                                    AlertDialog dialog = dlgBuilder.create();
                                    // mCtx is cast to Activity, so the adapter must be built with
                                    // one; no dialog is shown while it is finishing.
                                    if (!((Activity) mCtx).isFinishing()) {
                                        dialog.show();
                                        // The QR read starts after the dialog is shown, so the
                                        // open-link row appears in the visible list once a
                                        // non-empty result arrives; each long press starts its own
                                        // read and dialog.
                                        QRCodeImageReader.readAsync(bitmap, finalImgUrl, new QRCodeImageReader.ReaderCallback() {
                                            @Override
                                            public void onResult(String result) {
                                                if (!TextUtils.isEmpty(result)) {
                                                    adapter.add(mCtx.getResources().getString(R.string.phr_open_link));
                                                    adapter.notifyDataSetChanged();
                                                    HashMap<String, Object> openLinkOptionMap = new HashMap<String, Object>();
                                                    openLinkOptionMap.put(OPTION_ITEM_KEY,
                                                            OPTION_OPEN_LINK);
                                                    openLinkOptionMap.put(OPTION_DATA_KEY, result);
                                                    optionList.add(openLinkOptionMap);
                                                }
                                            }
                                        });
                                    }
                                    // Returning false reports the long click as not consumed.
                                    return false;
                                }
                            });
                        }
                        watchViews.get(position).setAttacher(attacher);
                        attachers.put(position, attacher);
                    }
                }

                @Override
                public void onFailed() {
                    if (pageListener != null) {
                        pageListener.onLoadEnd();
                    }
                }
            });

        }
        // Reused stages are attached again here; destroyItem is where the pager removes them.
        container.addView(stage);
        return stage;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the stage is dropped; the attacher for this position stays until the next load or
        // cleanUp.
        View stage = watchViews.get(position);
        if (stage != null) {
            container.removeView(stage);
            watchViews.put(position, null);
        }
    }

    @Override
    public void onSpiritSelected(Spirit spirit) {
        // Only lightly tag data carries a jump link here; other saved data, or an empty link, is
        // ignored.
        Object data = spirit.saveData();
        if (data instanceof DetailLightlyTagData) {
            if (data != null && data instanceof DetailLightlyTagData) {
                DetailLightlyTagData spiritData = (DetailLightlyTagData) data;
                if (!TextUtils.isEmpty(spiritData.getJumpLink())) {
                    MG2Uri.toUriAct(mCtx, spiritData.getJumpLink());
                }
            }
        }
    }

    private void saveBitmap(Bitmap bitmap) {
        // 判断sd卡是否可写
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            PinkToast.makeText(mCtx, R.string.phr_sdcard_not_supported,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The file name comes from the current time to the second, so two saves in the same second
        // get the same name and the later write replaces the earlier file.
        CharSequence date = DateFormat.format("yyyy-MM-dd kk.mm.ss", System.currentTimeMillis());
        String fileName = date.toString() + ".jpeg";
        new SaveBitmapTask(mCtx, fileName, publishName).execute(bitmap);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page stale after a data change, so setData rebuilds all pages.
        return POSITION_NONE;
    }

    private boolean isMgjimScheme(String schema) {
        // Null-safe comparison against one fixed scheme string.
        return schema != null && schema.equals("mgjim");
    }

    /**
     * Set on each page's attacher, so a tap anywhere on the photo closes the screen.
     */
    private class TapToFinishListener implements PhotoViewAttacher.OnPhotoTapListener {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            ((Activity) mCtx).finish();
        }

    }

    /**
     * Static so it holds no reference to the adapter; it gets the context, file name and watermark
     * name through its constructor.
     */
    private static class SaveBitmapTask extends AsyncTask<Bitmap, Void, Boolean> {
        private Context context = null;
        private String filename = null;
        private String name = "";

        public SaveBitmapTask(Context ctx, String fileName, String name) {
            context = ctx;
            filename = fileName;
            this.name = name;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Runs on the main thread after doInBackground; true means the file was written.
            if (aBoolean) {
                PinkToast.makeText(context, R.string.phr_save_image_to_local_success, Toast.LENGTH_SHORT).show();
            } else {
                PinkToast.makeText(context, R.string.phr_save_image_to_local_failed, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            // Only the first bitmap passed to execute is used.
            Bitmap bitmap = params[0];
            Bitmap sealBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.transformer_hupu_seal);
            // The seal image and name are drawn as a watermark, and the returned bitmap, not the
            // original, is what gets written.
            Bitmap watermarkBitmap = WatermarkUtils.drawWatermark(context, bitmap, name, sealBitmap, null);

            File parent = new File(IMAGE_SAVE_FOLDER_PATH);
            File file = new File(parent, filename);
            try {
                // The mkdirs result is not checked; if the folder cannot be made, opening the
                // stream throws and the save reports failure.
                parent.mkdirs();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The whole JPEG is compressed into memory at quality 100 before the file is
                // opened.
                watermarkBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                FileOutputStream output = new FileOutputStream(file);
                try {
                    output.write(stream.toByteArray());
                } finally {
                    output.close();
                }

                // Asks the media scanner to index the new file so other apps can list it; the
                // callback only logs.
                MediaScannerConnection.scanFile(context,
                        new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        }
                );
            } catch (IOException e) {
                // Any write failure is logged and returns false, which shows the failure toast.
                Log.w("ExternalStorage", "Error writing " + file, e);
                return false;
            }
            return true;
        }
    }

    /**
     * Host hook around each page's image load, such as showing and hiding a progress indicator.
     */
    public interface PageActionListener {
        void onLoadStart();

        void onLoadEnd();
    }
}
