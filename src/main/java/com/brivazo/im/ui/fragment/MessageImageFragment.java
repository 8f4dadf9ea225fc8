/*
 * Shows a chat image message full screen and offers forward, save and QR-code actions on long
 * press. setMessage must run before the view is created, because onCreateView calls initData,
 * which reads the message and prefers the local file path over the URL. Each branch loads through
 * Picasso into its own GestureImageView, scaled down to screen width. On success it shows that
 * view, hides the other and starts a QR decode of the shown bitmap. The decode callback stores its
 * text in qrcodeLink, which the long-press menu reads to decide whether to offer the QR row, while
 * a tap on either image closes the activity.
 */
package com.brivazo.im.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivazo.im.R;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.libs.bitmap.BitmapUtils;
import com.brivazo.im.libs.qrcode.QrCodeReader;
import com.brivazo.im.libs.gestureimage.GestureImageView;
import com.brivazo.im.ui.activity.RecentContactFragmentActivity;
import com.brivazo.im.ui.base.IMBaseFragment;
import com.brivazo.im.ui.group.ImageSizeHelper;
import com.brivazo.im.ui.group.MemoryCache;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.im.util.DeviceUtil;
import com.brivazo.im.util.ScreenUtils;
import com.brivazo.im.util.UriNavigator;
import com.brivazo.imsdk.data.domain.IMImageMessage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class MessageImageFragment extends IMBaseFragment implements View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = "MessageImageFragment";

    /**
     * Target for images loaded from a URL; after a successful load only one of the two views is
     * visible, and later steps pick the bitmap by that visibility.
     */
    private GestureImageView netImageView;

    private GestureImageView localImageView;

    /**
     * Null until setMessage is called; initData and showLongClickMenu return early while it is
     * null.
     */
    private IMImageMessage imageMessage = null;

    /**
     * Set from the asynchronous QR decode callback and null until a result arrives, so a long
     * press before then shows no QR row.
     */
    private String qrcodeLink = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.message_image_fragment, null);

        initViews(rootView);

        initData();

        return rootView;
    }


    private void initViews(View rootView) {
        localImageView = (GestureImageView) rootView.findViewById(R.id.local_image_view);
        netImageView = (GestureImageView) rootView.findViewById(R.id.net_image_view);

        localImageView.setOnClickListener(this);
        localImageView.setOnLongClickListener(this);

        netImageView.setOnClickListener(this);
        netImageView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.local_image_view || id == R.id.net_image_view) {
            goBack();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        if (id == R.id.local_image_view || id == R.id.net_image_view) {
            showLongClickMenu();
        }
        // Returning true for every view consumes the long press, so no click, and no finish,
        // follows it.
        return true;
    }

    /**
     * Runs only while the fragment is added, since getActivity is null otherwise; the transition
     * override gives the finish the scale animations.
     */
    private void goBack() {
        if (isAdded()) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.scale_fadein, R.anim.scale_fadeout);
        }

    }

    private void initData() {
        if (imageMessage == null) {
            IMLogger.debug(TAG, "##MessageImageFragment##initData mMessageInfo is null");
            return;
        }

        String localPath = imageMessage.getPath();
        String url = imageMessage.getUrl();

        // A non-empty local path wins; the URL is used only when no path is set, and with neither,
        // nothing loads.
        if (!TextUtils.isEmpty(localPath)) {
            dealWithLocalBitmap(localPath, imageMessage, false);

        } else if (!TextUtils.isEmpty(url)) {
            loadNetBitmap(url, imageMessage);

        }

    }

    private void dealWithLocalBitmap(String localPath, IMImageMessage message, boolean isAutoImageSize) {
        IMLogger.debug(TAG, "##MessageImageFragment## dealWithLocalBitmap");

        showProgressSafely();

        BitmapUtils.getExifRotation(localPath);
        // The file's own dimensions size the Picasso request below.
        ImageSizeHelper.ImageAttr imageAttr = ImageSizeHelper.getInstance().getImageAttrFromFile(localPath);

        float pictureWidth = imageAttr.getWidth();
        float pictureHeight = imageAttr.getHeight();

        float screenWidth = ScreenUtils.getScreenWidth();

        // Scales down to screen width while keeping the aspect ratio, and never scales up: a
        // 2160x3840 image on a 1080-wide screen gives zoom 2 and a 1080x1920 request, while a
        // 720-wide image keeps its size.
        if (screenWidth > 0) {
            float zoom = pictureWidth / screenWidth;
            if (zoom > 1) {
                pictureWidth = pictureWidth / zoom;
                pictureHeight = pictureHeight / zoom;
            }
        }


        RequestCreator requestCreator = Picasso.with(getActivity()).load(new File(localPath));

        // When either dimension is 0, resize is skipped so Picasso loads the image at its own
        // size.
        if (pictureWidth != 0 && pictureHeight != 0) {
            requestCreator.resize((int) pictureWidth, (int) pictureHeight);
        }

        // noFade draws the image without Picasso's fade-in; visibility is swapped only once the
        // load succeeds.
        requestCreator.noFade().
                into(localImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        hideProgressSafely();

                        localImageView.setVisibility(View.VISIBLE);
                        netImageView.setVisibility(View.GONE);

                        showBitmapIfReady();
                    }

                    @Override
                    public void onError() {
                        // On failure only the progress indicator is removed; both views keep their
                        // current visibility.
                        hideProgressSafely();

                    }
                });

    }


    private void loadNetBitmap(final String url, IMImageMessage message) {
        IMLogger.debug(TAG, "##MessageImageFragment## dealWithNetBitmap");

        if (TextUtils.isEmpty(url)) {
            IMLogger.debug(TAG, "##MessageImageFragment##dealWithImageMessage url is null");
            return;
        }

        // A bitmap cached under the thumbnail key is shown in the local view at once while the
        // full image loads; the success callback then hides that view again.
        String urlKey = ImageSizeHelper.getInstance().getThumbnailUrl(url);
        Bitmap bitmap = (Bitmap) MemoryCache.getInstance().get(urlKey);
        if (bitmap != null) {
            localImageView.setImageBitmap(bitmap);
            localImageView.setVisibility(View.VISIBLE);
            netImageView.setVisibility(View.GONE);
        }

        showProgressSafely();

        // Same screen-width downscale as the local branch, using the dimensions taken from the
        // URL.
        ImageSizeHelper.ImageAttr imageAttr = ImageSizeHelper.getInstance().getImageAttrFromUrl(url);
        float pictureWidth = imageAttr.getWidth();
        float pictureHeight = imageAttr.getHeight();

        float screenWidth = ScreenUtils.getScreenWidth();

        if (screenWidth > 0) {
            float zoom = pictureWidth / screenWidth;
            if (zoom > 1) {
                pictureWidth = pictureWidth / zoom;
                pictureHeight = pictureHeight / zoom;
            }
        }

        RequestCreator requestCreator = Picasso.with(getActivity()).load(url);

        // Resize is skipped when either dimension is 0, so Picasso loads the image at its own size.
        if (pictureWidth != 0 && pictureHeight != 0) {
            requestCreator.resize((int) pictureWidth, (int) pictureHeight);
        }

        requestCreator
                .noFade()
                .into(netImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        IMLogger.debug(TAG, "##MessageImageFragment## dealWithNetBitmap success");

                        hideProgressSafely();

                        localImageView.setVisibility(View.GONE);
                        netImageView.setVisibility(View.VISIBLE);

                        showBitmapIfReady();

                        // After a successful load, the network view's bitmap is cached under the
                        // full URL.
                        Drawable drawable = netImageView.getDrawable();
                        if (drawable != null) {
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                            //save last bitmap
                            MemoryCache.getInstance().set(url, bitmap);
                        }
                    }

                    @Override
                    public void onError() {
                        hideProgressSafely();
                    }
                })
        ;

    }


    /**
     * Must be called before the fragment's view is created, since onCreateView loads from this
     * message straight away.
     */
    public void setMessage(IMImageMessage message) {
        imageMessage = message;
    }

    /**
     * Starts an asynchronous QR decode of the bitmap held by the visible image view. Its result decides
     * whether the long-press menu offers the QR row.
     */
    private void showBitmapIfReady() {

        // Reads whichever view the preceding success callback just made visible.
        Drawable drawable = localImageView.getVisibility() == View.VISIBLE
                ? localImageView.getDrawable() : netImageView.getDrawable();
        if (drawable != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                saveLocalBitmap(bitmap);
            }
        }

    }


    /**
     * Builds a fresh bottom dialog on each long press; every row dismisses it after running its
     * action.
     */
    private void showLongClickMenu() {

        if (!isAdded() || imageMessage == null) {
            return;
        }

        final Dialog dialog = new Dialog(getActivity(), R.style.FullScreenDialog);
        dialog.setContentView(R.layout.im_imageview_popupmenu_layout);

        TextView forwardTv = (TextView) dialog.findViewById(R.id.forward_text);
        TextView saveImageTv = (TextView) dialog.findViewById(R.id.save_image_text);
        LinearLayout qrcodeLayout = (LinearLayout) dialog.findViewById(R.id.qrcode_layout);
        TextView cancelTv = (TextView) dialog.findViewById(R.id.cancel_text);

        forwardTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardImage();

                dialog.dismiss();
            }
        });

        saveImageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveToGallery();

                dialog.dismiss();
            }
        });


        qrcodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanQrcode(qrcodeLink);

                dialog.dismiss();
            }
        });


        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // The QR row reflects qrcodeLink at the moment the menu opens; a decode that finishes
        // later does not change an open menu.
        if (!TextUtils.isEmpty(qrcodeLink)) {
            qrcodeLayout.setVisibility(View.VISIBLE);
        } else {
            qrcodeLayout.setVisibility(View.GONE);
        }

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        // Stretches the dialog across the full screen width at the bottom.
        wl.width = ScreenUtils.getScreenWidth();
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.shareDialogWindowAnimation);
        dialog.show();

    }


    /**
     * Only starts a QR decode: the bitmap is passed with the message's local path, or its URL when
     * the path is empty. imageMessage is non-null here because loading only starts from a non-null
     * message.
     */
    private void saveLocalBitmap(final Bitmap bitmap) {
        if (bitmap != null) {
            String path = imageMessage.getPath();
            if (TextUtils.isEmpty(path)) {
                path = imageMessage.getUrl();
            }

            QrCodeReader.decodeAsync(bitmap, path, new QrCodeReader.ResultCallback() {
                @Override
                public void onResult(String text) {
                    qrcodeLink = text;
                }
            });


        }

    }

    private void saveToGallery() {
        // Checked first, so nothing is written without mounted external storage.
        if (!DeviceUtil.isExternalStorageMounted()) {
            CustomToast.makeText(getActivity(), getActivity().getString(R.string.sdcard_unavailable), Toast.LENGTH_SHORT).show();
            return;
        }

        Drawable drawable = null;
        if (localImageView.getVisibility() == View.VISIBLE) {
            drawable = localImageView.getDrawable();
        } else if (netImageView.getVisibility() == View.VISIBLE) {
            drawable = netImageView.getDrawable();
        }

        // No drawable in a visible view, as before any load succeeds, gives the failure toast
        // instead.
        if (drawable != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            BitmapUtils.saveBitmapToGallery(getActivity(), bitmap);

            CustomToast.makeText(getActivity(), getActivity().getString(R.string.photo_saved), Toast.LENGTH_SHORT).show();
        } else {
            CustomToast.makeText(getActivity(), getActivity().getString(R.string.photo_save_fail), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens RecentContactFragmentActivity in forward mode, with the whole message serialized into
     * the extras.
     */
    private void forwardImage() {

        if (getActivity() != null) {

            Intent intent = new Intent(getActivity(), RecentContactFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("transmit_msg", imageMessage);
            bundle.putBoolean("is_transmit", true);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }

    }

    /**
     * Hands a non-empty decoded QR text to UriNavigator; null or empty text does nothing.
     */
    private void scanQrcode(final String qrcodeLink) {
        IMLogger.debug(TAG, "##MessageImage## scanQrcode qrcodeLink = " + qrcodeLink);

        if (!TextUtils.isEmpty(qrcodeLink)) {
            UriNavigator.toUri(getActivity(), qrcodeLink);
        }

    }


    /**
     * Calls recycle on both gesture views when the fragment's view is destroyed; the null checks
     * skip views that were never assigned.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (localImageView != null) {
            localImageView.recycle();
        }
        if (netImageView != null) {
            netImageView.recycle();
        }
    }

    /**
     * Resets only the local view's gesture state; the network view keeps its zoom.
     */
    public void resetZoom() {
        if (localImageView != null) {
            localImageView.reset();
        }
    }
}
