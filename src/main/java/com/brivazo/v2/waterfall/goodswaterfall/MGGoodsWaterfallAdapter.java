/*
 * Binds a feed of GoodsWaterfallData rows to RecyclerView holders, picking a layout per row from
 * its view type: keyword grids, banners, or the default goods or outfit card. onBindViewHolder
 * records the last bound position and the scroll direction. Together with the scroll state passed
 * to changeScrollState, these decide when preLoad requests images for the next few normal rows,
 * tracking pending and finished URLs in two lists. removeDuplicate drops repeated normal items by
 * iid, using a map that clearDuplicate resets. Clicks on cards, banners and keywords go through
 * event logging, URI navigation and optional listeners set by the host.
 */
package com.brivazo.v2.waterfall.goodswaterfall;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.ImageRequestUtils;
import com.ixronex.image.PictSelStra.ImageCalculateUtils;
import com.ixronex.image.WebImageView;
import com.ixronex.image.WebImageViewWithCover;
import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.brivazo.galberen.BaseGalbeRenItem;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallAdapter;
import com.brivazo.v2.waterfall.goodswaterfall.api.DATA_TYPE;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;
import com.brivazo.v2.waterfall.util.BaseDetailUriBuilder;
import com.brivazo.waterfall.R;
import com.brivazo.woodpecker.PTPUtils;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MGGoodsWaterfallAdapter extends MGBaseWaterfallAdapter implements View.OnClickListener {
    /**
     * setNormalView compares this value with item.type to choose between the outfit layout and the
     * goods layout.
     */
    public static final int SHARE_DA_PEI = 4;

    /**
     * 预加载的数量
     */
    private int mPreLoadCount = 5;

    /**
     * 上次的滚动状态
     */
    private int lastScrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * 上次加载到的位置
     */
    private int mLastBindPosition = -1;

    /**
     * 正在预加载的图片
     */
    private List<String> mPreLoadedList = new ArrayList<String>();

    /**
     * 已经加载好的图片
     */
    private List<String> mLoadedList = new ArrayList<String>();

    /**
     * 是否向下滚动
     */
    private boolean isScrollDown = true;

    /**
     * 排序方式
     */
    private String mSortType = "";

    /**
     * 点击item时需要额外添加的参数
     */
    private String mExtraParams;

    /**
     * iid是否已存在
     */
    private Map<String, String> mInIid = new HashMap<String, String>();

    /**
     * 文字是否以单行显示
     */
    private boolean mTextIsSingleLine;

    /**
     * 点击事件id
     */
    private String mClickEventId = "09008";

    /**
     * 是推荐
     */
    private boolean mIsRecommend;

    /**
     * Created once from the constructor's context and used only by getKeywordView;
     * onCreateViewHolder inflates from the parent's context instead.
     */
    private LayoutInflater mInflater = null;

    /**
     * Null until set; keyword click handlers check for null, so an unset listener makes those
     * clicks do nothing.
     */
    private OnRecommendWordClickListener mOnRecommendWordClickListener = null;

    /**
     * Null until set and null-checked on click, like the listener above.
     */
    private OnRecommendWordClickJumpListener mOnRecommendWordClickJumpListener = null;

    /**
     * Optional; onClick still logs and navigates when it is null, and notifies it last.
     */
    private OnGoodsItemClickListener mOnItemClickListener = null;

    // 搜索关键字区域布局数据
    private int mRecommendTextViewWidth = 1;
    /**
     * Width and height start at 1 and are recomputed in the constructor from the screen width;
     * fillKeywords uses them as the fixed size of every keyword cell.
     */
    private int mRecommendTextViewHeight = 1;
    private int mRecommendTextViewSpacing = 0;

    /**
     * Base height used by setNormalView in recommend mode, scaled by item.mWidth divided by the
     * image width.
     */
    private static final int DEFAULT_RECOMEND_HEIGHT = 400;
    /**
     * Checked with exact float inequality: an 800 by 1000 image divides to exactly this float and
     * is stretched with FIT_XY, while 801 by 1000 is cropped.
     */
    private static final float DEFAULT_RECOMEND_RATIO = (float)0.8;
    /**
     * Loaded once from resources in the constructor; setRecommendView falls back to it when an
     * item's title is empty.
     */
    private final String mDefaultRecommendTitleText;
    /**
     * Top margin added above each keyword row in fillKeywords.
     */
    private int mRecommendTextViewTopSpacing = 0;

    private String mCfrom;

    // desc内容 左右内边距
    private int mContentOtherPadding;

    // desc内容 顶部内边距
    private int mPhotoTopPadding;

    /**
     * Shared by every banner. It reads the link from the unkeyed view tag that setBannerView
     * stores, logs it under mClickEventId with the key url, then opens it; the tag must be a
     * String or the cast throws.
     */
    protected View.OnClickListener mBannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String link=(String)v.getTag();
            MGVegetaGlass.instance().event(mClickEventId, "url", link);
            MG2Uri.toUriAct(mCtx, link);
        }
    };

    /**
     * 搜索关键字点击回调
     */
    public interface OnRecommendWordClickListener {
        /**
         * 搜索点击
         */
        void onRecommendWordClick(String word, String url, String tag);
    }

    /**
     * Used by TYPE_RECOMMEND rows, whose keyword views pass the keyword's title, query and tag.
     */
    public void setOnRecommendWordClickListener(
            OnRecommendWordClickListener lis) {
        mOnRecommendWordClickListener = lis;
    }

    /**
     * 搜索关键字点击跳转回调
     */
    public interface OnRecommendWordClickJumpListener {
        /**
         * 搜索点击跳转
         */
        void onRecommendWordUrlClick(String word, String url);
    }

    /**
     * Used by TYPE_RECOMMEND_JUMP rows, whose keyword views pass the title and link instead of a
     * query.
     */
    public void setmOnRecommendWordClickJumpListener(OnRecommendWordClickJumpListener listener) {
        mOnRecommendWordClickJumpListener = listener;
    }

    /**
     * Forgets every iid seen so far, so the next removeDuplicate call accepts items whose iid
     * appeared before.
     */
    @Override
    protected void clearDuplicate() {
        mInIid.clear();
    }

    /**
     * Keeps only the first occurrence of each iid among normal items with an empty cparam, and
     * remembers seen iids in mInIid across calls; items with a cparam or another type always pass.
     * Example: iids A, B, A with no cparam give A, B, and a later page that contains B drops it as
     * well. The filter runs only when the first element is a GoodsWaterfallData; for null, empty
     * or other input the list is returned unchanged.
     */
    @Override
    protected List<? extends BaseGalbeRenItem> removeDuplicate(
            List<? extends BaseGalbeRenItem> listData) {

        List<BaseGalbeRenItem> list = null;
        if (listData != null && listData.size() > 0 && listData.get(0) instanceof GoodsWaterfallData) {
            list = new ArrayList<BaseGalbeRenItem>();
            for (int i = 0; i < listData.size(); i++) {
                GoodsWaterfallData item = (GoodsWaterfallData) listData.get(i);
                if(TextUtils.isEmpty(item.cparam) && item.getType() == DATA_TYPE.TYPE_NORMAL.ordinal()) {
                    if (mInIid.get(item.iid) == null) {
                        list.add(item);
                        // Only the presence of the key matters; the empty value just makes get
                        // return non-null on the next lookup.
                        mInIid.put(item.iid, "");
                    }
                } else {
                    list.add(item);
                }
            }
        } else {
            // Unchecked cast that returns the caller's own list object.
            list = (List<BaseGalbeRenItem>) listData;
        }
        return list;
    }

    public MGGoodsWaterfallAdapter(Context ctx) {
        super(ctx);
        mInflater = LayoutInflater.from(ctx);
        ScreenTools st = ScreenTools.instance(ctx);
        mContentOtherPadding = st.dip2px(7);
        mPhotoTopPadding = st.dip2px(30);
        mDefaultRecommendTitleText = ctx.getResources()
                .getString(R.string.recommend_title_text);

        // 搜索关键字区域初始化布局数据
        int screenWidth = st.getScreenWidth();
        int gapL = st.dip2px(8);
        int gapM = st.dip2px(7);
        mRecommendTextViewSpacing = st.dip2px(6); // two text spacing

        // Two columns sit between 8dp outer gaps and a 7dp middle gap, and each column holds two
        // keyword cells separated by 6dp. Example on a 1080px screen where dip2px gives 24, 21 and
        // 18: (1080 − 48 − 21) / 2 − 18 = 487.5, halved to 243.75, so each cell is 243px wide.
        float width = (screenWidth - 2 * gapL - gapM) / (float)2 - mRecommendTextViewSpacing;
        width /= (float) 2.0;
        mRecommendTextViewWidth = (int) width;
        // Height is this fixed fraction of the cell width; the 243px example gives 114px.
        mRecommendTextViewHeight = (int) (0.47058824F * mRecommendTextViewWidth);
        mRecommendTextViewTopSpacing = st.dip2px(10);
    }

    /**
     * Calls preLoad only on the change from SETTLING to IDLE while the last bind moved down, that
     * is, when a fling ends. onBindViewHolder skips preloading while settling, so this call
     * catches up. The host must pass scroll states here, because lastScrollState changes nowhere
     * else.
     */
    public void changeScrollState(int scrollState) {
        if (isScrollDown && lastScrollState == RecyclerView.SCROLL_STATE_SETTLING
                && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            preLoad();
        }
        lastScrollState = scrollState;
    }

    /**
     * 停止预加载图片
     */
    public void cancelPreLoaded() {
        // Cancels only pending requests; mLoadedList is kept, so URLs already fetched are not
        // requested again by preLoad.
        for (String url : mPreLoadedList) {
            ImageRequestUtils.cancelRequest(mCtx, url);
        }
        mPreLoadedList.clear();
    }

    /**
     * 预加载
     */
    public void preLoad() {
        // The window runs from the position after mLastBindPosition up to mLastBindPosition +
        // mPreLoadCount, exclusive, capped at getItemCount. Example: last bind 10, count 5 and 30
        // items give positions 11 to 14; with 12 items only position 11 is checked.
        int endPosition = 0;
        if (mLastBindPosition + mPreLoadCount > getItemCount()) {
            endPosition = getItemCount();
        } else {
            endPosition = mLastBindPosition + mPreLoadCount;
        }

        for (int loadPosition = mLastBindPosition + 1; loadPosition < endPosition; loadPosition++) {
            // Only normal rows are preloaded; banner and keyword rows inside the window are
            // skipped and do not widen it.
            if(getItemViewType(loadPosition) == DATA_TYPE.TYPE_NORMAL.ordinal()) {
                final GoodsWaterfallData item = (GoodsWaterfallData) getItem(loadPosition);
                final String url = item.getShow().img;
                // A URL is not requested again while it is pending or after it has loaded; a
                // failure only removes it from the pending list, so a later preLoad retries it.
                if (!mLoadedList.contains(url) && !mPreLoadedList.contains(url)) {
                    mPreLoadedList.add(url);
                    ImageRequestUtils.requestBitmap(mCtx, url, new ImageRequestUtils.OnRequestListener() {

                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            mPreLoadedList.remove(url);
                            mLoadedList.add(url);
                        }

                        @Override
                        public void onFailed() {
                            mPreLoadedList.remove(url);
                        }
                    });
                }
            }
        }
    }

    /**
     * 设置额外参数
     * @param extraParams
     */
    public void setExtraParams(String extraParams) {
        this.mExtraParams = extraParams;
    }

    public void setSortType(String sortType) {
        this.mSortType = sortType;
    }

    public void setClickEventId(String eventId) {
        this.mClickEventId = eventId;
    }

    public void setIsTextSingleLine(boolean isSingleline) {
        this.mTextIsSingleLine = isSingleline;
    }

    public void isRecomend(boolean isRecomend) {
        mIsRecommend = isRecomend;
    }

    public void setCfrom(String cfrom) {
        this.mCfrom = cfrom;
    }

    /**
     * Fills a goods or outfit card. Holders are recycled, so each branch sets visibility, text
     * size, padding and margins explicitly, so that nothing carries over from the item bound
     * before.
     */
    protected void setNormalView(int position, ViewHolder viewHolder) {
        if (mTextIsSingleLine) {
            viewHolder.contentText.setSingleLine(mTextIsSingleLine);
        }
        GoodsWaterfallData item = (GoodsWaterfallData) getItem(position);
        // Items whose type is SHARE_DA_PEI use the outfit layout with
        // avatar, name and photo count. All other items use the goods layout.
        boolean isGoods = (SHARE_DA_PEI != item.type);
        boolean hasContent = !TextUtils.isEmpty(item.title);
        viewHolder.contentText.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        viewHolder.infoDivider.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        viewHolder.contentText.setText(item.title);

        ViewGroup.LayoutParams params = viewHolder.webImageView.getLayoutParams();
        if (mIsRecommend) {
            // 推荐图片宽高比不是默认比例时裁剪显示，高度按默认高度等比缩放
            if ((float)item.getImageWidth() / item.getImageHeight() != DEFAULT_RECOMEND_RATIO) {
                viewHolder.webImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                viewHolder.webImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // Example: mWidth 500 and an image width of 1000 give a height of 200px.
            params.height = (int)((float)item.mWidth / item.getImageWidth() * DEFAULT_RECOMEND_HEIGHT);
        }
        else {
            // Outside recommend mode item.imageHeight is used as it is, and the image is always
            // stretched.
            params.height = item.imageHeight;
            viewHolder.webImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // Sales volume takes priority over update time; with neither one, the line is hidden.
        if (!TextUtils.isEmpty(item.getSalesVolume())) {
            viewHolder.otherText.setVisibility(View.VISIBLE);
            viewHolder.otherText.setText(item.getSalesVolume());
        } else if (!TextUtils.isEmpty(item.getUpdateTime())) {
            viewHolder.otherText.setVisibility(View.VISIBLE);
            viewHolder.otherText.setText(item.getUpdateTime());
        } else {
            viewHolder.otherText.setVisibility(View.GONE);
        }

        ScreenTools st = ScreenTools.instance();
        // Goods cards hide avatar, name and divider, force one 13dp line and use 8dp counter
        // margins; the outfit branch sets the same properties back, so both branches must keep
        // touching the same set.
        if (isGoods) {
            viewHolder.avatar.setVisibility(View.GONE);
            viewHolder.name.setVisibility(View.GONE);
            viewHolder.infoDivider.setVisibility(View.GONE);
            viewHolder.contentText.setSingleLine(true);
            viewHolder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            // With a cparam the left padding is 2dp instead of mContentOtherPadding.
            if(!TextUtils.isEmpty(item.cparam)) {
                viewHolder.contentText.setPadding(st.dip2px(2f), st.dip2px(7f), mContentOtherPadding, st.dip2px(2f));
            } else {
                viewHolder.contentText.setPadding(mContentOtherPadding, st.dip2px(7f), mContentOtherPadding, st.dip2px(2f));
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.wearCount
                    .getLayoutParams();
            // WRAP_CONTENT is the constant inherited from ViewGroup.LayoutParams, so the
            // LinearLayout qualifier gives the right value for RelativeLayout params.
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.leftMargin = st.dip2px(8);

            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) viewHolder.favCount
                    .getLayoutParams();
            lp1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp1.rightMargin = st.dip2px(8);
            setBottomLyVisible(View.VISIBLE, viewHolder);
        } else {
            // Outfit cards show avatar, name and divider, allow up to three 12dp lines with
            // mPhotoTopPadding above, and use 30dp high counter rows.
            viewHolder.name.setVisibility(View.VISIBLE);
            viewHolder.avatar.setVisibility(View.VISIBLE);
            viewHolder.infoDivider.setVisibility(View.VISIBLE);
            viewHolder.contentText.setSingleLine(false);
            viewHolder.contentText.setMaxLines(3);
            viewHolder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            viewHolder.contentText.setPadding(mContentOtherPadding, mPhotoTopPadding, mContentOtherPadding, 0);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.wearCount
                    .getLayoutParams();
            lp.height = st.dip2px(30);
            lp.leftMargin = st.dip2px(10);

            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) viewHolder.favCount
                    .getLayoutParams();
            lp1.height = st.dip2px(30);
            lp1.rightMargin = st.dip2px(10);
            setBottomLyVisible(View.VISIBLE, viewHolder);

            // An outfit with zero photos hides the name, text, avatar and bottom counter row,
            // leaving the image.
            if (item.cphoto == 0) {
                viewHolder.name.setVisibility(View.GONE);
                viewHolder.contentText.setVisibility(View.GONE);
                viewHolder.avatar.setVisibility(View.GONE);
                setBottomLyVisible(View.GONE, viewHolder);
            }
        }

        // Impressions are reported only for items with a non-empty iid, together with their cparam
        // and acm.
        String iid = item.iid;
        if (!TextUtils.isEmpty(iid)) {
            recordShowedGoods(iid, position, item.cparam, item.acm);
        }

        // Goods show the price in the left counter; outfits show cphoto followed by the
        // dapei_count string, for example 12 and then that string.
        viewHolder.wearCount.setText(isGoods ? item.price : item.cphoto + mCtx.getString(R.string.dapei_count));
        viewHolder.favCount.setText(String.valueOf(item.cfav));

        showTagList(item.getLeftTopTagList(), viewHolder.tags);

        if (!isGoods) {
            viewHolder.avatar.setImageUrl(item.getUser().getAvatar());
            viewHolder.name.setText(item.getUser().getUname());
        }

        // The placeholder background stays until the image load succeeds, when the Picasso
        // callback clears it; on error it stays.
        viewHolder.webImageView.setBackgroundResource(R.drawable.default_item_bg_large);
        // Asks ImageCalculateUtils for a URL variant matched to item.mWidth with the Adapt code
        // type.
        ImageCalculateUtils.MatchResult largeImageResult = ImageCalculateUtils
                .getUrlMatchResult(viewHolder.webImageView.getContext(), item.getShow().img, item.mWidth,
                        999, ImageCalculateUtils.ImageCodeType.Adapt);

        viewHolder.webImageView.setImageUrl(largeImageResult.getMatchUrl(), null, new Callback() {
            @Override
            public void onSuccess() {
                viewHolder.webImageView.setBackgroundDrawable(null);
            }

            @Override
            public void onError() {

            }
        });

        // The info bubble shows only when creatives is present and its pinfo is non-empty.
        if (item.creatives != null && !TextUtils.isEmpty(item.creatives.pinfo)) {
            viewHolder.cpcShopInfoLy.setVisibility(View.VISIBLE);
            viewHolder.cpcFavDesc.setText(item.creatives.pinfo);
        } else {
            viewHolder.cpcShopInfoLy.setVisibility(View.GONE);
        }

        List<String> brandImages = item.getLeftBottomTagList();
        // The brand logo shows only on goods cards and uses just the first left-bottom tag;
        // getLeftBottomTagList must return a list, since isEmpty is called on it directly.
        if (isGoods && !brandImages.isEmpty()) {
            final String brandImage = brandImages.get(0);
            viewHolder.brandImage.setVisibility(View.VISIBLE);
            viewHolder.brandImage.setImageUrl(brandImage);
        } else {
            viewHolder.brandImage.setVisibility(View.GONE);
        }

        // The holder's position is stored under the key that onClick reads, and this adapter is
        // the click listener.
        viewHolder.itemView.setTag(R.id.galberen_adapter_idx, position);
        viewHolder.itemView.setOnClickListener(this);
    }

    private void setBottomLyVisible(int visible, ViewHolder viewHolder) {
            viewHolder.bottomLy.setVisibility(visible);
    }
    
    /**
     * Called after navigation has already started, with the clicked item and its adapter position.
     */
    public interface OnGoodsItemClickListener {
        /**
         * 点击回调
         *
         * @param position
         */
        void onGoodsItemClickListener(GoodsWaterfallData data, int position);
    }

    @Override
    public void onClick(View v) {
        // Requires an Integer stored on the clicked view under the galberen_adapter_idx key.
        // Unboxing a missing tag throws.
        int idx = (Integer) v.getTag(R.id.galberen_adapter_idx);
        GoodsWaterfallData item = (GoodsWaterfallData) getItem(idx);
        // The detail URI is built twice, once for the event and once for navigation. mExtraParams
        // is appended only to the second, so the logged url never includes it.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("url", BaseDetailUriBuilder.buildUri(item));
        MGVegetaGlass.instance().event(mClickEventId, params);

        String uri = BaseDetailUriBuilder.buildUri(item);
        // Passes the item's ptpC, or "_items" when it is empty, together with the clicked
        // position.
        PTPUtils.updatePtpCD(TextUtils.isEmpty(item.ptpC) ? "_items" : item.ptpC, idx);
        if (!TextUtils.isEmpty(mExtraParams) && !TextUtils.isEmpty(uri)) {
            // Joins with & if the URI already has a query, otherwise with ?. Example: a?id=1 plus
            // x=2 becomes a?id=1&x=2; with an empty uri nothing is appended.
            uri = uri + (uri.contains("?")? "&" : "?") + mExtraParams;
        }
        MG2Uri.toUriAct(mCtx, uri, BaseDetailUriBuilder.buildPrepare(item));

        if (mOnItemClickListener != null) {
            mOnItemClickListener.onGoodsItemClickListener(item, idx);
        }
    }

    public void setOnGoodsItemClickListener(OnGoodsItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Inflates one keyword cell without attaching it; the caller adds it with its own layout
     * params. The title, tag, link and query are captured as locals when the view is built, so
     * reassigning the keyword's fields later does not change what a click sends. needJump decides
     * which listener the click reaches.
     */
    public TextView getKeywordView(GoodsWaterfallData.Keyword keyword,
                                       ViewGroup parent, boolean needJump) {
        TextView titleTextView = (TextView) mInflater.inflate(
                R.layout.recommend_textview, parent, false);
        titleTextView.setText(keyword.title);
        final String title = keyword.title;
        final String tag = keyword.tag;
        if (needJump) {
            final String link = keyword.link;
            titleTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnRecommendWordClickJumpListener != null) {
                        mOnRecommendWordClickJumpListener.onRecommendWordUrlClick(title, link);
                    }
                }
            });

        } else {
            final String query = keyword.query;
            titleTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnRecommendWordClickListener != null) {
                        mOnRecommendWordClickListener.onRecommendWordClick(
                                title, query, tag);
                    }
                }
            });

        }
        return titleTextView;
    }

    /**
     * 填充关键字区域
     * 
     * @param cont
     * @param keywords
     * @param needJump
     */
    private void fillKeywords(LinearLayout cont, List<GoodsWaterfallData.Keyword> keywords, boolean needJump) {
        // Returns before removeAllViews, so null or empty keywords leave any rows from a recycled
        // holder in place.
        if (keywords == null || keywords.size() == 0 || cont == null) {
            return;
        }
        int size = keywords.size();
        if (size % 2 != 0) {
            // 不满每行两个，去掉最后一个
            size--;
        }

        cont.removeAllViews();
        // Each pass builds one horizontal row of two equal cells. A pair with a null entry is
        // skipped whole, so 6 keywords with a null at index 3 give two rows.
        for (int i = 0; i < size; i += 2) {
            GoodsWaterfallData.Keyword keyword1 = keywords.get(i);
            GoodsWaterfallData.Keyword keyword2 = keywords.get(i + 1);
            if (keyword1 == null || keyword2 == null) {
                continue;
            }
            LinearLayout view = new LinearLayout(mCtx);
            view.setOrientation(LinearLayout.HORIZONTAL);
            TextView tv1 = getKeywordView(keyword1, view, needJump);
            TextView tv2 = getKeywordView(keyword2, view, needJump);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(mRecommendTextViewWidth, mRecommendTextViewHeight);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRecommendTextViewWidth, mRecommendTextViewHeight);
            // Only the second cell gets the 6dp gap, matching the spacing subtracted in the
            // constructor's width formula.
            lp2.leftMargin = mRecommendTextViewSpacing;

            view.addView(tv1, lp1);
            view.addView(tv2, lp2);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = mRecommendTextViewTopSpacing;
            cont.addView(view, lp);

            // 上报
            recordShowedItemId(keyword1.query == null ? "" : keyword1.query, "queries");
            // Both keywords of each added row are reported, with null queries sent as empty
            // strings; this also happens on jump rows.
            recordShowedItemId(keyword2.query == null ? "" : keyword2.query, "queries");
        }
    }

    /**
     * 设置搜索关键字布局
     * 
     * @param position
     * @param holder
     * @param needJump
     */
    private void setRecommendView(int position,
            RecommendViewHolder holder, boolean needJump) {
        GoodsWaterfallData item = (GoodsWaterfallData) getItem(position);
        List<GoodsWaterfallData.Keyword> keywords = item.getRecommend();
        // 有title就用，没有用本地默认
        String recommendTitle;
        if (TextUtils.isEmpty(item.title)) {
            recommendTitle = mDefaultRecommendTitleText;
        } else {
            recommendTitle = item.title;
        }
        holder.titleText.setText(recommendTitle);
        // Passing the holder's own container lets fillKeywords replace the rows of a previously
        // bound item.
        fillKeywords(holder.container, keywords, needJump);
    }

    /**
     * Sizes the banner from the item's imageHeight and mWidth and stores clientUrl as the unkeyed
     * item view tag, which mBannerClickListener reads as the link. This is separate from the keyed
     * position tag that normal cards use.
     */
    private void setBannerView(int position, BannerViewHolder viewHolder) {
        GoodsWaterfallData item = (GoodsWaterfallData) getItem(position);
        ViewGroup.LayoutParams params = viewHolder.mBanner.getLayoutParams();
        params.height = item.imageHeight;
        params.width = item.mWidth;
        viewHolder.mBanner.setVisibility(View.VISIBLE);
        viewHolder.mBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewHolder.mBanner.setImageUrl(item.getShow().img);
        viewHolder.itemView.setTag(item.clientUrl);
        viewHolder.itemView.setOnClickListener(mBannerClickListener);
    }

    /**
     * Both recommend types share one layout and holder and differ only in how onBindViewHolder
     * wires clicks; any unmatched view type gets the goods card holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder viewHolder = null;
        View convertView = null;
        if(type == DATA_TYPE.TYPE_RECOMMEND.ordinal()) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recommend_layout, viewGroup, false);
            viewHolder = new RecommendViewHolder(convertView);
        } else if(type == DATA_TYPE.TYPE_RECOMMEND_JUMP.ordinal()) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recommend_layout, viewGroup, false);
            viewHolder = new RecommendViewHolder(convertView);
        } else if(type == DATA_TYPE.TYPE_BANNER.ordinal()){
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.waterfall_item_banner, viewGroup, false);
            viewHolder = new BannerViewHolder(convertView);
        } else {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.goods_waterfall, viewGroup, false);
            viewHolder = new ViewHolder(convertView);
        }
        return viewHolder;
    }

    /**
     * Binding order drives preloading: a position above the previous one counts as scrolling down,
     * and preLoad runs after each downward bind unless a fling is settling, which
     * changeScrollState covers when it ends. The casts to holder types assume onCreateViewHolder
     * built the holder for the same view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        isScrollDown = position > mLastBindPosition;
        mLastBindPosition = position;

        if(getItemViewType(position) == DATA_TYPE.TYPE_RECOMMEND.ordinal()) {
            setRecommendView(position, ((RecommendViewHolder) viewHolder), false);
        } else if(getItemViewType(position) == DATA_TYPE.TYPE_RECOMMEND_JUMP.ordinal()) {
            setRecommendView(position, ((RecommendViewHolder) viewHolder), true);
        } else if(getItemViewType(position) == DATA_TYPE.TYPE_BANNER.ordinal()) {
            setBannerView(position, ((BannerViewHolder)viewHolder));
        } else {
            setNormalView(position, ((ViewHolder) viewHolder));
        }

        if (lastScrollState != RecyclerView.SCROLL_STATE_SETTLING && isScrollDown) {
            preLoad();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 when wallDatas is null, otherwise the item's getType, which the DATA_TYPE
        // ordinal comparisons in create and bind rely on.
        return wallDatas == null ? 0 : ((GoodsWaterfallData) getItem(position)).getType();
    }

    /**
     * Finds every card view once at creation, so setNormalView can rebind without more
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public WebImageViewWithCover webImageView;
        public TextView contentText;
        public TextView wearCount;
        public TextView favCount;
        public WebImageView avatar;
        public TextView name;
        public View infoDivider;
        public View bottomLy;
        public LinearLayout tags;
        public TextView otherText;

        private WebImageView cpcTagImage; // cpc标识
        private WebImageView brandImage; // 品牌logo
        private RelativeLayout cpcShopInfoLy; // cpc社区气泡信息ly
        private TextView cpcFavDesc; // 社区气泡信息文字描述

        public ViewHolder(View convert) {
            super(convert);
            webImageView = (WebImageViewWithCover) convert.findViewById(R.id.image);
            contentText = (TextView) convert.findViewById(R.id.text);
            wearCount = (TextView) convert.findViewById(R.id.wear_count);
            favCount = (TextView) convert.findViewById(R.id.fav);
            avatar = (WebImageView) convert.findViewById(R.id.avatar);
            name = (TextView) convert.findViewById(R.id.name);
            infoDivider = convert.findViewById(R.id.info_divider);
            bottomLy = convert.findViewById(R.id.bottom_ly);
            tags = (LinearLayout) convert.findViewById(R.id.tags);
            otherText = (TextView) convert.findViewById(R.id.other_text);
            cpcTagImage = (WebImageView) convert.findViewById(R.id.cpc_tag_image);
            brandImage = (WebImageView) convert.findViewById(R.id.brand_image);
            cpcShopInfoLy = (RelativeLayout) convert.findViewById(R.id.cpc_shop_fav_ly);
            cpcFavDesc = (TextView) convert.findViewById(R.id.cpc_fav_desc);
        }
    }

    /**
     * 搜索关键字布局控件
     *
     */
    protected static class RecommendViewHolder extends RecyclerView.ViewHolder {
        /**
         * Title view and the LinearLayout that fillKeywords refills with keyword rows.
         */
        private TextView titleText;
        private LinearLayout container;

        public RecommendViewHolder(View convertView) {
            super(convertView);
            titleText = (TextView) convertView.findViewById(R.id.recommend_title);
            container = (LinearLayout) convertView.findViewById(R.id.keywords_container);
        }
    }

    /**
     * banner的布局
     *
     */
    protected static class BannerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Image that setBannerView sizes and loads; the click listener is set on itemView, not on
         * this view.
         */
        public WebImageView mBanner;

        public BannerViewHolder(View convertView) {
            super(convertView);
            mBanner = (WebImageView) convertView.findViewById(R.id.image);
        }
    }
}
