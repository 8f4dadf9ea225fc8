/*
 * Scans a QR code, or a one-dimensional code when started for barcodes, from the camera preview of
 * the base capture activity or from a gallery image. Every decoded text ends in parseText. In
 * barcode mode it goes back to the caller as the code extra; otherwise it is sorted into login
 * links, shop URLs, app schemes, other URLs and plain text, which either open at once or fill a
 * result panel whose action button gets the matching listener. Gallery decoding runs on an
 * ExecutorFactory worker and posts its result back through the weak handler, with isDecoding
 * allowing one decode at a time.
 */
package com.brivazo.vwcheaper.qr;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivazo.vwcheaper.R;
import com.ixronex.utils.AppLogger;
import com.ixronex.utils.ScreenTools;
import com.google.zxing.BaseCaptureActivity;
import com.google.zxing.ViewfinderView;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.android.executor.ExecutorFactory;
import com.brivazo.android.queue.QueuePriority;
import com.brivazo.base.comservice.api.IHostService;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.base.utils.WeakHandler;
import com.brivazo.logupload.CollectionPipeProxy;
import com.brivazo.ptp.PtpTracker;
import com.brivazo.utils.MGVegetaGlass;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class VWCaptureAct extends BaseCaptureActivity implements SurfaceHolder.Callback {
    /**
     * Pairs the chooser started in openImagePicker with its branch in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1000;
    /**
     * Message type the decode worker posts and mCallback switches on; other types are ignored.
     */
    private static final int MSG_DECODE_RESULT = 2000;
    private RelativeLayout resultLayout;
    private View scanFrame;

    public static int defaultRequestCode = 0x6f;

    private final static String TAG = "VWCaptureAct";
    private TextView resultText;
    private Button actionBtn, cancelBtn;

    private ImageView scanLine;
    private TextView hintText;

    private String imagePath;

    private RelativeLayout mTitleLy;
    private FrameLayout mBodyLayout;
    private ImageView mLeftBtn;
    private Button mRightBtn;
    private TextView mTitleTv;

    /**
     * Built in onCreate around mCallback; the decode worker posts its result here.
     */
    private WeakHandler handler;

    private String mReferUrl;
    /**
     * Referrer chain that fillRefs pads or trims to five entries, with this page's referrer added
     * last.
     */
    private ArrayList<String> mReferUrls;
    private PtpTracker mPtpPage;

    private String scanUrl;
    private String scanText;
    /**
     * Set before a gallery decode is queued and cleared when its result message arrives; while it
     * is set, another picked image is refused with a toast.
     */
    private boolean isDecoding = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null){
            mReferUrl = savedInstanceState.getString("referUrl");
        }
        Intent filter = new Intent("com.brivazo.cameraopen");
        sendBroadcast(filter);
        /**
         * 如果launch是scancode，进行扫描条形码
         */
        scan1DBarInPortrait = getIntent().getBooleanExtra("scanbarcode", false);

        // init content view
        setContentView(R.layout.mgjpm_activity_capture);

        mTitleLy = (RelativeLayout) findViewById(R.id.capture_title_layout);
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.mgjpm_include_app_title_bar, mTitleLy, true);
        mTitleTv = (TextView) findViewById(R.id.tv_title);

        // scan1DBarInPortrait, taken just above from the scanbarcode extra, picks this title, the
        // hint below and the way parseText returns its result.
        if (scan1DBarInPortrait) {
            mTitleTv.setText(getString(R.string.scan_bar_code_title));
        } else {
            mTitleTv.setText(getString(R.string.qr_scanner_title));
        }
        mLeftBtn = (ImageView) findViewById(R.id.btn_left);
        mLeftBtn.setImageResource(R.drawable.mgjpm_close);
        mTitleLy.setBackgroundColor(Color.parseColor("#ffcc22"));

        mRightBtn = (Button) findViewById(R.id.btn_right);
        mRightBtn.setText(R.string.select_image_btn_text);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(new OpenPickerClickListener(this));

        mBodyLayout = (FrameLayout) findViewById(R.id.capture_body_layout);
        View body = inflater.inflate(R.layout.mgjpm_include_qr_capture_body, mBodyLayout, true);
        hintText = (TextView) body.findViewById(R.id.scan_hint);

        if (scan1DBarInPortrait) {
            hintText.setText(getString(R.string.scan_bar_code_hint));
        } else {
            hintText.setText(getString(R.string.qr_scanner_hint));
        }
        scanLine = (ImageView) findViewById(R.id.scan_line);
        resultLayout = (RelativeLayout) findViewById(R.id.include_qr_result);
        resultText = (TextView) findViewById(R.id.qr_result_text);
        actionBtn = (Button) findViewById(R.id.qr_result_action_btn);
        cancelBtn = (Button) findViewById(R.id.qr_result_cancel_btn);
        scanFrame = findViewById(R.id.capture_crop_layout);

        // Both the close icon and the result panel's cancel button end the activity.
        mLeftBtn.setOnClickListener(new FinishClickListener(this));
        cancelBtn.setOnClickListener(new CancelClickListener(this));

        //for vegeta
        CollectionPipeProxy collectionPipeProxy = CollectionPipeProxy.getInstance();
        // The current page URL from the collection proxy becomes this screen's referrer,
        // overwriting any value read from savedInstanceState above.
        mReferUrl = collectionPipeProxy.get("current_url");
        // ArrayList.clone gives a separate list, so the add and fillRefs below do not edit the
        // list the proxy returned.
        mReferUrls = (ArrayList<String>) collectionPipeProxy.getRefs().clone();
        mReferUrls.add(mReferUrl);
        fillRefs();

        mPtpPage = new PtpTracker(IHostService.PageUrl.QR_SCAN);

        // mCallback is a field initializer, so it is already set when onCreate runs.
        handler = new WeakHandler(mCallback);

        MGVegetaGlass.instance().page(IHostService.PageUrl.QR_SCAN, mReferUrl, mReferUrls);

    }

    // keeps exactly five referrers, padding with empty entries at the front
    private void fillRefs(){
        // A null list ends up as five empty strings.
        if (mReferUrls == null){
            mReferUrls = new ArrayList<>();
        }
        if (mReferUrls.size() < 5) {
            int missing = 5 - mReferUrls.size();
            for (int i = 0; i < missing; i++) {
                // Example: [a, b, c] gets two empty entries at index 0, giving ["", "", a, b, c].
                mReferUrls.add(0, "");
            }
        } else if (mReferUrls.size() > 5) {
            // Example: seven entries lose the first two and keep the last five, so the referrer
            // just added in onCreate stays.
            int extra = mReferUrls.size() - 5;
            for (int i = 0; i < extra; i++) {
                mReferUrls.remove(0);
            }
        }
    }

    private Handler.Callback mCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_DECODE_RESULT:
                    // Cleared first, so a new pick is accepted even when this result is empty.
                    isDecoding = false;
                    String codeContent = (String) message.obj;
                    // Null arrives if decoding threw, and an empty string if the file gave no
                    // bitmap; either way the scan frame comes back and the result panel hides.
                    if (TextUtils.isEmpty(codeContent)) {
                        PinkToast.makeText(getApplicationContext(), R.string.failed_fetching_gallery_image, Toast.LENGTH_SHORT).show();

                        scanFrame.setVisibility(View.VISIBLE);
                        resultLayout.setVisibility(View.GONE);

                    } else {
                        // If re-encoding fails fixEncoding returns an empty string, which
                        // parseText ignores, so the screen stays as it was.
                        String str = fixEncoding(codeContent);

                        parseText(str);

                    }

                    break;
            }

            return false;
        }
    };

    @Override
    protected void onResume() {
        // Registers this page's referrers before the base class resumes; page tracking is applied
        // after it.
        CollectionPipeProxy.getInstance().addRefs(IHostService.PageUrl.QR_SCAN, mReferUrl, mReferUrls);
        super.onResume();

        mPtpPage.applyPtp();
    }

    /**
     * Supplies the viewfinder overlay, and below it the preview surface, from the layout set in
     * onCreate.
     */
    @Override
    public ViewfinderView inflateViewfinder() {
        return (ViewfinderView) findViewById(R.id.viewfinder_view);
    }

    @Override
    public SurfaceView inflateSurfaceView() {
        return (SurfaceView) findViewById(R.id.preview_view);
    }

    @Override
    public void parseText(String text) {
        // Null or empty text is ignored.
        if (!TextUtils.isEmpty(text)) {

            if (scan1DBarInPortrait) {
                // Barcode mode hands the raw text to the starting activity under the code extra
                // and closes without showing the result panel.
                setResult(RESULT_OK, new Intent().putExtra("code", text));
                finish();
            } else {
                // In QR mode the scan frame gives way to the result panel before the text is
                // classified.
                scanFrame.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);

                AppLogger.errorWithTag(TAG, text);
                try {
                    URL url = new URL(text);
                    // A scan-login link, matched on host and path regardless of case, is forwarded
                    // to the login page with its query and login=1 appended, and the screen
                    // closes.
                    if("portal.shop.example".equalsIgnoreCase(url.getHost()) && "/scan".equalsIgnoreCase(url.getPath())){
                        actionBtn.setText(R.string.open_scanned_url_action);
                        String query = url.getQuery();
                        MG2Uri.toUriAct(this,
                            ILoginService.PageUrl.SCAN_LOGIN + "?" + query + "&login=1");
                        finish();
                    }else{
                        // Other URLs first get an open button; the host checks below can still
                        // open them at once and finish.
                        actionBtn.setText(R.string.open_url_action);
                        resultText.setText(getString(R.string.scanned_url_logo) + text);
                        actionBtn.setOnClickListener(new OpenScannedUrlClickListener(this, text));
                        // Example: a.shop.example and shop.example match, while myshop.example
                        // does not, because isHostInDomain needs an exact match or a dot before
                        // the domain.
                        if (isHostInDomain(url.getHost(), "shop.example")
                            || isHostInDomain(url.getHost(), "shop-cn.example")) {
                            MG2Uri.toUriAct(this, text);
                            finish();
                        }
                        if ("shop".equals(url.getHost())
                            && "http".equals(url.getAuthority())) {
                            MG2Uri.toUriAct(this, text);
                            finish();
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    AppLogger.errorWithTag(TAG, "MalformedURLException catched the content is "
                        + text);
                    if (text.startsWith("shpweb://")) {
                        actionBtn.setText(R.string.open_url_action);
                        resultText.setText(getString(R.string.scanned_url_logo) + text);
                        actionBtn.setOnClickListener(new OpenWebUrlClickListener(this, text));
                    } else if (text.startsWith("go://") || text.startsWith("shp://") || text.startsWith("shop://") || text.startsWith("shppay://") || text.startsWith("shploader://")) {
                        actionBtn.setText(R.string.open_scanned_url_action);
                        MG2Uri.toUriAct(this, text);
                        finish();
                    } else {
                        actionBtn.setText(R.string.copy_scanned_text_action);
                        resultText.setText(getString(R.string.scanned_text_logo) + text);
                        actionBtn.setOnClickListener(new CopyScannedTextClickListener(this, text));
                    }

                }
            }
        }
    }

    /**
     * A null host, as from a URL without one, never matches.
     */
    private static boolean isHostInDomain(String host, String domain) {
        return host != null && (host.equals(domain) || host.endsWith("." + domain));
    }

    @SuppressLint("NewApi")
    final void copyToClipboard(String text) {
        // Honeycomb added the content ClipboardManager with ClipData; older releases only have the
        // text variant, which stores a plain string.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clp = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clp.setPrimaryClip(ClipData.newPlainText("label", text));
        } else {
            android.text.ClipboardManager clp = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clp.setText(text);
        }
        // The toast reuses the copy action's string as its message.
        PinkToast.makeText(this, R.string.copy_scanned_text_action, Toast.LENGTH_SHORT).show();
    }

    private void startScanAnimation() {
        Bitmap lineBitmap = createTiledScanBitmap();
        scanLine.setImageBitmap(lineBitmap);

        ScreenTools instance = ScreenTools.getInstanceWithContext(getApplication());
        // The line starts its own height plus 10 dp above its layout position and moves to 250 dp
        // below it over three seconds, restarting from the top forever.
        Animation transYAnimation = new TranslateAnimation(0, 0, -lineBitmap.getHeight() - instance.dipToPxInt(10), instance.dipToPxInt(250));
        transYAnimation.setDuration(3 * 1000);
        transYAnimation.setRepeatMode(Animation.RESTART);
        transYAnimation.setRepeatCount(Animation.INFINITE);

        scanLine.startAnimation(transYAnimation);
    }

    private Bitmap createTiledScanBitmap() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mgjpm_scan_line_gradient, opts);
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        // The target is square, with a side equal to the source height, and the source is tiled
        // across it; a 4 by 40 source is drawn ten times at x offsets 0, 4 and so on up to 36,
        // giving 40 by 40, and a width that does not divide the height leaves the last tile cut at
        // the edge.
        Bitmap target = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        int offset = 0;
        while (offset < height) {
            canvas.drawBitmap(bitmap, new Rect(0, 0, width, bitmap.getHeight()),
                new Rect(offset, 0, offset + width, height), paint);

            offset += width;
        }
        // The source is recycled once drawn, since only the tiled copy is returned.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return target;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, such as after the chooser closes, building a fresh bitmap and
        // restarting the animation each time.
        if (hasFocus) {
            startScanAnimation();
        }
    }

    final void openImagePicker() {
        Intent intent = new Intent();
        // Before KitKat the chooser uses GET_CONTENT; from KitKat on it uses OPEN_DOCUMENT.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择二维码图片"), REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are dropped with no message.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    String imgPath = getImagePathFromIntent(data);
                    if (TextUtils.isEmpty(imgPath)) {
                        PinkToast.makeText(getApplicationContext(), R.string.failed_fetching_gallery_image,
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The flag is set here on the main thread and cleared in mCallback, so a
                    // second pick during a decode only shows a toast.
                    if (!TextUtils.isEmpty(imgPath) && !isDecoding) {
                        final String finalImgPath = imgPath;
                        isDecoding = true;
                        ExecutorFactory
                                .wrap(QueuePriority.DEFAULT)
                                .execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        String code = null;
                                        try {
                                            code = decodeQrFromFile(finalImgPath);
                                        } finally {
                                            Message message = Message.obtain();
                                            message.what = MSG_DECODE_RESULT;
                                            message.obj = code;
                                            handler.sendMessage(message);
                                        }
                                    }
                                });
                    } else if (isDecoding) {
                        PinkToast.makeText(getApplicationContext(), R.string.already_decoding,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    private String getImagePathFromIntent(Intent data) {
        // A null intent gives an empty path, and onActivityResult then stops without decoding.
        if (data == null) {
            PinkToast.makeText(getApplicationContext(), R.string.failed_fetching_gallery_image,
                    Toast.LENGTH_SHORT).show();
            return "";
        }
        Cursor queryCursor = null;
        imagePath = null;
        try {
            String[] iNeedFile = { MediaStore.Images.Media.DATA };
            // Asks the content resolver for the file-path column of the picked URI.
            queryCursor = getContentResolver().query(data.getData(), iNeedFile, null, null,
                    null);
            if (queryCursor != null && queryCursor.moveToFirst()) {
                int index = queryCursor.getColumnIndexOrThrow(iNeedFile[0]);
                imagePath = queryCursor.getString(index);
                // When that column holds null, FilePathUtils resolves the path from the URI
                // instead.
                if (imagePath == null) {
                    imagePath = FilePathUtils.getRealPathFromUri(getApplicationContext(),
                            data.getData());
                }
            }
        } catch (final Exception e) {
            PinkToast.makeText(getApplicationContext(), R.string.failed_fetching_gallery_image,
                    Toast.LENGTH_SHORT).show();
            // The finally block still closes the cursor before this empty result returns.
            return "";
        } finally {
            if (queryCursor != null) {
                try {
                    queryCursor.close();
                } catch (Exception ignored) {}
            }
        }
        // Null when the query found no row; the caller's isEmpty check treats it as a failure.
        return imagePath;
    }

    protected String decodeQrFromFile(String path) {

        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into options.
            options.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeFile(path, options); // 此时返回bm为空

            options.inJustDecodeBounds = false;
            // 计算缩放比
            int be = (int) (options.outHeight / (float) 200);
            // Example: a 1000 px tall image gives 5, which the decoder rounds down to the power of
            // two 4; a 150 px image gives 0, raised to 1 for full size.
            if (be <= 0)
                be = 1;
            options.inSampleSize = be;
            // 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
            bmp = BitmapFactory.decodeFile(path, options);
            if (bmp == null) {
                return "";
            }
            // The downsampled bitmap and the path go to the QR reader, and its result returns to
            // the worker unchanged.
            String result = com.brivazo.im.libs.qrcode.QrCodeReader.readSync(bmp, path);

            return result;
        }
    }

    private String fixEncoding(String text) {
        try {
            // Only text whose characters all fit ISO-8859-1 has its bytes re-read as GB2312; other
            // text comes back as is, and plain ASCII such as abc is unchanged because GB2312 keeps
            // single-byte ASCII.
            if (Charset.forName("ISO-8859-1").newEncoder().canEncode(text)) {
                text = new String(text.getBytes("ISO-8859-1"), "GB2312");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An empty result, which parseText ignores.
            return "";
        }
        return text;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
