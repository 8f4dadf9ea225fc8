/*
 * Binds a mixed waterfall feed to a RecyclerView laid out as a staggered grid: goods cards, image
 * banners, keyword-recommendation blocks and full-span empty placeholders. New item lists pass
 * through transformItems, which drops repeated normal goods by iid (remembered in seenIds until
 * onDataReset) and drops keyword blocks that do not hold exactly six or eight keywords.
 * getItemViewType turns each item's raw type 1 to 7 into a DATA_TYPE ordinal. onCreateViewHolder
 * and onBindViewHolder branch on that same ordinal to pick the holder class and bind method.
 * Binding also records scroll direction for the onScrollEnd hook, and clicks log an event before
 * opening the item's link through MG2Uri.
 */
package com.brivazo.v2.waterfall.goodswaterfall;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.waterfall.R;
import com.ixronex.image.ImageLoader;
import com.ixronex.image.WebImageView;
import com.ixronex.image.WebImageViewWithCover;
import com.ixronex.image.options.CornerOptions;
import com.ixronex.image.options.ImageOptions;
import com.ixronex.image.url.ThumbnailHelper;
import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.galberen.BaseGalbeRenItem;
import com.brivazo.ptp.PtpHelper;
import com.brivazo.v2.waterfall.utils.GoodsDetailParams;
import com.brivazo.v2.waterfall.base.BaseWaterfallAdapter;
import com.brivazo.v2.waterfall.goodswaterfall.api.DATA_TYPE;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every goods card: the card's adapter position is stored as the
 * view tag at bind time and read back in onClick.
 */
public class GoodsWaterfallAdapter extends BaseWaterfallAdapter implements View.OnClickListener {

    /**
     * Caches the child views of one goods card so rebinding a recycled card needs no lookups. The
     * private fields are still reachable from bindGoodsViewHolder because the holder is a nested
     * class.
     */
    public static class GoodsViewHolder extends RecyclerView.ViewHolder {
        public WebImageViewWithCover coverImage;
        public TextView titleText;
        public TextView priceText;
        public TextView favText;
        public WebImageView avatarImage;
        public TextView nicknameText;
        public LinearLayout leftTopTags;
        public View titleDivider;
        public View bottomBar;
        private View recommendBadge;
        private LinearLayout leftBottomTags;
        private RelativeLayout similarContainer;
        private TextView similarText;
        private ImageView similarButton;


        public GoodsViewHolder(View itemView) {
            super(itemView);
            coverImage = (WebImageViewWithCover) itemView.findViewById(R.id.iv_goods_cover);
            titleText = (TextView)itemView.findViewById(R.id.tv_goods_title);
            priceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
            recommendBadge = itemView.findViewById(R.id.v_recommend_badge);
            favText = (TextView) itemView.findViewById(R.id.tv_fav);
            avatarImage = (WebImageView) itemView.findViewById(R.id.iv_avatar);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nick_name);
            leftTopTags = (LinearLayout)itemView.findViewById(R.id.ll_left_top_tags);
            titleDivider = itemView.findViewById(R.id.v_title_divider);
            // bottomBar is the footer row that setFooterVisibility shows or hides.
            bottomBar = itemView.findViewById(R.id.rl_waterfall_item);
            leftBottomTags = (LinearLayout) itemView.findViewById(R.id.ll_left_bottom_tags);
            similarContainer = (RelativeLayout) itemView.findViewById(R.id.rl_similar);
            similarText = (TextView) itemView.findViewById(R.id.tv_similar);
            similarButton = (ImageView) itemView.findViewById(R.id.ib_similar);
        }
    }

    /**
     * Placeholder row with no bound content that spans every column of the staggered grid.
     */
    protected static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);

            initFullSpan();
        }

        /**
         * Replaces the inflated layout params with staggered-grid params marked full span, so the
         * placeholder takes a whole row instead of one column; onBindViewHolder still sets its
         * height to IMAGE_HEIGHT.
         */
        private void initFullSpan() {
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Banner holder; the banner layout reuses the cover image id.
     */
    protected static class BannerViewHolder extends RecyclerView.ViewHolder {
        public WebImageView image;

        public BannerViewHolder(View itemView) {
            super(itemView);

            image = (WebImageView) itemView.findViewById(R.id.iv_goods_cover);
        }
    }

    /**
     * Holds the block title and the container that fillKeywords fills with two-cell rows.
     */
    protected static class RecommendViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private LinearLayout keywordContainer;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            keywordContainer = (LinearLayout) itemView.findViewById(R.id.ll_container);
        }
    }

    /**
     * Title shown on a keyword block whose data has no title; read once from resources in the
     * constructor.
     */
    private final String defaultTitle;

    /**
     * Width-to-height ratio of a goods cover, 0.75. Cover height is width divided by it, and only
     * an image with exactly this ratio is stretched with FIT_XY.
     */
    private static final float IMAGE_RATIO = 3f / 4.0f;
    public static final int COLUMN_COUNT = 4;
    /**
     * Row height for every bound item and for banners, computed once when the class loads as
     * screen width times 604/750 in integer math, e.g. 1080 px gives 652320 / 750 = 869.
     */
    public static final int IMAGE_HEIGHT = ScreenTools.getInstance().getScreenWidth() * 604 / 750;
    private int textPaddingH;
    /**
     * Top padding in px for titles on type-4 cards, from 30 dp.
     */
    private int textPaddingTop;
    private String extraParam;
    private int maxSpan = 5;
    /**
     * Last state given to setScrollState; compared against SETTLING to decide when onScrollEnd
     * fires.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Position of the previous bind, -1 before any, used to tell whether binding is moving down
     * the list.
     */
    private int lastPosition = -1;
    /**
     * Package-private so PendingLoadCallback can remove URLs as loads finish; cancelPendingLoads
     * cancels and empties whatever remains.
     */
    List<String> pendingUrls = new ArrayList<>();
    /**
     * URLs whose loads PendingLoadCallback reported as successful.
     */
    List<String> loadedUrls = new ArrayList<>();

    /**
     * Starts true, so the first binds count as moving down.
     */
    private boolean isScrollingDown = true;

    private boolean singleLine = false;
    /**
     * Event id sent with every goods or banner click unless setEventId replaces it.
     */
    private String eventId = "09008";

    /**
     * Used as a set of goods iids already accepted by transformItems; the values are always empty
     * strings. Only onDataReset clears it, so duplicates are filtered across pages until the data
     * is reset.
     */
    private Map<String, String> seenIds = new HashMap<>();
    /**
     * Smallest even position whose card showed a similar-items button, or -1 if none yet;
     * onDataReset does not reset it.
     */
    private int similarityAnchor = -1;

    public GoodsWaterfallAdapter(Context context) {
        super(context);
        // The mInflater field initializer runs before this body, so this assignment is what leaves
        // it non-null.
        mInflater = LayoutInflater.from(context);
        ScreenTools screenTools = ScreenTools.getInstance();
        textPaddingH = screenTools.dipToPx(7f);
        textPaddingTop = screenTools.dipToPx(30f);
        defaultTitle = context.getResources().getString(R.string.default_keyword_title);

        int screenWidth = screenTools.getScreenWidth();
        int parentPadding = screenTools.dipToPx(8f);
        int CART_FISTJCON_MARGIN_R = screenTools.dipToPx(7f);
        int TAG_IMAGE_SPACE_H = screenTools.dipToPx(1.5f);
        int TAG_IMAGE_SPACE_V = screenTools.dipToPx(1.5f);
        // Width of one keyword cell. The screen minus both side paddings and a right margin gives
        // two columns, and each column holds two cells split by the horizontal gap. E.g. with
        // 1080, 24, 21 and 4 px: ((1080 - 48 - 21) / 2 - 4) / 2 = 250.75, truncated to 250.
        itemWidth = (int) (((screenWidth - parentPadding * 2 - CART_FISTJCON_MARGIN_R) / 2f - TAG_IMAGE_SPACE_H) / 2f);
        horizontalGap = TAG_IMAGE_SPACE_H;
        verticalGap = TAG_IMAGE_SPACE_V;
    }

    @Override
    protected void onDataReset() {
        // Forgets accepted iids, so goods seen before the reset are accepted again.
        seenIds.clear();
    }

    @Override
    protected List<? extends BaseGalbeRenItem> transformItems(List<? extends BaseGalbeRenItem> items) {
        // 去重
        if (items != null && items.size() > 0 && items.get(0) instanceof GoodsWaterfallData) {
            // Filtering runs only when the first item is a GoodsWaterfallData. A null or empty
            // list, or one starting with another type, is returned unchanged.
            List<GoodsWaterfallData> results = new ArrayList<>();

            for (int i = 0; i < items.size(); i++) {
                GoodsWaterfallData item = (GoodsWaterfallData) items.get(i);

                // Only items with an empty cparam whose getType() equals TYPE_NORMAL's ordinal are
                // checked against seenIds. The first item with a given iid is kept and later ones
                // are dropped, including repeats within the same list.
                if (TextUtils.isEmpty(item.cparam)
                        && item.getType() == DATA_TYPE.TYPE_NORMAL.ordinal()) {
                    if (seenIds.get(item.iid) == null) { // not duplicated
                        results.add(item);
                        seenIds.put(item.iid, "");
                    }
                } else if(item.getType() == DATA_TYPE.TYPE_RECOMMEND.ordinal()
                        || item.getType() == DATA_TYPE.TYPE_RECOMMEND_JUMP.ordinal()) {
                    // Keyword blocks are kept only with 6 or 8 keywords, which fillKeywords lays
                    // out as 3 or 4 rows of two; any other count, e.g. 7, drops the whole block.
                    if( item.getRecommend().size() == 8 || item.getRecommend().size() == 6){
                        results.add(item);
                    }
                } else {
                    // Every other item, including goods that carry a cparam, passes without the
                    // duplicate check.
                    results.add(item);
                }
            }
            items = results;
        }

        return items;
    }

    public void setScrollState(int state) {
        // Fires onScrollEnd when a fling settles to idle while the latest binds were moving down;
        // e.g. the states DRAGGING, SETTLING, IDLE fire it on the last step only.
        if (isScrollingDown && this.scrollState == RecyclerView.SCROLL_STATE_SETTLING
                && state == RecyclerView.SCROLL_STATE_IDLE) {
            onScrollEnd();
        }

        // Stored after the check because the check needs the previous state.
        this.scrollState = state;
    }

    public void cancelPendingLoads() {
        // Cancels every URL still listed as pending, then empties the list.
        for (String url : pendingUrls) {
            ImageLoader.cancelLoad(mCtx, url);
        }
        pendingUrls.clear();
    }

    /**
     * Hook called from setScrollState and onBindViewHolder; it does nothing here.
     */
    public void onScrollEnd() {
        // can be overridden by subclass
    }

    /**
     * Query string that onClick appends to the detail URL when both are non-empty.
     */
    public void setExtraParam(String param) {
        extraParam = param;
    }

    /**
     * Accepts and ignores its argument.
     */
    @Deprecated
    public void setSortType(String type) {
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * When true, bindGoodsViewHolder makes titles single line at the start of binding, but later
     * steps in that method still change the line settings.
     */
    public void setSingleLine(boolean singleLine){
        this.singleLine = singleLine;
    }

    /**
     * Accepts and ignores its argument.
     */
    @Deprecated
    public void setLegacyFlag(boolean legacyFlag) {
    }

    /**
     * Accepts and ignores its argument.
     */
    @Deprecated
    public void setLegacyTag(String legacyTag) {
    }

    /**
     * Notified after onClick has logged the event and opened the detail link.
     */
    public interface ItemClickListener {
        public void onItemClick(GoodsWaterfallData data, int index);
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Listener for TYPE_RECOMMEND_JUMP keyword blocks, which report title and link.
     */
    public void setKeywordClickListener(KeywordClickListener listener) {
        this.keywordClickListener = listener;
    }

    /**
     * Fills a goods card. Raw type 4 takes the layout with avatar, nickname and a cphoto line;
     * every other type takes the compact layout with a recommend badge and the price. Later steps
     * override earlier ones on the same views, so order matters: the type branch revises the title
     * divider, and the bottom-tag block sets the final title lines.
     */
    protected void bindGoodsViewHolder(int position, GoodsViewHolder holder) {
        if (singleLine) {
            holder.titleText.setSingleLine(singleLine);
        }
        GoodsWaterfallData data = (GoodsWaterfallData) getItem(position);
        // True for every raw type except 4.
        boolean isRecommendData = 4 != data.type;
        boolean showTitle = !TextUtils.isEmpty(data.title);
        holder.titleText.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        holder.titleDivider.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        holder.titleText.setText(data.title);
        ViewGroup.LayoutParams params = holder.coverImage.getLayoutParams();

        // Both sizes are cast to float first, so the ratio is not truncated: 600 by 800 gives 0.75
        // and keeps FIT_XY, while 600 by 900 gives 0.667 and crops. A zero height yields infinity
        // or NaN, which never equals 0.75.
        float ratio = ((float)data.getImageWidth()) / ((float)data.getImageHeight());
        if (ratio != IMAGE_RATIO) {
            // scale to center_crop
            holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            holder.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        if (isRecommendData) {
            params.width = data.mWidth;

        } else {
            params.width = data.mWidth;

        }
        // Cover height follows from the width and the 3:4 ratio, e.g. mWidth 300 gives 300 / 0.75
        // = 400.
        params.height = (int)(params.width / IMAGE_RATIO);
        ScreenTools screenTools = ScreenTools.getInstance();

        if (isRecommendData) {
            holder.avatarImage.setVisibility(View.GONE);
            holder.nicknameText.setVisibility(View.GONE);
            holder.titleDivider.setVisibility(View.GONE);
            holder.titleText.setSingleLine(true);
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            holder.recommendBadge.setVisibility(View.VISIBLE);
            setFooterVisibility(View.VISIBLE, holder);
        } else {
            holder.nicknameText.setVisibility(View.VISIBLE);
            holder.avatarImage.setVisibility(View.VISIBLE);
            holder.titleDivider.setVisibility(View.VISIBLE);
            holder.titleText.setSingleLine(false);
            holder.titleText.setMaxLines(3);
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.titleText.setPadding(textPaddingH, textPaddingTop, textPaddingH, 0);
            holder.recommendBadge.setVisibility(View.GONE);
            setFooterVisibility(View.VISIBLE, holder);
            // A zero cphoto hides the title, avatar, nickname and footer, leaving the cover and
            // tags.
            if(data.cphoto==0){
                holder.nicknameText.setVisibility(View.GONE);
                holder.titleText.setVisibility(View.GONE);
                holder.avatarImage.setVisibility(View.GONE);
                setFooterVisibility(View.GONE, holder);
            }
        }

        String iid = data.iid;
        // Only items with an iid are passed to recordItemTrack.
        if (!TextUtils.isEmpty(iid)) {
            recordItemTrack(iid, position, data.cparam, data.acm);
        }

        String price = data.price;
        // Drops one leading non-digit character, e.g. "$59" becomes "59". An empty price stays
        // empty, and a price starting with a digit is left whole.
        if (!TextUtils.isEmpty(price) && !Character.isDigit(price.charAt(0))) {
            price = price.substring(1);
        }
        // Compact cards show the price; type 4 shows cphoto followed by the see_taogou string.
        holder.priceText.setText(isRecommendData ? price : data.cphoto+mCtx.getString(R.string.see_taogou));
        holder.favText.setText(String.valueOf(data.cfav));

        bindTagList(data.getLeftTopTagList(), holder.leftTopTags);

        if (!isRecommendData) {

            holder.avatarImage.setImageUrl(data.getUser().getAvatar());
            holder.nicknameText.setText(data.getUser().getUname());
        }
        // The gray background is a placeholder until the image loads and the success callback
        // removes it.
        holder.coverImage.setBackgroundResource(R.drawable.brightSpaceGray);
        // Compact cards prefer data.img and fall back to the show image when it is empty; type 4
        // always uses the show image.
        final String imageUrl = (isRecommendData && !TextUtils.isEmpty(data.img))
                ? data.img
                : data.getShow().img;
        // Requests a thumbnail sized to the card's mWidth.
        final ThumbnailHelper.Result result = ThumbnailHelper.buildThumbnail(holder.coverImage.getContext(), imageUrl, data.mWidth, 999, ThumbnailHelper.ScaleMode.Adapt);
        ImageOptions options = new CornerOptions(screenTools.dipToPx(3f), true, true, false, false)
                .setCallback(new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.coverImage.setBackgroundDrawable(null);
                    }

                    @Override
                    public void onError() {

                    }
                });
        holder.coverImage.setImageUrl(result.getMatchUrl(), options);


        // The similar strip shows only when creatives has a non-empty pinfo. It is hidden
        // otherwise because a recycled holder may still show an earlier card's strip.
        if (data.creatives != null && !TextUtils.isEmpty(data.creatives.pinfo)) {
            holder.similarContainer.setVisibility(View.VISIBLE);
            holder.similarText.setText(data.creatives.pinfo);
        } else {
            holder.similarContainer.setVisibility(View.GONE);
        }

        List<String> bottomTags = data.getLeftBottomTagList();
        // Runs after the type branch, so it sets the final title lines: a compact card with bottom
        // tags gets one line, and any other card gets at most two, replacing the three set for
        // type 4.
        if (isRecommendData && !bottomTags.isEmpty()) {
            holder.leftBottomTags.setVisibility(View.VISIBLE);
            bindImageList(bottomTags, holder.leftBottomTags);
            holder.titleText.setSingleLine(true);
        } else {
            // 直接留空
            holder.leftBottomTags.setVisibility(View.GONE);
            holder.titleText.setSingleLine(false);
            holder.titleText.setMaxLines(2);
        }

        // The button shows only when both the flag and the URL are set. Its position feeds
        // getSimilarityAnchor, and its iid is tracked under "iids".
        if (data.hasSimilarity && !TextUtils.isEmpty(data.similarityUrl)) {
            recordSimilarityPosition(position);

            holder.similarButton.setVisibility(View.VISIBLE);
            holder.similarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MG2Uri.toUriAct(mCtx, data.similarityUrl);
                }
            });

            recordIndexedTrack(data.iid, "iids");
        } else {
            holder.similarButton.setVisibility(View.GONE);
        }


        // onClick reads this stored position back to find the item.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);


    }

    private void recordSimilarityPosition(int position) {
        // Only even positions count, and the smallest is kept; e.g. binds at 7, 4 and 10 leave the
        // anchor at 4.
        if (position % 2 == 0) {
            if (similarityAnchor == -1 || position < similarityAnchor) {
                similarityAnchor = position;
            }
        }
    }

    /**
     * Returns -1 until some even-positioned card has shown a similar button.
     */
    public int getSimilarityAnchor() {
        return similarityAnchor;
    }

    private void setFooterVisibility(int visibility, GoodsViewHolder holder) {
        holder.bottomBar.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // The tag is the position stored when the card was bound.
        int position = (Integer) v.getTag();
        GoodsWaterfallData data = (GoodsWaterfallData) getItem(position);

        Map<String, Object> dataMap = new HashMap<>();
        // The event carries the detail URL before extraParam is appended, so it can differ from
        // the URL opened below.
        String detailUrl = GoodsDetailParams.buildDetailUrl(data);
        dataMap.put("url", detailUrl);
        BufferedCollectionPipe.getInstance().event(eventId, dataMap);

        String url = GoodsDetailParams.buildDetailUrl(data);

        // Stores the card's ptpC, or "_items" when it is empty, together with the position before
        // navigating.
        PtpHelper.storeRef(TextUtils.isEmpty(data.ptpC) ? "_items" : data.ptpC, position);
        if (!TextUtils.isEmpty(extraParam) && !TextUtils.isEmpty(url)) {
            // Joins with & when the URL already has a query and with ? otherwise; e.g.
            // "detail?id=1" plus "k=v" gives "detail?id=1&k=v".
            String params = url.contains("?") ? "&" : "?";
            url += params + extraParam;
        }

        MG2Uri.toUriAct(mCtx, url, GoodsDetailParams.buildParams(data));

        // Runs after navigation starts, and only if a listener was set.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(data, position);
        }
    }

    /**
     * 推荐关键词列表
     */
    private int horizontalGap;
    private int verticalGap;
    /**
     * Both start at 1 and are replaced: itemWidth in the constructor, and itemHeight on each
     * fillKeywords call, so each block overwrites the height before building its rows.
     */
    private int itemWidth = 1;
    private int itemHeight = 1;

    /**
     * Listener for TYPE_RECOMMEND keyword blocks, which report title, query and tag.
     */
    private KeywordQueryListener keywordQueryListener;

    public interface KeywordQueryListener{
        public void onKeywordQuery(String title, String qeury, String tag);
    }

    private KeywordClickListener keywordClickListener;

    public interface KeywordClickListener{
        public void onKeywordClick(String title, String link);
    }

    public void setKeywordQueryListener(KeywordQueryListener l){
        keywordQueryListener = l;
    }

    private LayoutInflater mInflater = null;

    /**
     * Inflates one keyword cell. Each click handler reads the listener field when tapped, so a
     * listener set after binding still gets clicks, and a null listener makes the tap do nothing.
     */
    public TextView createKeywordView(final GoodsWaterfallData.Keyword keyword, ViewGroup parent, boolean isKeywordRecom) {
        TextView view = (TextView) mInflater.inflate(R.layout.x_waterfall_item_keyword_view, parent, false);
        final String title = keyword.title;
        view.setText(title);
        final String query = keyword.query;
        final String tag = keyword.tag;
        final String link = keyword.link;
        if (isKeywordRecom) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keywordClickListener != null) {
                        keywordClickListener.onKeywordClick(title, link);
                    }
                }
            });
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keywordQueryListener != null){
                        keywordQueryListener.onKeywordQuery(title, query, tag);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Rebuilds a keyword block as rows of two cells. An odd count drops the last keyword so pairs
     * stay whole. Row height splits what is left of IMAGE_HEIGHT after 57 dp and one gap per row;
     * e.g. with 869 px, 171 px, gap 4 and 8 keywords: (869 - 171 - 16) / 4 = 170.
     */
    private void fillKeywords(LinearLayout parent, List<GoodsWaterfallData.Keyword> keywords, boolean isKeywordRecom) {
        // Returns without clearing, so a recycled container keeps its previous rows when the list
        // is null or empty.
        if(keywords == null || keywords.size() == 0 || parent == null){
            return;
        }
        int itemCount = keywords.size();
        if(itemCount%2 != 0){
            itemCount = itemCount - 1;
        }

        // Old rows are removed first because the holder may be recycled from another block.
        parent.removeAllViews();

        itemHeight = (IMAGE_HEIGHT - ScreenTools.getInstance().dipToPx(57f) - verticalGap*(itemCount/2))/(itemCount/2);
        for(int i=0; i<itemCount; i+=2){
            GoodsWaterfallData.Keyword keyword0 = keywords.get(i);
            GoodsWaterfallData.Keyword keyword1 = keywords.get(i+1);
            // A pair with a null keyword is skipped, but its row is still counted in itemHeight.
            if(keyword0 == null || keyword1 == null){
                continue;
            }

            LinearLayout rowView = new LinearLayout(mCtx);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            TextView itemView0 = createKeywordView(keyword0, rowView, isKeywordRecom);
            TextView itemView1 = createKeywordView(keyword1, rowView, isKeywordRecom);
            // Only the pair at index itemCount - 2 gets the bottom-corner backgrounds; the others
            // use the flat center color.
            itemView0.setBackgroundResource(i==(itemCount-2)?R.drawable.keyword_left_bottom:R.color.keyword_center);
            itemView1.setBackgroundResource(i==(itemCount-2)?R.drawable.keyword_right_bottom:R.color.keyword_center);
            LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            // The second cell sits horizontalGap to the right of the first.
            params1.leftMargin = horizontalGap;
            rowView.addView(itemView0, params0);
            rowView.addView(itemView1, params1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = verticalGap;

            parent.addView(rowView, params);

            // Every keyword of a shown row is tracked, with a null query recorded as "".
            recordUniqueTrack(keyword0.query == null ? "" : keyword0.query, "queries");
            recordUniqueTrack(keyword1.query == null ? "" : keyword1.query, "queries");
        }
    }

    private void bindRecommendViewHolder(int position, RecommendViewHolder holder, boolean isKeywordRecom) {
        GoodsWaterfallData data = (GoodsWaterfallData) getItem(position);
        List<GoodsWaterfallData.Keyword> keywords = data.getRecommend();

        // Falls back to the resource title when the data title is empty.
        String title = TextUtils.isEmpty(data.title) ? defaultTitle : data.title;
        holder.title.setText(title);

        fillKeywords(holder.keywordContainer, keywords, isKeywordRecom);
    }

    /**
     * Shared by all banners; the tag holds the clientUrl set by bindBannerViewHolder.
     */
    protected View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = (String) v.getTag();

            // Logs the URL under the current eventId, then opens it.
            BufferedCollectionPipe.getInstance().event(eventId, "url", url);
            MG2Uri.toUriAct(mCtx, url);
        }

    };

    private void bindBannerViewHolder(int position, BannerViewHolder holder) {
        GoodsWaterfallData data = (GoodsWaterfallData) getItem(position);
        final ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.height = IMAGE_HEIGHT;
        params.width  = data.mWidth;
        holder.image.setVisibility(View.VISIBLE);
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Prefers the show image and falls back to data.img when it is empty.
        holder.image.setImageUrl(TextUtils.isEmpty(data.getShow().img) ? data.img : data.getShow().img);

        holder.itemView.setTag(data.clientUrl);
        holder.itemView.setOnClickListener(bannerClickListener);
    }

    private void bindEmptyViewHolder(EmptyViewHolder holder) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both keyword types share one layout and holder; only the click target differs at bind
        // time.
        if (viewType == DATA_TYPE.TYPE_RECOMMEND.ordinal()) {
            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.x_waterfall_item_keyword, parent, false);
            return new RecommendViewHolder(convertView);
        } else if (viewType == DATA_TYPE.TYPE_RECOMMEND_JUMP.ordinal()) {
            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.x_waterfall_item_keyword, parent, false);
            return new RecommendViewHolder(convertView);
        } else if (viewType == DATA_TYPE.TYPE_BANNER.ordinal()) {
            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.x_waterfall_item_banner, parent, false);
            return new BannerViewHolder(convertView);
        } else if (viewType == DATA_TYPE.TYPE_EMPTY_VIEW.ordinal()) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.v_waterfall_item_fake_empty, parent, false);
            return new EmptyViewHolder(v);
        } else {
            // Normal, TAOBO, DAREN, NULL and any other value fall through to the goods card.
            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.x_waterfall_item, parent, false);
            return new GoodsViewHolder(convertView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rvh, int pos) {
        // Direction comes from comparing with the previous bind: 10 then 11 counts as down, 11
        // then 9 as up.
        isScrollingDown = pos > this.lastPosition;
        this.lastPosition = pos;

        if (getItemViewType(pos) == DATA_TYPE.TYPE_RECOMMEND.ordinal()) {
            bindRecommendViewHolder(pos, (RecommendViewHolder)rvh,false);
        } else if (getItemViewType(pos) == DATA_TYPE.TYPE_RECOMMEND_JUMP.ordinal()) {
            bindRecommendViewHolder(pos, (RecommendViewHolder)rvh,true);
        } else if (getItemViewType(pos) == DATA_TYPE.TYPE_BANNER.ordinal()) {
            bindBannerViewHolder(pos, (BannerViewHolder)rvh);
        } else if (getItemViewType(pos) == DATA_TYPE.TYPE_EMPTY_VIEW.ordinal()) {
            bindEmptyViewHolder((EmptyViewHolder) rvh);
        } else {
            bindGoodsViewHolder(pos, (GoodsViewHolder)rvh);
        }

        // Outside a fling, each bind while moving down calls onScrollEnd. During SETTLING the call
        // waits until setScrollState sees IDLE.
        if (scrollState != RecyclerView.SCROLL_STATE_SETTLING && isScrollingDown) {
            onScrollEnd();
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rvh.itemView.getLayoutParams();
        // Every holder type, including goods cards and empty placeholders, gets this fixed row
        // height.
        params.height = IMAGE_HEIGHT;
        rvh.itemView.setLayoutParams(params);
    }

    @Override
    public int getItemViewType(int position) {
        int viewtype = 0;
        // With no items, every position reports 0.
        if (items == null) {
            viewtype = 0;
        } else {
            GoodsWaterfallData data;
            data = (GoodsWaterfallData) getItem(position);
            // Raw types 1 to 7 map to fixed DATA_TYPE constants and anything else to TYPE_NULL;
            // onCreateViewHolder and onBindViewHolder rely on this mapping.
            switch (data.getType()) {
                case 1:
                    viewtype = DATA_TYPE.TYPE_BANNER.ordinal();
                    break;
                case 2:
                    viewtype = DATA_TYPE.TYPE_NORMAL.ordinal();
                    break;
                case 3:
                    viewtype = DATA_TYPE.TYPE_TAOBO.ordinal();
                    break;
                case 4:
                    viewtype = DATA_TYPE.TYPE_DAREN.ordinal();
                    break;
                case 5:
                    viewtype = DATA_TYPE.TYPE_RECOMMEND.ordinal();
                    break;
                case 6:
                    viewtype = DATA_TYPE.TYPE_RECOMMEND_JUMP.ordinal();
                    break;
                case 7:
                    viewtype = DATA_TYPE.TYPE_EMPTY_VIEW.ordinal();
                    break;
                default:
                    viewtype = DATA_TYPE.TYPE_NULL.ordinal();
                    break;
            }
        }
        return viewtype;
    }
}
