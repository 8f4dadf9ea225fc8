/*
 * Builds a shareable shop card view and reports when all of its images are ready. init inflates
 * the layout and sizes its parts from 78% of the screen width. setData fills in the texts and
 * starts asynchronous loads of the avatar, the sign background, up to three goods pictures, up to
 * three service icons and a QR code for the shop link. Each successful load sets a flag or bumps a
 * counter, then calls checkComplete. Once everything expected has arrived, checkComplete shows the
 * rounded goods composite and calls notifyComlete. Load failures call notifyFailed.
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
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.ImageLoader;
import com.ixronex.utils.ScreenTools;
import com.brivazo.base.utils.web.QRCodeUtils;
import com.brivazo.mgshare.QrCodeHelper;

import java.util.ArrayList;

/**
 * Holds two kinds of state: view references looked up once in init, and readiness flags and
 * counters that the load callbacks update and checkComplete compares; this class only ever sets
 * them toward ready and never resets them.
 */
public class ShopShareModel extends ShareModel {
    /**
     * Off-screen canvas of goodsWidth by goodsHeight, created once in init; every goods callback
     * paints its panel into it, and checkComplete later displays a corner-rounded copy.
     */
    private Bitmap mBitmap; // 商品bitmap
    private Context mCtx; // 上下文
    private int goodsWidth; // 商品ImageView的宽
    private int goodsHeight; // 商品ImageView的高
    /**
     * Uses the same 475/718 ratio as goodsHeight, so in the three-picture layout the left panel
     * comes out square.
     */
    private int goods1Width; //第一张宽
    private int goods23Height; //右侧两张图单个高

    private int viewWidth; // modelView的宽
    private int headerHeight; // 店铺头部高度

    private boolean mShopAvatarReady; // 店铺头像
    private boolean mQRCodeReady; // 二维码准备好
    private boolean mHeaderBgReady;  // 店铺签名的背景图bitmap准备好
    private int goodReadyFlag = 0;  // 已准备好的商品bitmap数量
    private int serviceReadyFlag = 0; // 已准备好的提供服务bitmap数量

    /**
     * Number of goods URLs passed in; it stays 0 when there are none, so checkComplete's goods
     * condition (0 == 0) holds without any load.
     */
    private int goodSize = 0;
    /**
     * Capped at 3 because only three icon and text slots exist; stays 0 when the service section
     * is hidden.
     */
    private int serviceSize = 0;

    private ImageView mXdIcon; // 小蘑菇
    private ImageView mShopAvatar; // 店铺头像
    private TextView mShopName;  // 店铺名字
    private TextView mShopSales;  // 销量
    private TextView mShopCollect;  // 收藏数
    private View mDouble12Banner;
    private RelativeLayout mShopHeaderRL;  // 头部container
    private RelativeLayout mHeaderBottomRL;  // 头部底部container
    private View mHeaderBottomBG;

    private ImageView mMGLogo;  // 蘑菇街logo

    // 二维码部分
    private RelativeLayout mQRCodeLy; // 二维码container
    private ImageView mQRCodeImage; // 二维码
    private TextView mTips;  // 长按提示

    private ImageView mHeaderBg; // 店铺签名的背景
    private ImageView goodsTop3; // 商品的bitmap

    // 提供服务部分
    private RelativeLayout serviceRL;
    private ImageView serviceIcon1;
    private ImageView serviceIcon2;
    private ImageView serviceIcon3;

    private TextView serviceTxt1;
    private TextView serviceTxt2;
    private TextView serviceTxt3;
    /**
     * Read inside the sign-image callback, so setNeedCorner must be called before that load
     * finishes, in practice before setData.
     */
    private boolean isCorner = false; // 头部背景是否需要上方圆角，默认不需要

    public ShopShareModel(Context context) {
        super(context);
        init(context);
    }

    public ShopShareModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShopShareModel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Must run before setData, because the callbacks rely on viewWidth, headerHeight, the goods
     * sizes and mBitmap that are computed here; every dimension scales from viewWidth so the card
     * keeps its proportions on any screen.
     */
    private void init(Context ctx) {
        mCtx = ctx;
        inflate(mCtx, R.layout.mgshare_shop_share, this);
        mShopHeaderRL = (RelativeLayout) findViewById(R.id.rl_headerTop);
        mHeaderBottomRL = (RelativeLayout) findViewById(R.id.rl_headerBottom);
        mHeaderBottomBG = findViewById(R.id.headerBottomBG);
        mShopAvatar = (ImageView) findViewById(R.id.avatarShop);
        mShopName = (TextView) findViewById(R.id.tv_shopName);
        mShopSales = (TextView) findViewById(R.id.tv_shopsale);
        mShopCollect = (TextView) findViewById(R.id.tv_shopfav);
        mXdIcon = (ImageView) findViewById(R.id.iv_xd);
        mMGLogo = (ImageView) findViewById(R.id.iv_logo);
        mDouble12Banner = findViewById(R.id.v_double12_banner);

        // 二维码部分
        mQRCodeImage = (ImageView) findViewById(R.id.qrcode_bitmap);
        mQRCodeLy = (RelativeLayout) findViewById(R.id.ll_qrcode);
        mTips = (TextView) findViewById(R.id.textTips);

        mHeaderBg = (ImageView) findViewById(R.id.iv_headerbg);
        goodsTop3 = (ImageView) findViewById(R.id.iv_goodsTop3);

        // 提供服务
        serviceRL = (RelativeLayout) findViewById(R.id.rl_service);
        serviceIcon1 = (ImageView) findViewById(R.id.icon_1);
        serviceIcon2 = (ImageView) findViewById(R.id.icon_2);
        serviceIcon3 = (ImageView) findViewById(R.id.icon_3);

        serviceTxt1 = (TextView) findViewById(R.id.tv_service1);
        serviceTxt2 = (TextView) findViewById(R.id.tv_service2);
        serviceTxt3 = (TextView) findViewById(R.id.tv_service3);

        // 宽度为屏幕宽度的0.78，其余尺寸按750的设计宽度换算
        viewWidth = (int) ((ScreenTools.getInstanceWithContext(mCtx).getScreenWidth()) * 0.78);

        // Example: a 1080 px screen gives viewWidth 842; if dipToPxInt(16) yields 48, goodsWidth
        // is 794. Note that 32 / 2 is integer division, giving exactly 16.
        goodsWidth = viewWidth - ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(32 / 2);
        // With goodsWidth 794, goodsHeight = 794 * 475 / 718 = 525 after integer truncation.
        goodsHeight = goodsWidth * 475 / 718;

        // 商品由三部分组成，所以要根据比例设置其大小
        goods1Width = goodsWidth * 475 / 718;
        // Takes off one 2 dp gap and halves the rest: with goodsHeight 525 and a 6 px gap, (525 -
        // 6) / 2 = 259 for each right-hand panel.
        goods23Height = (goodsHeight - ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(2)) / 2;

        // 商品由三部分组成，所以要先绘制到bitmap上
        mBitmap = Bitmap.createBitmap(goodsWidth, goodsHeight, Bitmap.Config.ARGB_8888);

        // Fixes the width but leaves the height to content, which getAllHeight measures.
        setLayoutParams(new ViewGroup.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 设置背景
        setBackgroundResource(R.drawable.mgshare_bg_shop);

        // Edits the existing layout params object in place so the goods ImageView has exactly the
        // size of mBitmap.
        RelativeLayout.LayoutParams goodsTop3Params = (RelativeLayout.LayoutParams) goodsTop3.getLayoutParams();
        goodsTop3Params.height = goodsHeight;
        goodsTop3Params.width = goodsWidth;

        // 头部比例是750/280
        headerHeight = viewWidth * 280 / 750;

        // Example: viewWidth 842 gives headerHeight 842 * 280 / 750 = 314; the avatar, bars and
        // icon below are fractions of this on a 280-unit scale, e.g. avatar 314 * 130 / 280 = 145.
        RelativeLayout.LayoutParams mShopHeaderRLParams = (RelativeLayout.LayoutParams) mShopHeaderRL.getLayoutParams();
        mShopHeaderRLParams.height = headerHeight;
        mShopHeaderRLParams.width = viewWidth;

        //头像大小
        mShopAvatar.getLayoutParams().height = mShopAvatar.getLayoutParams().width = mShopHeaderRLParams.height * 130 / 280;
        // 头像下面的背景
        mHeaderBottomBG.getLayoutParams().height = mShopHeaderRLParams.height * 136 / 280;
        // 头像和收藏数量底部信息栏
        mHeaderBottomRL.getLayoutParams().height = mShopHeaderRLParams.height * 156 / 280;
        // 小蘑菇
        mXdIcon.getLayoutParams().height = mXdIcon.getLayoutParams().width = mShopHeaderRLParams.height * 44 / 280;
        // 蘑菇街logo
        mMGLogo.getLayoutParams().height = (viewWidth * 48 / 750);
        mMGLogo.getLayoutParams().width = (viewWidth * 184 / 750);
        serviceRL.getLayoutParams().width = viewWidth;
        mQRCodeLy.getLayoutParams().width = viewWidth;
    }

    @Override
    public int getAllHeight() {
        // Measuring with UNSPECIFIED in both directions yields the content's natural height,
        // independent of any parent, which is what the WRAP_CONTENT height needs.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    @Override
    public void setData(ShareBaseData data) {
        // isIn1212 is an inherited flag. It switches the banner and logo and shrinks the QR
        // block's bottom padding from 16 dp to 8 dp. The banner is 120/750 of the card width, e.g.
        // 842 * 120 / 750 = 134 px.
        if (isIn1212) {
            mDouble12Banner.setVisibility(View.VISIBLE);
            mDouble12Banner.getLayoutParams().width = viewWidth;
            mDouble12Banner.getLayoutParams().height = mDouble12Banner.getLayoutParams().width * 120 / 750;
            mMGLogo.setImageResource(R.drawable.mgshare_logo_12);
            // 二维码的布局
            mQRCodeLy.setPadding(0, ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(16),
                    0, ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(8));
        } else {
            mDouble12Banner.setVisibility(View.GONE);
            mMGLogo.setImageResource(R.drawable.mgshare_logo);
            // 二维码的布局
            mQRCodeLy.setPadding(0, ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(16),
                    0, ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(16));
        }
        // Precondition: data must be a ShareShopData, otherwise this cast throws.
        final ShareShopData shopData = (ShareShopData) data;

        // 店铺信息和头像
        mShopName.setText(shopData.shopName);
        mShopSales.setText(shopData.sales);
        mShopCollect.setText(shopData.collectCount);
        // The avatar and sign loads run independently and can finish in any order; each only marks
        // its own flag, and checkComplete decides when everything is ready.
        ImageLoader.load(mCtx, shopData.avatar, new ImageLoader.LoadCallback() {
            @Override
            public void onSuccess(Bitmap b) {
                // When the inherited mBreakIfActivityFinish flag is set, mCtx must be an Activity
                // or the cast throws; a finishing activity makes the callback stop without marking
                // anything ready.
                if (mBreakIfActivityFinish && ((Activity) mCtx).isFinishing()) {
                    return;
                }
                // A null bitmap is ignored, so mShopAvatarReady stays false and checkComplete
                // cannot pass from this path.
                if (b == null) {
                    return;
                }
                mShopAvatar.setImageBitmap(b);
                mShopAvatarReady = true;
                checkComplete();

            }

            @Override
            public void onFailed() {
                notifyFailed();
            }
        });

        // 店铺背景图片
        ImageLoader.load(mCtx, shopData.shopSign, new ImageLoader.LoadCallback() {
            @Override
            public void onSuccess(Bitmap b) {
                if (mBreakIfActivityFinish && ((Activity) mCtx).isFinishing()) {
                    return;
                }
                if (b == null) {
                    return;
                }
                // The image is first stretched onto a viewWidth by headerHeight bitmap, so the 10
                // dp corner radius applies at the header's final size rather than at the source
                // image's size.
                if (isCorner) {
                    // 需要圆角时，先把背景图缩放到头部大小，再切出上方两个圆角
                    Bitmap temphead = Bitmap.createBitmap(viewWidth, headerHeight, Bitmap.Config.ARGB_8888);
                    Canvas cb = new Canvas(temphead);
                    Paint p = new Paint();
                    p.setAntiAlias(true);
                    Rect rh = new Rect();
                    rh.top = 0;
                    rh.left = 0;
                    rh.right = viewWidth;
                    rh.bottom = headerHeight;

                    // A null source rect draws the whole source bitmap, scaled to fill rh.
                    cb.drawBitmap(b, null, rh, p);
                    // Passing false rounds only the two top corners, via clipTop.
                    temphead = setCornerBitmap(false, temphead, 10);
                    mHeaderBg.setImageBitmap(temphead);
                } else {
                    mHeaderBg.setImageBitmap(b);
                }
                mHeaderBgReady = true;
                checkComplete();

            }

            @Override
            public void onFailed() {
                notifyFailed();

            }
        });

        // 商品相关
        if (shopData.qrcodeImage != null && shopData.qrcodeImage.size() > 0) {
            // Goods loads start only when URLs exist; otherwise the view stays in its layout state
            // and goodSize remains 0.
            goodsTop3.setVisibility(View.VISIBLE);
            requestGoodsBitmap(shopData.qrcodeImage);
        }

        // 提供服务
        requestServiceBitmap(shopData);

        // A null or recycled QR bitmap is treated as a failure. A good one gets the logo overlay
        // from QRCodeUtils before it is shown and marked ready.
        QrCodeHelper.generateQrCodeWithSize("200",
                shopData.linkUrl, new QrCodeHelper.QrCodeCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (bitmap == null || bitmap.isRecycled()) {
                            notifyFailed();
                            return;
                        }
                        Bitmap retBitmap = QRCodeUtils.addQRCodeXDLogo(getContext(), bitmap);
                        mQRCodeImage.setImageBitmap(retBitmap);
                        mQRCodeReady = true;
                        checkComplete();
                    }

                }
        );
    }

    /**
     * Fills up to three service slots in list order; slot i is made visible and given its text at
     * once, while its icon arrives asynchronously and bumps serviceReadyFlag.
     */
    private void requestServiceBitmap(ShareShopData data) {

        if (data.qrcodeService != null && data.qrcodeService.size() > 0) {
            // Example: five services give serviceSize 3, so items 4 and 5 are never shown or
            // loaded.
            serviceSize = data.qrcodeService.size() > 3 ? 3 : data.qrcodeService.size();
            serviceRL.setVisibility(View.VISIBLE);
            if (serviceSize > 0) {
                serviceIcon1.setVisibility(View.VISIBLE);
                serviceTxt1.setVisibility(View.VISIBLE);
                serviceTxt1.setText(data.qrcodeService.get(0).getContent());

                ImageLoader.load(mCtx, data.qrcodeService.get(0).getImg(), new ImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (mBreakIfActivityFinish && ((Activity) mCtx).isFinishing()) {
                            return;
                        }
                        if (bitmap == null) {
                            return;
                        }
                        serviceIcon1.setImageBitmap(bitmap);
                        // Counts only successful loads; since each slot loads once, the count
                        // reaches serviceSize only when every requested icon has arrived.
                        serviceReadyFlag++;

                        checkComplete();
                    }

                    @Override
                    public void onFailed() {
                        notifyFailed();
                    }
                });
            }

            if (serviceSize > 1) {
                serviceIcon2.setVisibility(View.VISIBLE);
                serviceTxt2.setVisibility(View.VISIBLE);
                serviceTxt2.setText(data.qrcodeService.get(1).getContent());
                ImageLoader.load(mCtx, data.qrcodeService.get(1).getImg(), new ImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (mBreakIfActivityFinish && ((Activity) mCtx).isFinishing()) {
                            return;
                        }
                        if (bitmap == null) {
                            return;
                        }
                        serviceIcon2.setImageBitmap(bitmap);
                        serviceReadyFlag++;

                        checkComplete();
                    }

                    @Override
                    public void onFailed() {
                        notifyFailed();
                    }
                });
            }
            if (serviceSize > 2) {
                serviceIcon3.setVisibility(View.VISIBLE);
                serviceTxt3.setVisibility(View.VISIBLE);
                serviceTxt3.setText(data.qrcodeService.get(2).getContent());
                ImageLoader.load(mCtx, data.qrcodeService.get(2).getImg(), new ImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (mBreakIfActivityFinish && ((Activity) mCtx).isFinishing()) {
                            return;
                        }
                        if (bitmap == null) {
                            return;
                        }
                        serviceIcon3.setImageBitmap(bitmap);
                        serviceReadyFlag++;
                        checkComplete();
                    }

                    @Override
                    public void onFailed() {
                        notifyFailed();
                    }
                });
            }
        } else {
            // Hidden section: serviceSize stays 0, so the service condition in checkComplete
            // already holds.
            serviceRL.setVisibility(View.GONE);
        }
    }

    /**
     * All panels are drawn into one shared mBitmap through a single Canvas. Each callback places
     * its picture using goodSize, so the layout depends on how many URLs were given, not on which
     * load finishes first.
     */
    private void requestGoodsBitmap(ArrayList<String> cids) {
        if (cids == null || cids.size() == 0) {
            return;
        } else {
            // Captured by every callback below; they all draw onto mBitmap, and their regions
            // don't overlap.
            final Canvas canvas = new Canvas(mBitmap);
            final Paint paint = new Paint();

            goodSize = cids.size();

            // 第一张图，占据左边，宽度是比例关系，高度是商品区域的全高
            if (goodSize > 0) {
                ImageLoader.load(mCtx, cids.get(0), new ImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess(Bitmap t) {
                        if (mBreakIfActivityFinish && ((Activity) mCtx).isFinishing()) {
                            return;
                        }

                        if (t == null) {
                            return;
                        }

                        final Rect rect = new Rect();
                        // One picture fills the whole area. With two, the first takes the left
                        // half. With three, the first takes a goods1Width-wide column at full
                        // height.
                        switch (goodSize) {
                            case 1:
                                // 如果只有一张，按全图的大小来缩放图片
                                rect.top = 0;
                                rect.left = 0;
                                rect.bottom = goodsHeight;
                                rect.right = goodsWidth;
                                canvas.drawBitmap(t, null, rect, paint);
                                break;
                            case 2:
                                // 两张图的话，第一张图宽度是总宽度的一半
                                rect.top = 0;
                                rect.left = 0;
                                rect.bottom = goodsHeight;
                                // With goodsWidth 794 and a 6 px gap: (794 - 6) / 2 = 394, so the
                                // left picture covers x 0 to 394.
                                rect.right = (goodsWidth - ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(2)) / 2;
                                canvas.drawBitmap(t, null, rect, paint);
                                break;
                            case 3:
                                // 三张图，第一张图宽度按475/718的比例
                                rect.top = 0;
                                rect.left = 0;
                                rect.bottom = goodsHeight;
                                rect.right = goods1Width;
                                canvas.drawBitmap(t, null, rect, paint);
                                break;
                            default:
                        }
                        // Incremented whatever the goodSize case, so checkComplete compares the
                        // number of finished loads with goodSize.
                        goodReadyFlag++;
                        checkComplete();
                    }

                    @Override
                    public void onFailed() {
                        notifyFailed();
                    }
                });
            }
            // 第二张图，占据右边上半部分
            if (goodSize > 1) {
                ImageLoader.load(mCtx, cids.get(1), new ImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess(Bitmap t) {
                        if (mBreakIfActivityFinish && ((Activity) mCtx).isFinishing()) {
                            return;
                        }
                        if (t == null) {
                            return;
                        }
                        final Rect rect = new Rect();

                        switch (goodSize) {
                            case 2:
                                // 如果是两张图，第二张图占右边一半
                                rect.top = 0;
                                // Right half: with goodsWidth 794 and dipToPx(1.0F) at 3 px, left
                                // = 397 + 3 = 400, leaving a 6 px gap after the first picture's
                                // 394.
                                rect.left = goodsWidth / 2 + ScreenTools.getInstanceWithContext(mCtx).dipToPx(1.0F);
                                rect.bottom = goodsHeight;
                                rect.right = goodsWidth;
                                canvas.drawBitmap(t, null, rect, paint);
                                break;
                            case 3:
                                // 如果是三张图，第二张图占用右边上半部分。
                                // 注意要给三张图之间留2dp的间隔
                                rect.top = 0;
                                // Top-right panel. With goods1Width 525 and a 6 px gap, it spans x
                                // 531 to 794 and y 0 to 259.
                                rect.left = goods1Width + ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(2);
                                rect.bottom = goods23Height;
                                rect.right = goodsWidth;
                                canvas.drawBitmap(t, null, rect, paint);
                                break;
                            default:
                        }
                        goodReadyFlag++;
                        checkComplete();
                    }

                    @Override
                    public void onFailed() {
                        notifyFailed();
                    }
                });
            }
            // 第三张图，占据右边下半部分
            if (goodSize > 2) {
                ImageLoader.load(mCtx, cids.get(2), new ImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess(Bitmap t) {
                        if (mBreakIfActivityFinish && ((Activity) mCtx).isFinishing()) {
                            return;
                        }
                        if (t == null) {
                            return;
                        }
                        final Rect rect = new Rect();
                        switch (goodSize) {
                            case 3:
                                // 如果是三张图，第三张图占用的是右半边的下半部分。
                                rect.top = goods23Height + ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(2);
                                rect.left = goods1Width + ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(2);
                                rect.bottom = goodsHeight;
                                rect.right = goodsWidth;
                                canvas.drawBitmap(t, null, rect, paint);
                                break;
                            default:
                        }
                        goodReadyFlag++;
                        checkComplete();
                    }

                    @Override
                    public void onFailed() {
                        notifyFailed();
                    }
                });
            }
        }
    }

    @Override
    public Bitmap getSelfBitmap() {
        // Gives the QR block an opaque white background (#ffffff) before the superclass builds the
        // bitmap.
        mQRCodeLy.setBackgroundColor(Color.parseColor("#ffffff"));

        // The hold-to-scan tip text is set only after the bitmap has been obtained.
        Bitmap selfBitmap = super.getSelfBitmap();
        mTips.setText(R.string.share_qr_holdtips);
        return selfBitmap;
    }

    /**
     * 设置头部背景是否需要上方圆角
     *
     * @param b 是否需要圆角
     */
    public void setNeedCorner(boolean b) {
        isCorner = b;
    }

    /**
     * Returns a new bitmap of the same size. It is transparent outside a rounded shape, with all
     * four corners rounded when corner is true and only the top two otherwise; pixels is a radius
     * in dp.
     */
    public Bitmap setCornerBitmap(boolean corner, Bitmap bitmap, int pixels) {

        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            // The radius argument is converted from dp to px here, so callers pass dp values such
            // as 10 or 6.
            pixels = ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(pixels);

            Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            // Starts fully transparent, so anything outside the mask stays see-through.
            canvas.drawARGB(0, 0, 0, 0);
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            // Paints the opaque mask shape first; its colour does not matter because SRC_IN keeps
            // only the mask's coverage.
            if (corner) {
                clipAll(canvas, paint, pixels, w, h);
            } else {
                clipTop(canvas, paint, pixels, w, h);
            }
            // SRC_IN keeps source pixels only where the mask was drawn, cutting the bitmap to the
            // rounded shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            final Rect rect = new Rect(0, 0, w, h);
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (Exception e) {
            // 处理失败时返回原图
        }
        // On any exception, the unmodified input bitmap is returned instead.
        return bitmap;
    }

    /**
     * Builds a mask rounded only at the top. The rect covers from offset down to the bottom with
     * square corners. A round rect 2 * offset tall covers the top strip, and its rounded bottom
     * corners fall inside the rect.
     */
    private void clipTop(Canvas canvas, Paint paint, int offset, int width,
                         int height) {
        final Rect block = new Rect(0, offset, width, height);
        canvas.drawRect(block, paint);
        final RectF rectF = new RectF(0, 0, width, offset * 2);
        canvas.drawRoundRect(rectF, offset, offset, paint);
    }

    /**
     * Mask is a single round rect covering the whole bitmap, rounding all four corners with radius
     * offset.
     */
    private void clipAll(Canvas canvas, Paint paint, int offset, int width,
                         int height) {
        final RectF rectF = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectF, offset, offset, paint);
    }

    /**
     * Every load callback calls this, in any order. It passes only once the avatar, QR and header
     * flags are set and both counters equal their expected sizes; only then is the goods composite
     * shown and completion reported.
     */
    private void checkComplete() {
        if (mShopAvatarReady && mQRCodeReady && mHeaderBgReady && goodReadyFlag == goodSize && serviceReadyFlag == serviceSize && mBitmap != null) {
            // Shows a 6 dp all-corner rounded copy, since setCornerBitmap draws into a new bitmap
            // and leaves mBitmap as drawn.
            goodsTop3.setImageBitmap(setCornerBitmap(true, mBitmap, 6));
            notifyComlete();
        }
    }
}
