/*
 * Builds a fixed-width goods share card from ShareGoodsData. init inflates the layout and sizes
 * the card, shop icon and text widths from the screen size. setData fills the texts, measures the
 * description and QR-code areas, and derives the cap for the main image height. It then starts
 * three independent loads: the goods image, the shop icon and a QR code for the link. Each success
 * callback sets its own ready flag and calls checkComplete, and failures call notifyFailed.
 * setNeedRoundCorner only takes effect if called before setData, and getAllHeight reads sizes that
 * setData computes.
 */
package com.brivazo.base.utils.social;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.ImageLoader;
import com.ixronex.utils.ScreenTools;
import com.brivazo.mgshare.QrCodeHelper;

public class GoodsShareModel extends ShareModel {
    /**
     * Held from the last setData call; the async callbacks started there read the views, not this
     * field.
     */
    private ShareGoodsData goodsData;

    private Context mCtx;
    private ImageView mShareImage;
    private ImageView mShareShopIcon;
    private TextView mShareShopName;
    private TextView mShareGoodName;
    private TextView mShareGoodDesc;
    private TextView mShareGoodPrice;
    private TextView mShareGoodExtraPrice;
    private RelativeLayout mShareDescLy;
    private RelativeLayout mShareQRcodeLy;
    private ImageView mQRCodeImage;
    private View mDouble12Banner;

    /**
     * Read only inside setData, so it must be set before that call.
     */
    private boolean mRoundCorner;

    private int mTipsMaxWidth;

    /**
     * Each flag is set by one async success callback; checkComplete needs all three.
     */
    private boolean mMainImageReady;
    private boolean mQRCodeReady;
    private boolean mShopLogoReady;

    /**
     * Pixel sizes derived in init from the screen, except mImageHeight, which setImageWidthHeight
     * fills in later.
     */
    private int mViewWidth;
    private int mImageWidth;
    private int mImageHeight;
    private int mImageMaxHeight;//实际能够的最大高度
    private int mImageMinHeight;
    private int mImageWhiteWidth;
    /**
     * Set in setData and used both to cap the image height and in getAllHeight.
     */
    private int mDescLyHeight;

    public GoodsShareModel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GoodsShareModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsShareModel(Context context) {
        super(context);
        init(context);
    }

    /**
     * Runs once per constructor and fixes the widths of the card and its children. Heights that
     * depend on the data are left to setData.
     */
    private void init(Context context) {
        mCtx = context;
        inflate( mCtx, R.layout.base_share_model_goods_layout, this );
        mShareImage = (ImageView) findViewById( R.id.share_goods_image );
        mShareShopIcon = (ImageView) findViewById( R.id.share_shop_icon);
        mShareShopName = (TextView) findViewById( R.id.share_shop_title_tv );
        mShareGoodName = (TextView) findViewById( R.id.share_goods_tv );
        mShareGoodDesc = (TextView) findViewById( R.id.share_goods_sub_tv );
        mShareGoodPrice = (TextView) findViewById( R.id.share_goods_price_tv );
        mShareGoodExtraPrice = (TextView) findViewById( R.id.share_goods_extra_price_tv );
        mShareDescLy = (RelativeLayout) findViewById( R.id.share_goods_sub_ly );
        mShareQRcodeLy = (RelativeLayout) findViewById( R.id.share_qrcode_ly );
        mQRCodeImage = (ImageView) findViewById( R.id.share_qrcode_image );
        mDouble12Banner = findViewById( R.id.double_12_banner );

        int screenWidth = ScreenTools.getInstanceWithContext( mCtx ).getScreenWidth();
        int screenHeight = ScreenTools.getInstanceWithContext( mCtx ).getScreenHeight();

        // The icon is square at 100/750 of the screen width, e.g. 144 px on a 1080 px screen. The
        // negative bottom margin of half that (-72) lets the icon hang half outside its parent.
        mShareShopIcon.getLayoutParams().height = screenWidth * 100 / 750;
        mShareShopIcon.getLayoutParams().width = screenWidth * 100 / 750;
        ((RelativeLayout.LayoutParams)mShareShopIcon.getLayoutParams()).bottomMargin = -( screenWidth * 100 / 750 ) / 2;

        // Worked example for a 1080 px screen: card 842 px, side border 21 px, image 842 - 2*21 =
        // 800 px wide.
        mViewWidth = (int) ( screenWidth * 0.78f );
        mImageWhiteWidth = (int) (screenWidth * 0.02f);
        mImageWidth = mViewWidth - mImageWhiteWidth * 2;
        mImageMaxHeight = (int) ( screenHeight * 0.41f );
        // With the minimum at 0, only the maximum clamps in setImageWidthHeight. setData
        // recomputes mImageMaxHeight before either caller of setImageWidthHeight runs.
        mImageMinHeight = 0;
        if (mImageMinHeight > mImageMaxHeight) {
            mImageMinHeight = mImageMaxHeight;
        }

        // The top and side padding equal the white border, and the bottom padding is kept as
        // inflated.
        setPadding( mImageWhiteWidth, mImageWhiteWidth, mImageWhiteWidth, getPaddingBottom());
        setLayoutParams( new ViewGroup.LayoutParams( mViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT ) );
        // 图片宽度的改变需要动态计算高度
        mShareImage.getLayoutParams().width = mImageWidth;
        // The description block is 6 dp narrower than the image, while the QR block matches the
        // image width.
        mShareDescLy.getLayoutParams().width = mImageWidth - ScreenTools.getInstanceWithContext( mCtx ).dipToPxInt( 6 );
        mShareQRcodeLy.getLayoutParams().width = mImageWidth;
        // 店铺名与商品名的最大显示宽度
        int shopNameMaxWidth = screenWidth - mImageWhiteWidth * 2 - ScreenTools.getInstanceWithContext( mCtx ).dipToPxInt( 5 + 64 + 8
                + 22 + 37);
        // The shop name leaves room for fixed-width pieces beside it, summing to 136 dp, while the
        // goods name only leaves 15 dp.
        mShareShopName.setMaxWidth( shopNameMaxWidth );
        int goodNameMaxWidth = screenWidth - mImageWhiteWidth * 2 - ScreenTools.getInstanceWithContext( mCtx ).dipToPxInt( 15 );
        mShareGoodName.setMaxWidth( goodNameMaxWidth );
    }

    /**
     * Scales the source aspect ratio to the fixed image width, then clamps. Non-positive sizes
     * leave mImageHeight unchanged, which setGoodsCornerImage treats as unknown.
     */
    private void setImageWidthHeight (int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // e.g. width 800, source 600x900 gives 800*900/600 = 1200, which is clamped to
        // mImageMaxHeight.
        int tHeight = mImageWidth * height / width;
        if (tHeight > mImageMaxHeight) {
            mImageHeight = mImageMaxHeight;
        } else if (tHeight < mImageMinHeight) {
            mImageHeight = mImageMinHeight;
        } else {
            mImageHeight = tHeight;
        }
        mShareImage.getLayoutParams().height = mImageHeight;
    }

    /**
     * Adds the border, the image, the two fixed gaps (30 dp and 8 dp), the description, the QR
     * block and the banner height, the same pieces setData reserves when it caps the image.
     */
    @Override
    int getAllHeight () {
        return mImageWhiteWidth + mImageHeight + ScreenTools.getInstanceWithContext( mCtx ).dipToPxInt( 30 ) + mDescLyHeight
                + mShareQRcodeLy.getLayoutParams().height
                + ScreenTools.getInstanceWithContext( mCtx ).dipToPxInt( 8 )
                + mDouble12Banner.getLayoutParams().height;
    }

    /**
     * Order matters here. Texts and the banner are set first so the measurements reflect them,
     * then the image cap is derived, and only after that are the async loads started.
     */
    @Override
    public void setData(ShareBaseData data) {
        // The cast throws ClassCastException if another ShareBaseData subtype is passed.
        goodsData = (ShareGoodsData)data;

        if (mRoundCorner) {
            setBackgroundDrawable( mCtx.getResources().getDrawable( R.drawable.white_corner ) );
        } else {
            setBackgroundColor( Color.parseColor( "#ffffff" ) );
        }

        if (isIn1212) {
            (( ImageView ) findViewById( R.id.share_bottom_tips )).setImageResource( R.drawable.social_share_qrcode_tips_1212 );
            mDouble12Banner.setVisibility( View.VISIBLE );
            mDouble12Banner.getLayoutParams().width = mViewWidth - mImageWhiteWidth * 2;
            // The banner keeps a 750:120 ratio, e.g. 800 px wide gives 128 px tall.
            mDouble12Banner.getLayoutParams().height = mDouble12Banner.getLayoutParams().width * 120 / 750;
            mShareQRcodeLy.setPadding( 0, 0, 0, ScreenTools.getInstanceWithContext( mCtx ).dipToPxInt( 3 ));
        } else{
            (( ImageView ) findViewById( R.id.share_bottom_tips )).setImageResource( R.drawable.social_share_qrcode_tips );
            mDouble12Banner.setVisibility( View.GONE );
            mShareQRcodeLy.setPadding( 0, 0, 0, ScreenTools.getInstanceWithContext( mCtx ).dipToPxInt( 12 ));
        }

        if (!TextUtils.isEmpty( goodsData.goodsTitle )) {
            // Newlines become spaces so the title stays on the row widths set in init.
            mShareGoodName.setText( goodsData.goodsTitle.replaceAll("\\n", " "));
        }

        mShareShopName.setText( goodsData.shopName );
        if (!TextUtils.isEmpty( goodsData.price )) {
            // ".00" becomes a space, e.g. "99.00" shows as "99 " followed by a space and the unit
            // string. Other decimals are kept.
            mShareGoodPrice.setText( goodsData.price.replace( ".00", " " ) + " "
                    + getResources().getString( R.string.m_price ) );
        }

        // 给出差价，并且处在双12期间
        if (!TextUtils.isEmpty( goodsData.extraPrice ) && isIn1212Pre) {
            mShareGoodExtraPrice.setText( "12·12活动价: " + goodsData.extraPrice.replace( ".00", " " ) );
            // 如果差价长度加上原价长度大于文字长度，不显示差价
            mShareGoodPrice.measure( MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) );
            mShareGoodExtraPrice.measure( MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) );
            // The row is measured at natural width (UNSPECIFIED) to see whether the extra price
            // fits beside the price.
            int allWidth = mViewWidth - mImageWhiteWidth * 2;
            int usedWidth = mShareGoodPrice.getMeasuredWidth();
            int otherWidth = ScreenTools.getInstanceWithContext( mCtx ).dipToPxInt( 12 );

            // e.g. row 800, price 300, extra price 480 plus 12 dp (36 px at 3x) gives 516 > 500,
            // so the extra price is cleared.
            if (mShareGoodExtraPrice.getMeasuredWidth() + otherWidth > allWidth - usedWidth) {
                mShareGoodExtraPrice.setText( null );
            }
        }

        if (!TextUtils.isEmpty( goodsData.goodsDesc )) {
            mShareGoodDesc.setText( goodsData.goodsDesc );
        }

        // Both views are measured unconstrained, so the description's width is its single-line
        // length.
        mShareGoodDesc.measure( MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) );
        mShareDescLy.measure( MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) );
        int newLineMaxWidth = mViewWidth - ScreenTools.getInstanceWithContext( mCtx ).dipToPxInt( 10 );
        // A description longer than the card minus 10 dp is assumed to wrap, and one more line of
        // its height is added to the block.
        if (mShareGoodDesc.getMeasuredWidth() > newLineMaxWidth) {
            mDescLyHeight = mShareDescLy.getMeasuredHeight() + mShareGoodDesc.getMeasuredHeight();
        }else {
            mDescLyHeight = mShareDescLy.getMeasuredHeight();
        }

        mShareQRcodeLy.measure( MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) );
        int qrcodeHeight = mShareQRcodeLy.getMeasuredHeight();

        // The QR block is at least 14.5% of the screen height, e.g. 278 px on a 1920 px screen, or
        // its measured height if taller.
        int pressHeight = (int) (ScreenTools.getInstanceWithContext( mCtx ).getScreenHeight() * 0.145f);
        mShareQRcodeLy.getLayoutParams().height = Math.max( pressHeight, qrcodeHeight);

        // Unlike getAllHeight, a hidden banner reserves nothing here.
        int douBanner12Height = 0 ;
        if (mDouble12Banner.getVisibility() == View.VISIBLE) {
            douBanner12Height = mDouble12Banner.getLayoutParams().height;
        }

        // The card is capped by both a 750:1334-style screen ratio and a 582:1000 width ratio. For
        // 1920x1080: 1439 and 842*1000/582 = 1446, so the cap is 1439.
        int maxHeightByHeight = ScreenTools.getInstanceWithContext( mCtx ).getScreenHeight() * 1000 / 1334;
        int maxHeightByWidth = mViewWidth * 1000 / 582;
        int androidMaxHeight = Math.min( maxHeightByHeight, maxHeightByWidth );
        // Whatever the cap leaves after the fixed parts is the image's room. A tall description or
        // QR block therefore shrinks the image.
        mImageMaxHeight = androidMaxHeight - mImageWhiteWidth
                - mDescLyHeight
                - ScreenTools.getInstanceWithContext( mCtx ).dipToPxInt( 30 )
                - ScreenTools.getInstanceWithContext( mCtx ).dipToPxInt( 8 )
                - mShareQRcodeLy.getLayoutParams().height
                - douBanner12Height;

        // 根据宽高比进行图片边界的压缩
        setImageWidthHeight (goodsData.imgWidth,
                goodsData.imgHeight);

        // If imgWidth or imgHeight was missing, mImageHeight stays unset and setGoodsCornerImage
        // sizes it from the bitmap.
        ImageLoader.load(mCtx, goodsData.imgUrl, new ImageLoader.LoadCallback() {
            @Override
            public void onSuccess(Bitmap bmp) {
                // The cast assumes mCtx is an Activity whenever mBreakIfActivityFinish is set.
                // Returning here leaves the flag unset, so checkComplete cannot finish.
                if (mBreakIfActivityFinish) {
                    if (((Activity) mCtx).isFinishing()) {
                        return;
                    }
                }

                setGoodsCornerImage( bmp );
                mMainImageReady = true;
                checkComplete();
            }

            @Override
            public void onFailed() {
                notifyFailed();
            }
        });

        // 设置图片进行暂时圆角处理
        ImageLoader.load(mCtx, goodsData.shopIconUrl, new ImageLoader.LoadCallback() {

            @Override
            public void onSuccess(Bitmap bmp) {
                if (mBreakIfActivityFinish) {
                    if (((Activity) mCtx).isFinishing()) {
                        return;
                    }
                }

                // The flag is set even if setShopCornerImage returned early on a null or empty
                // bitmap.
                setShopCornerImage(bmp);
                mShopLogoReady = true;
                checkComplete();
            }

            @Override
            public void onFailed() {
                notifyFailed();
            }
        });

        // 生成二维码
        QrCodeHelper.generateQrCode( goodsData.linkUrl, new QrCodeHelper.QrCodeCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // A null or recycled bitmap is a failure here, unlike the image loads, which
                // accept null.
                if (bitmap == null || bitmap.isRecycled()) {
                    notifyFailed();
                    return;
                }

                mQRCodeImage.setImageBitmap( bitmap );
                mQRCodeReady = true;
                checkComplete();
            }
        } );
    }

    /**
     * Rounds the corners by masking: an opaque rounded rect is drawn first, then SRC_IN keeps the
     * bitmap's pixels only where that rect has alpha. The red colour only supplies that alpha.
     */
    private void setShopCornerImage (Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Sizes that are not positive leave the previous icon in place.
        if (w <= 0 || h <= 0) {
            return;
        }

        int roundPx = ScreenTools.getInstanceWithContext(mCtx).dipToPxInt( 6 );
        Bitmap roundConcerImage = Bitmap.createBitmap( w, h,
                Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( roundConcerImage );
        Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        paint.setAntiAlias( true );
        int color = 0xffff0000;

        paint.setColor( color );
        RectF rectF = new RectF( 0, 0, w, h );
        canvas.drawRoundRect( rectF, roundPx, roundPx, paint );
        paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );
        canvas.drawBitmap( bitmap, 0, 0, paint );

        mShareShopIcon.setImageBitmap( roundConcerImage );
    }

    /**
     * Center-crops the bitmap to mImageWidth x mImageHeight with 6 dp rounded corners. A null
     * bitmap shows the placeholder view and clears the image.
     */
    private void setGoodsCornerImage (Bitmap bitmap) {
        if (bitmap == null) {// 没有主图
            mShareImage.setImageBitmap(null);
            findViewById( R.id.share_no_goods_image ).setVisibility( View.VISIBLE );
            return;
        }

        findViewById( R.id.share_no_goods_image ).setVisibility( View.GONE );

        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }

        // A height still at 0 means setData had no usable size, so the bitmap's own ratio is used.
        if (mImageHeight <= 0) {
            setImageWidthHeight( (int) w, (int) h );
        }
        float displayW = mImageWidth;
        float displayH = mImageHeight;

        float x = 0; // 显示所在图片的Left
        float y = 0; // 显示所在图片的Top

        // e.g. source 600x900 shown at 800x600: 800*900/600 = 1200 > 600, so the top and bottom
        // are cropped.
        float bitmapViewHeight = displayW * h / w; // 原图按照显示宽度缩放后拥有的高

        if (bitmapViewHeight > displayH) { // 缩放后的高超出显示区域，裁掉上下部分
            float thisViewHeight = (bitmapViewHeight - displayH)/2;
            // Continuing: (1200-600)/2 = 300 view px is converted to 300*600/800 = 225 source px.
            y = thisViewHeight * w / displayW;
            // Rect takes right/bottom coordinates, so this makes bottom = 900 - 225 = 675 and
            // trims 225 from each end, leaving rows 225..675.
            h -= y;
        } else { // 否则裁掉左右部分
            // e.g. source 1000x500 at 800x600 gives 1200 wide, with (1200-800)/2 = 200 view px per
            // side.
            float bitmapViewWidth = displayH * w / h;
            float thisViewWidth = (bitmapViewWidth - displayW)/2;
            // 200*500/600 = 166 source px, giving a source rect of 166..833 across.
            x = thisViewWidth * h / displayH;
            w -= x;
        }

        int roundPx = ScreenTools.getInstanceWithContext(mCtx).dipToPxInt( 6 );
        Bitmap roundConcerImage = Bitmap.createBitmap( mImageWidth, mImageHeight,
                Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( roundConcerImage );
        Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        paint.setAntiAlias( true );
        int color = 0xffff0000;
        paint.setColor( color );
        RectF rectF = new RectF( 0, 0, mImageWidth, mImageHeight );
        canvas.drawRoundRect( rectF, roundPx, roundPx, paint );
        paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );
        // The cropped source region is stretched to fill the whole destination, and SRC_IN clips
        // it to the rounded rect.
        canvas.drawBitmap( bitmap, new Rect( (int) x, (int) y, (int) w, (int) h )
                , new Rect( 0, 0, mImageWidth, mImageHeight ), paint );

        mShareImage.setImageBitmap( roundConcerImage );
    }

    public void setNeedRoundCorner (boolean has) {
        mRoundCorner = has;
    }

    /**
     * Each success callback calls this method, so the last of the three loads to finish triggers
     * notifyComlete, whatever order they finish in.
     */
    private void checkComplete() {
        if (mMainImageReady && mQRCodeReady && mShopLogoReady) {
            notifyComlete();
        }
    }
}
