/*
 * Renders a shop summary card for a goods detail page and runs its follow button. init inflates
 * the layout once, sizes the two bottom buttons and adds three fixed score slots. setData then
 * fills the logo, name, counts, scores and service rows from a GoodsDetailData.ShopInfo, and
 * installs click listeners that capture that same object. When a follow or unfollow succeeds, the
 * handler changes the shop's isMarked and cFans fields and calls setMarkBtn and setFansAndSell to
 * redraw, so those two methods both render the first state and refresh it. The follow flow casts
 * the context to MGBaseAct, so the view must be hosted by one.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseAct;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.base.comservice.api.IShopService;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.util.UrlTranslation;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.detail.coreapi.utils.DetailUtils;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.utils.MGVegetaGlass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailShopView extends LinearLayout {

    private Context mCtx;

    private WebImageView mAvatar;
    private TextView mName;
    private TextView mFansAndSell;
    private FrameLayout mShopScoreLy;
    private RelativeLayout mMarkBtn;
    private TextView mMarkText;
    private LinearLayout mShopServiceLy;
    private TextView mAllGoods;
    private RelativeLayout mGoShop;
    private View mDivider;

    /**
     * Upper bound, in pixels, for each score name label. It is computed once in init, so the three
     * slots share a third of the width left after 165dp is taken off the screen width.
     */
    private int mScoreTextMaxWidth;

    ScreenTools mScreenTools;


    public DetailShopView(Context context) {
        super(context);
        init(context);
    }

    public DetailShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailShopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context ctx) {
        mCtx = ctx;
        // Inflates with this view as the attached root, so the findViewById calls below resolve
        // against the inflated children.
        inflate(mCtx, R.layout.detail_goods_shop_ly, this);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.detail_white);
        // 15dp of horizontal padding on each side; the 30dp subtracted when sizing service items
        // in setData matches this total.
        setPadding(ScreenTools.instance(mCtx).dip2px(15), 0, ScreenTools.instance(mCtx).dip2px(15), 0);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mAvatar = (WebImageView) findViewById(R.id.shop_logo);
        mName = (TextView) findViewById(R.id.name);
        mFansAndSell = (TextView) findViewById(R.id.fans_and_sell);
        mShopScoreLy = (FrameLayout) findViewById(R.id.detail_shop_score_ly);
        mMarkBtn = (RelativeLayout) findViewById(R.id.follow_btn);
        mMarkText = (TextView) findViewById(R.id.follow_text);
        mDivider = findViewById(R.id.divider);
        mShopServiceLy = (LinearLayout) findViewById(R.id.shop_service_ly);
        mAllGoods = (TextView) findViewById(R.id.shop_all_goods_btn);
        mGoShop = (RelativeLayout) findViewById(R.id.shop_go_shop_btn);

        
        // Both bottom buttons get half of the screen width minus 75dp; e.g. a 1080px screen at
        // density 3 gives (1080 - 225) / 2 = 427px each. Only the existing layout params objects
        // are changed, so the widths apply at the next layout pass.
        mAllGoods.getLayoutParams().width = mGoShop.getLayoutParams().width = (ScreenTools.instance(mCtx).getScreenWidth()-ScreenTools.instance(mCtx).dip2px(75))/2;
        
        // Creates exactly three score slots, once; setData only fills or hides them, so at most
        // three scores can show. Left, center and right gravity inside the FrameLayout spread the
        // slots across the row.
        for (int i = 0; i < 3; i++) {
            View scoreItemView = LayoutInflater.from(mCtx).inflate(R.layout.detail_shop_score_item, mShopScoreLy, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            } else if (i == 1) {
                lp.gravity = Gravity.CENTER;
            } else if (i == 2) {
                lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            }
            mShopScoreLy.addView(scoreItemView, lp);
        }
        mScreenTools = ScreenTools.instance(mCtx);
        // E.g. a 1080px screen at density 3 gives (1080 - 495) / 3 = 195px per score name.
        mScoreTextMaxWidth = (mScreenTools.getScreenWidth()-mScreenTools.dip2px(165))/3;
    }

    /**
     * Can be called again for another shop: service rows are rebuilt, score slots refilled and
     * every click listener replaced, each capturing the new shop object.
     */
    public void setData(final GoodsDetailData.ShopInfo shop) {
        mAvatar.setImageUrl(shop.shopLogo);
        mName.setText(shop.name);
        setFansAndSell(shop.cFans, shop.cSells);
        setMarkBtn(shop);

        int scoreSize;
        // Caps the count at three because only three slots exist; when the score list is empty,
        // the score container's visibility is left as it was.
        if (shop.getScore().size() > 3) {
            scoreSize = 3;
        } else {
            scoreSize = shop.getScore().size();
        }
        if (scoreSize > 0) {
            mShopScoreLy.setVisibility(VISIBLE);
            for (int i = 0; i < mShopScoreLy.getChildCount(); i++) {
                View view = mShopScoreLy.getChildAt(i);
                // Slots past the end of the score list are hidden, so two scores show only the
                // left and center slots.
                if (i < shop.getScore().size()) {
                    ((TextView)view.findViewById(R.id.score_name)).setText(shop.getScore().get(i).name);
                    ((TextView)view.findViewById(R.id.score_name)).setMaxWidth(mScoreTextMaxWidth);
                    ((TextView)view.findViewById(R.id.score_detail)).setText(shop.getScore().get(i).score);
                    // isBetter selects both the text color and the tag icon, so the two always
                    // agree.
                    int colorId = shop.getScore().get(i).isBetter ? R.color.detail_official_red : R.color.detail_shop_score_green;
                    ((TextView) view.findViewById(R.id.score_detail)).setTextColor(getResources().getColor(colorId));
                    int tagRes = shop.getScore().get(i).isBetter ? R.drawable.detail_shop_score_better : R.drawable.detail_shop_score_lower;
                    ((ImageView) view.findViewById(R.id.score_tag)).setImageResource(tagRes);
                    view.setVisibility(VISIBLE);
                } else {
                    view.setVisibility(GONE);
                }
            }
        }

        if (shop.getServices().size() == 0) {
            mShopServiceLy.setVisibility(GONE);
        } else {
            mShopServiceLy.setVisibility(VISIBLE);
            if (mShopServiceLy.getChildCount() > 0) {
                // Clears rows from a previous call so that a repeated setData does not stack
                // duplicate service rows.
                mShopServiceLy.removeAllViews();
            }

            ScreenTools tools = ScreenTools.instance(mCtx.getApplicationContext());
            // Row width is the screen minus the 30dp of padding; e.g. 1080px at density 3 leaves
            // 990px, giving 330px per item at three per row or 495px at two.
            int itemWidthForThree = (tools.getScreenWidth() - tools.dip2px(30)) / 3;
            int itemWidthForTwo = (tools.getScreenWidth() - tools.dip2px(30)) / 2;
            int rowDividerHeight = tools.dip2px(10);

            /**
             * three service items per row, or two per row
             * if any item is wider than a third of the row
             */
            int oneLineItemNum = 3;
            List<LinearLayout> viewList = new ArrayList<LinearLayout>();
            for (int i = 0; i < shop.getServices().size(); i++) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(mCtx).inflate(R.layout.detail_shop_service_item, mShopServiceLy, false);
                WebImageView icon = ((WebImageView)(item.findViewById(R.id.icon)));
                icon.setImageUrl(shop.getServices().get(i).icon);
                TextView name = (TextView) item.findViewById(R.id.name);
                name.setText(shop.getServices().get(i).name);
                // Measures each item with no constraints to get its natural width. One item wider
                // than a third of the row switches every row to two items, so the columns stay
                // aligned.
                item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                if (item.getMeasuredWidth() > itemWidthForThree) {
                    oneLineItemNum = 2;
                }
                viewList.add(item);
            }

            int itemWidth;
            if (oneLineItemNum == 3) {
                itemWidth = itemWidthForThree;
            } else {
                itemWidth = itemWidthForTwo;
            }

            // Steps by the per-row count; e.g. five items give rows of 3+2 at three per row, or
            // 2+2+1 at two per row. A short last row keeps the same fixed item width.
            for (int i = 0; i < viewList.size(); i+=oneLineItemNum) {
                LinearLayout row = new LinearLayout(mCtx);
                row.setOrientation(LinearLayout.HORIZONTAL);
                for (int j = 0; j < oneLineItemNum && (i+j) < viewList.size(); j++) {
                    LinearLayout item = viewList.get(i+j);
                    LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    row.addView(item, itemLp);
                }
                LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Puts a 10dp gap between rows and none above the first.
                if (i > 0) {
                    rowLp.topMargin = rowDividerHeight;
                } else {
                    rowLp.topMargin = 0;
                }
                mShopServiceLy.addView(row, rowLp);
            }

        }

        // Counts above 999 show as 999+; 999 itself prints in full.
        if (shop.cGoods > 999) {
            mAllGoods.setText(getResources().getString(R.string.detail_all_goods) + "(999+)");
        } else {
            mAllGoods.setText(getResources().getString(R.string.detail_all_goods) + "(" + shop.cGoods + ")");
        }
        
        mAllGoods.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MG2Uri.toUriAct(mCtx, shop.allGoodsUrl);
                MGVegetaGlass.instance().event("01041");
            }
        });
        mGoShop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MG2Uri.toUriAct(mCtx, shop.shopUrl);
                MGVegetaGlass.instance().event("01042");
            }
        });
        // Tapping anywhere on the card also opens the shop page, like the go-shop button, but
        // reports a different event code.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MG2Uri.toUriAct(mCtx, shop.shopUrl);
                MGVegetaGlass.instance().event("01005");
            }
        });
        // The service area is clickable without a listener, so taps on it are consumed there and
        // do not reach the card's own listener that opens the shop.
        mShopServiceLy.setClickable(true);
        mMarkBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MGVegetaGlass.instance().event("01040");
                // Logged-out users are sent to the login page with a source tag and the current
                // time as the transaction id; the follow state is not changed.
                if (!MGUserManager.getInstance(mCtx).isLogin()) {
                    HashMap<String, String> maps = new HashMap<String, String>();
                    maps.put("login_source", "login_follow_detail_commodity");
                    maps.put("login_transaction_id", System.currentTimeMillis() + "");
                    MG2Uri.toUriAct(mCtx, UrlTranslation.translateUrl(ILoginService.PageUrl.LOGIN), maps);
                } else {
                    // Disables the button and shows progress while the request runs, which blocks
                    // repeat taps; each callback and the failed-start check below re-enable it.
                    v.setClickable(false);
                    ((MGBaseAct)mCtx).showProgress();
                    IShopService service = (IShopService)MGJComServiceManager.getComService("mgj_com_service_shop");
                    boolean success;
                    // isMarked decides the direction: passing true to collectShop follows the
                    // shop, passing false unfollows it.
                    if (!shop.isMarked) {
                        success = service.collectShop(shop.shopId, true, new ComServiceCallback() {
                            @Override
                            public void onSuccess(Map map) {
                                // Skips all work if the activity is finishing. Otherwise it
                                // updates the shared shop object and then redraws the label and
                                // counts from it.
                                if (!((MGBaseAct)mCtx).isFinishing()) {
                                    ((MGBaseAct)mCtx).hideProgress();
                                    v.setClickable(true);
                                    PinkToast.makeText(mCtx, mCtx.getResources().getString(R.string.detail_mark_success), Toast.LENGTH_SHORT).show();
                                    shop.isMarked = true;
                                    // Adjusts the local fan count by one instead of fetching it
                                    // again; an unknown count of -1 becomes 0 here and is then
                                    // shown as a number.
                                    shop.cFans += 1;
                                    setMarkBtn(shop);
                                    setFansAndSell(shop.cFans, shop.cSells);
                                }
                            }

                            @Override
                            public void onFailed(int i, String s) {
                                if (!((MGBaseAct)mCtx).isFinishing()) {
                                    ((MGBaseAct)mCtx).hideProgress();
                                    v.setClickable(true);
                                }
                            }
                        });
                    } else {
                        success = service.collectShop(shop.shopId, false, new ComServiceCallback() {
                            @Override
                            public void onSuccess(Map map) {
                                if (!((MGBaseAct)mCtx).isFinishing()) {
                                    ((MGBaseAct)mCtx).hideProgress();
                                    v.setClickable(true);
                                    PinkToast.makeText(mCtx, mCtx.getResources().getString(R.string.detail_cancel_mark_success), Toast.LENGTH_SHORT).show();
                                    shop.isMarked = false;
                                    shop.cFans -= 1;
                                    setMarkBtn(shop);
                                    setFansAndSell(shop.cFans, shop.cSells);
                                }
                            }

                            @Override
                            public void onFailed(int i, String s) {
                                if (!((MGBaseAct)mCtx).isFinishing()) {
                                    ((MGBaseAct)mCtx).hideProgress();
                                    v.setClickable(true);
                                }
                            }
                        });
                    }
                    // A false return from collectShop means the request did not start, so the
                    // button and progress are restored at once.
                    if (!success) {
                        v.setClickable(true);
                        ((MGBaseAct)mCtx).hideProgress();
                    }
                }
            }
        });
    }

    /**
     * Hides the follow button when the logged-in user's id equals the shop's userId. Otherwise it
     * shows either the marked text with no icon or the follow text with a leading icon. Selected
     * state is cleared in both cases.
     */
    public void setMarkBtn(GoodsDetailData.ShopInfo shop) {
        if (MGUserManager.getInstance(mCtx).isLogin() && MGUserManager.getInstance(mCtx).getUid().equals(shop.userId)) {
            mMarkBtn.setVisibility(GONE);
        } else {
            mMarkBtn.setVisibility(VISIBLE);
            if (shop.isMarked) {
                mMarkText.setText(R.string.detail_marked);
                mMarkText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {

                mMarkText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_add_follow_icon, 0, 0, 0);
                mMarkText.setText(R.string.detail_mark);
            }
        }
        mMarkBtn.setSelected(false);
        mMarkText.setSelected(false);
    }

    public void setFansAndSell(int fans, int sells) {
        // -1 is taken as an unknown fan count and replaced by fixed literal text; other values go
        // through DetailUtils.translateNum, like the sales count.
        if (fans == -1) {
            mFansAndSell.setText(
                    getResources().getString(R.string.detail_total_sell)
                            + DetailUtils.translateNum(sells)
                            + "    "
                            + getResources().getString(R.string.detail_shop_collects)
                            + "好多好多");
        } else {
            mFansAndSell.setText(getResources().getString(R.string.detail_total_sell) + DetailUtils.translateNum(sells)
                    + "    " + getResources().getString(R.string.detail_shop_collects) + DetailUtils.translateNum(fans));
        }
    }


}
