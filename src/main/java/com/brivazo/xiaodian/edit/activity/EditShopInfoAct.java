/*
 * Shows a shop's details and lets the user change its logo, background image and name. onCreate
 * reads the shopId query parameter from the launching Intent and finishes at once without it;
 * otherwise it builds the views and requests the shop info, which setShopData then fills in. The
 * logo and background rows set the shared static mType and open a camera or album popup.
 * onActivityResult crops the chosen image into outUri, uploadPhoto sends it, and saveShopInfo
 * stores the returned path. A new name also returns through onActivityResult and is saved the same
 * way, and each successful save posts a ShopUpdateEvent.
 */
package com.brivazo.xiaodian.edit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.image.WebImageView;
import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.xiaodian.ShopNavigator;
import com.brivazo.xiaodian.event.ShopUpdateEvent;
import com.brivazo.xiaodian.net.api.ShopRequestApi;
import com.brivazo.xiaodian.net.api.impl.CollectManager;
import com.brivazo.xiaodian.sdk.config.IShopDetailRequestApi;
import com.brivazo.xiaodian.edit.data.ShopInfoData;
import com.brivazo.xiaodian.edit.data.ShopPhotoLinkData;
import com.brivazo.xiaodian.edit.file.BitmapLoader;
import com.brivazo.xiaodian.edit.file.FileUtils;
import com.brivazo.xiaodian.edit.file.ImageCropHelper;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * 编辑店铺信息页面
 */
public class EditShopInfoAct extends MGBaseLyAct {

    /**
     * The condition unboxes to false, so the block body never executes; only its reference to
     * BreakPreverified remains. The same pattern appears in the anonymous classes below.
     */
    public EditShopInfoAct() {
        // 热修复：引用 BreakPreverified，阻止类被预校验
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> breakClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Order matters here. fetchBaseData must set mShopId before requestShopInfo uses it, and
     * initView must run before the request because the request shows mHideFL. When the id is
     * missing, the activity finishes without creating the APIs or views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageEvent();
        if (!fetchBaseData()) {
            finish();
        } else {
            iShopDetailRequestApi = CollectManager.getInstance().getShopDetailRequestApi();
            iOpenShopRequestApi = CollectManager.getInstance().getShopRequestApi();

            initView();
            requestShopInfo();
        }
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取页面所需的参数
     */
    private boolean fetchBaseData() {
        // Returns true only when the Intent exists, carries a data URI and that URI has a
        // non-empty shopId query parameter. For example, a URI with query shopId=123 sets mShopId
        // to 123 and returns true. A URI without shopId leaves mShopId null and returns false,
        // because getQueryParameter yields null and TextUtils.isEmpty treats null as empty.
        boolean fetchDataResult = false;
        Intent intent = getIntent();
        Uri uri = intent == null ? null : intent.getData();

        if (uri != null) {
            mShopId = uri.getQueryParameter("shopId");
            if (!TextUtils.isEmpty(mShopId)) {
                fetchDataResult = true;
            }
        }

        return fetchDataResult;
    }

    private void initView() {
        setMGTitle(R.string.my_shop_edit_shop_info_act);

        // The layout is inflated without a parent and then added to mBodyLayout from the base
        // activity. Every later findViewById call searches this content view, so these lookups
        // must follow the addView.
        mContentView = LayoutInflater.from(this).inflate(R.layout.my_shop_edit_shop_info_act_global_layout, null);
        mBodyLayout.addView(mContentView);

        mAvatar = (WebImageView) mContentView.findViewById(R.id.edit_shop_info_act_avatar_img);
        mShopName = (TextView) mContentView.findViewById(R.id.edit_shop_info_act_shop_name_tv);
        mShopFans = (TextView) mContentView.findViewById(R.id.edit_shop_info_act_shop_fans_tv);
        mShopGoodsTotal = (TextView) mContentView.findViewById(R.id.edit_shop_info_act_shop_goods_total_tv);
        mShopSales = (TextView) mContentView.findViewById(R.id.edit_shop_info_act_shop_sales_tv);
        mShopInfoAbout = (TextView) mContentView.findViewById(R.id.edit_shop_info_act_shop_info_tv);
        mShopFreePostImg = (WebImageView) mContentView.findViewById(R.id.edit_shop_info_act_shop_service_1_img);
        mShopFreePostText = (TextView) mContentView.findViewById(R.id.edit_shop_info_act_shop_service_1_tv);
        mShopCashImg = (WebImageView) mContentView.findViewById(R.id.edit_shop_info_act_shop_service_2_img);
        mShopCashText = (TextView) mContentView.findViewById(R.id.edit_shop_info_act_shop_service_2_tv);
        mShopReturnImg = (WebImageView) mContentView.findViewById(R.id.edit_shop_info_act_shop_service_3_img);
        mShopReturnText = (TextView) mContentView.findViewById(R.id.edit_shop_info_act_shop_service_3_tv);
        mShopDeliveryImg = (WebImageView) mContentView.findViewById(R.id.edit_shop_info_act_shop_service_4_img);
        mShopDeliveryText = (TextView) mContentView.findViewById(R.id.edit_shop_info_act_shop_service_4_tv);
        mShopStyle = (TextView) mContentView.findViewById(R.id.edit_shop_info_act_score_style_tv);
        mShopQuality = (TextView) mContentView.findViewById(R.id.edit_shop_info_act_score_quality_tv);
        mShopPrice = (TextView) mContentView.findViewById(R.id.edit_shop_info_act_score_price_tv);
        mShopService = (TextView) mContentView.findViewById(R.id.edit_shop_info_act_score_service_tv);
        mShopDeliverySpeed = (TextView) mContentView.findViewById(R.id.edit_shop_info_act_score_delivery_tv);
        mTHShopDeliverySpeed = (TextView) mContentView.findViewById(R.id.edit_shop_info_act_score_delivery_th_tv);
        mShopReturnPercent = (TextView) mContentView.findViewById(R.id.edit_shop_info_act_score_return_tv);
        mTHSHopReturnPercent = (TextView) mContentView.findViewById(R.id.edit_shop_info_act_score_return_th_tv);
        mShopComplain = (TextView) mContentView.findViewById(R.id.edit_shop_info_act_score_complain_tv);
        mTHSHopComplain = (TextView) mContentView.findViewById(R.id.edit_shop_info_act_score_complain_th_tv);
        mShopServiceLL = (LinearLayout) mContentView.findViewById(R.id.edit_shop_info_act_shop_service_ll);

        mHideFL = (FrameLayout) mContentView.findViewById(R.id.edit_shop_info_act_hide_fl);
        // The overlay consumes every touch while visible, blocking the form while the shop request
        // is pending; requestShopInfo shows it and a successful response hides it.
        mHideFL.setOnTouchListener(new View.OnTouchListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> breakClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The avatar and background rows set mType and open the photo popup. The name row instead
        // opens the name editor.
        mShopAvatarRL = (RelativeLayout) mContentView.findViewById(R.id.edit_shop_info_act_shop_logo_rl);
        mShopAvatarRL.setOnClickListener(new EditShopInfoAct$2(this));

        mShopBgRL = (RelativeLayout) mContentView.findViewById(R.id.edit_shop_info_act_shop_bg_rl);
        mShopBgRL.setOnClickListener(new EditShopInfoAct$3(this));

        mShopNameRL = (RelativeLayout) mContentView.findViewById(R.id.edit_shop_info_act_shop_name_rl);
        mShopNameRL.setOnClickListener(new EditShopInfoAct$4(this));

        // The crop target is the fixed file crop.jpg under a xiaodian folder on external storage.
        // Every crop writes there, and case 10005 in onActivityResult loads from it.
        outUri = Uri.fromFile(FileUtils.getOrCreateChildFile(Environment.getExternalStorageDirectory().toString() + "/xiaodian", "crop.jpg"));
    }

    /**
     * 设置店铺数据
     * @param shopInfoData
     */
    private void setShopData(ShopInfoData shopInfoData) {
        // Widgets are null-checked one by one, but getResult() is dereferenced on every line, so
        // the response must carry a result object.
        if (mAvatar != null) {
            mAvatar.setImageUrl(shopInfoData.getResult().getLogo());
        }

        if (mShopName != null) {
            mShopName.setText(shopInfoData.getResult().getName());
        }

        if (mShopFans != null) {
            // The count is turned into a string with + "" before MessageFormat fills the resource
            // pattern, so no digit grouping is applied. A count of 1234 shows as 1234, not 1,234.
            mShopFans.setText(MessageFormat.format(getString(R.string.shop_fans_amount), shopInfoData.getResult().getCollectedCnt() + ""));
        }

        if (mShopSales != null) {
            mShopSales.setText(MessageFormat.format(getString(R.string.xd_sale_cnt), shopInfoData.getResult().getSaleCnt() + ""));
        }

        if (mShopGoodsTotal != null) {
            mShopGoodsTotal.setText(MessageFormat.format(getString(R.string.xd_sale_cnt), shopInfoData.getResult().getGoodsCnt() + ""));
        }

        if (mShopInfoAbout != null) {
            mShopInfoAbout.setText(shopInfoData.getResult().getAbout());
        }

        /**
         *
         * serviceGuarantee不一定是4个 也可能是1个,e.g.图片可能是空,必须每次都判断(给容错)
         */
        ArrayList<ShopInfoData.ServiceGuarantee> services = shopInfoData.getResult().getServiceGuarantee();
        // A null or empty list hides the whole service row. Otherwise entries fill the four slots
        // in order and slots beyond the list size are hidden. For example, with two entries slots
        // one and two show image and text while slots three and four become GONE. Slots hidden
        // here are not made visible again in this code.
        if (services == null || services.size() <= 0) {
            mShopServiceLL.setVisibility(View.GONE);
        } else {
            if (services.size() > 0) {
                if (mShopFreePostImg != null) {
                    mShopFreePostImg.setImageUrl(services.get(0).getImg());
                }
                if (mShopFreePostText != null) {
                    mShopFreePostText.setText(services.get(0).getContent());
                }
            } else {
                mShopFreePostImg.setVisibility(View.GONE);
                mShopFreePostText.setVisibility(View.GONE);
            }
            if (services.size() > 1) {
                if (mShopCashImg != null) {
                    mShopCashImg.setImageUrl(services.get(1).getImg());
                }
                if (mShopCashText != null) {
                    mShopCashText.setText(services.get(1).getContent());
                }
            } else {
                mShopCashImg.setVisibility(View.GONE);
                mShopCashText.setVisibility(View.GONE);
            }
            if (services.size() > 2) {
                if (mShopReturnImg != null) {
                    mShopReturnImg.setImageUrl(services.get(2).getImg());
                }
                if (mShopReturnText != null) {
                    mShopReturnText.setText(services.get(2).getContent());
                }
            } else {
                mShopReturnImg.setVisibility(View.GONE);
                mShopReturnText.setVisibility(View.GONE);
            }
            if (services.size() > 3) {
                if (mShopDeliveryImg != null) {
                    mShopDeliveryImg.setImageUrl(services.get(3).getImg());
                }
                if (mShopDeliveryText != null) {
                    mShopDeliveryText.setText(services.get(3).getContent());
                }
            } else {
                mShopDeliveryImg.setVisibility(View.GONE);
                mShopDeliveryText.setVisibility(View.GONE);
            }
        }

        /**
         * 和同行业的PK，大于0时高亮
         */
        ShopInfoData.Dsr dsr = shopInfoData.getResult().getDsr();
        // Each score's text is set the same way, and only the colour depends on the matching PK
        // value: above zero highlights it, while zero or below uses the dark default. When dsr or
        // its PK is null, the four score views keep their layout text.
        if (dsr != null) {
            ShopInfoData.PK pk = dsr.getPK();
            if (pk != null) {
                if (pk.getStyle() > 0) {
                    mShopStyle.setText(dsr.getStyle());
                    mShopStyle.setTextColor(getResources().getColor(R.color.ff6767));
                } else {
                    mShopStyle.setText(dsr.getStyle());
                    mShopStyle.setTextColor(getResources().getColor(R.color.xd_black_ff1d1d1d));
                }

                if (pk.getPrice() > 0) {
                    mShopPrice.setText(dsr.getPrice());
                    mShopPrice.setTextColor(getResources().getColor(R.color.ff6767));
                } else {
                    mShopPrice.setText(dsr.getPrice());
                    mShopPrice.setTextColor(getResources().getColor(R.color.xd_black_ff1d1d1d));
                }

                if (pk.getQuality() > 0) {
                    mShopQuality.setText(dsr.getQuality());
                    mShopQuality.setTextColor(getResources().getColor(R.color.ff6767));
                } else {
                    mShopQuality.setText(dsr.getQuality());
                    mShopQuality.setTextColor(getResources().getColor(R.color.xd_black_ff1d1d1d));
                }

                if (pk.getService() > 0) {
                    mShopService.setText(dsr.getService());
                    mShopService.setTextColor(getResources().getColor(R.color.ff6767));
                } else {
                    mShopService.setText(dsr.getService());
                    mShopService.setTextColor(getResources().getColor(R.color.xd_black_ff1d1d1d));
                }
            }
        }

        /**
         *
         * delivery 发货速度 ； ret退货百分比；  complain 投诉率 TH同行
         */
        ShopInfoData.ServiceInfo serviceInfo = shopInfoData.getResult().getServiceInfo();
        // Each shop figure sits beside its peer average and uses the same
        // string-then-MessageFormat step. The complaint pair reuses the xd_return_percent pattern.
        if (serviceInfo != null) {
            if (mShopDeliverySpeed != null) {
                mShopDeliverySpeed.setText(MessageFormat.format(getString(R.string.xd_delivery_speed), serviceInfo.getShopShip() + ""));
            }

            if (mTHShopDeliverySpeed != null) {
                mTHShopDeliverySpeed.setText(MessageFormat.format(getString(R.string.xd_delivery_speed), serviceInfo.getAverageShip() + ""));
            }

            if (mShopReturnPercent != null) {
                mShopReturnPercent.setText(MessageFormat.format(getString(R.string.xd_return_percent), serviceInfo.getShopBack() + ""));
            }

            if (mTHSHopReturnPercent != null) {
                mTHSHopReturnPercent.setText(MessageFormat.format(getString(R.string.xd_return_percent), serviceInfo.getAverageBack() + ""));
            }
            if (mShopComplain != null) {
                mShopComplain.setText(MessageFormat.format(getString(R.string.xd_return_percent), serviceInfo.getShopComplain() + ""));
            }

            if (mTHSHopComplain != null) {
                mTHSHopComplain.setText(MessageFormat.format(getString(R.string.xd_return_percent), serviceInfo.getAverageComplain() + ""));
            }
        }
    }

    /**
     * 发起请求获取店铺信息
     */
    private void requestShopInfo() {
        // The overlay and progress go up before the request, which looks the shop up by mShopId.
        mHideFL.setVisibility(View.VISIBLE);
        showProgress();
        iShopDetailRequestApi.getShopInfo(mShopId, ShopInfoData.class,
                new UICallback<ShopInfoData>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> breakClass = BreakPreverified.class;
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onSuccess(ShopInfoData response) {
                        // A null response still clears the progress and the overlay, leaving the
                        // views as inflated.
                        if (response != null) {
                            setShopData(response);
                        }
                        hideProgress();
                        mHideFL.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(final int statusCode, final String msg) {
                        hideProgress();

                    }
                });
    }

    /**
     * 跳转到编辑店铺名称页面
     */
    final void toEditShopNameAct() {
        // Uses the trimmed name currently shown. While it is empty, for example before the shop
        // info has loaded, a tap on the name row does nothing.
        String originName = mShopName.getText().toString().trim();
        if (!TextUtils.isEmpty(originName)) {
            ShopNavigator.toEditShopName(this, originName);
        }
    }

    /**
     * 从拍照和照片中的选择
     */
    public void showPopWin() {
        // Each call builds a new PopupWindow and replaces mPopupWindow, which the cancel, camera
        // and album listeners dismiss through the activity. The base activity's shadow view fades
        // in here and is hidden only by the dismiss listener, so every way of closing the popup
        // also clears the shadow.
        hideKeyboard();
        mShadowView.setVisibility(View.VISIBLE);
        mShadowView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.my_shop_fading_in_anim));

        View popView = LayoutInflater.from(this).inflate(R.layout.my_shop_popup_view, null);
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_shop_transparent_solid));
        mPopupWindow.setAnimationStyle(R.style.my_shop_popup_window_anim_style);
        // Anchored to mBodyLayout at the bottom with zero offsets and full width, so the popup
        // sits along the bottom edge of the window.
        mPopupWindow.showAtLocation(mBodyLayout, Gravity.BOTTOM, 0, 0);

        TextView cancel = (TextView) popView.findViewById(R.id.my_shop_cancel_tv);
        TextView picture = (TextView) popView.findViewById(R.id.my_shop_picture_tv);
        TextView album = (TextView) popView.findViewById(R.id.my_shop_album_tv);

        cancel.setOnClickListener(new EditShopInfoAct$8(this));

        picture.setOnClickListener(new EditShopInfoAct$6(this));

        album.setOnClickListener(new EditShopInfoAct$7(this));

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> breakClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onDismiss() {
                mShadowView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only RESULT_OK results are handled. Cases 10001 and 10002 take the image from the camera
     * file or the returned data URI and crop it into outUri: 500 by 500 when mType is 37120,
     * screen width by BGHeight when it is 37376, and no crop for any other mType. Case 10005 loads
     * the bitmap and uploads it, and case 37632 saves a changed name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    File currentFile = ImageCropHelper.getCameraFile();
                    if (currentFile != null) {
                        // The source image is kept in the uri field so case 10005 can fall back to
                        // it if outUri is null.
                        uri = Uri.fromFile(currentFile);
                        if (mType == 37120) {
                            ImageCropHelper.startCrop(this, uri, outUri, 500, 500);
                        } else if (mType == 37376) {
                            ImageCropHelper.startCrop(this, uri, outUri, mScreenTools.getScreenWidth(), BGHeight);
                        }
                    }
                    break;

                case 10002:
                    if (data != null) {
                        uri = data.getData();
                        if (mType == 37120) {
                            ImageCropHelper.startCrop(this, uri, outUri, 500, 500);
                        } else if (mType == 37376) {
                            ImageCropHelper.startCrop(this, uri, outUri, mScreenTools.getScreenWidth(), BGHeight);
                        }
                    }
                    break;

                case 10005:
                    if (outUri != null) {
                        // A load that yields null falls through to uploadPhoto, which ignores a
                        // null bitmap, so nothing is uploaded and no message appears.
                        bitmap = BitmapLoader.loadBitmap(EditShopInfoAct.this, outUri);
                    } else if (uri != null) {
                        bitmap = BitmapLoader.loadBitmap(EditShopInfoAct.this, uri);
                    }
                    uploadPhoto(bitmap);
                    break;
                case 37632:
                    if (data != null) {
                        mEditShopName = data.getStringExtra("shopname");
                        String shopName = mShopName.getText().toString().trim();
                        // Only a non-empty name that differs from the trimmed name on screen is
                        // saved. mEditShopName keeps the value so the save's success handler can
                        // display it.
                        if (!TextUtils.isEmpty(mEditShopName) && !mEditShopName.equals(shopName)) {
                            saveShopInfo(null, mEditShopName, null, mShopId);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uploads the bitmap and saves the returned path into the avatar slot when mType is 37120, or
     * into the background slot when it is 37376. For the avatar, the returned img URL is also
     * shown at once. mType is read when the response arrives, so it reflects the last image row
     * tapped.
     */
    private void uploadPhoto(Bitmap bitmap) {
        if (bitmap != null) {
            showProgress();
            iOpenShopRequestApi.uploadImage(bitmap, ShopPhotoLinkData.class,
                    new UICallback<ShopPhotoLinkData>() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    Class<BreakPreverified> breakClass = BreakPreverified.class;
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        public void onSuccess(ShopPhotoLinkData response) {
                            if (response != null) {
                                // If the result carries no path, nothing is saved. For the avatar,
                                // the new image is still displayed.
                                if (mType == 37120) {
                                    mAvatarBackLink = response.getResult().getPath();
                                    String img = response.getResult().getImg();
                                    if (img != null) {
                                        mAvatar.setImageUrl(img);
                                    }

                                    if (!TextUtils.isEmpty(mAvatarBackLink)) {
                                        saveShopInfo(mAvatarBackLink, null, null, mShopId);
                                    }

                                } else if (mType == 37376) {
                                    mBGBackLink = response.getResult().getPath();

                                    if (!TextUtils.isEmpty(mBGBackLink)) {
                                        saveShopInfo(null, null, mBGBackLink, mShopId);
                                    }

                                }
                            }
                            hideProgress();
                        }

                        @Override
                        public void onFailure(final int statusCode, final String msg) {
                            hideProgress();
                        }
                    });
        }
    }

    /**
     * 保存店铺信息
     *
     * @param avatar 店铺头像地址
     * @param name   店铺名称
     * @param bg     店铺背景地址
     */
    private void saveShopInfo(String avatar, String name, String bg, String shopId) {
        // Callers fill exactly one of avatar, name and bg and pass null for the other two. For
        // example, uploadPhoto passes the path as bg for a background image.
        showProgress();
        iShopDetailRequestApi.updateShopInfo(avatar, name, bg, shopId, MGBaseData.class,
                new UICallback<MGBaseData>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> breakClass = BreakPreverified.class;
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onSuccess(MGBaseData response) {
                        hideProgress();

                        // Every successful save posts an update for this shop on the MgEventHelper
                        // bus, whichever field changed.
                        MgEventHelper.getBus().post(new ShopUpdateEvent(mShopId));

                        // Only a save made while mType is 37376 shows the success toast.
                        if (mType == 37376) {
                            PinkToast.makeText(EditShopInfoAct.this, R.string.xd_shop_set_success, Toast.LENGTH_SHORT).show();
                        }
                        // mEditShopName keeps its last value, so after a name edit any later
                        // successful save also sets the name view to that name.
                        if (!TextUtils.isEmpty(mEditShopName)) {
                            mShopName.setText(mEditShopName);
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode, final String msg) {
                        hideProgress();

                    }
                });
    }

    /**
     * 对应布局中的控件
     */
    private View mContentView;
    private WebImageView mAvatar;
    private TextView mShopName;
    private TextView mShopFans;
    private TextView mShopGoodsTotal;
    private TextView mShopSales;
    private TextView mShopInfoAbout;
    private WebImageView mShopFreePostImg;
    private TextView mShopFreePostText;
    private WebImageView mShopCashImg;
    private TextView mShopCashText;
    private WebImageView mShopReturnImg;
    private TextView mShopReturnText;
    private WebImageView mShopDeliveryImg;
    private TextView mShopDeliveryText;
    private TextView mShopStyle;
    private TextView mShopQuality;
    private TextView mShopPrice;
    private TextView mShopService;
    private TextView mShopDeliverySpeed;
    private TextView mTHShopDeliverySpeed;
    private TextView mShopReturnPercent;
    private TextView mTHSHopReturnPercent;
    private TextView mShopComplain;
    private TextView mTHSHopComplain;
    /**
     * Full-area overlay whose touch listener swallows every event; requestShopInfo shows it and a
     * successful response hides it.
     */
    private FrameLayout mHideFL;
    private LinearLayout mShopServiceLL;

    private RelativeLayout mShopBgRL;
    private RelativeLayout mShopNameRL;
    private RelativeLayout mShopAvatarRL;

    /**
     * 所需要的数据
     */
    private ScreenTools mScreenTools = ScreenTools.getInstanceWithContext(this);
    /**
     * The background crop height keeps a 137 to 375 ratio to the screen width. With integer maths,
     * a 1080-pixel screen gives 1080 * 137 / 375 = 394. Field initializers run in declaration
     * order, so mScreenTools exists before this line reads it.
     */
    private final int BGHeight = mScreenTools.getScreenWidth() * 137 / 375;
    /**
     * The server paths from the latest avatar and background uploads are handed to saveShopInfo.
     */
    private String mAvatarBackLink = null;
    private String mBGBackLink = null;
    private String mEditShopName;
    private String mShopId;

    /**
     * uri is the image before cropping, from the camera file or the album result. outUri is the
     * fixed crop target set in initView.
     */
    private Uri uri;
    private Uri outUri;

    private ShopRequestApi iOpenShopRequestApi;
    private IShopDetailRequestApi iShopDetailRequestApi;

    /**
     * Package-private so the popup's button listeners can dismiss it; showPopWin replaces it on
     * each call.
     */
    PopupWindow mPopupWindow;

    /**
     * The avatar and background listeners write it before opening the popup. onActivityResult and
     * the upload and save callbacks read it to choose the crop size, the save slot and the toast.
     * Being static, it is shared by every instance of the activity.
     */
    public static int mType;
}
