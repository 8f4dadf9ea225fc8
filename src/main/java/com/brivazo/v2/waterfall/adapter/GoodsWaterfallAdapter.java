/*
 * Turns waterfall pairs into list rows: a row whose view type is 1 becomes a full-width feed card
 * built from the pair's left data, and any other row becomes a horizontal pair of equal-width
 * goods cells. init computes every pixel size once from the screen width. The row builders reuse
 * recycled views through holder objects kept in view tags, so each bind must reset every
 * visibility, size and listener it touches. Each cell and feed card stores its row position and
 * column in tags, and the shared onClick reads them to pick the data and open its page. Follow and
 * favorite taps go through a login check and asynchronous calls guarded by two adapter-wide
 * in-progress flags.
 */
package com.brivazo.v2.waterfall.adapter;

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
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.ptp.PtpHelper;
import com.brivazo.uikit.textview.MGTextView;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.v2.waterfall.utils.GoodsDetailParams;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;
import com.brivazo.v2.waterfall.goodswaterfall.api.TagListItem;
import com.brivazo.v2.waterfall.list.WaterfallAdapter;
import com.brivazo.v2.waterfall.list.WaterfallItemPair;
import com.brivazo.waterfall.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for every goods cell and feed card; onClick depends on the
 * item_index_key and column_index tags written at bind time.
 */
public class GoodsWaterfallAdapter extends WaterfallAdapter implements View.OnClickListener {
    /**
     * Compared with a pair's position field in onClick and with a data item's type in
     * bindColumnItem, where any type other than this one gets the compact goods layout.
     */
    public static final int TYPE_GOODS = 4;

    /**
     * The pixel sizes below are computed only in init and are never updated afterwards.
     */
    private Context mContext;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    /**
     * Half of the width left after both outer margins and the gap between the two columns.
     */
    private int columnWidth;
    private int smallPadding;
    private int textPaddingTop;
    /**
     * Equals textPaddingTop and sets the height of the price and fav rows in the layout that shows
     * a user.
     */
    private int rowHeight;
    private int fullWidth;

    private int leftMargin;
    private int rightMargin;
    /**
     * Gap between the left and right cells, applied as the left cell's right margin.
     */
    private int horizontalSpacing;

    private LayoutInflater mInflater;

    private boolean singleLine = false;

    /**
     * Shared by all rows: while one follow request is pending, follow taps on every card are
     * ignored; both callbacks clear it, on success and on failure.
     */
    private boolean followInProgress = false;
    /**
     * Shared by all rows in the same way as followInProgress, so only one add or delete favorite
     * call runs at a time.
     */
    private boolean favInProgress = false;

    /**
     * Applied only to the price text, and only when a goods cell is created.
     */
    private boolean darkTitle = false;

    static final private String EVENT_CLICK = "09008";

    public GoodsWaterfallAdapter(Context context, boolean darkTitle) {
        this.darkTitle = darkTitle;
        init(context);
    }

    public GoodsWaterfallAdapter(Context context) {
        init(context);
    }

    /**
     * Must run before any view is built, since every builder reads the inflater and these sizes.
     */
    private void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        ScreenTools screenTools = ScreenTools.getInstance();
        int screenWidth = screenTools.getScreenWidth();

        int padding = screenTools.dipToPx(8);
        // Both outer margins, the title's side padding and the top spacing all share this single 8
        // dp value.
        leftMargin = rightMargin = paddingLeft = paddingRight = paddingTop = padding;
        horizontalSpacing = screenTools.dipToPx(7);
        paddingBottom = screenTools.dipToPx(2);

        smallPadding = screenTools.dipToPx(7);
        // The same 30 dp value also becomes rowHeight, so the title's top padding and the price
        // row height stay equal.
        textPaddingTop = screenTools.dipToPx(30);
        rowHeight = textPaddingTop;

        // Example: on a 1080 px screen where 8 dp is 24 px and 7 dp is 21 px, (1080 - 24 - 24 -
        // 21) / 2 = 505.5, cast down to 505; fullWidth is then 1080 - 48 = 1032.
        columnWidth = (int) ((screenWidth - leftMargin - rightMargin - horizontalSpacing) / 2f);
        fullWidth = screenWidth - leftMargin - rightMargin;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    @Deprecated
    public void setSortType(String sortType) {

    }


    @Override
    public void onClick(View v) {
        // The Integer casts need the tags that getColumnPairView or getFeedItemView set during the
        // last bind of this view.
        int position = (Integer) v.getTag(R.id.item_index_key);
        int columnIndex = (Integer) v.getTag(R.id.column_index);
        WaterfallItemPair itemPair = (WaterfallItemPair) getItem(position);
        // A pair whose position equals TYPE_GOODS always opens its left data; an empty mid passes
        // an empty URI on.
        if (itemPair.position == TYPE_GOODS) {
            GoodsWaterfallData data = itemPair.left;
            String uri = TextUtils.isEmpty(data.mid) ? "" : "mgj://showdetail?iid=" + data.mid + "&index=0";

            // The row position is stored before each navigation here and in the branches below.
            PtpHelper.storeRef("_items", position);
            MG2Uri.toUriAct(mContext, uri);
        } else if (itemPair.position == 2) {
            GoodsWaterfallData data;
            if (columnIndex == 0) {
                data = itemPair.left;
            } else {
                data = itemPair.right;
            }

            // Type 1 holds an operate entry and opens its link directly.
            if (data.type == 1) {
                GoodsWaterfallData.Operate operate = data.getOperate();

                PtpHelper.storeRef("_items", position);
                MG2Uri.toUriAct(mContext, operate.link);
            } else {
                // Other types first log the detail URL under EVENT_CLICK, then navigate to the
                // same URL together with the extra parameters GoodsDetailParams builds from the
                // data.
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("url", GoodsDetailParams.buildDetailUrl(data));
                BufferedCollectionPipe.getInstance().event(EVENT_CLICK, values);

                String uri = GoodsDetailParams.buildDetailUrl(data);

                PtpHelper.storeRef("_items", position);
                MG2Uri.toUriAct(mContext, uri, GoodsDetailParams.buildParams(data));
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // View type 1 selects the feed card; every other type shares the two-column row.
        if (getItemViewType(position) == 1) {
            return getFeedItemView(position, convertView, parent);
        } else {
            return getColumnPairView(position, convertView, parent);
        }
    }

    private View getColumnPairView(int position, View convertView, ViewGroup parent) {
        ColumnPairHolder holder = null;
        if (convertView == null) {
            holder = new ColumnPairHolder();

            // Inflated against the parent only for its layout params and not attached; the list
            // attaches it on return.
            LinearLayout parentView = (LinearLayout) mInflater.inflate(
                    R.layout.search_result_column_layout, parent, false);
            parentView.setOrientation(LinearLayout.HORIZONTAL);
            View leftItem = createColumnItemView(parentView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftItem
                    .getLayoutParams();
            // Row width is leftMargin + columnWidth + horizontalSpacing + columnWidth +
            // rightMargin; with the numbers from init, 24 + 505 + 21 + 505 + 24 = 1079 px, one
            // pixel short because of the truncation.
            params.width = columnWidth;
            params.leftMargin = leftMargin;
            params.rightMargin = horizontalSpacing;
            params.topMargin = paddingTop;
            parentView.addView(leftItem, params);
            holder.leftItem = leftItem;

            View rightItem = createColumnItemView(parentView);
            params = (LinearLayout.LayoutParams) rightItem.getLayoutParams();
            params.width = columnWidth;
            params.rightMargin = rightMargin;
            params.topMargin = paddingTop;
            parentView.addView(rightItem, params);
            holder.rightItem = rightItem;

            convertView = parentView;
            convertView.setTag(holder);
        } else {
            holder = (ColumnPairHolder) convertView.getTag();
        }

        // Rewritten on every bind because a recycled row can move to a different position.
        holder.leftItem.setTag(R.id.item_index_key, position);
        holder.leftItem.setTag(R.id.column_index, 0);
        holder.rightItem.setTag(R.id.item_index_key, position);
        holder.rightItem.setTag(R.id.column_index, 1);

        // The left cell is bound first, and its guard returns early when the pair has no left
        // data.
        bindColumnItem(position, 0, holder.leftItem);
        bindColumnItem(position, 1, holder.rightItem);
        // A row with a lone goods item leaves its right cell empty and untappable.
        holder.rightItem.setVisibility(
                ((WaterfallItemPair) getItem(position)).right == null ? View.INVISIBLE : View.VISIBLE);

        return convertView;
    }

    /**
     * The inflate call is given the parent so that the cell gets LinearLayout.LayoutParams, which
     * getColumnPairView casts and edits.
     */
    private View createColumnItemView(ViewGroup parent) {
        GoodsViewHolder holder = new GoodsViewHolder();
        View convertView = mInflater.inflate(R.layout.goods_item, parent, false);

        holder.cover = (WebImageViewWithCover) convertView.findViewById(R.id.cover);
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.priceText = (TextView) convertView.findViewById(R.id.price);
        holder.favCount = (TextView) convertView.findViewById(R.id.fav_count);
        holder.iconView = (ImageView) convertView.findViewById(R.id.icon_image);
        holder.avatar = (WebImageView) convertView.findViewById(R.id.avatar);
        holder.userName = (TextView) convertView.findViewById(R.id.user_name);
        holder.userRow = convertView.findViewById(R.id.user_row);
        holder.bottomDivider = convertView.findViewById(R.id.bottom_divider);
        holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.tag_layout);

        if (darkTitle) {
            // Recoloring happens only at creation, so it is never undone when the cell is reused.
            holder.priceText.setTextColor(Color.parseColor("#ff333333"));
        }

        // Taps on the whole cell go to onClick, which tells cells apart by their tags.
        convertView.setOnClickListener(this);
        convertView.setTag(holder);

        return convertView;
    }

    private void bindOperateView(GoodsViewHolder holder, GoodsWaterfallData data) {
        GoodsWaterfallData.Operate operate = data.getOperate();

        holder.avatar.setVisibility(View.GONE);
        holder.userName.setVisibility(View.GONE);
        holder.userRow.setVisibility(View.GONE);
        holder.priceText.setVisibility(View.GONE);
        holder.favCount.setVisibility(View.GONE);
        holder.iconView.setVisibility(View.GONE);
        holder.tagLayout.setVisibility(View.GONE);
        holder.title.setVisibility(View.VISIBLE);
        holder.title.setSingleLine(false);
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        holder.title.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        holder.title.setText(operate.title);

        ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
        holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        params.width = columnWidth;
        // A 505 px column gives a 757 px cover (757.5 cast down); the same ratio is used for goods
        // cells.
        params.height = (int) (columnWidth * 1.5f);
        holder.cover.setCover(R.drawable.main_pic_default);
        holder.cover.setImageUrl(operate.img);

        holder.bottomDivider.setVisibility(View.VISIBLE);
    }

    private void bindColumnItem(int position, int columnIndex, View itemView) {
        GoodsViewHolder holder = (GoodsViewHolder) itemView.getTag();
        WaterfallItemPair itemPair = (WaterfallItemPair) getItem(position);

        // A pair missing this cell's half leaves this cell untouched.
        if (itemPair.left == null || (columnIndex == 1 && itemPair.right == null)) {
            return;
        }

        GoodsWaterfallData data;
        if (columnIndex == 0) {
            data = itemPair.left;
        } else {
            data = itemPair.right;
        }

        // Operate data takes its own layout and skips all goods binding below.
        if (data.type == 1) {
            bindOperateView(holder, data);
            return;
        }

        // True for any type other than TYPE_GOODS; those cells get the compact layout without a
        // user row.
        boolean isItem = GoodsWaterfallAdapter.TYPE_GOODS != data.type;

        boolean hasTitle = !TextUtils.isEmpty(data.title);
        holder.title.setSingleLine(singleLine);
        holder.title.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        // Both branches below set the user row's visibility again, so hasTitle lasts only for the
        // title.
        holder.userRow.setVisibility(hasTitle ? View.VISIBLE : View.GONE);

        holder.title.setText(data.title);

        ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
        holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        params.width = columnWidth;
        params.height = (int) (columnWidth * 1.5f);

        // Restored on every bind because an earlier operate binding may have hidden them on this
        // recycled cell.
        holder.priceText.setVisibility(View.VISIBLE);
        holder.favCount.setVisibility(View.VISIBLE);
        holder.iconView.setVisibility(View.VISIBLE);
        holder.cover.setCover(R.drawable.main_pic_default);

        if (isItem) {
            holder.avatar.setVisibility(View.GONE);
            holder.userName.setVisibility(View.GONE);
            holder.userRow.setVisibility(View.GONE);
            holder.title.setSingleLine(true);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            holder.title.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            RelativeLayout.LayoutParams rowParams = (RelativeLayout.LayoutParams) holder.priceText.getLayoutParams();
            rowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rowParams.leftMargin = leftMargin;
            rowParams = (RelativeLayout.LayoutParams) holder.favCount.getLayoutParams();
            rowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rowParams.rightMargin = rightMargin;

            holder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            // User layout: avatar and name, up to three lines of 12 dp title with 30 dp top
            // padding, and price and fav rows of fixed rowHeight with the smaller 7 dp side
            // margins.
            holder.userName.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.userRow.setVisibility(View.VISIBLE);
            holder.title.setSingleLine(false);
            holder.title.setMaxLines(3);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.title.setPadding(smallPadding, textPaddingTop, smallPadding, 0);
            RelativeLayout.LayoutParams rowParams = (RelativeLayout.LayoutParams) holder.priceText.getLayoutParams();
            rowParams.height = rowHeight;
            rowParams.leftMargin = smallPadding;
            rowParams = (RelativeLayout.LayoutParams) holder.favCount.getLayoutParams();
            rowParams.height = rowHeight;
            rowParams.rightMargin = smallPadding;
            holder.bottomDivider.setVisibility(View.VISIBLE);
            // A zero cphoto count hides the name, title, avatar and divider, but leaves the user
            // row visible.
            if (data.cphoto == 0) {
                holder.userName.setVisibility(View.GONE);
                holder.title.setVisibility(View.GONE);
                holder.avatar.setVisibility(View.GONE);
                holder.bottomDivider.setVisibility(View.GONE);
            }
        }

        String iid = data.iid;
        // The iid is recorded only when present, with a flag telling whether cparam is set.
        if (!TextUtils.isEmpty(iid)) {
            recordItemId(iid, "iids", !TextUtils.isEmpty(data.cparam));
        }
        // Compact cells show the price string; user cells show cphoto followed by the unit string,
        // for example 12 and the unit.
        holder.priceText.setText(isItem ? data.price : data.cphoto + mContext.getString(R.string.tuan_photo_unit));
        holder.favCount.setText(String.valueOf(data.cfav));

        // bind left_top
        List<TagListItem> leftTopList = data.getLeftTopTagList();
        // bindTagList hides the tag layout when the list is null or empty and rebuilds it
        // otherwise.
        bindTagList(leftTopList, holder.tagLayout);

        if (!isItem) {
            holder.avatar.setImageUrl(data.getUser().avatar);
            holder.userName.setText(data.getUser().uname);
        }

        // Uses the show image when it is non-empty, otherwise falls back to the item's own img.
        holder.cover.setImageUrl(TextUtils.isEmpty(data.getShow().img) ? data.img : data.getShow().img);
        List<String> leftList = data.getLeftBottomTagList();
        if (isItem && leftList.size() > 0) {
            String url = leftList.get(0);
        }
    }

    /**
     * Kept in each goods cell's tag so a rebind can skip the findViewById lookups.
     */
    private static final class GoodsViewHolder {
        private WebImageViewWithCover cover;

        private WebImageView avatar;
        private TextView userName;
        private View userRow;
        private TextView title;

        private TextView priceText;
        private TextView favCount;
        private ImageView iconView;
        private LinearLayout tagLayout;

        private View bottomDivider;
    }

    /**
     * Kept in the row's tag; it holds the two cells created for that row.
     */
    private static final class ColumnPairHolder {
        private View leftItem;
        private View rightItem;
    }

    private View getFeedItemView(int position, View convertView, ViewGroup parent) {
        FeedViewHolder holder;
        if (convertView == null) {
            holder = new FeedViewHolder();
            convertView = mInflater.inflate(R.layout.feed_item, parent, false);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.root);
            holder.image = (WebImageView) convertView.findViewById(R.id.feed_image);
            holder.avatar = (WebImageView) convertView.findViewById(R.id.feed_avatar);
            holder.followButton = (TextView) convertView.findViewById(R.id.follow_button);
            holder.nickName = (TextView) convertView.findViewById(R.id.nickname);
            holder.content = (TextView) convertView.findViewById(R.id.feed_content);
            holder.price = (TextView) convertView.findViewById(R.id.feed_price);
            holder.favCount = (TextView) convertView.findViewById(R.id.feed_fav_count);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.comment1Layout = (LinearLayout) convertView.findViewById(R.id.comment1_layout);
            holder.comment2Layout = (LinearLayout) convertView.findViewById(R.id.comment2_layout);

            convertView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (FeedViewHolder) convertView.getTag();
        }

        // Column 0 makes onClick read the left data, which is the only half a feed row carries.
        convertView.setTag(R.id.item_index_key, position);
        convertView.setTag(R.id.column_index, 0);
        WaterfallItemPair itemPair = (WaterfallItemPair) getItem(position);

        // A feed row carries only left. A pair with no left, or with right set, is returned
        // with its tags refreshed but without binding.
        if (itemPair.left == null || itemPair.right != null) {
            return convertView;
        }

        final GoodsWaterfallData feed = itemPair.left;
        // A zero width or height is replaced by 1 to avoid dividing by zero; w 0 with h 400 gives
        // a 1032 * 400 = 412800 px tall image.
        int width = feed.w == 0 ? 1 : feed.w;
        int height = feed.h == 0 ? 1 : feed.h;
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Scales the image to the row width; w 600 and h 400 give 1032 * 400 / 600 = 688 px.
        params.height = (int) (fullWidth * 1f * height / width);
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.image.setImageUrl(feed.img);

        final GoodsWaterfallData.User user = feed.getUser();
        holder.avatar.setCircleImageUrl(user.avatar);

        // Avatar and nickname taps open the poster's profile URL.
        View.OnClickListener profileLinkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MG2Uri.toUriAct(mContext, user.profileUrl);
            }
        };

        holder.avatar.setOnClickListener(profileLinkListener);
        holder.nickName.setOnClickListener(profileLinkListener);
        // A followed user's button becomes INVISIBLE, so it keeps its space, and loses its
        // listener, so a recycled card cannot send a follow for another user.
        if (user.isFollowed) {
            holder.followButton.setVisibility(View.INVISIBLE);
            holder.followButton.setOnClickListener(null);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
            // Finals captured for the anonymous listener, which passes them to followUser.
            final TextView followButton = holder.followButton;
            final GoodsWaterfallData.User followUser = feed.getUser();
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followUser(followButton, followUser);
                }
            });
        }
        holder.nickName.setText(user.uname);
        holder.content.setText(feed.content);
        holder.price.setText(feed.price);
        // The heart drawable mirrors isFaved each bind; toggleFav changes it and the data together
        // after a successful call.
        if (feed.isFaved) {
            holder.favCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_pale_red_heart, 0, 0, 0);
        } else {
            holder.favCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_pale_white_heart, 0, 0, 0);
        }

        holder.favCount.setText(String.valueOf(feed.cFav));
        final TextView favView = holder.favCount;
        // A fresh listener each bind captures this row's data, so a recycled card toggles the
        // right feed.
        holder.favCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFav(favView, feed);
            }
        });

        // Zero comments hide the divider and both comment rows and drop the bottom padding. A
        // count of 1 binds the first row; a larger count binds the first two comments.
        if (feed.getComments().size() == 0) {
            holder.divider.setVisibility(View.GONE);
            holder.comment1Layout.setVisibility(View.GONE);
            holder.comment2Layout.setVisibility(View.GONE);
            holder.root.setPadding(0, 0, 0, 0);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            int commentCount = feed.getComments().size();

            List<GoodsWaterfallData.FeedComment> comments = feed.getComments();
            String mid = feed.mid;
            String type = String.valueOf(feed.type);
            // Comments beyond the second are not shown.
            if (commentCount >= 2) {
                bindComment(holder.comment1Layout, comments.get(0), mid, type);
                bindComment(holder.comment2Layout, comments.get(1), mid, type);
            } else if (commentCount == 1) {
                bindComment(holder.comment1Layout, comments.get(0), mid, type);
                holder.comment2Layout.setVisibility(View.GONE);
            }
            // Reuses paddingTop as the bottom padding under the comment rows.
            holder.root.setPadding(0, 0, 0, paddingTop);
        }

        // Registered again on every bind; row taps reach onClick through the tags set above.
        convertView.setOnClickListener(this);

        return convertView;
    }

    /**
     * Kept in each feed card's tag so a rebind can skip the findViewById lookups.
     */
    private static final class FeedViewHolder {
        private RelativeLayout root;
        private TextView nickName;
        private TextView content;
        private TextView price;
        private TextView favCount;

        private WebImageView image;
        private WebImageView avatar;
        private TextView followButton;
        private View divider;
        private LinearLayout comment1Layout;
        private LinearLayout comment2Layout;
    }

    /**
     * The content click opens the comment list with the comment id, the sender's uid and encoded
     * name, mid and type appended.
     */
    private void bindComment(LinearLayout layout, GoodsWaterfallData.FeedComment comment, String mid, String type) {
        // Made visible first because an earlier bind of this recycled card may have hidden the
        // layout.
        layout.setVisibility(View.VISIBLE);
        WebImageView avatar = (WebImageView) layout.findViewById(R.id.comment_avatar);
        TextView name1 = (TextView) layout.findViewById(R.id.name1);
        TextView colon1 = (TextView) layout.findViewById(R.id.colon1);
        TextView name2 = (TextView) layout.findViewById(R.id.name2);
        MGTextView content = (MGTextView) layout.findViewById(R.id.comment_content);

        GoodsWaterfallData.User fromUser = comment.getFromUser();
        GoodsWaterfallData.User toUser = comment.getToUser();

        avatar.setCircleImageUrl(fromUser.avatar);
        // A non-empty toUser uid marks a reply, shown as the sender, the colon view, then the
        // target name with a trailing colon; otherwise only the sender's name with a colon is
        // shown.
        boolean reply = false;
        if (!TextUtils.isEmpty(toUser.uid)) {
            name1.setText(fromUser.uname);
            colon1.setVisibility(View.VISIBLE);
            name2.setVisibility(View.VISIBLE);
            name2.setText(toUser.uname + ":");
            reply = true;
        } else {
            name1.setText(fromUser.uname + ":");
            colon1.setVisibility(View.GONE);
            name2.setVisibility(View.GONE);
        }
        content.setMGText(comment.content);
        layout.setPadding(0, 0, 0, 0);

        final String fromProfileUrl = fromUser.profileUrl;
        View.OnClickListener profileLinkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MG2Uri.toUriAct(mContext, fromProfileUrl);
            }
        };
        avatar.setOnClickListener(profileLinkListener);
        name1.setOnClickListener(profileLinkListener);

        // Only a reply makes the second name open the target's profile; the listener is cleared
        // otherwise because the layout is reused.
        boolean needToJumpPage = reply;
        if (needToJumpPage) {
            final String toProfileUrl = toUser.profileUrl;
            name2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MG2Uri.toUriAct(mContext, toProfileUrl);
                }
            });
        } else {
            name2.setOnClickListener(null);
        }

        // Captured as finals for the content click listener built below.
        final String commentId = comment.commentId;
        final String fromUid = fromUser.uid;
        final String fromUname = fromUser.uname;
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MG2Uri.toUriAct(mContext, "mgj://commentslist?commentId=" + commentId + "&toUserId=" + fromUid
                        + "&toUserName=" + Uri.encode(fromUname) + "&iid=" + mid + "&type=" + type);
            }
        });
    }

    /**
     * Ignores a null user or one with an empty uid; otherwise logs an event, then either opens
     * login or starts one follow request.
     */
    private void followUser(final View button, final GoodsWaterfallData.User user) {
        if (user == null || TextUtils.isEmpty(user.uid)) {
            return;
        }
        final String uid = user.uid;
        // Logged before the login check, so taps made while logged out are counted too.
        BufferedCollectionPipe.getInstance().event("00009");
        if (!MGUserManager.getInstance(mContext).isLogin()) {
            MGUriShortcut.toLogin(mContext);
        } else {
            if (!followInProgress) {
                followInProgress = true;
                // The context must be an Activity, since its Application is taken through this
                // cast.
                FollowApi.getInstance(((Activity) mContext).getApplication())
                        .addFollow(uid, new UICallback<MGBaseData>() {
                            @Override
                            public void onSuccess(MGBaseData response) {
                                followInProgress = false;
                                // On success the button becomes GONE, and marking the user
                                // followed makes later binds of this card keep it hidden.
                                if (button != null) {
                                    button.setVisibility(View.GONE);
                                }
                                user.isFollowed = true;
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                followInProgress = false;
                            }
                        });
            }
        }
    }

    /**
     * Logged-out taps open the login URI; otherwise adds or removes the favorite depending on
     * isFaved, updating the view and data only after the server succeeds.
     */
    private void toggleFav(final TextView favView, final GoodsWaterfallData data) {

        if (!MGUserManager.getInstance(mContext).isLogin()) {
            MG2Uri.toUriAct(mContext, "mgj://login");
        } else {

            // A tap made while any fav request is pending, on this card or another, is dropped.
            if (!favInProgress) {
                favInProgress = true;

                if (!data.isFaved) {
                    FavApi.getInstance(((Activity) mContext).getApplication()).addFav(data.type, data.mid,
                            new UICallback<MGBaseData>() {
                                @Override
                                public void onSuccess(MGBaseData response) {
                                    favInProgress = false;
                                    favView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_pale_red_heart,
                                            0, 0, 0);
                                    // The count is incremented in the data before display, so 7
                                    // becomes 8 here and later binds show 8 as well.
                                    favView.setText(String.valueOf(++data.cFav));
                                    data.isFaved = true;
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    // A failure only clears the flag; the heart, the count and
                                    // isFaved keep their old values.
                                    favInProgress = false;
                                }
                            });
                } else {
                    FavApi.getInstance(((Activity) mContext).getApplication()).delFav(data.type,
                            data.mid, new UICallback<MGBaseData>() {
                                @Override
                                public void onSuccess(MGBaseData response) {
                                    favInProgress = false;
                                    favView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_pale_white_heart,
                                            0, 0, 0);
                                    // The same in reverse: a count of 8 becomes 7 and the white
                                    // heart returns.
                                    favView.setText(String.valueOf(--data.cFav));
                                    data.isFaved = false;
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    favInProgress = false;
                                }
                            });
                }

            }
        }
    }

    /**
     * An empty URL hides the layout but leaves its old children in place; a non-empty one replaces
     * them with a single inflated tag image.
     */
    private void bindSingleTag(String url, LinearLayout parent) {
        if (TextUtils.isEmpty(url)) {
            parent.setVisibility(View.GONE);
        } else {
            parent.removeAllViews();
            WebImageView imageView = (WebImageView) mInflater.inflate(R.layout.search_result_line_launchtag_item,
                    parent, false);
            imageView.setImageUrl(url);
            parent.addView(imageView);
            parent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one image per tag in list order, each sized from the item's w and h, and hides the
     * layout for a null or empty list.
     */
    protected void bindTagList(List<TagListItem> list, LinearLayout parent) {
        if (null != list && list.size() != 0) {
            // Cleared first so a recycled cell does not pile new tags on top of the previous
            // item's.
            parent.removeAllViews();
            for (int i = 0; i < list.size(); ++i) {
                TagListItem item = list.get(i);
                WebImageView imageView = new WebImageView(mContext);
                LinearLayout.LayoutParams lplp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                ScreenTools screenTools = ScreenTools.getInstance();
                // The first tag gets a 5 dp left margin and each later tag 2 dp, so they sit close
                // together after an initial inset.
                if (i == 0) {
                    lplp.setMargins(screenTools.dipToPx(5), 0, 0, 0);
                } else {
                    lplp.setMargins(screenTools.dipToPx(2), 0, 0, 0);
                }
                imageView.setLayoutParams(lplp);
                imageView.setResizeImageUrl(item.getImg(), item.w, item.h);
                parent.addView(imageView);
            }
            parent.setVisibility(View.VISIBLE);
        } else {
            parent.setVisibility(View.GONE);
        }
    }

}
