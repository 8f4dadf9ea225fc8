/*
 * Shows an image chat message and opens a full image preview when it is tapped or chosen from the
 * menu. setMessageInfo parses the message and loads the image from its local path if there is one,
 * otherwise from the thumbnail of its URL. Loading goes through Picasso, and URL loads also go
 * through a MemoryCache keyed by thumbnail URL. Views are put in a sized placeholder state before
 * loading and switched to a shown state when the bitmap arrives. That success step sets load
 * status 3 on the message, and handleImageClick refuses to open the preview until that status is
 * set.
 */
package com.brivazo.im.ui.view.widget.message.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brivazo.im.R;
import com.brivazo.im.libs.bitmap.BitmapUtils;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.im.ui.activity.PreviewImageActivity;
import com.brivazo.im.ui.group.ImageSelection;
import com.brivazo.im.ui.group.ImageSizeHelper;
import com.brivazo.im.ui.group.ImageSizeHelper.ImageAttr;
import com.brivazo.im.ui.group.MemoryCache;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.ItemPickerDialog.ItemSelectListener;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.im.util.EventTracker;
import com.brivazo.imsdk.data.domain.IMImageMessage;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.manager.IMMessageManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageImageView extends MessageBaseView {

    private static final String TAG = "MessageImageView";


    public MessageImageView(Context context, int userId, IMBaseMessage msgInfo) {
        super(context, userId, msgInfo);
    }

    public MessageImageView(Context context, boolean isLeftMessage, int userId, IMBaseMessage msgInfo) {
        super(context, isLeftMessage, userId, msgInfo);
    }

    /**
     * These view fields are assigned in createView, so createView must run before setMessageInfo.
     */
    private ImageView messageImage;
    private View leftBgView;
    private View rightBgView;
    private ProgressBar downloadProgress;



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the view's reference to the displayed drawable once it leaves the window.
        if(messageImage!=null){
            messageImage.setImageDrawable(null);
        }
    }

    @Override
    public View createView(LayoutInflater layoutInflater, boolean isLeftMessage) {
        if(isLeftMessage) {
            convertView = layoutInflater.inflate(R.layout.list_item_message_image_left, null);
        }else{
            convertView = layoutInflater.inflate(R.layout.list_item_message_image_right, null);
        }

        messageImage = (ImageView) convertView.findViewById(R.id.message_user_logo_out);
        // The tag holds the side flag as a Boolean on the image view itself.
        messageImage.setTag(isLeftMessage);
        downloadProgress = (ProgressBar) convertView.findViewById(R.id.download_progress);
        leftBgView = convertView.findViewById(R.id.left_bg);
        rightBgView = convertView.findViewById(R.id.right_bg);

        return convertView;
    }

    @Override
    public void setMessageInfo(int viewType, IMBaseMessage msgInfo, int position) {
        super.setMessageInfo(viewType, msgInfo, position);
        dealWithImageMessage(msgInfo, isMineMessage());
    }

    @Override
    protected ItemPickerDialog createMenuDialog(int position, final IMBaseMessage message, boolean isMine) {
        // Builds its own item list, unlike the base default list, so that the preview entry can be
        // offered.
        final List<String> list = getMenuDialogList(isMine, message);
        return new ItemPickerDialog(getContext(), list, new ItemSelectListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String key = list.get(i);
                dealWithMenuDiaogItem(key, message);
            }
        });
    }

    /**
     * Order is preview, transmit, then resend only when getResendStr returns a non-empty label,
     * then report only for messages from others. For example, someone else's message with no
     * resend label gets three items: preview, transmit, report.
     */
    private List<String> getMenuDialogList(boolean isMine, IMBaseMessage msg) {
        List<String> list = new ArrayList<String>();
        list.add(getContext().getString(R.string.message_menu_preview));
        list.add(getContext().getString(R.string.message_menu_transmit));
        String resendStr = getResendStr(isMine, msg);
        if (!TextUtils.isEmpty(resendStr)) {
            list.add(resendStr);
        }

        if (!isMine) {
            list.add(getContext().getString(R.string.message_menu_report));
        }
        return list;
    }

    /**
     * Items are matched by their displayed label text, so the four labels must differ from each
     * other for each choice to reach the right action.
     */
    private void dealWithMenuDiaogItem(String key, IMBaseMessage message) {
        String previewStr = getContext().getString(R.string.message_menu_preview);
        String transmitStr = getContext().getString(R.string.message_menu_transmit);
        String resendStr = getContext().getString(R.string.message_menu_resend);
        String reportStr = getContext().getString(R.string.message_menu_report);

        if (key.equals(previewStr)) {
            // Preview goes through the same load-status check as a tap, so it does nothing until
            // the image has loaded.
            if (message != null && message instanceof IMImageMessage) {
                handleImageClick((IMImageMessage) message);
            }
        } else if (key.equals(transmitStr)) {
            onTransmit(message);
        } else if (key.equals(resendStr)) {
            onResend(message);
        } else if (key.equals(reportStr)) {
            onReport(message);
        }
    }

    /**
     * A local path takes priority over the URL. When both are empty the views are left unchanged.
     */
    private void dealWithImageMessage(final IMBaseMessage msgInfo, final boolean isLeftMessage) {
        if (msgInfo != null && msgInfo instanceof IMImageMessage) {
            final IMImageMessage message = (IMImageMessage) msgInfo;
            // parseFromDb runs before getPath and getUrl are read, so that they reflect the stored
            // message.
            message.parseFromDb();
            String localPath = message.getPath();
            String netUrl = message.getUrl();
            if (!TextUtils.isEmpty(localPath)) {
                dealWithLocalBitmap(localPath, message, isLeftMessage);
            } else if (!TextUtils.isEmpty(netUrl)) {
                dealWithNetBitmap(netUrl, message, isLeftMessage);
            }
        } else {
            IMLogger.debug(TAG, "##MessageImageView## dealWithImageMessage msgInfo is null");
        }
    }

    private void dealWithLocalBitmap(final String imagePath, final IMImageMessage info,final boolean isLeftMessage) {
        IMLogger.debug(TAG, "##MessageImageView## dealWithLocalBitmap");
        // The EXIF rotation is read so that the size used for layout matches the image as it is
        // shown, not as it is stored.
        int rotation = BitmapUtils.getExifRotation(imagePath);
        ImageAttr fileAttr = ImageSizeHelper.getInstance().getImageAttrFromFile(imagePath);
        float temWidth = fileAttr.getWidth();
        float temHeight = fileAttr.getHeight();
        // Example: a 4000x3000 file with rotation 90 is treated as 3000x4000 before it is fitted
        // to the limits.
        if (rotation == 90 || rotation == 270) {
            // 宽高转置
            fileAttr.setWidth(temHeight);
            fileAttr.setHeight(temWidth);
        }

        // fileAttr keeps the full swapped size. localImageAttr is the size clamped by fitToLimits
        // and is the final display size.
        ImageAttr localImageAttr = ImageSizeHelper.getInstance().fitToLimits(fileAttr);

        showPrepareBitmap(fileAttr, info, isLeftMessage);
        // Picasso decodes at the full file size. The success callback then scales the bitmap down
        // to the fitted size only when the two differ.
        Picasso.with(getContext())
                .load(new File(imagePath))
                .resize((int) (fileAttr.getWidth()),
                        (int) (fileAttr.getHeight()))
                .into(
                        messageImage,
                        new Callback() {
                            @Override
                            public void onSuccess() {
                                Drawable drawable = messageImage
                                        .getDrawable();
                                if (drawable != null) {
                                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                    // The comparison uses the int-truncated fitted size, the same
                                    // values passed to scaleBitmap.
                                    if (bitmap.getWidth() != (int) localImageAttr.getWidth() || bitmap.getHeight() != (int) localImageAttr.getHeight()) {
                                        bitmap = BitmapUtils.scaleBitmap(bitmap, (int) localImageAttr.getWidth(), (int) localImageAttr.getHeight(), false);
                                        messageImage.setImageBitmap(bitmap);
                                    }
                                }

                                showSuccessBitmap(localImageAttr, info, isLeftMessage);
                            }

                            @Override
                            public void onError() {
                            }
                        });
    }

    /**
     * Looks up the thumbnail in MemoryCache first. A hit is scaled and shown at once without a
     * placeholder. A miss shows the placeholder and loads the thumbnail with Picasso.
     */
    private void dealWithNetBitmap(String netUrl, final IMImageMessage info, final boolean isLeftMessage) {
        IMLogger.debug(TAG, "##MessageImageView## dealWithNetBitmap");
        if (TextUtils.isEmpty(netUrl)) {
            IMLogger.debug(TAG, "##MessageImageView##dealWithNetBitmap url is null");
            return;
        }

        final String smallImageUrl = ImageSizeHelper.getInstance().getThumbnailUrl(netUrl);
        ImageAttr netAttr = ImageSizeHelper.getInstance().getImageAttrFromUrl(netUrl);
        // fixNetImageAttr is derived from the URL alone, so the layout size is known before any
        // bitmap is downloaded.
        final ImageAttr fixNetImageAttr = ImageSizeHelper.getInstance().fitToLimits(netAttr);
        Bitmap bitmap = (Bitmap) MemoryCache.getInstance().get(smallImageUrl);
        if (bitmap != null) {
            bitmap = BitmapUtils.scaleBitmap(bitmap, (int) fixNetImageAttr.getWidth(), (int) fixNetImageAttr.getHeight(), false);
            messageImage.setImageBitmap(bitmap);

            showSuccessBitmap(fixNetImageAttr, info, isLeftMessage);
        } else {
            showPrepareBitmap(fixNetImageAttr, info, isLeftMessage);
            Picasso.with(getContext())
                    .load(smallImageUrl)
                    .resize((int) (fixNetImageAttr.getWidth()),
                            (int) (fixNetImageAttr.getHeight()))
                    .into(
                            messageImage,
                            new Callback() {
                                @Override
                                public void onSuccess() {
                                    // Marks the message as loaded before caching. The cached
                                    // bitmap is Picasso's output at the fitted size.
                                    showSuccessBitmap(fixNetImageAttr, info, isLeftMessage);
                                    Drawable drawable = messageImage.getDrawable();
                                    if (drawable != null) {
                                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                        // Later views for the same thumbnail URL take the cache
                                        // branch above.
                                        MemoryCache.getInstance().set(smallImageUrl, bitmap);
                                    }
                                }

                                @Override
                                public void onError() {
                                }
                            });
        }
    }

    private void showSuccessBitmap(final ImageAttr localImageAttr, final IMImageMessage info,
            final boolean isLeftMessage) {
        // Clears the placeholder background and progress spinner, and sizes both side backgrounds
        // to the image height.
        messageImage.setBackgroundDrawable(null);
        messageImage.setVisibility(View.VISIBLE);
        leftBgView.setVisibility(View.VISIBLE);
        rightBgView.setVisibility(View.VISIBLE);
        leftBgView.setMinimumHeight((int) localImageAttr.getHeight());
        rightBgView.setMinimumHeight((int) localImageAttr.getHeight());
        downloadProgress.setVisibility(View.GONE);
        // 更新下载的状态，为进入图片预览做准备
        info.setLoadStatus(3);
        messageImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handleImageClick(info);
            }
        });
        // The menu is attached to the image view with view type 0 only after the image is shown.
        // Until then the image view has no menu from this class.
        setMessageMenu(messageImage, 0, info);
    }

    private void showPrepareBitmap(final ImageAttr fileAttr, final IMImageMessage message,
            final boolean isLeftMessage) {
        // The placeholder is set up only when the message has a URL. A local image with a null URL
        // skips the placeholder and waits for the loaded bitmap.
        if(message.getUrl()!=null){
            messageImage.setBackgroundDrawable(null);
            messageImage.setBackgroundColor(getResources().getColor(R.color.message_default_bg));
            // The minimum size reserves the image's space in the row while it loads.
            messageImage.setMinimumWidth((int) fileAttr.getWidth());
            messageImage.setMinimumHeight((int) fileAttr.getHeight());
            messageImage.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.VISIBLE);
            leftBgView.setVisibility(View.VISIBLE);
            rightBgView.setVisibility(View.VISIBLE);
            leftBgView.setMinimumHeight((int) fileAttr.getHeight());
            rightBgView.setMinimumHeight((int) fileAttr.getHeight());
        }
    }

    /**
     * Requires load status 3 and a target session. It then loads every image message of that
     * session from the database and parses each one. The current image and the list are stored in
     * ImageSelection, and PreviewImageActivity is started.
     */
    private void handleImageClick(IMImageMessage info) {
        EventTracker.logEventWithParams("0x700000a3", "page", "message");
        if (info.getLoadStatus() != 3) {
            IMLogger.debug(TAG, "##MessageImageView## handleImageClick loadStaus is failed");
            return;
        }

        // The current image is stored even when a later check returns early.
        ImageSelection.setCurrentImage(info);
        SessionInfo session = DataModel.getInstance().getNovaTargetSession();
        if (session == null) {
            IMLogger.debug(TAG, "##MessageImageView## handleImageClick session is null");
            return;
        }

        String sessionId = session.getSessionId();
        List<IMMessageEntity> lists = IMMessageManager.getInstance()
                .queryAllImageMessageFromDB(sessionId);
        // When the session has no image messages, only an error is logged and no preview opens.
        if (lists == null || lists.size() == 0) {
            IMLogger.error(TAG, "##MessageImageView## handleImageClick no Images");
        } else {
            List<IMImageMessage> images = new ArrayList<IMImageMessage>();
            for (IMMessageEntity item : lists) {
                IMImageMessage image = new IMImageMessage(item);
                image.parseFromDb();
                images.add(image);
            }
            ImageSelection.setImageList(images);
            // The intent carries no extras. The images reach the preview only through what was
            // stored in ImageSelection just before.
            Intent i = new Intent(getContext(), PreviewImageActivity.class);
            getContext().startActivity(i);
            if(getContext() instanceof MessageActivity){
                ((MessageActivity)getContext()).overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_not_change);
            }
        }
    }
}
