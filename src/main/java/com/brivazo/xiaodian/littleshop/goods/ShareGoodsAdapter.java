/*
 * Backs an AdapterView of share targets for one goods item and owns the QR share popup that one of
 * them opens. The constructor casts the context to Activity and builds the item link from the
 * goods id and the app's source tag. It then fills eleven ShareItems, each pairing an icon, a
 * label and a click listener that keeps a reference back to this adapter and reads its
 * package-private fields at click time. getView renders each item as a TextView with its icon
 * above the label. The QR item calls showPopup, which lazily builds one share view holding a
 * GoodsShareModel and shows it full screen over a blurred snapshot of the anchor view.
 */
package com.brivazo.xiaodian.littleshop.goods;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.utils.MGInfo;
import com.ixronex.utils.ScreenTools;
import com.bellano.view.PinkToast;
import com.brivazo.base.utils.social.GoodsShareModel;
import com.brivazo.base.utils.social.ShareGoodsData;
import com.brivazo.base.utils.social.ShareUtils;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgshare.MGShareManager;
import com.brivazo.utils.blur.BlurEffectMaker;

import java.util.ArrayList;

public class ShareGoodsAdapter extends BaseAdapter {

    /**
     * List order is display order, and a position indexes straight into it. initItems only ever
     * appends.
     */
    private ArrayList<ShareItem> mViews = new ArrayList<ShareItem>();
    private Context mCtx;
    private View shareView;
    private String source;
    /**
     * Source of the blur snapshot and the view the popup is shown over.
     */
    private View anchorView;
    /**
     * Package-private so the dismiss and save listeners can close it. Stays null until the first
     * showPopup call.
     */
    PopupWindow popupWindow;

    /**
     * Item link built in the constructor. The QR link strings also start with it.
     */
    String url;
    String mContent;
    String mImageUrl;
    String mTitle = "分享给你一件商品";
    MGShareManager mShareManager;
    Activity mActivity;

    ShareGoodsData goodsData;
    /**
     * Null until createShareView first runs, which is why SaveBitmapClickListener checks it.
     */
    GoodsShareModel shareModel;

    public ShareGoodsAdapter(Context ctx, ShareGoodsData goodsData, View anchorView) {
        // never true; only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        mCtx = ctx;
        this.anchorView = anchorView;
        this.goodsData = goodsData;
        // Read before url is built, because the source tag goes into the link's query string.
        source = MGInfo.getSourceWithContext(ctx);
        // Both this lookup and mActivity cast ctx, so any Context that is not an Activity throws
        // ClassCastException here.
        mShareManager = MGShareManager.instance((Activity)ctx);
        mActivity = (Activity)(ctx);
        // The link is the fixed detail base, the goods iid, then "?s=" with the source tag and an
        // empty "f" value. For example, iid 42 and source "abc" end in "detail/42?s=abc&f=".
        url = "http://m.shop.example/x6/detail/"+goodsData.iid + "?s=" + source + "&f=";
        mContent = goodsData.content;
        mImageUrl = goodsData.imgUrl;
        // Runs last, because it registers with mShareManager and blurs anchorView, both set above.
        initItems();
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ShareItem getItemAt(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
        return mViews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, which stay stable because items are only appended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;
        // Styling is applied only to new views. A recycled convertView is assumed to be a TextView
        // made here and keeps its styling.
        if (null == result) {
            result = new TextView(mCtx);
            ((TextView)result).setCompoundDrawablePadding(ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(6));
            ((TextView) result).setTextColor(mCtx.getResources().getColor(R.color.msc6));
            ((TextView) result).setGravity(Gravity.CENTER_HORIZONTAL);
            ((TextView) result).setTextSize(12);
        }
        // Icon, listener and text are rebound on every call, so a recycled view never keeps the
        // previous item's data.
        ShareItem item = getItemAt(position);
        Drawable drawable = mCtx.getResources().getDrawable(item.iconRes);
        // Bounds must be set because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
        // draws the drawable at the bounds given; here that is a 55dp square.
        drawable.setBounds(0, 0, ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(55), ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(55));
        ((TextView)result).setCompoundDrawables(null, drawable, null, null);
        result.setOnClickListener(item.listener);
        ((TextView) result).setText(item.titleRes);
        return result;
    }

    /**
     * Each call appends eleven more items and registers another result listener, so calling it
     * again after construction duplicates the grid.
     */
    public void initItems() {
        mViews.add(new ShareItem(R.drawable.selector_qq, R.string.littleshop_share_via_qq, new ShareQqListener(this)));
        mViews.add(new ShareItem(R.drawable.selector_weixin_friends, R.string.littleshop_share_via_weixinfriend, new ShareWeixinFriendListener(this)));
        mViews.add(new ShareItem(R.drawable.selector_qzone, R.string.littleshop_share_via_qzone, new ShareQzoneListener(this)));
        mViews.add(new ShareItem(R.drawable.selector_weixin, R.string.littleshop_share_via_weixinquan, new ShareQrWeixinQuanListener(this)));
        mViews.add(new ShareItem(R.drawable.selector_weibo, R.string.littleshop_share_via_sinawb, new ShareSinaWeiboListener(this)));
        mViews.add(new ShareItem(R.drawable.selector_facebook, R.string.littleshop_share_via_facebook, new ShareFacebookListener(this)));
        mViews.add(new ShareItem(R.drawable.selector_twitter, R.string.littleshop_share_via_twitter, new ShareTwitterListener(this)));
        mViews.add(new ShareItem(R.drawable.selector_pinterest, R.string.littleshop_share_via_pinterest, new SharePinterestListener(this)));
        mViews.add(new ShareItem(R.drawable.selector_copylink, R.string.littleshop_share_via_link, new CopyShareTextListener(this)));
        mViews.add(new ShareItem(R.drawable.selector_im, R.string.littleshop_share_via_im, new ShareImListener(this)));
        // The snapshot is taken once, while items are built, and kept by the QR item's listener.
        // It can be null, in which case showPopup falls back to a plain tint.
        Bitmap bitmap = createBlurBitmap();
        mViews.add(new ShareItem(R.drawable.selector_qr, R.string.qr_code_share, new ShowPopupListener(this, bitmap)));

        //初始化分享回调监听
        mShareManager.addShareResultListener(new MGShareManager.ShareResultListener() {
            {
                // never true; only references BreakPreverified
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onResult(int errCode, String msg, String extra) {
                // errCode and extra are ignored. A null or empty message shows nothing.
                if(mActivity != null && !TextUtils.isEmpty(msg)) {
                    PinkToast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * shareTargert is final because the callback reads it. On success the rendered bitmap goes to
     * the share manager's QR-code share for that target; on failure a long error toast is shown.
     */
    final void shareQRCodeImage(final String shareTargert, String shareUrl) {
        ShareUtils.getDetailShareBitmap(mActivity, shareUrl, goodsData, new ShareUtils.ShareBitmapCallback() {
            {
                // never true; only references BreakPreverified
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(Bitmap res) {
                MGShareManager.instance(mActivity).shareQRCode(mActivity, shareTargert, res);
            }

            @Override
            public void onFailed() {
                PinkToast.makeText(mActivity, R.string.share_image_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Holder for one grid entry: a drawable resource id, a string resource id and the listener
     * getView attaches.
     */
    public static class ShareItem {
        int iconRes;
        int titleRes;
        View.OnClickListener listener;
        public ShareItem(int iconRes, int titleRes, View.OnClickListener listener) {
            // never true; only references BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                } catch (Throwable e) {}
            }
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.listener = listener;
        }
    }

    /**
     * Once shareView is non-null it is returned at once, so the share model, its load listener and
     * the click listeners are built only on the first call.
     */
    private View createShareView() {
        if (shareView != null) {
            return shareView;
        }
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        shareView = inflater.inflate(R.layout.share_goods_detail_view, null);
        RelativeLayout container = (RelativeLayout) shareView.findViewById(R.id.share_detail_container);
        TextView saveImage = (TextView) shareView.findViewById(R.id.save_image);
        FrameLayout modelFrame = (FrameLayout) container.findViewById(R.id.share_model_container);
        shareModel = new GoodsShareModel(mActivity);
        // Set before setData hands goodsData to the model. For url ending "detail/42?s=abc&f=" and
        // iid 42, it ends "&f=2weima42detail2weima".
        goodsData.linkUrl = url + "2weima" + goodsData.iid + "detail2weima";
        shareModel.setNeedRoundCorner(true);
        shareModel.setOnLoadListener(new QrLoadListener(this, saveImage));
        shareModel.setData(goodsData);
        modelFrame.addView(shareModel);
        // Taps on the area around the container dismiss the popup. setClickable(true) below makes
        // the container consume its own taps so they do not reach this listener.
        shareView.setOnClickListener(new DismissPopupOnClickListener(this));
        container.findViewById(R.id.go_share).setOnClickListener(new DismissPopupOnTapListener(this));
        container.setClickable(true);
        return shareView;
    }

    /**
     * Returns null if the blur throws or yields nothing. Otherwise it darkens the blurred bitmap
     * in place with the same translucent black that showPopup uses when there is no bitmap.
     */
    private Bitmap createBlurBitmap() {
        Bitmap bitmap = null;
        try {
            bitmap = BlurEffectMaker.makeBlur(anchorView, anchorView.getMeasuredWidth(), anchorView.getMeasuredHeight(), 0, 0, 4, 20f);
        } catch (Exception e) {
        }
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.parseColor("#5f000000"));
            canvas.save();
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    final void showPopup(Bitmap bitmap) {
        // A call while the popup is showing does nothing, so repeated taps on the QR item never
        // stack popups.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        View view = createShareView();
        // A new PopupWindow wraps the same cached view on each showing, and popupWindow always
        // holds the latest one.
        popupWindow = new PopupWindow(view);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the popup fills the window in both
        // directions.
        popupWindow.setWidth(-1);
        popupWindow.setHeight(-1);
        if (bitmap != null) {
            view.setBackgroundDrawable(new BitmapDrawable(bitmap));
        } else {
            view.setBackgroundColor(Color.parseColor("#5f000000"));
        }
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }
}
