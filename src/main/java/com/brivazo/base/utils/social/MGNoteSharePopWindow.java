/*
 * Shows a full-screen share popup whose icon buttons are chosen by an int array of share ids, and
 * turns each tap into a share action for the content kind held in mType. The constructors fill
 * shared fields: ids, image URL, content, title, link and optional data objects. Each constructor
 * ends up calling init, which builds the buttons and lays them out four per row. showAtLocation
 * and dismiss fade the content and an optional shadow view and slide the buttons in or out;
 * closeUI blocks taps and dismissal for 300 ms around each transition. onClick builds a title with
 * makeTitle and a tracked link with makeLink, then passes them to the shared MGShareManager, or it
 * copies text, saves an image or swaps the grid for a QR-code panel.
 */
package com.brivazo.base.utils.social;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.utils.MGInfo;
import com.ixronex.utils.ScreenTools;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bellano.activity.MGBaseAct;
import com.bellano.api.UICallback;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.MGShareApi;
import com.brivazo.base.data.share.ShortLinkData;
import com.brivazo.mgshare.MGShareManager;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.utils.MGVegetaGlass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Also acts as a share-result listener: every base constructor registers it with MGShareManager,
 * and onResult shows the returned message as a toast.
 */
public class MGNoteSharePopWindow extends PopupWindow implements View.OnClickListener, MGShareManager.ShareResultListener {
    /**
     * Share ids that callers put in the ids array to pick buttons; order in the array becomes grid
     * order. Some are also passed to makeTitle as shareWay and to clickEvent as the logged type.
     */
    private static final int QQ_SHARE = 1;
    private static final int WX_SHARE = 2;
    private static final int QQ_ZONE_SHARE = 3;
    private static final int WX_CIRCLE_SHARE = 4;
    private static final int WB_SHARE = 5;
    private static final int FACEBOOK_SHARE = 6;
    private static final int TWITTER_SHARE = 7;
    private static final int PINTEREST_SHARE = 8;
    public static final int QRCODE_SHARE = 9;
    public static final int COPY = 98;
    private static final int SAVE_LOCAL = 99;
    public static final int IM_SHARE = 100;

    public static final int FROM_ORDER = 1;
    public static final int FROM_PAYMENT_BACK = 2;
    public static final int FROM_COUPON = 3;

    /**
     * Logged type values; onClick passes ShareTypeCopy, ShareTypeIM and ShareTypeSave to
     * clickEvent for the copy, IM and QR-code buttons.
     */
    public static final int ShareTypeQQ = 1;
    public static final int ShareTypeWeiXin = 2;
    public static final int ShareTypeQZone = 3;
    public static final int ShareTypeWeiXinTimeline = 4;
    public static final int ShareTypeSinaWeibo = 5;
    public static final int ShareTypeFacebook = 6;
    public static final int ShareTypeTwitter = 7;
    public static final int ShareTypePinterest = 8;
    public static final int ShareTypeCopy = 101;
    public static final int ShareTypeIM = 102;
    public static final int ShareTypeSave = 103;
    
    /**
     * Buttons per row. init uses it for row and column placement, and both slide animations use it
     * to find the outer columns. The button width in init is a separate literal quarter of the
     * screen, so both must change together.
     */
    public static final int COLUMNS_ONE_LINE = 4;

    private Bitmap mBitmap;
    /**
     * Optional dimming view set through setShadowView; its alpha follows the popup fade, and it is
     * made VISIBLE on show and GONE after the real dismiss.
     */
    private View mActShadow;
    /**
     * Buttons in the order their ids appeared; the list index decides grid position in init and
     * animation group in btnAnimEnter and btnAnimExit.
     */
    private ArrayList<View> mViews;
    private View mContentView;
    private RelativeLayout mButtonLy;
    private RelativeLayout mQRCodeLy;
    private View mCancelBtn;
    private TextView mSaveQRCodeBtn;
    /**
     * QR-code card view built lazily by showQRCode and reused on later taps of the QR button.
     */
    private ShareModel mShareModel;

    private final Activity mActivity;
    private int screenWidth = 0;
    private String mAvatarUrl;
    private String mContent;
    private String mImageUrl;
    private String mId;
    private String mShopId;
    private String mUserId;
    private String mTitle;
    private String mLink;
    private String mComponentLink;
    private ComponentShareData mComponentShareData;
    private int mType;
    private int from;
    private boolean reveseWechatCircle = false;

    /**
     * Source tag read once from MGInfo; makeLink appends it as the s parameter of every generated
     * link.
     */
    private final String source;
    private ShareUserData mUserData;
    private ShareShopData mShopData;
    private ShareGoodsData mGoodsData;
    private ShareDetailData mDetailData;
    /**
     * Gate for onClick and dismiss. It starts false and is reset by closeUI, so taps are ignored
     * until 300 ms after showAtLocation.
     */
    private boolean mClickable;

    private final MGShareManager mShareManager;

    /**
     * Event ids sent to MGVegetaGlass; in this class only the Twitter and save-to-local branches
     * of onClick send them.
     */
    public static final String SAVE_TO_LOCAL = "0x0300000c";
    public static final String SHARE_TO_FRIENT_FEED = "0x03000009";
    public static final String SHARE_TO_WECHAT = "0x03000008";
    public static final String SHARE_TO_QQ_ZONE = "0x03000024";
    public static final String SHARE_TO_QQ = "0x0300000a";
    public static final String SHARE_TO_SINA_MICROBLOG = "0x0300000b";
    public static final String SHARE_TO_FACEBOOK = "0x0300000d";
    public static final String SHARE_TO_PINTEREST = "0x0300000f";
    public static final String SHARE_TO_TWITTER = "0x0300000e";


    /**
     * 分享图片保存本地
     */
    public static final String IMAGE_SAVE_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/shopapp/transformer/shopapp/";
    /**
     * Values of mType. makeTitle, makeLink, showQRCode and shareQRCodeImage each switch on these
     * values; a type missing from a switch gets an empty string or an error toast.
     */
    public static final int TYPE_LINK = 0;

    public static final int TYPE_GOODS = 1;

    public static final int TYPE_SHOW = 3;

    public static final int TYPE_LIFESTYLE = 4;

    public static final int TYPE_DAPEI = 5;

    public static final int TYPE_USER = 6;

    public static final int TYPE_SHOP = 7;

    public static final int TYPE_TOPIC = 8;

    public static final int TYPE_ME_COMPONENT = 9;

    public static final int TYPE_VIDEO_INVALID = 11;

    public static final int TYPE_VIDEO_NORMAL = 12;

    public static final int TYPE_ARTICLE = 13;

    public static final int TYPE_BITMAP = 91;

    public static final int XDGoodsDetail = 201;
    public static final int XDGoodsEdit = 202;
    public static final int XDGoodsOnShelf = 203;
    public static final int XDGoodsOffShelf = 204;
    public static final int XDGoodsDelete = 205;

    /**
     * Each button field stays null unless its id appeared in ids. onClick matches views by
     * identity, so a null field never matches a tapped view.
     */
    private TextView copyButton;
    private TextView saveToLocalButton;
    private TextView imButton;
    private TextView qrcodeButton;
    private TextView qqButton;
    private TextView wechatButton;
    private TextView qzoneButton;
    private TextView friendCircleButton;
    private TextView facebookButton;
    private TextView pinterestButton;

    private TextView twitterButton;
    private TextView sinaButton;

    /**
     * Base constructor that the other constructors delegate to, directly or through the next two.
     * It registers the listener and reads the source before init, and init needs only the activity
     * and ids. This lets delegating constructors set their data fields after the UI exists.
     */
    public MGNoteSharePopWindow(Activity activity, int type, String id, String shopId, String userId, String url, String title, int[] ids) {
        super(activity);
        this.mActivity = activity;
        this.mShareManager = MGShareManager.instance(activity);
        this.mShareManager.addShareResultListener(this);
        this.mType = type;
        this.mImageUrl = url;
        this.mContent = title;
        this.mId = id;
        this.mShopId = shopId;
        this.mUserId = userId;
        this.source = MGInfo.getSourceWithContext(this.mActivity);
        this.init(ids);
    }

    /**
     * Leaves image, id, content and title null; the data constructors that delegate here fill them
     * right after.
     */
    public MGNoteSharePopWindow(Activity activity, int type, int[] ids) {
        super(activity);
        this.mActivity = activity;
        this.mShareManager = MGShareManager.instance(activity);
        this.mShareManager.addShareResultListener(this);
        this.mType = type;
        this.source = MGInfo.getSourceWithContext(this.mActivity);
        this.init(ids);
    }

    /**
     * Link share: makeTitle returns mTitle verbatim for TYPE_LINK, and makeLink adds the source
     * parameter to mLink.
     */
    public MGNoteSharePopWindow(Activity activity, String title, String content, String imgUrl, String link, int[] ids) {
        super(activity);
        this.mActivity = activity;
        this.mShareManager = MGShareManager.instance(activity);
        this.mShareManager.addShareResultListener(this);
        this.mType = TYPE_LINK;
        this.mImageUrl = imgUrl;
        this.mContent = content;
        this.mTitle = title;
        this.mLink = link;
        this.source = MGInfo.getSourceWithContext(this.mActivity);
        this.init(ids);
    }

    public MGNoteSharePopWindow(Activity activity, int type, final String id, String url, String title, int[] ids) {
        // Shop and user ids become empty strings, which is what ShareUtils.shareToIM then
        // receives.
        this(activity, type, id, "", "", url, title, ids);
    }

    public MGNoteSharePopWindow(Activity activity, ShareUserData userData, int[] ids) {
        // mUserData must be set for TYPE_USER because makeTitle and most share branches read
        // mUserData.name.
        this(activity, TYPE_USER, ids);
        this.mUserData = userData;
        this.mImageUrl = userData.avatar;
        this.mId = userData.userId;
        this.mContent = userData.desc;
    }


    public MGNoteSharePopWindow(Activity activity, ShareGoodsData goodsData, int[] ids) {
        // mType comes from goodsData.type, so this constructor is not limited to TYPE_GOODS.
        this(activity, goodsData.type, ids);
        this.mGoodsData = goodsData;
        this.mImageUrl = goodsData.imgUrl;
        this.mId = goodsData.iid;
        this.mContent = goodsData.goodsTitle;
        this.mShopId = goodsData.shopId;
        this.mUserId = goodsData.userId;
    }

    public MGNoteSharePopWindow(Activity activity, ShareDetailData detailData, int[] ids) {
        this(activity, detailData.type, ids);
        // A TYPE_DAPEI detail becomes TYPE_ARTICLE. makeTitle and makeLink have no case for
        // TYPE_ARTICLE, so for example a dapei note gets an empty title and an empty link.
        if (detailData!=null && detailData.type ==TYPE_DAPEI)
            mType = TYPE_ARTICLE;
        this.mDetailData = detailData;
        this.mImageUrl = detailData.imgUrl;
        this.mId = detailData.iid;
        this.mContent = detailData.content;
        this.mShopId = detailData.shopId;
        this.mUserId = detailData.userId;
        this.mAvatarUrl = detailData.avatarUrl;
    }

    public MGNoteSharePopWindow(Activity activity, ShareShopData shopData, int[] ids) {
        // mShopData is what the Moments and QR-code paths read for TYPE_SHOP.
        this(activity, TYPE_SHOP, ids);
        this.mShopData = shopData;
        this.mImageUrl = shopData.avatar;
        this.mId = shopData.shopId;
        this.mContent = shopData.content;
    }

    /**
     * share componentData
     *
     * @param activity      activity
     * @param componentData componentData
     * @param ids           shareIds
     */
    public MGNoteSharePopWindow(Activity activity, String componentData, int componentType, int[] ids) throws JsonSyntaxException {
        this(activity, TYPE_ME_COMPONENT, ids);
        // Parses the JSON after init has run and overwrites content, title, link and image URL
        // from the parsed data; Gson errors surface as the declared JsonSyntaxException.
        switchComponentData(componentData, componentType);
    }

    public MGNoteSharePopWindow(Activity activity, int type, Bitmap bitmap, int[] ids) {
        this(activity, type, ids);
        // Stores the bitmap on top of the plain type constructor; no other field is filled.
        this.mBitmap = bitmap;
    }

    public MGNoteSharePopWindow(Activity activity, String title, String content, String imgUrl, String link, int[] ids, boolean reveseWechatCircle) {
        this(activity, title, content, imgUrl, link, ids);
        // Same as the link constructor, with the extra flag stored afterwards.
        this.reveseWechatCircle = reveseWechatCircle;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * Must be called before showAtLocation for the shadow to take part in the fade-in.
     */
    public void setShadowView(View shadow) {
        mActShadow = shadow;
    }

    /**
     * Does nothing while mClickable is false, so a dismiss during the 300 ms after showing, or
     * after another dismiss, is dropped. It fades alpha from 1 to 0 over 300 ms and slides the
     * buttons out. The real PopupWindow dismiss happens when the fade ends.
     */
    @Override
    public void dismiss() {
        if (mClickable) {
            ValueAnimator anim = ValueAnimator.ofFloat(1f, 0f);
            anim.setDuration(300);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (mActShadow != null) {
                        mActShadow.setAlpha((float) animation.getAnimatedValue());
                    }
                    getContentView().setAlpha((float) animation.getAnimatedValue());
                }
            });
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The real dismiss is posted to the content view's queue instead of running
                    // inside the animator callback. An IllegalArgumentException from the window
                    // manager is swallowed, and the shadow is still hidden.
                    mContentView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MGNoteSharePopWindow.super.dismiss();
                            } catch (IllegalArgumentException e) {
                            }
                            if (mActShadow != null) {
                                mActShadow.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.start();

            btnAnimExit();
            // Blocks further taps and dismiss calls while the fade-out runs.
            closeUI(300);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window must be showing before the content view's alpha and the button animations
        // take effect.
        super.showAtLocation(parent, gravity, x, y);

        MGVegetaGlass.instance().event("17201");

        ValueAnimator anim = ValueAnimator.ofFloat(0, 1f);
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mActShadow != null) {
                    mActShadow.setAlpha((float) animation.getAnimatedValue());
                }
                getContentView().setAlpha((float) animation.getAnimatedValue());
            }
        });
        // The shadow is made visible before the fade starts so that it fades in from alpha 0 with
        // the content.
        if (mActShadow != null) {
            mActShadow.setVisibility(View.VISIBLE);
        }
        anim.start();
        btnAnimEnter();
        // Taps are ignored until the 300 ms entrance has finished.
        closeUI(300);
    }

    /**
     * Skipped when the button layout is already GONE. For example, after showQRCode has slid the
     * buttons away, a later dismiss does not animate them again.
     */
    private void btnAnimExit() {
        if (mButtonLy.getVisibility() != View.GONE) {
            // Moves each button down by the full screen height in pixels. Fill-after keeps the
            // buttons off-screen until the layout is hidden.
            TranslateAnimation firstLineAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.ABSOLUTE, mActivity.getResources().getDisplayMetrics().heightPixels);
            firstLineAnim.setDuration(250);
            firstLineAnim.setInterpolator(new AccelerateInterpolator());
            firstLineAnim.setFillEnabled(true);
            firstLineAnim.setFillAfter(true);
            firstLineAnim.setStartOffset(50);
            firstLineAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding the layout at the end is what makes a later btnAnimExit call skip.
                    mButtonLy.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            TranslateAnimation otherLineAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.ABSOLUTE, mActivity.getResources().getDisplayMetrics().heightPixels);
            otherLineAnim.setDuration(250);
            otherLineAnim.setInterpolator(new AccelerateInterpolator());
            otherLineAnim.setFillEnabled(true);
            otherLineAnim.setFillAfter(true);
            // Columns 0 and 3 (i % 4 of 0 or 3) use the animation delayed by 50 ms, and the middle
            // columns start at once. For example, index 5 is column 1 and starts immediately,
            // while index 7 is column 3 and trails.
            for (int i = 0; i < mViews.size(); i++) {
                if (i % COLUMNS_ONE_LINE == 0 || i % COLUMNS_ONE_LINE == COLUMNS_ONE_LINE - 1) {
                    mViews.get(i).startAnimation(firstLineAnim);
                } else {
                    mViews.get(i).startAnimation(otherLineAnim);
                }
            }
        }
    }

    /**
     * Mirrors btnAnimExit: buttons rise from one screen height below to their place. Outer columns
     * start 50 ms later with a stronger overshoot (0.8 against 0.5).
     */
    private void btnAnimEnter() {
        TranslateAnimation firstLineAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, mActivity.getResources().getDisplayMetrics().heightPixels,
                Animation.RELATIVE_TO_SELF, 0);
        firstLineAnim.setDuration(250);
        firstLineAnim.setInterpolator(new OvershootInterpolator(0.8f));
        firstLineAnim.setFillEnabled(true);
        firstLineAnim.setFillAfter(true);
        firstLineAnim.setStartOffset(50);
        TranslateAnimation otherLineAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, mActivity.getResources().getDisplayMetrics().heightPixels,
                Animation.RELATIVE_TO_SELF, 0);
        otherLineAnim.setDuration(250);
        otherLineAnim.setInterpolator(new OvershootInterpolator(0.5f));
        otherLineAnim.setFillEnabled(true);
        otherLineAnim.setFillAfter(true);
        otherLineAnim.setStartOffset(0);
        for (int i = 0; i < mViews.size(); i++) {
            if (i % COLUMNS_ONE_LINE == 0 || i % COLUMNS_ONE_LINE == COLUMNS_ONE_LINE - 1) {
                mViews.get(i).startAnimation(firstLineAnim);
            } else {
                mViews.get(i).startAnimation(otherLineAnim);
            }
        }
        // The layout is made visible after the animations are attached, so the buttons first
        // appear at their off-screen start.
        mButtonLy.setVisibility(View.VISIBLE);
    }

    /**
     * Disables taps now and re-enables them after delay ms through a runnable on the content view.
     * Each call posts its own runnable and nothing cancels earlier ones.
     */
    private void closeUI(int delay) {
        mClickable = false;
        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mClickable = true;
            }
        }, delay);
    }

    private void init(int[] ids) {
        int i = 0;
        if (mActivity instanceof MGBaseAct) {
        }
        // Each button is a quarter of the screen width, matching four columns.
        screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        int oneButtonWidth = screenWidth / 4;
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        mContentView = inflater.inflate(R.layout.popshare_layout, null);
        mQRCodeLy = (RelativeLayout) mContentView.findViewById(R.id.qrcode_share_ly);
        mCancelBtn = mContentView.findViewById(R.id.action_button);
        mButtonLy = (RelativeLayout) mContentView
                .findViewById(R.id.sharebtn_layout);
        mSaveQRCodeBtn = (TextView) mContentView.findViewById(R.id.save_mycode);

        // The content view fills the screen, so a tap on the background outside the buttons
        // dismisses.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The rest area inside the QR panel dismisses the popup as well.
        mQRCodeLy.findViewById(R.id.share_rest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A clickable QR panel consumes its own touches, so taps on the card do not reach the
        // background listener that dismisses.
        mQRCodeLy.setClickable(true);

        mViews = new ArrayList<View>();
        int share_id;
        // Ids of zero or less are skipped, and unknown positive ids fall through to default
        // without adding a button. A duplicate id adds a second button but the field keeps only
        // the last one, so the earlier button matches no branch in onClick.
        for (i = 0; i < ids.length; i++) {
            share_id = ids[i];
            if (share_id > 0) {
                switch (share_id) {
                    case QQ_SHARE:
                        qqButton = makeTextView(R.drawable.icon_share_qq,
                                R.string.share_qq_friend);
                        mViews.add(qqButton);
                        break;
                    case WX_SHARE:
                        wechatButton = makeTextView(R.drawable.icon_share_wechat,
                                R.string.share_wechat);
                        mViews.add(wechatButton);
                        break;
                    case QQ_ZONE_SHARE:
                        qzoneButton = makeTextView(R.drawable.icon_share_qzone,
                                R.string.share_qq_zone);
                        mViews.add(qzoneButton);
                        break;
                    case WX_CIRCLE_SHARE:
                        friendCircleButton = makeTextView(R.drawable.icon_share_friend_circle,
                                R.string.share_wechat_timeline);
                        mViews.add(friendCircleButton);
                        break;
                    case WB_SHARE:
                        sinaButton = makeTextView(R.drawable.icon_share_sina_microblog,
                                R.string.share_sina_weibo);

                        mViews.add(sinaButton);
                        break;
                    case FACEBOOK_SHARE:
                        facebookButton = makeTextView(R.drawable.icon_share_facebook,
                                R.string.share_facebook);
                        mViews.add(facebookButton);
                        break;
                    case PINTEREST_SHARE:
                        pinterestButton = makeTextView(R.drawable.icon_share_pinterest,
                                R.string.share_pinterest);
                        mViews.add(pinterestButton);
                        break;
                    case TWITTER_SHARE:
                        twitterButton = makeTextView(R.drawable.icon_share_twitter,
                                R.string.share_twitter);
                        mViews.add(twitterButton);
                        break;
                    case QRCODE_SHARE:
                        qrcodeButton = makeTextView(R.drawable.icon_share_qr_code,
                                R.string.popshare_qrcode);
                        mViews.add(qrcodeButton);
                        break;
                    case SAVE_LOCAL:
                        saveToLocalButton = makeTextView(R.drawable.icon_share_local,
                                R.string.popshare_savelocal);
                        mViews.add(saveToLocalButton);
                        break;
                    case IM_SHARE:
                        imButton = makeTextView(R.drawable.icon_share_im, R.string.share_im);
                        mViews.add(imButton);
                        break;
                    case COPY:
                        copyButton = makeTextView(R.drawable.icon_share_copy, R.string.share_copy);
                        mViews.add(copyButton);
                        break;
                    default:

                }
            }
        }
        int buttonLayoutWidth;
        int buttonLayoutHeight;
        // Row height is 80 dp and the gap between rows is 25 dp. The first row starts 0.6 of a row
        // height down, so 48 dp.
        buttonLayoutHeight = ScreenTools.getInstanceWithContext(mActivity).dipToPxInt(80);
        int buttonMargin = ScreenTools.getInstanceWithContext(mActivity).dipToPxInt(25);
        buttonLayoutWidth = oneButtonWidth;
        final double ButtonHeightTune = 0.6;
        int topBlank = (int) (buttonLayoutHeight * ButtonHeightTune);
        View view;
        RelativeLayout.LayoutParams params;
        int size = mViews.size();
        // Row count is the ceiling of size / 4. For example, 6 buttons give rest 2 and 2 lines, 8
        // give 2 lines, and no buttons give 0 lines.
        int rest = size % COLUMNS_ONE_LINE;
        int lines;
        if (rest == 0) {
            lines = size / COLUMNS_ONE_LINE;
        } else {
            lines = size / COLUMNS_ONE_LINE + 1;
        }
        for (i = 0; i < size; i++) {
            view = mViews.get(i);
            params = new RelativeLayout.LayoutParams(buttonLayoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Row r from 1 up gets topBlank + r × (height + gap). In dp, row 1 sits at 48 + 80 +
            // 25 = 153 and row 2 at 258.
            if (i / COLUMNS_ONE_LINE == 0) {
                params.topMargin = topBlank;
            } else {
                params.topMargin = (topBlank + buttonLayoutHeight + (buttonLayoutHeight + buttonMargin) * (i / COLUMNS_ONE_LINE - 1)
                        + buttonMargin);
            }
            // Column c sits at c button widths from the left, so column 3 on a 1080 px screen
            // starts at 810 px.
            params.leftMargin = (i % COLUMNS_ONE_LINE) * buttonLayoutWidth;
            mButtonLy.addView(view, params);
            view.setOnClickListener(this);
        }
        // Layout height is (height + gap) × (lines − 1) + topBlank + height + 125 dp. For 2 lines
        // in dp that is 105 + 48 + 80 + 125 = 358.
        mButtonLy.getLayoutParams().height = (buttonLayoutHeight + buttonMargin) * (lines - 1) + topBlank +
                buttonLayoutHeight + ScreenTools.getInstanceWithContext(mActivity).dipToPxInt(125);
        setContentView(mContentView);
        // Match-parent size lets the content view cover the screen and catch background taps.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * 一个按钮构造方法
     */
    private TextView makeTextView(int resIconId, int resStringId) {
        // Builds one grid button: a 55 dp square icon drawn above the label with a 6 dp gap, white
        // 12 sp text, centered horizontally.
        TextView tv = new TextView(mActivity);
        tv.setCompoundDrawablePadding(ScreenTools.getInstanceWithContext(mActivity).dipToPxInt(6));
        Drawable drawable = mActivity.getResources().getDrawable(resIconId);
        drawable.setBounds(0, 0, ScreenTools.getInstanceWithContext(mActivity).dipToPxInt(55),
                ScreenTools.getInstanceWithContext(mActivity).dipToPxInt(55));
        tv.setCompoundDrawables(null, drawable, null, null);
        tv.setText(resStringId);
        tv.setTextColor(0xFFffffff);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextSize(12);
        return tv;
    }

    /**
     * Picks the title from mType. shareWay changes the result only when it equals WX_SHARE. Types
     * with no case, such as TYPE_ARTICLE or the video types, return an empty string.
     */
    private String makeTitle(int shareWay) {

        String tmp_title = "";

        switch (mType) {
            case TYPE_LINK:
                tmp_title = mTitle;
                break;
            case TYPE_GOODS:
                if (shareWay == WX_SHARE) {
                    tmp_title = mContent; //微信好友单独处理
                } else
                    tmp_title = "分享给你一件商品";
                break;
            case TYPE_LIFESTYLE:
                if (shareWay == WX_SHARE) {
                    tmp_title = "跟你分享我的小秘密~";

                } else {
                    tmp_title = "分享给你一段生活秀";
                }

                break;
            case TYPE_DAPEI:
                tmp_title = "分享给你一个搭配";

                break;
            case TYPE_SHOW:
                tmp_title = "分享给你一段买家秀";

                break;
            case TYPE_USER:
                if (shareWay == WX_SHARE) {
                    // Reads mUserData, so TYPE_USER needs the user-data constructor.
                    tmp_title = mUserData.name;
                } else
                    tmp_title = "强力推荐，一定要去看看哦:";
                break;
            case TYPE_SHOP:
                tmp_title = "强力推荐，一定要去看看哦:";
                break;
            case TYPE_TOPIC:
                if (shareWay == WX_SHARE) {
                    tmp_title = "别看啦，就是你!";
                } else
                    tmp_title = "分享给你一个话题";
                break;
            case MGNoteSharePopWindow.TYPE_ME_COMPONENT:
                // A component with id 4 and an empty title gets a fixed fallback title; every
                // other component uses mTitle, which may be null.
                if (mComponentShareData.componentId == 4 && TextUtils.isEmpty(mTitle)) {
                    tmp_title = "有个秘密,你快戳!";
                } else {
                    tmp_title = mTitle;
                }
                break;
        }
        return tmp_title;
    }

    /**
     * Builds the share URL for mType with the source as the s parameter, then adds ref as an f
     * parameter. For example, goods id 42 and ref 1001 give the goods-detail URL for 42 followed
     * by ?s=source&f=1001.
     */
    private String makeLink(String ref) {
        String tmp_link = "";
        switch (mType) {
            case TYPE_LINK:
                if (null != mLink) {
                    // The separator depends on whether the caller's link already has a query
                    // string; a null link gives an empty string.
                    if (mLink.contains("?")) {
                        tmp_link = mLink + "&s=" + source;
                    } else {
                        tmp_link = mLink + "?s=" + source;
                    }
                } else {
                    tmp_link ="";
                }
                break;
            case TYPE_GOODS:
                tmp_link = "http://m.shop.example/go/goods/detail/" + mId + "?s=" + source;
                break;
            case TYPE_SHOW:
                tmp_link = "http://m.shop.example/x6/attention/buyershow?id=" + mId + "&s=" + source;
                break;
            case TYPE_SHOP:
                tmp_link = "http://m.shop.example/x6/shop/" + mId + "?s=" + source;
                break;

            case TYPE_LIFESTYLE:
                tmp_link = "http://m.shop.example/x6/attention/lifestyle?id="
                        + mId + "&s=" + source;
                break;
            case TYPE_DAPEI:
                tmp_link = "http://m.shop.example/x/note/" + mId + "?s=" + source;
                break;

            case TYPE_USER:
                // Profile links also carry the viewing user's uid from MGUserManager as the fu
                // parameter.
                tmp_link = "http://m.shop.example/x6/account/getprofile?uid=" + mId + "&s=" + source + "&fu=" + MGUserManager.getInstance(mActivity).getUid();
                break;
            case TYPE_TOPIC:
                tmp_link = "http://www.shop.example/webapp/topicgroup?title=" + mId + "&s=" + source;
                break;
            case TYPE_ME_COMPONENT:
                if (!TextUtils.isEmpty(mComponentLink)) {
                    // The component link from the parsed JSON is used as given, without a source
                    // parameter.
                    tmp_link = mComponentLink;
                }
                break;

        }

        // The f parameter is skipped when either the link or the ref is empty, so the copy branch,
        // which passes "", gets a link with no f.
        if (!TextUtils.isEmpty(tmp_link) && !TextUtils.isEmpty(ref)) {
            tmp_link = tmp_link + "&f=" + ref;
        }

        return tmp_link;

    }

    /**
     * Does nothing before the entrance finishes or during a transition. Most share branches log
     * the tap, start the dismiss animation, and then build the link with a per-channel ref code.
     * dismiss only animates, so the fields are still readable afterwards.
     */
    @Override
    public void onClick(View v) {
        if (mShareManager != null && mClickable) {
            if (v == qqButton) {
                clickEvent(QQ_SHARE);
                dismiss();
                String qq_link = makeLink("1001");
                String qqTitle = makeTitle(QQ_SHARE);
                // For TYPE_USER the content combines the user name and mContent through
                // ShareUtils; other types send mContent as is.
                String qqContent = mType == TYPE_USER?ShareUtils.getSharedString(mUserData.name,mContent):mContent;
                mShareManager.share(mActivity, "qq", qqTitle, qqContent, qq_link, mImageUrl);
            } else if (v == wechatButton) {
                clickEvent(WX_SHARE);
                dismiss();
                String WXLink = makeLink("1002");
                String WXTitle = makeTitle(WX_SHARE);
                // Goods shares to a WeChat friend use fixed body text, while makeTitle puts
                // mContent in the title.
                String weixinContent = mType == TYPE_GOODS ? "我挺喜欢的宝贝，分享给你" : mContent;
                mShareManager.share(mActivity, "weixinFriend", WXTitle, weixinContent, WXLink, mImageUrl);
            } else if (v == qzoneButton) {
                clickEvent(QQ_ZONE_SHARE);
                dismiss();
                String qqZoneLink = makeLink("1003");
                String qqZoneTitle = makeTitle(QQ_ZONE_SHARE);
                String qqZoneContent = mType == TYPE_USER?ShareUtils.getSharedString(mUserData.name,mContent):mContent;
                mShareManager.share(mActivity, "qzone", qqZoneTitle, qqZoneContent, qqZoneLink, mImageUrl);
            } else if (v == friendCircleButton) {
                clickEvent(WX_CIRCLE_SHARE);
                dismiss();
                String timelineTitle = makeTitle(WX_CIRCLE_SHARE);
                String contentString = mType == TYPE_USER?ShareUtils.getSharedString(mUserData.name,mContent):mContent;
                // These types share a generated QR-code image to Moments instead of a link card.
                // The bitmap is produced through a callback, so a loading toast is shown first.
                // Other types take the plain link path below.
                if (mType == TYPE_GOODS ||
                        mType == TYPE_LIFESTYLE
                        || mType == TYPE_SHOW
                        || mType == TYPE_SHOP
                        || mType == TYPE_ME_COMPONENT
                        || mType == TYPE_USER) {
                    PinkToast.makeText(mActivity, "奋力加载中，稍等哦~", Toast.LENGTH_SHORT).show();

                    String imgLink;
                    if (mType == TYPE_GOODS) {
                        // Reads mDetailData or mShopData directly, so the popup must have been
                        // built with the matching data object for its type.
                        imgLink = makeLink(mId + "detail2weima");
                    } else if (mType == TYPE_LIFESTYLE || mType == TYPE_SHOW) {
                        // Reads mDetailData.userId, so lifestyle and show types need the
                        // detail-data constructor; the shop branch likewise reads mShopData.
                        imgLink = makeLink(mDetailData.userId + "lifestyle2weima");
                    } else if (mType == TYPE_SHOP) {
                        imgLink = makeLink(mShopData.shopId + "shopprofile2weima");
                    } else {
                        imgLink = makeLink("1004");
                    }
                    shareQRCodeImage("weixinFriendQuan", imgLink);

                } else {
                    String wxTimeLineLink = makeLink("1004");
                    mShareManager.share(mActivity, "weixinFriendQuan", timelineTitle, contentString, wxTimeLineLink, mImageUrl);
                }
            } else if (v == sinaButton) {
                clickEvent(WB_SHARE);
                dismiss();
                final String connectLink = makeLink("1005");
                final String titleToShare = makeTitle(5);
                // Lifestyle content falls back to fixed text when empty and is cut to its first 60
                // characters when longer. For example, 75 characters become 60. User content is
                // combined with the name, and other types send mContent.
                String contentWithWb = mType == TYPE_LIFESTYLE
                        ? TextUtils.isEmpty(mContent)
                        ? "这么精彩不分享，怪你咯!" :
                        ((mContent.length() > 60) ? mContent.substring(0, 60) : mContent) : mType == TYPE_USER?ShareUtils.getSharedString(mUserData.name,mContent):mContent;
                ((MGBaseAct) mActivity).showProgress();
                final String newContent = contentWithWb;
                // The showProgress call above casts mActivity to MGBaseAct, so this branch needs
                // that activity type. The long link is shortened through MGShareApi: on success
                // the short result is shared, on failure the original link. The progress indicator
                // is hidden in both cases.
                MGShareApi.getInstance().getShortLink(connectLink, new UICallback<ShortLinkData>() {

                    @Override
                    public void onSuccess(final ShortLinkData data) {
                        mShareManager.share(mActivity, "sinaWB", titleToShare, newContent, data.getResult(), mImageUrl);
                        ((MGBaseAct) mActivity).hideProgress();
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        mShareManager.share(mActivity, "sinaWB", titleToShare, newContent, connectLink, mImageUrl);
                        ((MGBaseAct) mActivity).hideProgress();
                    }
                });
            } else if (v == facebookButton) {
                clickEvent(FACEBOOK_SHARE);
                dismiss();
                String appLink = makeLink("1006");
                String facebookTitle = makeTitle(FACEBOOK_SHARE);
                String facebookDescription = mType == TYPE_USER?ShareUtils.getSharedString(mUserData.name,mContent):mContent;
                mShareManager.share(mActivity, "facebook", facebookTitle, facebookDescription, appLink, mImageUrl);
            } else if (v == twitterButton) {
                // The Twitter branch logs its own event id instead of going through clickEvent.
                MGVegetaGlass.instance().event(SHARE_TO_TWITTER);
                dismiss();
                String twitterLink = makeLink("1007");
                String twitterTitle = makeTitle(TWITTER_SHARE);
                String twitterDescription = mType == TYPE_USER?ShareUtils.getSharedString(mUserData.name,mContent):mContent;
                mShareManager.share(mActivity, "twitter", twitterTitle, twitterDescription, twitterLink, mImageUrl);
            } else if (v == pinterestButton) {
                clickEvent(PINTEREST_SHARE);
                dismiss();
                String pinterestLink = makeLink("1008");
                String pinterestTitle = makeTitle(PINTEREST_SHARE);
                String pinterestDescription = mType == TYPE_USER?ShareUtils.getSharedString(mUserData.name,mContent):mContent;
                mShareManager.share(mActivity, "pinterest", pinterestTitle, pinterestDescription, pinterestLink, mImageUrl);
            } else if (v == copyButton) {
                // Copies the content, capped at 20 characters plus "...", followed by a label and
                // the link without an f parameter. For example, 25 characters become the first 20
                // and "...". A null clipboard service gives the failure toast.
                clickEvent(ShareTypeCopy);
                int maxLen = 20;
                String content = mContent == null ? "" : mContent;
                if (content.length() > maxLen) {
                    content = content.substring(0, maxLen) + "...";
                }
                String title = content + " 详情链接:";

                String contentString = title + " " + makeLink("");
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("share_text", contentString));
                    PinkToast.makeText(mActivity, "复制成功", Toast.LENGTH_SHORT).show();
                } else {
                    PinkToast.makeText(mActivity, "复制失败", Toast.LENGTH_SHORT).show();
                }
                dismiss();
            } else if (v == saveToLocalButton) {
                MGVegetaGlass.instance().event(SAVE_TO_LOCAL);
                dismiss();
                // Hands mImageUrl to ShareUtils.saveToLocal; this branch logs the SAVE_TO_LOCAL
                // event id instead of going through clickEvent.
                ShareUtils.saveToLocal(mActivity, mImageUrl);
            } else if (v == imButton) {
                clickEvent(ShareTypeIM);
                dismiss();
                // Passes mType and the id, user id and shop id fields to ShareUtils.shareToIM; the
                // short constructors leave the user and shop ids as empty strings.
                ShareUtils.shareToIM(mActivity, mType, mId, mUserId, mShopId);
            } else if (v == qrcodeButton) {
                clickEvent(ShareTypeSave);
                // Unlike the other buttons, this one keeps the popup open and swaps the grid for
                // the QR panel.
                showQRCode();
            }
        }
    }

    /**
     * 展示二维码图片
     */
    private void showQRCode() {

        // The model is built once and cached. A missing data object is replaced by an empty one,
        // so the model always has data whose link is set from makeLink. Refs are "2weima" + id +
        // suffix; for example, goods iid 42 gives "2weima42detail2weima". The user link has no
        // ref.
        if (mShareModel == null) {
            if (mType == TYPE_GOODS) {
                if (mGoodsData == null) {
                    mGoodsData = new ShareGoodsData();
                }
                GoodsShareModel model = new GoodsShareModel(mActivity);
                mGoodsData.linkUrl = makeLink("2weima" + mGoodsData.iid + "detail2weima");
                model.setNeedRoundCorner(true);
                model.setData(mGoodsData);
                mShareModel = model;
            } else if (mType == TYPE_LIFESTYLE || mType == TYPE_SHOW) {
                if (mDetailData == null) {
                    mDetailData = new ShareDetailData();
                }
                LifeStyleDetailShareModel model = new LifeStyleDetailShareModel(mActivity);
                mDetailData.linkUrl = makeLink("2weima" + mDetailData.userId + "lifestyle2weima");
                model.setNeedRoundCorner(true);
                model.setData(mDetailData);
                mShareModel = model;
            } else if (mType == TYPE_USER) {
                if (mUserData == null) {
                    mUserData = new ShareUserData();
                }
                UserShareNewModel model = new UserShareNewModel(mActivity);
                mUserData.linkUrl = makeLink("");
                model.setData(mUserData);
                mShareModel = model;
            } else if (mType == TYPE_SHOP) {
                if (mShopData == null) {
                    mShopData = new ShareShopData();
                }
                ShopShareModel model = new ShopShareModel(mActivity);
                mShopData.linkUrl = makeLink("2weima" + mShopData.shopId + "shopprofile2weima");
                model.setNeedCorner(true);
                model.setData(mShopData);
                mShareModel = model;
            }
        }

        // Types other than goods, lifestyle, show, user and shop leave no model, so only the error
        // toast is shown.
        if (mShareModel == null) {
            PinkToast.makeText(mActivity, R.string.get_qrbitmap_err, Toast.LENGTH_LONG).show();
            return;
        }

        // The save button turns white and becomes active only when the card has loaded. A tap then
        // saves the model's original bitmap and dismisses. onFailed leaves the button unchanged.
        mShareModel.setOnLoadListener(new ShareModel.OnLoadListener() {
            @Override
            public void onComplete() {
                mSaveQRCodeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pic_white, 0, 0, 0);
                mSaveQRCodeBtn.setTextColor(Color.parseColor("#ffffff"));
                mSaveQRCodeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mShareModel != null) {
                            ShareUtils.saveBitmap(mActivity,mShareModel.getSelfOriginalBitmap());
                        }
                        dismiss();
                    }
                });
            }

            @Override
            public void onFailed() {
            }
        });

        // The cached model may still be attached from an earlier tap, and a view can have only one
        // parent, so it is detached before being added to the frame.
        if (mShareModel.getParent() != null) {
            ((ViewGroup) mShareModel.getParent()).removeView(mShareModel);
        }
        ((FrameLayout) mQRCodeLy.findViewById(R.id.share_img_content))
                .addView(mShareModel);
        // The panel fades in over 200 ms after a 100 ms offset. The cancel button is hidden and
        // the grid slides away, and closeUI blocks taps during the swap.
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(200);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        anim.setStartOffset(100);
        mCancelBtn.setVisibility(View.GONE);
        mQRCodeLy.setVisibility(View.VISIBLE);
        mQRCodeLy.startAnimation(anim);
        btnAnimExit();

        closeUI(300);

    }

    /**
     * Logs tap event "91041" with the given value under "type"; callers pass both share ids and
     * ShareType constants.
     */
    private void clickEvent(int share_to) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("type", share_to);
        MGVegetaGlass.instance().event("91041", m);
    }

    /**
     * Builds the QR share image for mType through the matching ShareUtils helper, using the link
     * and the stored data object. On success the bitmap goes to shareQRCode with share_type. A
     * failure, or a type with no helper, shows the error toast.
     */
    private void shareQRCodeImage(final String share_type, String link) {
        if (mType == TYPE_GOODS) {
            ShareUtils.getDetailShareBitmap(mActivity, link, mGoodsData, new ShareUtils.ShareBitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    MGShareManager.instance(mActivity).shareQRCode(mActivity,share_type, bitmap);
                }

                @Override
                public void onFailed() {
                    PinkToast.makeText(mActivity, R.string.get_qrbitmap_err, Toast.LENGTH_LONG).show();
                }
            });
        } else if (mType == TYPE_LIFESTYLE || mType == TYPE_SHOW) {
            ShareUtils.getLifeStyleDetailShareBitmap(mActivity, link, mDetailData, new ShareUtils.ShareBitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    MGShareManager.instance(mActivity).shareQRCode(mActivity,share_type, bitmap);
                }

                @Override
                public void onFailed() {
                    PinkToast.makeText(mActivity, R.string.get_qrbitmap_err, Toast.LENGTH_LONG).show();
                }
            });

        } else if (mType == TYPE_USER) {
            ShareUtils.getUserShareBitmap(mActivity, link, mUserData, new ShareUtils.ShareBitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    MGShareManager.instance(mActivity).shareQRCode(mActivity,share_type, bitmap);

                }

                @Override
                public void onFailed() {
                    PinkToast.makeText(mActivity, R.string.get_qrbitmap_err, Toast.LENGTH_LONG).show();
                }
            });
        } else if (mType == TYPE_SHOP) {
            ShareUtils.getShopShareBitmap(mActivity, link, mShopData, new ShareUtils.ShareBitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    MGShareManager.instance(mActivity).shareQRCode(mActivity,share_type, bitmap);

                }

                @Override
                public void onFailed() {
                    PinkToast.makeText(mActivity, R.string.get_qrbitmap_err, Toast.LENGTH_LONG).show();
                }
            });
        }  else if(mType == TYPE_ME_COMPONENT) {
            ShareUtils.getComponentShareBitmap(mActivity, link, mComponentShareData, new ShareUtils.ShareBitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    MGShareManager.instance(mActivity).shareQRCode(mActivity,share_type, bitmap);

                }

                @Override
                public void onFailed() {
                    PinkToast.makeText(mActivity, R.string.get_qrbitmap_err, Toast.LENGTH_LONG).show();
                }
            });
        }else{
            PinkToast.makeText(mActivity, R.string.get_qrbitmap_err, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Status and extra are ignored; only a non-empty message is shown.
     */
    @Override
    public void onResult(int status, String message, String extra) {
        if (mActivity != null && !TextUtils.isEmpty(message)) {
            PinkToast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * componentType 1, 4 and 5 select the class Gson parses into; the parsed fields then replace
     * content, title, link and image URL.
     */
    private void switchComponentData(String componentData, int componentType) throws JsonSyntaxException {
        Gson gson = new Gson();
        if (componentType == 1) {
            mComponentShareData = gson.fromJson(componentData, SharePunchCardData.class);
        } else if (componentType == 4) {
            mComponentShareData = gson.fromJson(componentData, ShareNoteData.class);
        } else if (componentType == 5) {
            mComponentShareData = gson.fromJson(componentData, ShareFoodData.class);
        }
        mContent = mComponentShareData.content;
        // Component id 4 is cast to ShareNoteData, which holds when componentType 4 produced it.
        // Its note text replaces the content, with fixed fallback text when empty.
        if (mComponentShareData.componentId == 4) {
            if (TextUtils.isEmpty(((ShareNoteData) mComponentShareData).noteShareContent)) {
                mContent = "只是为了写给你~"; //兜底文案
            } else {
                mContent = ((ShareNoteData) mComponentShareData).noteShareContent;
            }
        }
        // These copies are what makeTitle, makeLink and the share branches read for
        // TYPE_ME_COMPONENT.
        mTitle = mComponentShareData.title;
        mComponentLink = mComponentShareData.link;
        mImageUrl = mComponentShareData.url;
    }
}
