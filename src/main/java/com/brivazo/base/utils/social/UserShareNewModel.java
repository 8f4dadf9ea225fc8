/*
 * Builds a wider share card with avatar, name, optional certified name, description, follow and
 * fan counts, a header background image and a QR code. When the inherited isIn1212 flag is set, it
 * also shows a banner and a different logo. The card is 78% of the screen width. setData fills the
 * text at once and starts up to three asynchronous jobs: avatar, background and QR. Each job sets
 * a ready flag, and checkComplete calls notifyComlete only when all three are set. Without a
 * background URL that flag is set immediately. getSelfBitmap gives the description area a white
 * background for the base class snapshot, then restores its drawable.
 */
package com.brivazo.base.utils.social;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.ImageLoader;
import com.ixronex.utils.ScreenTools;
import com.brivazo.base.R;
import com.brivazo.base.view.RoundImageView;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgshare.QrCodeHelper;
import com.brivazo.utils.blur.BlurEffectMaker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class UserShareNewModel extends ShareModel {
    private ImageView mUserAvatar;
    private TextView mUserName;
    private TextView mCertifiedName;
    private TextView mUserDesc;
    private ImageView mQRCodeImage;
    private RelativeLayout mDescLy;
    private boolean mUserAvatarReady;
    private boolean mQRCodeReady;
    private Context mCtx;
    private RoundImageView mBg_BaseInfo;
    private TextView mFollow;
    private TextView mFans;
    /**
     * Card width in pixels, also the width of the canvas in setRoundCornerImage.
     */
    private int mViewWidth;
    /**
     * Header height, 270dp in pixels, also the canvas height in setRoundCornerImage.
     */
    private int mImageHeight;
    private ImageView mShareLogo;
    /**
     * Third completion flag, set by a non-null background load or at once when there is no
     * background URL.
     */
    private boolean mUserBgReady;
    private ImageView m1212Img;
    private int m1212BannerHeight;

    public UserShareNewModel(Context ctx) {
        super(ctx);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        init(ctx);
    }

    public UserShareNewModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserShareNewModel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context ctx) {
        mCtx = ctx;
        inflate(mCtx, R.layout.lib_share_user_layout_new, this);
        mUserAvatar = (ImageView) findViewById(R.id.lib_share_user_avatar);
        mBg_BaseInfo = (RoundImageView) findViewById(R.id.lib_share_bg_baseinfo);
        mUserName = (TextView) findViewById(R.id.lib_share_user_name);
        mCertifiedName = (TextView) findViewById(R.id.lib_share_user_desc2);
        mUserDesc = (TextView) findViewById(R.id.lib_share_user_desc);
        mFollow = (TextView) findViewById(R.id.lib_share_user_follow);
        mFans = (TextView) findViewById(R.id.lib_share_user_fans);
        mDescLy = (RelativeLayout) findViewById(R.id.lib_share_user_desc_ly);
        mQRCodeImage = (ImageView) findViewById(R.id.lib_share_user_qrcode);
        mShareLogo = (ImageView) findViewById(R.id.lib_share_user_logo);
        m1212Img = (ImageView) findViewById(R.id.lib_share_user_1212);
        // E.g. 1080 * 0.78 = 842.4, truncated to 842px.
        mViewWidth = (int) (ScreenTools.getInstanceWithContext(mCtx).getScreenWidth() * 0.78f);

        // Keeps a 750:120 aspect ratio at the card width: 120 * 842 / 750 = 134.72, truncated to
        // 134px.
        m1212BannerHeight = (int) (120f * mViewWidth / 750f);
        m1212Img.getLayoutParams().height = m1212BannerHeight;
        m1212Img.getLayoutParams().width = mViewWidth;

        mImageHeight = ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(270);
        mBg_BaseInfo.getLayoutParams().height = mImageHeight;
        setLayoutParams(new ViewGroup.LayoutParams(mViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDescLy.getLayoutParams().width = mViewWidth;
    }

    @Override
    public int getAllHeight() {
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    @Override
    public void setData(ShareBaseData data) {
        // The banner is only ever made visible here; otherwise it keeps whatever visibility the
        // layout gives it.
        if (isIn1212) {
            m1212Img.setVisibility(VISIBLE);
            mShareLogo.setImageResource(R.drawable.store_share_qr_code_mark);
        }
        final ShareUserData userData = (ShareUserData) data;
        mUserName.setText(userData.name);
        mUserDesc.setText(userData.desc);
        // GONE rather than INVISIBLE, so an empty certified name takes no space.
        if(!TextUtils.isEmpty(userData.certified_name)){
            mCertifiedName.setVisibility(View.VISIBLE);
            mCertifiedName.setText(userData.certified_name);
        }else{
            mCertifiedName.setVisibility(View.GONE);
        }

        String follow = mCtx.getString(R.string.lib_share_user_follow_text);
        follow = String.format(follow, userData.follow);
        mFollow.setText(follow);

        boolean fansUnknow = false;
        // A fan count of -1 means unknown, and a fixed text is printed in place of a number. The
        // resource's placeholder must therefore accept a string as well as a number.
        if (userData.fans == -1) {
            fansUnknow = true;
        }
        String fans = mCtx.getString(R.string.lib_share_user_fans_text);
        fans = String.format(fans, fansUnknow ? "很多很多" : userData.fans);
        mFans.setText(fans);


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
                // If mBreakIfActivityFinish is false, the avatar is applied whatever the activity
                // state; otherwise a finishing activity skips it and leaves the flag unset.
                if (!mBreakIfActivityFinish || !((Activity) mCtx).isFinishing()) {
                    setImage(bitmap);
                    mUserAvatarReady = true;
                    checkComplete();
                }
            }

            @Override
            public void onFailed() {
                notifyFailed();
            }
        });
        // The background image is loaded only when a URL is present.
        if (!TextUtils.isEmpty(userData.backGround)) {
            ImageLoader.load(mCtx, userData.backGround, new ImageLoader.LoadCallback() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (!mBreakIfActivityFinish || !((Activity) mCtx).isFinishing()) {
                        // A null bitmap sets no flag and reports no failure, so checkComplete
                        // cannot complete from this path.
                        if (bitmap != null) {
                            // The image is downsampled and re-encoded by compressBitmap before
                            // being passed to makeBlur and shown in the header.
                            bitmap = compressBitmap(bitmap);
                            BlurEffectMaker.makeBlur(bitmap, 8.0f);
                            mBg_BaseInfo.setImageBitmap(bitmap);
                            mUserBgReady = true;
                            checkComplete();
                        }


                    }
                }

                @Override
                public void onFailed() {
                    notifyFailed();
                }
            });
        } else {
            // With no background, completion depends only on the avatar and QR jobs. The null call
            // returns at once and leaves the header image unchanged.
            mUserBgReady = true;
            setRoundCornerImage(null);
        }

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
     * Draws a rounded rectangle with 6dp corners, sized to the source bitmap, into a mViewWidth x
     * mImageHeight canvas. The bitmap is then composited over it, so only pixels inside the
     * rectangle remain. A source larger than the canvas is cut off at its edges, and canvas area
     * outside the rectangle stays transparent. A null or empty bitmap returns without changing the
     * view.
     */
    public void setRoundCornerImage(Bitmap bitmap) {

        if (bitmap == null) {
            return;
        }
        float minWidth = bitmap.getWidth();
        float minHeight = bitmap.getHeight();
        if (minWidth <= 0 || minHeight <= 0) {
            return;
        }
        float cornerRadius = ScreenTools.getInstanceWithContext(this.mCtx).dipToPxInt(6);
        //构造输出的Bitmap
        Paint paint0 = new Paint();
        paint0.setAntiAlias(true);
        Bitmap output = Bitmap.createBitmap(mViewWidth,
                mImageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), cornerRadius, cornerRadius, paint0);//圆角图片的范围
        //将图片绘制成圆角图
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // SRC_IN keeps the bitmap only where the rounded rectangle was already drawn, which is
        // what rounds the corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        mBg_BaseInfo.setImageBitmap(output);
    }

    /**
     * Same as the older card: crop to a centred square on the shorter side, then paint it as a
     * circle; null clears the avatar.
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
        final Shader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(mBitmapShader);
        paint.setAntiAlias(true);

        float shortWidth = shorter / 2f;
        canvas.drawCircle(shortWidth, shortWidth, shortWidth, paint);
        mUserAvatar.setImageBitmap(output);
    }

    @Override
    public Bitmap getSelfBitmap() {
        // White is used only for the snapshot; the drawable is restored after super.getSelfBitmap
        // so the on-screen look is unchanged.
        mDescLy.setBackgroundColor(Color.parseColor("#ffffff"));
        Bitmap bitmap = super.getSelfBitmap();
        mDescLy.setBackgroundResource(R.drawable.share_user_desc_new_bg);
        return bitmap;
    }

    /**
     * Called by each of the three success paths; only the last one to arrive, with all flags true,
     * triggers completion.
     */
    private void checkComplete() {
        if (mUserAvatarReady && mQRCodeReady && mUserBgReady) {
            notifyComlete();
        }
    }

    /**
     * The sample size is integer division, so no subsampling happens until the source is at least
     * twice the screen width. E.g. on a 1080px screen, 2000/1080 = 1 keeps full size, while
     * 2200/1080 = 2 halves each dimension.
     */
    private Bitmap compressBitmap(Bitmap source) {
        int widthRatio = 1;
        int widthBimapSource = source.getWidth();
        int widthScreen = ScreenTools.getInstanceWithContext(mCtx).getScreenWidth();
        if (widthBimapSource > widthScreen) {
            widthRatio = widthBimapSource / widthScreen;
        }

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = widthRatio;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encoding as JPEG at quality 80 drops any alpha channel. The bytes are then decoded
        // with the sample size, and decodeStream returns null if decoding fails.
        source.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, opt);
    }
}
