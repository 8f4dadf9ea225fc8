/*
 * Turns waterfall rows into list cells of two kinds: a two-column row of goods, non-goods or
 * operate cards, and a full-width show cell with the author, a follow button, a favourite count
 * and up to two comments. getView picks the kind from the inherited view type and reuses recycled
 * views through holder objects kept in view tags. Each tappable cell is stamped with its row and
 * column index so that the shared onClick can find its item again. Column widths and paddings are
 * worked out once from the screen width in init, before any binding. Follow and favourite taps go
 * through helper singletons asynchronously; one in-flight flag per action blocks repeat requests,
 * and the callbacks update both the view and the item model.
 */
package com.brivazo.v2.waterfall.triplebuylist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.image.WebImageViewWithCover;
import com.ixronex.utils.ScreenTools;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.bellano.util.MGUriShortcut;
import com.brivazo.uikit.textview.MGTextView;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;
import com.brivazo.v2.waterfall.goodswaterfall.api.TagListItem;
import com.brivazo.v2.waterfall.list.BaseWaterfallListAdapter;
import com.brivazo.v2.waterfall.list.WaterfallRowData;
import com.brivazo.v2.waterfall.util.BaseDetailUriBuilder;
import com.brivazo.waterfall.R;
import com.brivazo.woodpecker.PTPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter is the click listener for every card and every show cell; onClick chooses what to
 * open from the row type stored in the data, not from which kind of view was tapped.
 */
public class TripleBuyWaterfallListAdapter extends BaseWaterfallListAdapter implements View.OnClickListener {

    private LayoutInflater mInflater;

    /**
     * Outer screen margins in pixels. They sit on the left of the first column and the right of
     * the second, and goods cards reuse them as the side margins of their counters.
     */
    private int rightMargin;
    private int leftMargin;

    /**
     * Pixel width of each of the two columns. It is set in init and also fixes the width of every
     * card image.
     */
    private int columnWidth;
    /**
     * Full width between the outer margins, used to scale the image of a single-item show cell.
     */
    private int singleColumnWidth;
    private int paddingLeft;
    private int paddingRight;
    /**
     * Besides padding goods text, this is the top margin of each column and the bottom padding of
     * a show cell that has comments.
     */
    private int paddingTop;
    private int paddingBottom;

    private int horizontalSpacing;
    /**
     * Height given to the counter labels on non-goods cards; photoTopPadding copies it and becomes
     * the top padding of their content text.
     */
    private int photoHeight;
    private int photoTopPadding;
    private int screenWidth;
    /**
     * Side padding for non-goods content text and their counter labels.
     */
    private int contentOtherPadding;

    private int tagPadding;
    private Context mContext;

    /**
     * Starting single-line setting for card text; goods cards always force one line and operate
     * cards always allow several, so it lasts only on non-goods cards until their own max-lines
     * rule applies.
     */
    private boolean mSingleLineContent = false;

    /**
     * True while a follow request is pending; follow taps are ignored until a callback resets it.
     */
    private boolean mFollowLoading = false;
    /**
     * Uid of the user whose follow was tapped while logged out, stored just before the login
     * screen opens.
     */
    private String mNotLoginFollowUid = "";
    /**
     * A single flag for all items: while any favour request is pending, favour taps on every show
     * cell are ignored.
     */
    private boolean mFavorLoading = false;
    /**
     * Item id and type of the item favoured while logged out, stored just before login opens.
     */
    private String mNotLoginFavMid = "";
    private int mNotLoginFavType = 0;
    /**
     * When true, each card created afterwards gets a dark count-label colour.
     */
    private boolean mIsBrand = false;

    /**
     * Items whose type equals this value get the non-goods layout (avatar, name, count text);
     * every other non-operate type is laid out as goods.
     */
    public final static int SHARE_DA_PEI = 4;
    /**
     * Only "sell" and "new" have an effect, and each chooses which extra text a card shows.
     */
    private String mSortType = "";
    /**
     * Event id sent, with the detail URL, when a goods or non-goods card is tapped.
     */
    private static final String CLICK_EVENT_ID = "09008";

    /**
     * Same as passing false for isBrand.
     */
    public TripleBuyWaterfallListAdapter(Context context) {
        super();
        init(context);
    }

    /**
     * isBrand is read only in createNormalView, so it affects every card this adapter creates.
     */
    public TripleBuyWaterfallListAdapter(Context context, boolean isBrand) {
        super();
        mIsBrand = isBrand;
        init(context);
    }

    /**
     * Everything is in pixels from dip2px. Example with dip2px(8) = 24 and dip2px(7) = 21 on a
     * 1080 px screen: columnWidth = (1080 - 24 - 24 - 21) / 2 = 505.5, cast to 505, and
     * singleColumnWidth = 1080 - 48 = 1032. The two columns, the spacing and the margins then fill
     * the width, give or take the pixel lost to truncation.
     */
    private void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        ScreenTools screenTools = ScreenTools.instance(mContext);
        screenWidth = screenTools.getScreenWidth();
        leftMargin = screenTools.dip2px(8);
        rightMargin = screenTools.dip2px(8);
        paddingLeft = paddingRight = paddingTop = screenTools.dip2px(8);
        horizontalSpacing = screenTools.dip2px(7);
        paddingBottom = screenTools.dip2px(2);
        contentOtherPadding = screenTools.dip2px(7);
        photoHeight = screenTools.dip2px(30);
        photoTopPadding = photoHeight;
        tagPadding = screenTools.dip2px(3);
        columnWidth = (int)((screenWidth - leftMargin - rightMargin - horizontalSpacing) / 2f);
        singleColumnWidth = screenWidth - leftMargin - rightMargin;
    }

    /**
     * Applied at the next bind; call notifyDataSetChanged or similar for visible cells to pick it
     * up.
     */
    public void setSingleLineContent(boolean singleLineContent) {
        this.mSingleLineContent = singleLineContent;
    }

    /**
     * Any other value, including the empty default, hides the extra text on every card.
     */
    public void setSortType(String sortType) {
        this.mSortType = sortType;
    }

    /**
     * Show rows get their own cell; every other view type, operate rows included, goes through the
     * two-column row, so a recycled convertView always matches the layout of its type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_SHOW) {
            return getShowView(position, convertView, parent);
        }
        return getNormalRowView(position, convertView, parent);
    }

    /**
     * Builds the row once per recycled view: a horizontal LinearLayout holding two cards, with the
     * row holder stored in the row's tag. Every bind then rewrites the position tags and rebinds
     * both columns.
     */
    private View getNormalRowView(int position, View convertView, ViewGroup parent) {
        NormalRowViewHolder rowViewHolder;
        if (convertView == null) {
            rowViewHolder = new NormalRowViewHolder();
            LinearLayout linearLayout = (LinearLayout) mInflater.inflate(R.layout.simple_row_layout,
                                                                         parent,
                                                                         false);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            convertView = linearLayout;
            View view = createNormalView(linearLayout);
            // Inflating the card against the row gives it LinearLayout params, so this cast holds.
            // The first card has the outer left margin and the gap on its right, and the second
            // has the outer right margin, so together they span the screen.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
                    .getLayoutParams();
            layoutParams.width = columnWidth;
            layoutParams.leftMargin = leftMargin;
            layoutParams.rightMargin = horizontalSpacing;
            layoutParams.topMargin = paddingTop;
            linearLayout.addView(view, layoutParams);
            rowViewHolder.firstColumnView = view;
            View second = createNormalView(linearLayout);
            LinearLayout.LayoutParams lpSecond = (LinearLayout.LayoutParams) second
                    .getLayoutParams();
            lpSecond.width = columnWidth;
            lpSecond.rightMargin = rightMargin;
            lpSecond.topMargin = paddingTop;
            linearLayout.addView(second, lpSecond);
            rowViewHolder.secondColumnView = second;
            convertView.setTag(rowViewHolder);
        } else {
            rowViewHolder = (NormalRowViewHolder) convertView.getTag();
        }
        // Tags are rewritten on every bind because a recycled row may have last shown another
        // position, and onClick reads them to find the item.
        rowViewHolder.firstColumnView.setTag(R.id.adapter_row_index, position);
        rowViewHolder.firstColumnView.setTag(R.id.adapter_column_index, 0);
        rowViewHolder.secondColumnView.setTag(R.id.adapter_row_index, position);
        rowViewHolder.secondColumnView.setTag(R.id.adapter_column_index, 1);
        populateNormalView(position, 0, rowViewHolder.firstColumnView);
        populateNormalView(position, 1, rowViewHolder.secondColumnView);
        // A row with a lone goods item leaves its second column empty and untappable.
        rowViewHolder.secondColumnView.setVisibility(
                ((WaterfallRowData) getItem(position)).column1 == null ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    /*
     * create GoodsWaterfall view
     */
    private View createNormalView(ViewGroup parent) {
        // Builds one card and caches its child views in a holder stored in the card's tag, which
        // populateNormalView reads back. The card's own click goes to the adapter.
        NormalViewHolder viewHolder = new NormalViewHolder();
        View convertView = mInflater.inflate(R.layout.goods_waterfall, parent, false);
        viewHolder.webImageView = (WebImageViewWithCover) convertView.findViewById(R.id.image);
        viewHolder.contentText = (TextView) convertView.findViewById(R.id.text);
        viewHolder.wearCount = (TextView) convertView.findViewById(R.id.wear_count);
        viewHolder.favCount = (TextView) convertView.findViewById(R.id.fav);
        viewHolder.favIcon = (ImageView) convertView.findViewById(R.id.fav_icon);
        viewHolder.avatar = (WebImageView) convertView.findViewById(R.id.avatar);
        viewHolder.name = (TextView) convertView.findViewById(R.id.name);
        viewHolder.infoDivider = convertView.findViewById(R.id.info_divider);
        viewHolder.bottomLy = convertView.findViewById(R.id.bottom_ly);
        viewHolder.tags = (LinearLayout) convertView.findViewById(R.id.tags);
        viewHolder.otherText = (TextView) convertView.findViewById(R.id.other_text);
        viewHolder.cpcTagImage = (WebImageView) convertView.findViewById(R.id.cpc_tag_image);
        viewHolder.brandImage = (WebImageView) convertView.findViewById(R.id.brand_image);

        // The colour is set once at creation, and no bind path resets it.
        if (mIsBrand) {
            viewHolder.wearCount.setTextColor(Color.parseColor("#ff333333"));
        }

        convertView.setOnClickListener(this);
        convertView.setTag(viewHolder);
        return convertView;
    }

    /*
     * populate Operate Waterfall view
     */
    private void populateOperateView(NormalViewHolder viewHolder, GoodsWaterfallData item) {

        GoodsWaterfallData.Operate operate = item.getOperate();

        viewHolder.avatar.setVisibility(View.GONE);
        viewHolder.name.setVisibility(View.GONE);
        viewHolder.infoDivider.setVisibility(View.GONE);

        viewHolder.wearCount.setVisibility(View.GONE);
        viewHolder.favCount.setVisibility(View.GONE);
        viewHolder.favIcon.setVisibility(View.GONE);
        viewHolder.otherText.setVisibility(View.GONE);
        viewHolder.brandImage.setVisibility(View.GONE);
        viewHolder.tags.setVisibility(View.GONE);

        viewHolder.contentText.setVisibility(View.VISIBLE);
        viewHolder.contentText.setSingleLine(false);
        viewHolder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        viewHolder.contentText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        viewHolder.contentText.setText(operate.title);

        ViewGroup.LayoutParams params = viewHolder.webImageView.getLayoutParams();
        viewHolder.webImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        params.width = columnWidth;
        // The image is 1.5 times as tall as it is wide; for example, 505 px wide gives 757 px
        // tall.
        params.height = (int) (columnWidth * 1.5F);
        viewHolder.webImageView.setCover(R.drawable.index_item_img_bg);
        viewHolder.webImageView.setImageUrl(operate.img);
        // The bottom layout is shown again in case a non-goods card with no photos hid it earlier.
        viewHolder.bottomLy.setVisibility(View.VISIBLE);
    }

    /*
     * populate GoodsWaterfall view
     */
    private void populateNormalView(final int position, final int column, View convertView) {
        // Binds one card from column 0 or 1 of the row. Operate items go to populateOperateView.
        // Other items are split into goods and non-goods, and each path sets visibility, text
        // size, padding and counter sizes for every element it uses, so nothing carries over from
        // the card's previous item.
        NormalViewHolder viewHolder = (NormalViewHolder) convertView.getTag();
        WaterfallRowData rowData = (WaterfallRowData) getItem(position);
        // A column is bound only when its item is present.
        if (rowData.column0 != null && (column == 0 || rowData.column1 != null)) {
            // Reached only for column 0, or for column 1 when it holds an item. Otherwise the card
            // keeps whatever it last showed, and getNormalRowView hides an empty second column.
            GoodsWaterfallData item = (column == 0 ? rowData.column0 : rowData.column1);

            if (item.type == TYPE_OPERATE) {
                populateOperateView(viewHolder, item);
            } else {
                // Example: type 4 gives isGoods false and the avatar/name layout, while any other
                // non-operate type gives the price/brand layout.
                boolean isGoods = SHARE_DA_PEI != item.type;
                boolean hasContent = !TextUtils.isEmpty(item.title);

                viewHolder.contentText.setSingleLine(mSingleLineContent);
                // The divider state set here is overwritten by both branches below: hidden for
                // goods, shown for non-goods.
                viewHolder.contentText.setVisibility(hasContent ? View.VISIBLE : View.GONE);
                viewHolder.infoDivider.setVisibility(hasContent ? View.VISIBLE : View.GONE);

                viewHolder.contentText.setText(item.title);

                ViewGroup.LayoutParams params = viewHolder.webImageView.getLayoutParams();
                viewHolder.webImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                params.width = columnWidth;
                params.height = (int) (columnWidth * 1.5F);

                // sales Volume
                if ("sell".equals(mSortType) && !TextUtils.isEmpty(item.salesVolume)) {
                    viewHolder.otherText.setVisibility(View.VISIBLE);
                    viewHolder.otherText.setText(item.salesVolume);
                } // updateTime
                else if ("new".equals(mSortType) && !TextUtils.isEmpty(item.updateTime)) {
                    viewHolder.otherText.setVisibility(View.VISIBLE);
                    viewHolder.otherText.setText(item.updateTime);
                } // none
                else {
                    // Reached when the sort type is neither "sell" nor "new", or when its field is
                    // empty, so a recycled card never keeps old extra text.
                    viewHolder.otherText.setVisibility(View.GONE);
                }

                // Counters are always shown here, which undoes the hiding done for operate items
                // on a recycled card.
                viewHolder.wearCount.setVisibility(View.VISIBLE);
                viewHolder.favCount.setVisibility(View.VISIBLE);
                viewHolder.favIcon.setVisibility(View.VISIBLE);

                viewHolder.webImageView.setCover(R.drawable.index_item_img_bg);
                if (isGoods) {
                    viewHolder.avatar.setVisibility(View.GONE);
                    viewHolder.name.setVisibility(View.GONE);
                    viewHolder.infoDivider.setVisibility(View.GONE);

                    // Goods titles are forced to one line whatever setSingleLineContent chose.
                    viewHolder.contentText.setSingleLine(true);
                    viewHolder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    viewHolder.contentText.setPadding(paddingLeft, paddingTop, paddingRight,
                                                      paddingBottom);

                    // The counters' params are cast to RelativeLayout params, so the card layout
                    // must keep them inside a RelativeLayout. Goods counters wrap their content
                    // and use the outer margins.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.wearCount.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.leftMargin = leftMargin;

                    lp = (RelativeLayout.LayoutParams) viewHolder.favCount.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.rightMargin = rightMargin;

                    viewHolder.bottomLy.setVisibility(View.VISIBLE);
                } else {
                    // Non-goods cards show the author and allow up to three 12dp lines. The top
                    // padding of photoTopPadding leaves a band of photoHeight above the text,
                    // matching the height given to the counters.
                    viewHolder.name.setVisibility(View.VISIBLE);
                    viewHolder.avatar.setVisibility(View.VISIBLE);
                    viewHolder.infoDivider.setVisibility(View.VISIBLE);

                    viewHolder.contentText.setSingleLine(false);
                    viewHolder.contentText.setMaxLines(3);
                    viewHolder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    viewHolder.contentText.setPadding(contentOtherPadding, photoTopPadding,
                                                      contentOtherPadding, 0);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.wearCount.getLayoutParams();
                    lp.height = photoHeight;
                    lp.leftMargin = contentOtherPadding;

                    lp = (RelativeLayout.LayoutParams) viewHolder.favCount.getLayoutParams();
                    lp.height = photoHeight;
                    lp.rightMargin = contentOtherPadding;

                    viewHolder.bottomLy.setVisibility(View.VISIBLE);

                    // A non-goods item with zero photos keeps only its image and counters; the
                    // avatar, name, text and bottom layout are hidden.
                    if(item.cphoto == 0){
                        viewHolder.name.setVisibility(View.GONE);
                        viewHolder.contentText.setVisibility(View.GONE);
                        viewHolder.avatar.setVisibility(View.GONE);
                        viewHolder.bottomLy.setVisibility(View.GONE);
                    }
                }
                // Items with an id are reported to the inherited recordShowedItemId under "iids",
                // flagged by whether cparam is non-empty.
                String iid = item.iid;
                if (!TextUtils.isEmpty(iid)) {
                    recordShowedItemId(iid, "iids", !TextUtils.isEmpty(item.cparam));
                }

                // The ternary binds looser than +, so goods show the price alone, while non-goods
                // show the photo count followed by the count string, for example "12" plus
                // R.string.dapei_count.
                viewHolder.wearCount.setText(isGoods ? item.price : String.valueOf(item.cphoto)
                        + mContext.getString(R.string.dapei_count));
                viewHolder.favCount.setText(String.valueOf(item.cfav));

                // showTagList hides the tag strip when the list is null or empty, and otherwise
                // rebuilds it.
                List<TagListItem> tagList = item.getLeftTopTagList();
                showTagList(tagList, viewHolder.tags);

                if (!isGoods) {
                    // Only non-goods cards show the author's avatar and name; goods cards keep
                    // these hidden.
                    GoodsWaterfallData.User user = item.getUser();
                    viewHolder.avatar.setImageUrl(user.avatar);
                    viewHolder.name.setText(item.getUser().uname);
                }

                viewHolder.webImageView.setImageUrl(item.getShow().img);

                // Goods show the first left-bottom tag image as the brand, and any further entries
                // are ignored. Non-goods items and empty lists hide it.
                List<String> brandImages = item.getLeftBottomTagList();
                // brand
                if (isGoods && brandImages.size() > 0) {
                    String brandImage = brandImages.get(0);
                    viewHolder.brandImage.setVisibility(View.VISIBLE);
                    viewHolder.brandImage.setImageUrl(brandImage);
                } else {
                    viewHolder.brandImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Binds a full-width show cell. The image is scaled to the item's aspect ratio, and the cell
     * has author and follow controls, a favour toggle and up to two comments. The position tags
     * are set on every bind so that onClick opens the show detail for this row.
     */
    private View getShowView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.waterfall_show_cell, parent, false);
            viewHolder.container = (RelativeLayout) convertView
                    .findViewById(R.id.show_cell_container);
            viewHolder.webImageView = (WebImageView) convertView
                    .findViewById(R.id.show_cell_image);
            viewHolder.avatar = (WebImageView) convertView.findViewById(R.id.show_cell_avatar);
            viewHolder.follow = (TextView) convertView.findViewById(R.id.show_cell_follow);
            viewHolder.username = (TextView) convertView.findViewById(R.id.show_cell_username);
            viewHolder.content = (TextView) convertView.findViewById(R.id.show_cell_content);
            viewHolder.price = (TextView) convertView.findViewById(R.id.show_cell_price);
            viewHolder.favCount = (TextView) convertView.findViewById(R.id.show_cell_fav_count);
            viewHolder.divider = convertView.findViewById(R.id.show_cell_comment_divider);
            viewHolder.firstCommentLayout = (LinearLayout) convertView
                    .findViewById(R.id.show_cell_first_comment_stub);
            viewHolder.secondCommentLayout = (LinearLayout) convertView
                    .findViewById(R.id.show_cell_second_comment_stub);
            convertView.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Column index is always 0, since a show row holds a single item.
        convertView.setTag(R.id.adapter_row_index, position);
        convertView.setTag(R.id.adapter_column_index, 0);

        WaterfallRowData rowData = (WaterfallRowData) getItem(position);
        // Binding happens only when the row holds exactly one item in column 0; any other row
        // returns the cell with its previous contents.
        if (rowData.column0 != null && rowData.column1 == null) {

            final GoodsWaterfallData item = rowData.column0;
            // a zero dimension falls back to 1 to avoid dividing by zero
            int imageWidth = item.w == 0 ? 1 : item.w;
            int imageHeight = item.h == 0 ? 1 : item.h;

            ViewGroup.LayoutParams params = viewHolder.webImageView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Height keeps the source aspect ratio at full width. For example, w = 600, h = 800
            // and singleColumnWidth = 1032 give 1032 * 800 / 600 = 1376 px.
            params.height = (int) (1.f * singleColumnWidth * imageHeight / imageWidth);
            viewHolder.webImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.webImageView.setImageUrl(item.img);

            final GoodsWaterfallData.User user = item.getUser();
            viewHolder.avatar.setCircleImageUrl(user.avatar);
            // Both the avatar and the user name open the author's profile URL.
            View.OnClickListener userClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MG2Uri.toUriAct(mContext, user.profileUrl);

                }
            };
            viewHolder.avatar.setOnClickListener(userClickListener);
            viewHolder.username.setOnClickListener(userClickListener);

            // Followed authors keep the button's space but hide it and drop its listener, so a
            // recycled cell cannot fire a stale follow.
            if (user.isFollowed) {
                viewHolder.follow.setVisibility(View.INVISIBLE);
                viewHolder.follow.setOnClickListener(null);
            } else {
                viewHolder.follow.setVisibility(View.VISIBLE);
                final View followView = viewHolder.follow;
                // doFollow sets isFollowed on success, so rebinding this row later hides the
                // button.
                final GoodsWaterfallData.User followUser = item.getUser();
                viewHolder.follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doFollow(followView, followUser);
                    }
                });
            }

            viewHolder.username.setText(user.uname);
            viewHolder.content.setText(item.content);
            viewHolder.price.setText(item.price);

            // The icon reflects isFaved, and toggleFavor keeps isFaved and cFav in step after each
            // request succeeds.
            if (item.isFaved) {
                viewHolder.favCount.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.like_icon_red, 0, 0, 0);
            } else {
                viewHolder.favCount.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.like_icon_grey, 0, 0, 0);
            }
            viewHolder.favCount.setText(String.valueOf(item.cFav));
            // The listener captures this item and view, and toggleFavor updates both in place.
            final TextView favorView = viewHolder.favCount;
            viewHolder.favCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFavor(favorView, item);
                }
            });

            List<GoodsWaterfallData.FeedComment> comments = item.getComments();

            // With no comments, the divider and both comment slots are hidden and the container's
            // bottom padding is removed.
            if (comments.size() == 0) {
                viewHolder.divider.setVisibility(View.GONE);
                viewHolder.firstCommentLayout.setVisibility(View.GONE);
                viewHolder.secondCommentLayout.setVisibility(View.GONE);
                viewHolder.container.setPadding(0, 0, 0, 0);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);

                int size = item.getComments().size();
                List<GoodsWaterfallData.FeedComment> feedComments = item.getComments();
                String mid = item.mid;
                String type = String.valueOf(item.type);
                // At most two comments are shown, taken in list order; one comment hides the
                // second slot.
                if (size >= 2) {
                    populateComment(viewHolder.firstCommentLayout, feedComments.get(0), mid, type);
                    populateComment(viewHolder.secondCommentLayout, feedComments.get(1), mid, type);
                } else if (size == 1) {
                    populateComment(viewHolder.firstCommentLayout, feedComments.get(0), mid, type);
                    viewHolder.secondCommentLayout.setVisibility(View.GONE);
                }

                // Cells with comments get paddingTop as bottom spacing.
                int p = paddingTop;
                viewHolder.container.setPadding(0, 0, 0, p);

            }

            // Re-registers the adapter on the cell; the same listener was set when the cell was
            // created.
            convertView.setOnClickListener(this);
        }

        return convertView;
    }

    /**
     * Fills one comment slot: the commenter's avatar and name, an optional reply target, and the
     * text. The names open profiles, and the text opens the comment list for this comment.
     */
    private void populateComment(LinearLayout commentLayout, final GoodsWaterfallData.FeedComment feedComment,
                                 final String mid, final String type) {

        commentLayout.setVisibility(View.VISIBLE);

        WebImageView avatar = (WebImageView) commentLayout
                .findViewById(R.id.show_cell_comment_avatar);
        TextView fromUser = (TextView) commentLayout
                .findViewById(R.id.show_cell_comment_name_prefix);
        TextView connect = (TextView) commentLayout.findViewById(R.id.show_cell_comment_name_mid);
        TextView toUser = (TextView) commentLayout.findViewById(R.id.show_cell_comment_name_suffix);
        MGTextView content = (MGTextView) commentLayout.findViewById(R.id.show_cell_comment_text);
        boolean hasToUser;

        final GoodsWaterfallData.User fromUserData = feedComment.getFromUser();
        final GoodsWaterfallData.User toUserData = feedComment.getToUser();

        avatar.setCircleImageUrl(fromUserData.avatar);
        // A non-empty target uid shows the form "from, connector, to:"; otherwise the colon
        // follows the commenter's name and the connector and target are hidden.
        if (!TextUtils.isEmpty(toUserData.uid)) {
            hasToUser = true;
            fromUser.setText(fromUserData.uname);
            connect.setVisibility(View.VISIBLE);
            toUser.setVisibility(View.VISIBLE);
            toUser.setText(toUserData.uname + ":");
        } else {
            hasToUser = false;
            fromUser.setText(fromUserData.uname + ":");
            connect.setVisibility(View.GONE);
            toUser.setVisibility(View.GONE);
        }

        content.setMGText(feedComment.content);

        // Padding is cleared on each bind so that a recycled slot never keeps a previous layout's
        // padding.
        commentLayout.setPadding(0, 0, 0, 0);

        String fromUserProfileUrl = fromUserData.profileUrl;
        final String finalFromUserProfileUrl = fromUserProfileUrl;
        // Avatar and commenter name share one listener that opens the commenter's profile.
        View.OnClickListener userClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MG2Uri.toUriAct(mContext, finalFromUserProfileUrl);

            }
        };
        avatar.setOnClickListener(userClickListener);
        fromUser.setOnClickListener(userClickListener);
        // The target name gets a listener only when it is shown; otherwise its old listener is
        // removed.
        if (hasToUser) {
            String toUserProfileUrl = toUserData.profileUrl;
            final String finalToUserProfileUrl = toUserProfileUrl;
            toUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MG2Uri.toUriAct(mContext, finalToUserProfileUrl);

                }
            });
        } else {
            toUser.setOnClickListener(null);
        }

        // Values are copied into finals for the listener. The comment id, commenter uid and name
        // are URI-encoded, and the item id and type string are appended as given.
        final String commentId = feedComment.commentId;
        final String fromUserUid = fromUserData.uid;
        final String fromUserUname = fromUserData.uname;
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MG2Uri.toUriAct(mContext, "mgj://commentslist?commentId=" + Uri.encode(commentId)
                        + "&toUserId=" + Uri.encode(fromUserUid) + "&toUserName=" + Uri.encode(fromUserUname) + "&iid="
                        + mid + "&type=" + type);
            }
        });
    }

    /*
     * follow user ui wrap
     */
    private void doFollow(final View addFollow, final GoodsWaterfallData.User followUser) {
        // Acts only for a user with a non-empty uid and always sends the event first. A logged-out
        // user has the uid stored and is sent to login. A logged-in user gets a request only when
        // none is pending.
        if (followUser != null && !TextUtils.isEmpty(followUser.uid)) {
            final String uid = followUser.uid;
            MGVegetaGlass.instance().event("00009");
            if (!MGUserManager.getInstance(mContext).isLogin()) {
                mNotLoginFollowUid = uid;
                MGUriShortcut.toLogin(mContext);
            } else if (!mFollowLoading) {
                mFollowLoading = true;
                // mContext must be an Activity here, since it is cast to reach the Application for
                // the helper.
                WaterfallListFollowHelper.getInstance(((Activity) mContext).getApplication())
                                         .addFollow(uid, new UICallback<MGBaseData>() {
                                             @Override
                                             public void onSuccess(MGBaseData mgBaseData) {
                                                 // Both callbacks clear the flag; otherwise every
                                                 // later follow tap would be ignored.
                                                 mFollowLoading = false;

                                                 if (addFollow != null) {
                                                     addFollow.setVisibility(View.GONE);
                                                 }

                                                 // Marking the model as followed keeps the button
                                                 // hidden when the cell is rebound.
                                                 followUser.isFollowed = true;
                                             }

                                             @Override
                                             public void onFailure(int i, String s) {
                                                 mFollowLoading = false;
                                             }
                                         });

            }
        }
    }

    /*
     * favor waterfall UI wrap
     */
    private void toggleFavor(final TextView favorView, final GoodsWaterfallData itemData) {
        // Adds or removes the favour according to the item's current isFaved. Logged-out users
        // have the item recorded and are sent to login. Only one favour request runs at a time
        // across all items.
        if (!MGUserManager.getInstance(mContext).isLogin()) {
            mNotLoginFavMid = itemData.mid;
            mNotLoginFavType = itemData.type;
            MG2Uri.toUriAct(mContext, "mgj://login");
        } else if (!mFavorLoading) {
            mFavorLoading = true;
            if (!itemData.isFaved) {
                // As in doFollow, mContext must be an Activity for this cast.
                WaterfallListFavorHelper.getInstance(((Activity) mContext).getApplication())
                                        .addFav(itemData.type, itemData.mid,
                                                new UICallback<MGBaseData>() {
                                                    @Override
                                                    public void onSuccess(MGBaseData mgBaseData) {
                                                        mFavorLoading = false;
                                                        favorView.setCompoundDrawablesWithIntrinsicBounds(
                                                                R.drawable.like_icon_red, 0, 0, 0);
                                                        // The count changes only after the server call
                                                        // succeeds; for example, cFav 12 becomes 13 with a
                                                        // red icon. A failure leaves the view and model
                                                        // unchanged.
                                                        favorView.setText(String.valueOf((++itemData.cFav)));
                                                        itemData.isFaved = true;
                                                    }

                                                    @Override
                                                    public void onFailure(int i, String s) {
                                                        mFavorLoading = false;
                                                    }
                                                });
            } else {
                WaterfallListFavorHelper.getInstance(((Activity) mContext).getApplication())
                                        .delFav(itemData.type, itemData.mid,
                                                new UICallback<MGBaseData>() {
                                                    @Override
                                                    public void onSuccess(MGBaseData mgBaseData) {
                                                        mFavorLoading = false;
                                                        favorView.setCompoundDrawablesWithIntrinsicBounds(
                                                                R.drawable.like_icon_grey, 0, 0, 0);
                                                        // For example, cFav 13 becomes 12 and the icon turns
                                                        // grey.
                                                        favorView.setText(String.valueOf((--itemData.cFav)));
                                                        itemData.isFaved = false;
                                                    }

                                                    @Override
                                                    public void onFailure(int i, String s) {
                                                        mFavorLoading = false;
                                                    }
                                                });
            }
        }
    }

    /**
     * Child views of one card, looked up once in createNormalView. cpcTagImage is looked up but
     * never bound in this adapter.
     */
    private static final class NormalViewHolder {
        private WebImageViewWithCover webImageView;
        private TextView contentText;
        private TextView wearCount;
        private TextView favCount;
        private WebImageView avatar;
        private TextView name;
        private View infoDivider;
        private LinearLayout tags;
        private View bottomLy;
        private TextView otherText;
        private ImageView favIcon;
        private WebImageView cpcTagImage;
        private WebImageView brandImage;
    }

    /**
     * The two cards of a normal row, kept so that rebinding skips view lookups.
     */
    private static final class NormalRowViewHolder {
        private View firstColumnView;
        private View secondColumnView;
    }

    /**
     * Child views of a show cell, looked up once in getShowView.
     */
    private static final class ViewHolder {
        private WebImageView webImageView;
        private WebImageView avatar;
        private LinearLayout firstCommentLayout;
        private LinearLayout secondCommentLayout;
        private RelativeLayout container;
        private View divider;
        private TextView follow;
        private TextView username;
        private TextView content;
        private TextView price;
        private TextView favCount;
    }

    /**
     * Finds the item from the row and column tags set during binding. Show rows open the show
     * detail by item id. Operate items open their own link, and other items send a click event and
     * open the URI built by BaseDetailUriBuilder, each URI first passed through
     * PTPUtils.updatePtpCD with "_items" and the row index.
     */
    @Override
    public void onClick(View v) {
        // Every tapped view was tagged in getNormalRowView or getShowView before it could be
        // clicked, so these Integer tags are present.
        int rowIndex = (Integer) v.getTag(R.id.adapter_row_index);
        int column = (Integer) v.getTag(R.id.adapter_column_index);
        WaterfallRowData data = (WaterfallRowData) getItem(rowIndex);
        String ptpCd;
        if (data.rowType == TYPE_SHOW) {
            GoodsWaterfallData itemData = data.column0;
            // An empty item id gives an empty URI, which still goes through the same update and
            // launch calls.
            String uri = TextUtils.isEmpty(itemData.mid) ? "" : "mgj://showdetail?iid="
                    + itemData.mid + "&index" + "=0";

            uri = PTPUtils.updatePtpCD(uri, "_items", rowIndex);

            MG2Uri.toUriAct(mContext, uri);
        } else if (data.rowType == TYPE_NORMAL) {
            // Column 1 is reachable only when it holds an item, because an empty second column is
            // INVISIBLE and cannot be tapped.
            GoodsWaterfallData itemData = column == 0 ? data.column0 : data.column1;
            if (itemData.type == TYPE_OPERATE) {
                ptpCd = PTPUtils.updatePtpCD(itemData.getOperate().link, "_items", rowIndex);
                MG2Uri.toUriAct(mContext, ptpCd);
            } else {

                // The detail URI is built twice: once for the event and once for navigation.
                Map<String, Object> maps = new HashMap<String, Object>();
                maps.put("url",
                         BaseDetailUriBuilder.buildUri(itemData));
                MGVegetaGlass.instance().event(CLICK_EVENT_ID, maps);

                ptpCd = PTPUtils.updatePtpCD(BaseDetailUriBuilder.buildUri(itemData),
                                             "_items", rowIndex);
                MG2Uri.toUriAct(mContext, ptpCd, BaseDetailUriBuilder.buildPrepare(itemData));
            }
        }
    }

    /**
     * Rebuilds the tag strip on each bind: one image view per tag, sized from the tag's w and h,
     * with 5dp before the first tag and 2dp between the rest. A null or empty list only hides the
     * strip and leaves its old children in place.
     */
    protected void showTagList(List<TagListItem> list, LinearLayout ly) {
        if (list == null || list.size() == 0) {
            ly.setVisibility(View.GONE);
        } else {
            ly.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                TagListItem tagListItem = list.get(i);
                WebImageView iv = new WebImageView(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                             LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i == 0) {
                    layoutParams.setMargins(ScreenTools.instance(mContext).dip2px(5), 0, 0, 0);
                } else {
                    layoutParams.setMargins(ScreenTools.instance(mContext).dip2px(2), 0, 0, 0);
                }
                iv.setLayoutParams(layoutParams);
                iv.setResizeImageUrl(tagListItem.getImg(), tagListItem.w, tagListItem.h);
                ly.addView(iv);
            }
            ly.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a single tag inflated from R.layout.waterfall_tag for a non-empty image URL, replacing
     * any earlier children; an empty URL hides the strip.
     */
    private void showTags(String topImg, LinearLayout ly) {
        if (TextUtils.isEmpty(topImg)) {
            ly.setVisibility(View.GONE);
        } else {
            ly.removeAllViews();
            WebImageView iv = (WebImageView) mInflater.inflate(R.layout.waterfall_tag, ly, false);
            iv.setImageUrl(topImg);
            ly.addView(iv);
            ly.setVisibility(View.VISIBLE);
        }
    }
}
