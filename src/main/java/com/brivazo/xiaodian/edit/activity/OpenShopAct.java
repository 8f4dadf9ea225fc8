/*
 * Runs a screen that opens a new shop. When the intent URI carries a shopId, it instead resaves
 * that shop's fetched profile under its id. onCreate reads the intent, inflates the layout, wires
 * the click listeners and fetches the shop profile, which fills the avatar, background and name.
 * Avatar and background edits go through showPopWin, a camera or gallery pick and a crop, and all
 * of them return through onActivityResult, which branches on mType. Opening chains the avatar
 * upload, the background upload and saveShopInfo through callbacks; on success mOpenSuccess is set
 * and handleUserAuth decides between an auth dialog and the shop page.
 */
package com.brivazo.xiaodian.edit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.bellano.view.PinkToast;
import com.brivazo.userauth.UserAuth;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.xiaodian.ShopNavigator;
import com.brivazo.xiaodian.net.api.impl.CollectManager;
import com.brivazo.xiaodian.net.api.ShopRequestApi;
import com.brivazo.xiaodian.edit.data.ShopIdData;
import com.brivazo.xiaodian.edit.data.ShopPhotoLinkData;
import com.brivazo.xiaodian.edit.data.ShopProfileData;
import com.brivazo.xiaodian.edit.file.BitmapLoader;
import com.brivazo.xiaodian.edit.file.FileUtils;
import com.brivazo.xiaodian.edit.file.ImageCropHelper;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.HashMap;

/**
 * mBodyLayout, mShadowView, mIsDestroy, mPageUrl, mReferUrl and the progress and page-event
 * helpers used here are inherited from MGBaseLyAct.
 */
public class OpenShopAct extends MGBaseLyAct {

    // 37120 while picking the avatar, 37376 while picking the background
    int mType;

    /**
     * These are static, so picked images survive a re-created instance, and onCreate clears both
     * only on a fresh start. Each holds the crop result chosen in onActivityResult and is read by
     * the upload chain.
     */
    private static Uri mAvatarUri = null;
    private static Uri mBgUri = null;

    private static final String OPEN_SUCCESS = "OPEN_SUCCESS";
    /**
     * Set when saveShopInfo succeeds and kept across re-creation, so onStart can finish the auth
     * check and navigation.
     */
    private boolean mOpenSuccess;

    private Button mOpenShopBtn;
    /**
     * outUri is the crop target made for each camera or gallery result, and uri is the picked
     * source; the 10005 case prefers outUri.
     */
    private Uri outUri;
    private Uri uri;
    /**
     * Background crop height, fixed in initView from the screen width.
     */
    private int BGHeight;

    /**
     * Starts as the intent's shopId and is replaced by the id that saveShopInfo returns; the shop
     * page opens with it.
     */
    private String mShopId;

    private ShopRequestApi iOpenShopRequestApi;
    private RelativeLayout mShopAvatar_RL;
    private RelativeLayout mShopBG_Rl;
    private RelativeLayout mShopName_RL;

    //头像
    private WebImageView mAvatar;
    //背景
    private WebImageView mShopBG;
    //商店名称
    TextView mShopName;
    private TextView mEditShopNmae;

    private ScreenTools mScreenTools;

    //网络发送过来的信息
    private ShopProfileData mShopInfo;

    /**
     * Static server URLs for the avatar and background. setShopData seeds them from the fetched
     * profile, a successful upload with a non-empty path replaces them, and saveShopInfo sends
     * whatever they hold.
     */
    public static String mAvatarBackPath;
    public static String mShopBgBackPath;

    private TextView mTip;

    /**
     * Package-visible so the popup button listeners can dismiss it; each showPopWin call replaces
     * it.
     */
    PopupWindow mPopupWindow;

    private UserAuth mUserAuth;

    private View mContentView;

    /**
     * Cancelling the auth dialog still leads to the shop page; the go-to-auth choice only logs an
     * event here.
     */
    private UserAuth.IAuthDialogClick mAuthDialogClick = new UserAuth.IAuthDialogClick() {
        @Override
        public void onGotoAuthClick() {
            MGVegetaGlass.instance().event("04029");
        }

        @Override
        public void onCancelClick() {
            jumpToNextWhenOpenSuccess();
        }
    };

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty shopId is attached to the page event as the shopid parameter.
        if (fetchBaseData()) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("shopid", mShopId);
            pageEvent(mPageUrl, mReferUrl, params);
        } else {
            pageEvent();
        }
        // Must be set before initData, whose getShopInfo call uses it.
        iOpenShopRequestApi = CollectManager.getInstance().getShopRequestApi();
        initView();
        // initData runs after initView because it writes into the views that initView looks up.
        initData();
        mUserAuth = UserAuth.getUserAuthInstance(this);
        // On re-creation the success flag comes back and onStart resumes the flow; a fresh start
        // clears static URIs left by an earlier instance.
        if (savedInstanceState != null) {
            mOpenSuccess = savedInstanceState.getBoolean(OPEN_SUCCESS, false);
        } else {
            mAvatarUri = null;
            mBgUri = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start while the flag is set, so coming back to this screen after
        // opening repeats the auth check.
        if (mOpenSuccess) {
            handleUserAuth();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(OPEN_SUCCESS, mOpenSuccess);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns true only for a non-empty shopId query parameter; a null intent, no data URI or an
     * empty value all give false. As a side effect, mShopId takes the parameter's value, or keeps
     * its old value when there is no data URI.
     */
    private boolean fetchBaseData() {
        boolean ret = false;
        Intent intent = getIntent();
        Uri data = intent == null ? null : intent.getData();
        if (data != null) {
            mShopId = data.getQueryParameter("shopId");
            ret = !TextUtils.isEmpty(mShopId);
        }
        return ret;
    }

    private void initView() {
        mContentView = LayoutInflater.from(this).inflate(R.layout.activitiy_oepnshop_act, null);
        mBodyLayout.addView(mContentView);
        mScreenTools = ScreenTools.getInstanceWithContext(this);
        // Keeps a 375:137 width-to-height ratio with integer division. For example, on a
        // 1080-pixel-wide screen, 1080 times 137 is 147960, and dividing by 375 gives 394.
        BGHeight = mScreenTools.getScreenWidth() * 137 / 375;

        mShopName = (TextView) mContentView.findViewById(R.id.shop_name);
        mEditShopNmae = (TextView) mContentView.findViewById(R.id.edit_shop_name);
        mAvatar = (WebImageView) mContentView.findViewById(R.id.avatar);
        mOpenShopBtn = (Button) mContentView.findViewById(R.id.open_shop_btn);
        mOpenShopBtn.setOnClickListener(new OpenShopAct$2(this));
        mShopBG = (WebImageView) mContentView.findViewById(R.id.backgroud);

        mShopAvatar_RL = (RelativeLayout) mContentView.findViewById(R.id.avatar_rl);
        // The avatar and background listeners set mType before opening the popup, and the crop
        // step in onActivityResult reads it.
        mShopAvatar_RL.setOnClickListener(new OpenShopAct$3(this));
        mShopBG_Rl = (RelativeLayout) mContentView.findViewById(R.id.background_rl);
        mShopBG_Rl.setOnClickListener(new OpenShopAct$4(this));
        mShopName_RL = (RelativeLayout) mContentView.findViewById(R.id.shop_name_rl);
        mShopName_RL.setOnClickListener(new OpenShopAct$5(this));

        mTip = (TextView) mContentView.findViewById(R.id.tv_pink);
    }

    private void initData() {
        if (fetchBaseData()) {
            setMGTitle(R.string.qiehuan_shop_title);
            mOpenShopBtn.setText(R.string.create_shop);
            // The link span and the red colour cover only the suffix. For example, a 4-character
            // prefix and a 3-character suffix give the range 4 to 7, exclusive at both ends.
            OpenShopAct$6 shopLink = new OpenShopAct$6(this);
            String prefix = getString(R.string.manage_shop_tip_string_pre);
            String suffix = getString(R.string.manage_shop_tip_string_suffix);
            SpannableString ss = new SpannableString(prefix + suffix);
            int startIndex = prefix.length();
            int endIndex = startIndex + suffix.length();
            ss.setSpan(shopLink, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(0xFFFF0000), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTip.setText(ss);
            mTip.setVisibility(View.VISIBLE);
            // Without LinkMovementMethod the ClickableSpan would not receive clicks.
            mTip.setMovementMethod(LinkMovementMethod.getInstance());
            mTip.getPaint().setUnderlineText(false);
            // Loads the profile of the given shop; the open branch below asks with a null id
            // instead.
            getShopInfo(mShopId);
        } else {
            setMGTitle(R.string.open_shop);
            mOpenShopBtn.setText(R.string.open_shop);
            getShopInfo(null);
        }
    }

    //跳转到编辑商店名字的页面,然后将商店名字带回到当前页面
    final void ToEditShopNameAct() {
        // An empty name skips navigation; the 37632 case of onActivityResult copies a returned
        // shopname extra into both name views.
        String name = mShopName.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            ShopNavigator.toEditShopName(this, name);
        }
    }

    //真正点击开店的步骤
    final void openShop(String shopName) {
        // With a shop id, the fetched profile is saved again under that id and the typed name is
        // ignored; if the profile has not arrived, the click does nothing. Without an id, an empty
        // name shows a toast, and any other name starts the upload chain.
        if (!TextUtils.isEmpty(mShopId)) {
            if (mShopInfo != null) {
                String avatarUrl = mShopInfo.getResult().getAvatar();
                String name = mShopInfo.getResult().getName();
                String backgroudUrl = mShopInfo.getResult().getBackground();
                saveShopInfo(avatarUrl, name, backgroudUrl, mShopId);
            }
        } else if (TextUtils.isEmpty(shopName)) {
            PinkToast.makeText(this, R.string.set_shop_name_is_empty, Toast.LENGTH_SHORT).show();
        } else {
            requestUplaodPhoto(shopName);
        }
    }

    private void getShopInfo(String shopId) {
        // Progress stays up until either callback hides it; a null profile leaves the views and
        // mShopInfo unchanged.
        showProgress();

        iOpenShopRequestApi.getShopProfile(shopId, ShopProfileData.class, new UICallback<ShopProfileData>() {
            @Override
            public void onSuccess(ShopProfileData shopProfile) {
                if (shopProfile != null) {
                    mShopInfo = shopProfile;
                    setShopData(shopProfile);
                }
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, String content) {
                hideProgress();
            }
        });
    }

    //填充下载到信息
    private void setShopData(ShopProfileData data) {
        // Each part is filled only when its view exists. Overwriting the static URLs makes the
        // profile's images the values sent on save, unless an upload replaces them.
        if (data != null && mAvatar != null) {
            mAvatarBackPath = data.getResult().getAvatar();
            mAvatar.setCircleImageUrl(mAvatarBackPath);
        }
        if (data != null && mShopBG != null) {
            mShopBgBackPath = data.getResult().getBackground();
            mShopBG.setImageUrl(mShopBgBackPath);
        }
        if (data != null && mShopName != null) {
            mShopName.setText(data.getResult().getName());
            mEditShopNmae.setText(data.getResult().getName());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results change nothing, so mType and the URIs keep their earlier values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The crop target is named after the current wall-clock time in milliseconds, under
                // /xiaodian on external storage. The avatar crops to 500x500 and the background to
                // screen width by BGHeight. Any other mType starts no crop.
                case 10001:
                    //拍照返回的
                    outUri = Uri.fromFile(FileUtils
                            .getOrCreateChildFile(Environment.getExternalStorageDirectory().toString() + "/xiaodian",
                                    System.currentTimeMillis() + ".jpg"));
                    // A null camera file starts no crop.
                    File file = ImageCropHelper.getCameraFile();
                    if (file != null) {
                        uri = Uri.fromFile(file);
                        if (mType == 37120) {
                            ImageCropHelper.startCrop(OpenShopAct.this, uri, outUri, 500, 500);
                        } else if (mType == 37376) {
                            ImageCropHelper.startCrop(OpenShopAct.this, uri, outUri, mScreenTools.getScreenWidth(), BGHeight);
                        }
                    }
                    break;
                case 10002:
                    //从相册返回
                    outUri = Uri.fromFile(FileUtils
                            .getOrCreateChildFile(Environment.getExternalStorageDirectory().toString() + "/xiaodian",
                                    System.currentTimeMillis() + ".jpg"));
                    // The gallery URI comes from the result intent; with no intent, no crop
                    // starts.
                    if (data != null) {
                        uri = data.getData();
                        if (mType == 37120) {
                            ImageCropHelper.startCrop(OpenShopAct.this, uri, outUri, 500, 500);
                        } else if (mType == 37376) {
                            ImageCropHelper.startCrop(OpenShopAct.this, uri, outUri, mScreenTools.getScreenWidth(), BGHeight);
                        }
                    }
                    break;
                case 10005:
                    //界面返回
                    if (mType == 37120) {
                        mAvatarUri = null;
                        if (outUri != null) {
                            mAvatarUri = outUri;
                        } else if (uri != null) {
                            mAvatarUri = uri;
                        }

                        mAvatar.setCircleImageUrl("file://" + mAvatarUri.getPath());
                        mAvatar.invalidate();
                    } else if (mType == 37376) {
                        mBgUri = null;
                        if (outUri != null) {
                            mBgUri = outUri;
                        } else if (uri != null) {
                            mBgUri = uri;
                        }
                        mShopBG.setImageUrl("file://" + mBgUri.getPath());
                        mShopBG.invalidate();
                    }
                    break;

                case 37632:
                    //编辑商店名
                    if (data != null) {
                        // An empty or missing name keeps the current text.
                        String shopname = data.getStringExtra("shopname");
                        if (!TextUtils.isEmpty(shopname)) {
                            mShopName.setText(shopname);
                            mEditShopNmae.setText(shopname);
                        }
                    }
                    break;
            }
        }
    }

    private void requestUplaodPhoto(final String name) {
        // With no picked avatar, the chain goes straight to the background step, and
        // mAvatarBackPath still holds whatever setShopData put there.
        if (mAvatarUri != null) {
            Bitmap avatarbmp = BitmapLoader.loadBitmap(this, mAvatarUri);
            showProgress();
            iOpenShopRequestApi.uploadImage(avatarbmp, ShopPhotoLinkData.class, new UICallback<ShopPhotoLinkData>() {
                @Override
                public void onSuccess(ShopPhotoLinkData result) {
                    String url = result.getResult().getPath();
                    // An empty returned path keeps the previous URL rather than sending an empty
                    // one.
                    if (url != null && !TextUtils.isEmpty(url)) {
                        mAvatarBackPath = url;
                    }
                    uploadBackGround(name);

                }

                @Override
                public void onFailure(int statusCode, String content) {
                    // On failure the view reverts to the profile avatar and the old URL is kept;
                    // the chain still continues.
                    if (mShopInfo != null) {
                        String headUrl = mShopInfo.getResult().getAvatar();
                        mAvatar.setCircleImageUrl(headUrl);
                    }
                    hideProgress();
                    uploadBackGround(name);
                }
            });

            if (avatarbmp != null) {
                avatarbmp.recycle();
            }
        } else {
            uploadBackGround(name);
        }

    }

    private void uploadBackGround(final String name) {
        showProgress();
        // Same pattern as the avatar step. Every path, whether the upload succeeds, fails or no
        // background was picked, ends in saveShopInfo with the current URLs and a null shop id.
        if (mBgUri != null) {
            Bitmap bgbmp = BitmapLoader.loadBitmap(this, mBgUri);
            iOpenShopRequestApi.uploadImage(bgbmp, ShopPhotoLinkData.class, new UICallback<ShopPhotoLinkData>() {
                @Override
                public void onSuccess(ShopPhotoLinkData result) {
                    String url = result.getResult().getPath();
                    if (url != null && !TextUtils.isEmpty(url)) {
                        mShopBgBackPath = url;
                    }
                    saveShopInfo(mAvatarBackPath, name, mShopBgBackPath, null);
                }

                @Override
                public void onFailure(int statusCode, String content) {
                    if (mShopInfo != null) {
                        String backgroudUrl = mShopInfo.getResult().getBackground();
                        mShopBG.setImageUrl(backgroudUrl);
                    }
                    hideProgress();
                    saveShopInfo(mAvatarBackPath, name, mShopBgBackPath, null);
                }
            });

            if (bgbmp != null) {
                bgbmp.recycle();
            }
        } else {
            saveShopInfo(mAvatarBackPath, name, mShopBgBackPath, null);
        }
    }

    private void saveShopInfo(String avatarAddr, String shopName, String backgroundAddr, final String shopId) {
        showProgress();
        iOpenShopRequestApi.saveShopProfile(avatarAddr, shopName, backgroundAddr, shopId, ShopIdData.class, new UICallback<ShopIdData>() {
            @Override
            public void onSuccess(ShopIdData result) {
                if (result != null) {
                    // The returned id replaces mShopId, which the shop page is opened with.
                    mShopId = result.getResult().getShopId();
                }
                hideProgress();
                // The bus post and the flag happen even after destroy; only the auth step checks
                // mIsDestroy.
                Intent intent = new Intent("event_open_shop");
                MgEventHelper.getBus().post(intent);
                mOpenSuccess = true;
                if (!mIsDestroy) {
                    handleUserAuth();
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                hideProgress();
            }
        });
    }

    /**
     * Only a needed auth shows the dialog, and its cancel also navigates; when no auth is needed
     * or the check fails, the flow goes straight to the shop page.
     */
    private void handleUserAuth() {
        mUserAuth.requestIfNeedUserAuth(OpenShopAct.this, new UserAuth.IGetUserAuthCallback() {
            @Override
            public void onSuccess(boolean needAuth) {
                if (needAuth) {
                    mUserAuth.showAlertDialog(OpenShopAct.this, mAuthDialogClick, getString(R.string.user_auth_not_pass));
                } else {
                    jumpToNextWhenOpenSuccess();
                }
            }

            @Override
            public void onFailure() {
                jumpToNextWhenOpenSuccess();
            }
        });
    }

    private void jumpToNextWhenOpenSuccess() {
        ShopNavigator.toShopPage(this, mShopId);
        finish();
    }

    public void showPopWin() {
        hideKeyboard();
        mShadowView.setVisibility(View.VISIBLE);
        mShadowView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.mg_alpha_in_anim));

        View contentView = LayoutInflater.from(this).inflate(R.layout.add_photo_popup_window, null);
        // Each call builds a new focusable popup, full width with wrapped height, anchored to the
        // bottom of mBodyLayout.
        mPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.color.white));
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        mPopupWindow.showAtLocation(mBodyLayout, Gravity.BOTTOM, 0, 0);
        TextView take_photo_btn = (TextView) contentView.findViewById(R.id.take_photo_btn);
        TextView select_photo_btn = (TextView) contentView.findViewById(R.id.select_photo_btn);
        TextView cancel_btn = (TextView) contentView.findViewById(R.id.cancel_btn);
        // These listeners dismiss through the mPopupWindow field, so the field has to be assigned
        // before they are set.
        take_photo_btn.setOnClickListener(new OpenShopAct$12(this));
        select_photo_btn.setOnClickListener(new OpenShopAct$13(this));
        cancel_btn.setOnClickListener(new OpenShopAct$14(this));
        // Any dismissal, by a button or otherwise, hides the shadow again.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mShadowView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    protected boolean canInteractWithUIWhenProgressIsShowing() {
        return false;
    }

    /**
     * Otto delivers posted Intent events here. Only the two auth result actions change the stored
     * auth state, and events after destroy or null intents are dropped.
     */
    @Subscribe
    public void onHandleUserAuthResult(Intent intent) {
        if (mIsDestroy || intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("action.auth.success".equals(action)) {
            mUserAuth.storeIsAuthed();
        } else if ("action.auth.failed".equals(action)) {
            mUserAuth.removeUserAuthed();
        }
    }

}
