/*
 * Builds a fixed-width share card with a user's avatar, name, description and a QR code for their
 * link, and reports to the ShareModel base through notifyComlete or notifyFailed. Construction
 * inflates the layout and sizes it from the screen width. setData fills the text at once and
 * starts two asynchronous jobs, the avatar load and QR generation, and each job sets its own ready
 * flag. checkComplete signals completion only once both flags are set, so it does not matter which
 * job finishes first. getSelfBitmap swaps in capture-time backgrounds and tip text around the base
 * class snapshot, then restores the on-screen styling.
 */
package com.brivazo.base.utils.social;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.ImageLoader;
import com.ixronex.utils.ScreenTools;
import com.brivazo.base.R;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgshare.QrCodeHelper;

public class UserShareModel extends ShareModel {
    private ImageView mUserAvatar;
    private TextView mUserName;
    private TextView mUserDesc;
    private ImageView mQRCodeImage;
    private RelativeLayout mDescLy;
    private RelativeLayout mQRCodeLy;
    private TextView mTips;
    /**
     * Set only by a successful avatar callback; together with mQRCodeReady it gates checkComplete.
     */
    private boolean mUserAvatarReady;
    private boolean mQRCodeReady;
    /**
     * Used for ScreenTools lookups and cast to Activity in the avatar callback, so it must be an
     * Activity when that callback succeeds.
     */
    private Context mCtx;

    public UserShareModel(Context ctx) {
        super(ctx);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        init(ctx);
    }

    public UserShareModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserShareModel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called by every constructor after super; the view lookups below need the layout inflated
     * into this view first.
     */
    private void init(Context ctx) {
        mCtx = ctx;
        inflate(mCtx, R.layout.lib_share_user_layout, this);
        mUserAvatar = (ImageView) findViewById(R.id.lib_share_user_avatar);
        mUserName = (TextView) findViewById(R.id.lib_share_user_name);
        mUserDesc = (TextView) findViewById(R.id.lib_share_user_desc);
        mQRCodeImage = (ImageView) findViewById(R.id.lib_share_user_qrcode);
        mDescLy = (RelativeLayout) findViewById(R.id.lib_share_user_desc_ly);
        mQRCodeLy = (RelativeLayout) findViewById(R.id.lib_share_qrcode_ly);
        mTips = (TextView) findViewById(R.id.lib_share_user_tips);
        // Card width is the screen width less 70dp, e.g. a 1080px screen at density 3 gives 1080 -
        // 210 = 870px.
        int width = ScreenTools.getInstanceWithContext(mCtx).getScreenWidth() - ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(70);
        // The QR image is two thirds of the card width (870 * 2 / 3 = 580), and the avatar overlay
        // is a quarter of that (145).
        int qrcodeImageSize = width * 2 / 3;
        int qrCodeAvatarSize = qrcodeImageSize / 4;
        setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        mQRCodeLy.getLayoutParams().width = width;
        mDescLy.getLayoutParams().width = width;
        RelativeLayout.LayoutParams qrcodeLp = (RelativeLayout.LayoutParams) mQRCodeImage.getLayoutParams();
        qrcodeLp.height = qrcodeImageSize;
        qrcodeLp.width = qrcodeImageSize;
        RelativeLayout.LayoutParams qrcodeAvatar = (RelativeLayout.LayoutParams) findViewById(R.id.lib_share_user_qrcode_avatar).getLayoutParams();
        qrcodeAvatar.height = qrCodeAvatarSize;
        qrcodeAvatar.width = qrCodeAvatarSize;
        // Offsets the overlay by half the leftover QR height, (580 - 145) / 2 = 217 in that
        // example, to centre it over the code vertically.
        qrcodeAvatar.topMargin = (qrcodeImageSize - qrCodeAvatarSize) / 2;
    }

    @Override
    public int getAllHeight() {
        // Measuring with UNSPECIFIED in both directions lets the children take their natural
        // sizes, so the height is known before any parent layout pass.
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    @Override
    public void setData(ShareBaseData data) {
        // The data must be a ShareUserData; any other ShareBaseData subtype throws
        // ClassCastException here.
        final ShareUserData userData = (ShareUserData) data;
        mUserName.setText(userData.name);
        mUserDesc.setText(userData.desc);

        // The badge goes to the right of the name with 4dp padding; the else branch clears it so a
        // reused view does not keep a stale icon.
        if (userData.isV) {
            mUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lib_share_v_icon, 0);
            mUserName.setCompoundDrawablePadding(ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(4));
        } else {
            mUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        ImageLoader.load(mCtx, userData.avatar, new ImageLoader.LoadCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                // When the activity is finishing, the bitmap is dropped and the avatar flag stays
                // false, so completion never fires for this call.
                if (!((Activity) mCtx).isFinishing()) {
                    setImage(bitmap);
                    mUserAvatarReady = true;
                    checkComplete();
                }
            }

            @Override
            public void onFailed() {
                // Failure is reported at once; a later QR success still calls checkComplete, but
                // with the avatar flag unset it does nothing.
                notifyFailed();
            }
        });

        QrCodeHelper.generateQrCode(userData.linkUrl, new QrCodeHelper.QrCodeCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(Bitmap qrCode) {
                // A null or recycled QR bitmap is treated as failure rather than shown.
                if (qrCode == null || qrCode.isRecycled()) {
                    notifyFailed();
                    return;
                }
                mQRCodeImage.setImageBitmap(qrCode);
                mQRCodeReady = true;
                checkComplete();
            }
        });

    }

    /**
     * Centre-crops to a square on the shorter side, then paints it as a circle; e.g. 300x200 crops
     * 200x200 from x=50, y=0, and draws a circle of radius 100 centred at (100,100). Null clears
     * the avatar.
     */
    public void setImage(Bitmap bitmap) {
        if (bitmap == null) {
            mUserAvatar.setImageBitmap(null);
            return;
        }
        int shorter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth() - shorter;
        int height = bitmap.getHeight() - shorter;
        bitmap = Bitmap.createBitmap(bitmap, width / 2, height / 2, shorter, shorter);
        Bitmap output = Bitmap.createBitmap(shorter, shorter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        // The shader bitmap matches the output size, so CLAMP never actually stretches edge pixels
        // inside the circle.
        Shader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(mBitmapShader);
        paint.setAntiAlias(true);

        float shortWidth = shorter / 2f;
        canvas.drawCircle(shortWidth, shortWidth, shortWidth, paint);
        mUserAvatar.setImageBitmap(output);
    }

    @Override
    public Bitmap getSelfBitmap() {

        // The snapshot needs these solid backgrounds and the share tip; super.getSelfBitmap must
        // run between the swaps so the on-screen drawables and download tip come back afterwards.
        mQRCodeLy.setBackgroundColor(Color.parseColor("#ffffff"));
        mDescLy.setBackgroundColor(Color.parseColor("#615366"));
        mTips.setText(R.string.lib_share_user_tip_share);
        Bitmap bitmap = super.getSelfBitmap();
        mTips.setText(R.string.lib_share_user_tip_share_download);
        mQRCodeLy.setBackgroundResource(R.drawable.share_qr_code_bg);
        mDescLy.setBackgroundResource(R.drawable.share_desc_bg);
        return bitmap;
    }

    private void checkComplete() {
        if (mUserAvatarReady && mQRCodeReady) {
            notifyComlete();
        }
    }
}
