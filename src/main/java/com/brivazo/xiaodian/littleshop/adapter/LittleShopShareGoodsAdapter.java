/*
 * Backs a share panel grid in which each cell is a labelled icon whose click sends one goods item
 * to a share target. The constructor derives a detail link, text and image from the
 * ShareGoodsData. initBtns then fills the item list in display order and registers a result
 * listener with the share manager, and getView only renders those items. Most targets go straight
 * to MGShareManager.share. The friend-circle target first renders a QR image, the copy target
 * writes text to the clipboard, and the QR target opens a full-screen popup with a saveable QR
 * card over a blurred snapshot of the wrapping view, a snapshot taken once during construction.
 */
package com.brivazo.xiaodian.littleshop.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.brivazo.base.utils.social.ShareModel;
import com.brivazo.base.utils.social.ShareUtils;
import com.brivazo.mgshare.MGShareManager;
import com.brivazo.utils.blur.BlurEffectMaker;
import com.brivazo.xiaodian.R;

import java.util.ArrayList;

public class LittleShopShareGoodsAdapter extends BaseAdapter {

    private Context mCtx;
    /**
     * This view's snapshot becomes the popup background, and the popup window is anchored to it.
     */
    private View mWrapView;
    /**
     * Items are held in display order and filled once by initBtns, which the constructor calls.
     */
    private ArrayList<SettingItem> mViews = new ArrayList<SettingItem>();
    private String mTitle = "分享给你一件商品";
    private ShareGoodsData mDetailData;
    private String source;
    /**
     * The inflated QR card view is built once and reused by every popup.
     */
    private View mQrcodeView;
    private PopupWindow mQrcodeWindow;
    /**
     * The loaded QR card model is read by the Save button to get the bitmap that is written out.
     */
    private GoodsShareModel mShareModel;
    private MGShareManager mShareManager;
    private Activity mActivity;
    private String url;
    private String mContent;
    private String mImageUrl;

    public LittleShopShareGoodsAdapter(final Context ctx, ShareGoodsData shareData, View wrapView) {
        mCtx = ctx;
        mWrapView = wrapView;
        mDetailData = shareData;
        source = MGInfo.getSource(mCtx);
        // Both casts require ctx to be an Activity; any other Context throws ClassCastException
        // here.
        mShareManager = MGShareManager.instance((Activity) ctx);
        mActivity = (Activity) ctx;
        // The URL ends in "&f=", and the QR card links append its value.
        url = "http://m.shop.example/x6/detail/" + mDetailData.iid + "?s=" + source + "&f=";
        // These values are read once here, so later reassigning content or imgUrl on the data
        // object does not change what is shared.
        mContent = mDetailData.content;
        mImageUrl = mDetailData.imgUrl;
        // initBtns runs last because it immediately snapshots mWrapView for the blur and its
        // listeners use the fields set above.
        initBtns();
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public SettingItem getItem(int i) {
        return mViews.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A recycled view keeps its styling, but the icon, text and click listener are rebound
        // below because the view may have shown another item.
        if (view == null) {
            view = new TextView(mCtx);
            ((TextView) view).setCompoundDrawablePadding(ScreenTools.instance(mCtx).dip2px(6));
            ((TextView) view).setTextColor(mCtx.getResources().getColor(R.color.xd_color_666666));
            ((TextView) view).setGravity(Gravity.CENTER_HORIZONTAL);
            ((TextView) view).setTextSize(12);
        }

        SettingItem data = getItem(i);
        Drawable drawable = mCtx.getResources().getDrawable(data.resId);
        // The icon is scaled to a 55dp square and drawn above the label.
        drawable.setBounds(0, 0, ScreenTools.instance(mCtx).dip2px(55), ScreenTools.instance(mCtx).dip2px(55));

        ((TextView) view).setCompoundDrawables(null, drawable, null, null);
        view.setOnClickListener(data.clickListener);
        ((TextView) view).setText(data.strId);

        return view;
    }

    public void initBtns() {

        // The order of these additions is the order of cells in the grid.
        mViews.add(new SettingItem(R.drawable.share_qq_bg, R.string.share_qq_text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShareManager.share(mActivity, "qq", mTitle, mContent, url, mImageUrl);
            }
        }));
        mViews.add(new SettingItem(R.drawable.share_wechat_bg, R.string.share_wechat_text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShareManager.share(mActivity, "weixinFriend", mTitle, mContent, url, mImageUrl);
            }
        }));
        mViews.add(new SettingItem(R.drawable.share_qzone_bg, R.string.share_qqzone_text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShareManager.share(mActivity, "qzone", mTitle, mContent, url, mImageUrl);
            }
        }));
        mViews.add(new SettingItem(R.drawable.share_friend_bg, R.string.share_friendcicle_text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PinkToast.makeText(mActivity, "奋力加载中，稍等哦~", Toast.LENGTH_SHORT).show();
                // Friend circle gets an image rather than a link: a QR bitmap built for url plus
                // iid plus "detail2weima".
                shareQRCodeImage("weixinFriendQuan", url + mDetailData.iid + "detail2weima");
            }
        }));
        mViews.add(new SettingItem(R.drawable.share_sina_bg, R.string.share_xinlang_text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShareManager.share(mActivity, "sinaWB", mTitle, mContent, url, mImageUrl);
            }
        }));

        mViews.add(new SettingItem(R.drawable.share_facebook_bg, R.string.share_facebook_text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShareManager.share(mActivity, "facebook", mTitle, mContent, url, mImageUrl);
            }
        }));
        mViews.add(new SettingItem(R.drawable.share_twitter_bg, R.string.share_twitter_text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShareManager.share(mActivity, "twitter", mTitle, mContent, url, mImageUrl);
            }
        }));
        mViews.add(new SettingItem(R.drawable.share_pinterest_bg, R.string.share_pinterest_text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShareManager.share(mActivity, "pinterest", mTitle, mContent, url, mImageUrl);
            }
        }));
        mViews.add(new SettingItem(R.drawable.share_copy_bg, R.string.share_copy, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Null content becomes empty text, so the copy still proceeds with only the label
                // and the link.
                String title = mContent == null ? "" : mContent;

                // Content over 20 characters is cut to the first 20 plus "...", so 25 characters
                // become 23; exactly 20 characters are left whole.
                if (title.length() > 20) title = title.substring(0, 20) + "...";

                title += " 详情链接:";

                ClipboardManager c = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (c != null) {
                    // The copied text is the shortened content, the " 详情链接:" label, a space and
                    // then url.
                    ClipData clip = ClipData.newPlainText("share_text", title + " " + url);
                    c.setPrimaryClip(clip);
                    PinkToast.makeText(mActivity, "复制成功", Toast.LENGTH_SHORT).show();
                } else {
                    PinkToast.makeText(mActivity, "复制失败", Toast.LENGTH_SHORT).show();
                }


            }
        }));
        mViews.add(new SettingItem(R.drawable.share_im_bg, R.string.share_im_text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Item type and ids go straight to ShareUtils, and no link or text is built for
                // this target.
                ShareUtils.shareToIM(mActivity, mDetailData.type, mDetailData.iid, mDetailData.userId, mDetailData.shopId);
            }
        }));

        // The snapshot is captured here, during construction, so mWrapView's measured size at that
        // moment decides it, and the same bitmap serves every QR popup from this adapter.
        final Bitmap blurBitmap = getBlurBitmap();

        mViews.add(new SettingItem(R.drawable.share_qrcode_bg, R.string.share_qrcode, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toShareQrcode(blurBitmap);
            }
        }));

        // Each construction's listener replaces the one added before it (the manager keeps one).
        // Only a non-empty resultCode is shown.
        mShareManager.addShareResultListener(new MGShareManager.ShareResultListerner() {
            @Override
            public void onResult(int result, String resultCode, String message) {
                // A null activity or an empty resultCode shows nothing.
                if (mActivity != null && !TextUtils.isEmpty(resultCode)) {
                    PinkToast.makeText(mActivity, resultCode, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void shareQRCodeImage(final String shareTargert, String linkUrl) {
        // The bitmap arrives through the callback: success shares it through the manager, while
        // failure shows a long toast and shares nothing.
        ShareUtils.getDetailShareBitmap(mActivity, linkUrl, mDetailData, new ShareUtils.ShareBitmapCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                MGShareManager.instance(mActivity).shareQRCode(mActivity, shareTargert, bitmap);
            }

            @Override
            public void onFailed() {
                PinkToast.makeText(mActivity, R.string.share_failed_toast, Toast.LENGTH_LONG).show();
            }
        });
    }

    private View getQrcodeView() {
        View view = null;
        // The view is built on the first call only, so later popups get the same view and model
        // and the card is loaded once.
        if (mQrcodeView != null) {
            view = mQrcodeView;
        } else {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            mQrcodeView = inflater.inflate(R.layout.shop_little_shop_share_qrcode, null);
            RelativeLayout mQRCodeLy = (RelativeLayout) mQrcodeView.findViewById(R.id.mg_share_qrcode_ly);
            final TextView mSaveQRCodeBtn = (TextView) mQrcodeView.findViewById(R.id.mg_share_save);
            final FrameLayout qrcodeItem = (FrameLayout) mQRCodeLy.findViewById(R.id.mg_share_qrcode_item);

            mShareModel = new GoodsShareModel(mActivity);

            // The QR link is written into the shared data object before setData, so the card
            // receives it through that call.
            mDetailData.linkUrl = url + "2weima" + mDetailData.iid + "detail2weima";
            mShareModel.setNeedRoundCorner(true);
            mShareModel.setOnLoadListener(new ShareModel.OnLoadListener() {
                @Override
                public void onComplete() {
                    // Save is wired only once loading completes, so tapping it before completion
                    // or after a failed load does nothing.
                    mSaveQRCodeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mShareModel != null) {
                                ShareUtils.saveBitmap(mActivity, mShareModel.getSelfOriginalBitmap());
                            }
                            // Save also closes the popup.
                            mQrcodeWindow.dismiss();
                        }
                    });
                }

                @Override
                public void onFailed() {

                }
            });
            mShareModel.setData(mDetailData);
            qrcodeItem.addView(mShareModel);
            // Tapping the dimmed area outside the card closes the popup.
            mQrcodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mQrcodeWindow.dismiss();
                }
            });
            mQRCodeLy.findViewById(R.id.detail_share_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mQrcodeWindow.dismiss();
                }
            });
            // The clickable card consumes taps, so taps inside it don't reach the outer view's
            // dismiss listener.
            mQRCodeLy.setClickable(true);
            view = mQrcodeView;
        }
        return view;
    }

    private Bitmap getBlurBitmap() {
        Bitmap blurBitmap = null;
        try {
            // Any exception from the blur leaves blurBitmap null, and the popup then falls back to
            // a plain translucent colour.
            blurBitmap = BlurEffectMaker.makeBlur(mWrapView, mWrapView.getMeasuredWidth(), mWrapView.getMeasuredHeight(), 0, 0, 4, 20.0f);
        } catch (Exception e) {
        }
        if (blurBitmap != null) {
            Canvas canvas = new Canvas(blurBitmap);
            // Darkens the blurred snapshot with the same translucent black that is used as the
            // fallback background.
            canvas.drawColor(Color.parseColor("#5f000000"));
            canvas.save();
        } else {
            blurBitmap = null;
        }
        return blurBitmap;
    }

    private void toShareQrcode(Bitmap blurBitmap) {
        // A popup opens only when none exists or the last one is closed, so repeated taps while it
        // shows are ignored; each opening wraps the cached view in a new PopupWindow.
        if (mQrcodeWindow == null || !mQrcodeWindow.isShowing()) {
            View view = getQrcodeView();
            mQrcodeWindow = new PopupWindow(view);
            mQrcodeWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mQrcodeWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            if (blurBitmap != null) {
                view.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
            } else {
                view.setBackgroundColor(Color.parseColor("#5f000000"));
            }

            // The popup is anchored to mWrapView and centred, and with match-parent width and
            // height it fills the window.
            mQrcodeWindow.showAtLocation(mWrapView, Gravity.CENTER, 0, 0);
        }
    }

    public static class SettingItem {
        /**
         * These defaults are overwritten by the only constructor.
         */
        int resId = -1;
        int strId = -1;
        View.OnClickListener clickListener;

        public SettingItem(int resId, int strId, View.OnClickListener clickListener) {
            this.resId = resId;
            this.strId = strId;
            this.clickListener = clickListener;

        }
    }
}
