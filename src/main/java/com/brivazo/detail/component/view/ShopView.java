/*
 * Shows a shop card on a goods detail page: avatar, name, sales and fan counts, a follow button,
 * score items, rows of service badges, and buttons to the shop and its goods. init inflates the
 * layout and builds the score slots once. setData fills them from a ShopInfo and attaches new
 * click listeners on each call. After a follow or unfollow request, the listener classes read mCtx
 * and call setMarkBtn and setFansAndSell, which redraw from the updated info.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.detail.component.d.DrawableImageSpan;
import com.brivazo.detail.component.view.moduleview.WebTextView;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.detail.coreapi.util.ShareUtil;
import com.brivazo.user.manager.MGUserManager;

import java.util.ArrayList;
import java.util.List;

public class ShopView extends LinearLayout {
    /**
     * Package-private so the listener classes can reach it. The follow listener and its callbacks
     * cast it to MGBaseAct, so the context must be an activity of that type.
     */
    Context mCtx;

    private WebImageView mAvatar;
    private TextView shopNameView;
    private TextView fansSellText;
    private FrameLayout scoreContainer;
    private TextView markButton;
    private View divider;
    private LinearLayout servicesContainer;
    private TextView allGoodsButton;
    private RelativeLayout shopEntry;

    /**
     * Upper limit on each score name's width, worked out in init and applied in setData.
     */
    private int maxItemWidth;

    public ShopView(Context context) {
        this(context, null);
    }

    public ShopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs for every way the view is created.
     */
    public ShopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mCtx = context;
        // The layout is inflated straight into this LinearLayout, so the findViewById calls below
        // search its children.
        inflate(context, R.layout.item_shop, ShopView.this);
        final ScreenTools screenTools = ScreenTools.getInstance();
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(2131624043);
        setPadding(screenTools.dipToPx(15), 0, screenTools.dipToPx(15), 0);
        mAvatar = (WebImageView) findViewById(R.id.ivShopAvatar);
        shopNameView = (TextView) findViewById(R.id.tvNick);
        fansSellText = (TextView) findViewById(R.id.fans_sell_txt);
        scoreContainer = (FrameLayout) findViewById(R.id.contScore);
        markButton = (TextView) findViewById(R.id.mark_btn);
        divider = findViewById(R.id.divider);
        servicesContainer = (LinearLayout) findViewById(R.id.contService);
        allGoodsButton = (TextView) findViewById(R.id.allGoodsTextView);
        shopEntry = (RelativeLayout) findViewById(R.id.contShop);
        // Both buttons get the same width: half of the screen width less 75dp. For example, on a
        // 1080px screen where 75dp is 225px, that is (1080 - 225) / 2 = 427px.
        allGoodsButton.getLayoutParams().width = shopEntry.getLayoutParams().width =
                (screenTools.getScreenWidth() - screenTools.dipToPx(75)) / 2;
        //init shop score items
        for (int i = 0; i < 3; i++) {
            View item = LayoutInflater.from(mCtx).inflate(R.layout.inc_shopscore_item, scoreContainer, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            } else if (i == 1) {
                params.gravity = Gravity.CENTER;
            } else if (i == 2) {
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            }
            scoreContainer.addView(item, params);
        }
        // 75 + 45 + 30 + 15 = 165dp is taken off before the split into three. If that is 495px on
        // a 1080px screen, the result is (1080 - 495) / 3 = 195px.
        maxItemWidth = (screenTools.getScreenWidth() - screenTools.dipToPx(75 + 45 + 30 + 15)) / 3;
    }

    /**
     * Can be called again with new data: score slots are reused, service rows are rebuilt and
     * every click listener is replaced.
     */
    public void setData(final GoodsDetailData.ShopInfo info) {
        //shop icon
        mAvatar.setDefaultResId(R.drawable.icon_default_avatar);
        mAvatar.setImageUrl(info.shopLogo,
                ScreenTools.getInstance().dipToPx(45));
        //shop name
        shopNameView.setText(info.name);
        //fans & sell counts
        setFansAndSell(info.cFans, info.cSells);
        //mark button
        setMarkBtn(info);
        //shop score
        int scoreSize = info.getScore().size() > 3 ? 3 : info.getScore().size();
        // scoreSize only decides whether the container shows. Each slot shows when its index is
        // below the list size and is hidden otherwise, so two scores leave the third slot gone.
        if (scoreSize > 0) {
            scoreContainer.setVisibility(VISIBLE);
            for (int i = 0; i < scoreContainer.getChildCount(); i++) {
                View scoreItem = scoreContainer.getChildAt(i);
                if (i < info.getScore().size()){
                    ((TextView)scoreItem.findViewById(R.id.score_name)).setText(info.getScore().get(i).name);
                    ((TextView)scoreItem.findViewById(R.id.score_name)).setMaxWidth(maxItemWidth);
                    ((TextView)scoreItem.findViewById(R.id.score_txt)).setText(info.getScore().get(i).score);
                    // isBetter picks both the text colour and the up or down arrow for that score.
                    int txtColor = info.getScore().get(i).isBetter ? R.color.c_ff5777 : R.color.c_33d771;
                    ((TextView)scoreItem.findViewById(R.id.score_txt)).setTextColor(getResources().getColor(txtColor));
                    int arrowRes = info.getScore().get(i).isBetter ? R.drawable.icon_score_up : R.drawable.icon_score_down;
                    ((ImageView)scoreItem.findViewById(R.id.score_arrow)).setImageResource(arrowRes);
                    scoreItem.setVisibility(VISIBLE);
                } else {
                    scoreItem.setVisibility(GONE);
                }
            }
        } else {
            scoreContainer.setVisibility(GONE);
        }
        //shop services
        if(info.getServices().size() == 0){
            servicesContainer.setVisibility(GONE);
        }
        else{
            servicesContainer.setVisibility(VISIBLE);
            // Old rows are removed first so that repeated calls do not stack services.
            if(servicesContainer.getChildCount() >= 1){
                servicesContainer.removeAllViews();
            }
            Context appContext = mCtx.getApplicationContext();
            ScreenTools screenTools = ScreenTools.getInstanceWithContext(appContext);
            // On a 1080px screen where 30dp is 90px, a third of the space is 330px and a half is
            // 495px.
            int threeServiceWidth = (screenTools.getScreenWidth() - screenTools.dipToPxInt(30)) / 3;
            int twoServiceWidth = (screenTools.getScreenWidth() - screenTools.dipToPxInt(30)) / 2;
            int topMargin = screenTools.dipToPxInt(10);
            List<WebTextView> serviceViews = new ArrayList<>();
            int singleRowCount = 3;
            for (GoodsDetailData.ShopService item : info.getServices()) {
                final WebTextView serviceView = createServiceView(item.icon, item.name);
                // Measuring with UNSPECIFIED gives each badge its natural width. If any one badge
                // is wider than a third of the space, every row holds two instead of three.
                serviceView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                if(serviceView.getMeasuredWidth() > threeServiceWidth){
                    singleRowCount = 2;
                }
                serviceViews.add(serviceView);
            }
            int itemWidth = (singleRowCount == 3) ? threeServiceWidth : twoServiceWidth;
            // Services are cut into rows of singleRowCount. Five services at three per row give
            // one row with indices 0 to 2 and one with 3 and 4; the inner bound check leaves the
            // last row short.
            for(int i = 0; i < serviceViews.size(); i = i + singleRowCount){
                LinearLayout singleRow = new LinearLayout(getContext());
                singleRow.setOrientation(HORIZONTAL);
                for(int j = 0; j < singleRowCount; j++){
                    if(i + j < serviceViews.size()){
                        singleRow.addView(serviceViews.get(i + j), new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT));
                    }
                }
                LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Only rows after the first get the 10dp gap above them.
                if(i > 0) {
                    rowLp.topMargin = topMargin;
                }
                else{
                    rowLp.topMargin = 0;
                }
                servicesContainer.addView(singleRow, rowLp);
            }
        }
        //all goods and entry
        allGoodsButton.setText(getResources().getString(R.string.product_detail_all_goods));
        // Each listener holds this view and the given info; on success the follow listener changes
        // that same info object.
        allGoodsButton.setOnClickListener(new ShopView$1(this, info));
        shopEntry.setOnClickListener(new ShopView$2(this, info));
        setOnClickListener(new ShopView$3(this, info));
        // A clickable view consumes its own taps, so taps on the services area do not reach the
        // root's listener that opens the shop.
        servicesContainer.setClickable(true);
        markButton.setOnClickListener(new ShopView$4(this, info));
    }

    /**
     * True only when shopId is non-empty and isOURS is false.
     */
    public static boolean isValidShop(GoodsDetailData.ShopInfo shopInfo, boolean isOURS) {
        return !TextUtils.isEmpty(shopInfo.shopId) && !isOURS;
    }

    /**
     * The button is made visible first so that an earlier GONE does not persist. It is hidden
     * again when the signed-in user's id equals info.userId; otherwise it shows the followed text
     * or the icon label.
     */
    public void setMarkBtn(GoodsDetailData.ShopInfo info) {
        markButton.setVisibility(VISIBLE);
        if (MGUserManager.getInstance(mCtx).isLogin()
                && MGUserManager.getInstance(mCtx).getUid().equals(info.userId)) {
            markButton.setVisibility(GONE);
        } else if (info.isMarked) {
            markButton.setText(R.string.goods_detail_shop_marked);
        } else {
            markButton.setText(buildMarkLabel());
        }
        markButton.setSelected(false);
    }

    /**
     * Three spaces go before the text, and the span replaces the first one with the add icon; the
     * other two leave a gap before the words. setBounds gives the drawable its intrinsic size,
     * which the span needs in order to draw it.
     */
    private CharSequence buildMarkLabel() {
        Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.btn_add);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        DrawableImageSpan span = new DrawableImageSpan(icon);
        SpannableStringBuilder sb = new SpannableStringBuilder(getResources().getString(R.string.goods_detail_shop_mark));
        sb.insert(0, "   ");
        sb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * A fan count of -1 shows fixed literal text instead of a number. Otherwise both counts go
     * through ShareUtil.formatCount, sales first, four spaces apart.
     */
    public void setFansAndSell(int fans, int sell) {
        if (fans == -1) {
            String txtStr = getResources().getString(R.string.sell) + ShareUtil.formatCount(sell)
                    + "    " + getResources().getString(R.string.fans) + "好多好多";
            fansSellText.setText(txtStr);
        } else {
            String txtStr = getResources().getString(R.string.sell) + ShareUtil.formatCount(sell)
                    + "    " + getResources().getString(R.string.fans) + ShareUtil.formatCount(fans);
            fansSellText.setText(txtStr);
        }
    }

    /**
     * Badges stay on one line and end with an ellipsis when too long. The 17dp icon sits on the
     * left with 5dp between it and the text, there is 5dp of right padding, and the text is 12sp.
     */
    private WebTextView createServiceView(String icon, String tittle){
        WebTextView serviceView = new WebTextView(getContext());
        serviceView.setGravity(Gravity.CENTER_VERTICAL);
        serviceView.setSingleLine();
        serviceView.setEllipsize(TextUtils.TruncateAt.END);
        int padding = (int) dpToPx(5);
        serviceView.setPadding(0, 0, padding, 0);
        int iconSize = (int) dpToPx(17);
        serviceView.setCompoundDrawablePadding(padding);
        serviceView.setDrawableLeft(icon, iconSize, iconSize);
        //textview
        serviceView.setTextSize(12);
        serviceView.setTextColor(getResources().getColor(R.color.c_666666));
        serviceView.setText(tittle);
        return serviceView;
    }

    /**
     * Scales by the display density: at density 3, 5dp is 15.0. Callers cut the result to an int.
     */
    private float dpToPx(int dp){
        return getResources().getDisplayMetrics().density * dp;
    }
}
