/*
 * Shows one product review as an inflated row: reviewer avatar and name, an optional certification
 * tag, the review text, time and style, a grid of photos, a seller reply and an appended follow-up
 * review. A host creates the view, optionally calls setIid, setCanExplain, setEditViewListener or
 * listMode, then calls setData with a RateListItem. Because setData sets the visibility of every
 * optional part in both branches, one instance can be filled again with another item. The reply
 * button's visibility comes from canExplain and whether a reply is already shown. Tapping it hands
 * an AddReplyListener to the host, which calls it back with the reply text.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.AMUtils;
import com.ixronex.utils.ScreenTools;
import com.ixronex.utils.ServerTimeUtil;
import com.bellano.util.MG2Uri;
import com.bellano.util.MG2UriCache;
import com.bellano.view.PinkToast;
import com.brivazo.base.comservice.api.IDetailService;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.activity.MGGoodsInfoAct;
import com.brivazo.detail.component.adapter.MGDetailGridImageAdapter;
import com.brivazo.detail.component.textview.LabelSpan;
import com.brivazo.detail.component.d.SpanLinkMovement;
import com.brivazo.detail.component.util.UrlTranslation;
import com.brivazo.detail.coreapi.data.DetailTopImage;
import com.brivazo.detail.coreapi.data.RateListItem;
import com.brivazo.detail.coreapi.utils.EventUtil;
import com.brivazo.uikit.textview.MGTextView;
import com.brivazo.utils.MGVegetaGlass;

import java.util.ArrayList;
import java.util.List;

public class DetailRateView extends LinearLayout {

    public static final int TYPE_DETAIL_RATE = 1;
    public static final int TYPE_RATE_LIST = 2;

    private Context mCtx;
    private WebImageView mAvatar;
    private TextView mName;
    private WebImageView mTagIcon;
    private TextView mTagText;
    private TextView mContent;
    private TextView mTime;
    private TextView mStyle;
    private View mDivider;
    private GridView mImageGridView;
    private TextView mBtnReply;
    private RelativeLayout mStretch;
    private TextView mAddedComment;
    private GridView mAddedImages;
    private MGTextView explain;
    private View explainLine;
    /**
     * When true, the reply button is shown for reviews that have no reply yet. It is read only in
     * refreshReplyBtn, so it must be set before setData or followed by a refreshReplyBtn call.
     */
    private boolean canExplain;

    private ScreenTools tools;
    /**
     * Starting width limit for the name, set in init to the screen width minus 211dp. setData
     * replaces it with a limit based on the tag's width.
     */
    private int mNameMaxWidth;
    /**
     * Side of one photo cell (70dp in pixels), used to size both image grids.
     */
    private int mImageWidth;

    /**
     * Item id put into the rate-list link that opens when a photo is tapped outside the goods-info
     * screen. It stays empty until setIid is called.
     */
    private String mIid = "";

    /**
     * Receives reply-button taps. While null, tapping the reply button does nothing.
     */
    OnReplyClickListener listener;

    /**
     * 是否能回复
     *
     * @param canExplain
     */
    public void setCanExplain(boolean canExplain) {
        this.canExplain = canExplain;
    }

    public DetailRateView(Context context) {
        super(context);
        init(context);
    }

    public DetailRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor funnels here. The layout must be inflated into this view before any
     * findViewById call, otherwise those lookups fail to find the child views.
     */
    private void init(Context context) {
        mCtx = context;
        inflate(context, R.layout.detail_rate_item_layout, this);
        setOrientation(VERTICAL);
        tools = ScreenTools.instance(context);
        mImageWidth = tools.dip2px(70);
        mNameMaxWidth = tools.getScreenWidth() - tools.dip2px(211);

        mAvatar = (WebImageView) findViewById(R.id.avatar);

        mName = (TextView) findViewById(R.id.name);
        mName.setMaxWidth(mNameMaxWidth);

        mTagIcon = (WebImageView) findViewById(R.id.tag_icon);
        mTagText = (TextView) findViewById(R.id.tag_text);
        mContent = (TextView) findViewById(R.id.content);
        mTime = (TextView) findViewById(R.id.time);
        mStyle = (TextView) findViewById(R.id.style);
        mImageGridView = (GridView) findViewById(R.id.detail_rate_image_ly);

        mDivider = findViewById(R.id.rate_view_divider);

        mBtnReply = (TextView) findViewById(R.id.btn_reply);

        mStretch = (RelativeLayout) findViewById(R.id.detail_comment_stretch);
        mAddedComment = (TextView) findViewById(R.id.detail_comment_added_comment);
        mAddedImages = (GridView) findViewById(R.id.detail_comment_added_image);

        explain = (MGTextView) findViewById(R.id.detail_comment_explain);
        explainLine = findViewById(R.id.detail_comment_explain_line);
    }

    public void setIid(String iid) {
        mIid = iid;
    }

    /**
     * Adapts the row for a list: hides the divider and sets 15dp left and right padding with no
     * top or bottom padding.
     */
    public void listMode() {
        mDivider.setVisibility(View.GONE);
        int paddingLeftAndRight = ScreenTools.instance(mCtx).dip2px(15);
        setPadding(paddingLeftAndRight, 0, paddingLeftAndRight, 0);
    }

    /**
     * Binds one review to the views. The profile listener is shared by the avatar, name, tag icon
     * and tag text. Anonymous reviews show a toast instead of opening the profile link.
     */
    public void setData(final RateListItem rate) {
        final View.OnClickListener profileListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                MGVegetaGlass.instance().event("01029");
                if (rate.isAnonymous) {
                    // 匿名评论
                    PinkToast.makeText(mCtx, R.string.detail_invalid_user_for_message, Toast.LENGTH_SHORT).show();
                } else {
                    MG2Uri.toUriAct(mCtx, rate.getUser().profileUrl);
                }
            }
        };

        mAvatar.setCircleImageUrl(rate.getUser().avatar);
        mName.setText(rate.getUser().uname);
        mAvatar.setOnClickListener(profileListener);
        mName.setOnClickListener(profileListener);

        if (!TextUtils.isEmpty(rate.getUser().tagIndex)) {
            mTagIcon.setImageResource(R.drawable.detail_cert_tag_icon);
            mTagIcon.setOnClickListener(profileListener);
            mTagIcon.setVisibility(VISIBLE);
            mTagText.setText(rate.getUser().tagIndex);
            mTagText.setOnClickListener(profileListener);
            mTagText.setVisibility(VISIBLE);
        } else {
            mTagIcon.setVisibility(GONE);
            mTagText.setVisibility(GONE);
        }

        // Clears earlier width limits so that the UNSPECIFIED measure below gives the natural
        // width of the tag text. Without this, a limit left from a previous item could cut the
        // measurement short.
        mName.setMaxWidth(Integer.MAX_VALUE);
        mTagText.setMaxWidth(Integer.MAX_VALUE);
        mTagText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int tagTextWidth = mTagText.getVisibility() == View.GONE ? 0 : mTagText.getMeasuredWidth();
        mTagIcon.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // A hidden tag counts as zero width. The icon adds a 4dp gap. For example, an 80px tag
        // text and a 40px icon on a 3dp-density screen reserve 80 + 40 + 12 = 132px.
        int tagIconWidth = mTagIcon.getVisibility() == View.GONE ? 0 : mTagIcon.getMeasuredWidth() + ScreenTools.instance(mCtx).dip2px(4);//标签
        // The name gets whatever the tag leaves: screen width minus 100dp minus the tag widths. A
        // long name is then cut before it can push the tag off the row.
        mName.setMaxWidth(ScreenTools.instance(mCtx).getScreenWidth() - ScreenTools.instance(mCtx).dip2px(100) - tagTextWidth - tagIconWidth);
        // Holds the tag text to the width just measured, so it keeps its natural size and no more.
        mTagText.setMaxWidth(tagTextWidth);

        // Trial reviews get the label text placed in front of the content. A LabelSpan over the
        // label's characters draws it as a rounded badge and carries probationUrl. Sizes are given
        // in dp and multiplied by the display density.
        if (rate.isProbation) {
            String label = "来自试用";
            SpannableString fromProbation = new SpannableString(label + rate.content);
            LabelSpan probationSpan = new LabelSpan(getResources().getDisplayMetrics().density * 11,
                    getResources().getColor(R.color.detail_white),
                    getResources().getColor(R.color.detail_color_probation_label),
                    (rate.probationUrl))
                    .setPaddings(getResources().getDisplayMetrics().density * 3.5f, getResources().getDisplayMetrics().density * 2f, getResources().getDisplayMetrics().density * 3.5f, getResources().getDisplayMetrics().density * 2f)
                    .setHorizontalMargin((int) (getResources().getDisplayMetrics().density * 4))
                    .setRadius((int) (getResources().getDisplayMetrics().density * 2));
            fromProbation.setSpan(probationSpan, 0, label.length(), 0);
            mContent.setText(fromProbation);
            // A movement method has to be set for the span to receive touches on the text.
            mContent.setMovementMethod(SpanLinkMovement.getInstance());
        } else {
            mContent.setText(rate.content);
        }

        // Converts the creation time into a date description relative to the server clock. The
        // server time is divided by 1000 before the comparison.
        String time = AMUtils.getLongTime2DateDesc(rate.created, ServerTimeUtil.currentServerTime() / 1000, false);
        mTime.setText(time);
        String style = rate.style;
        mStyle.setText(style);

        if (rate.getImages().size() > 0) {
            mImageGridView.setVisibility(View.VISIBLE);
            int line;
            // Rows are the image count divided by 3, rounded up, and there are at most 3 columns,
            // with 2dp gaps. For example, 4 images give 2 rows and 3 columns: height 140dp + 2dp
            // and width 210dp + 4dp.
            if (rate.getImages().size() % 3 == 0) {
                line = rate.getImages().size() / 3;
            } else {
                line = rate.getImages().size() / 3 + 1;
            }
            mImageGridView.getLayoutParams().height = mImageWidth * line + (line - 1) * ScreenTools.instance(mCtx).dip2px(2);
            int column = rate.getImages().size() >= 3 ? 3 : rate.getImages().size();
            mImageGridView.getLayoutParams().width = mImageWidth * column + (column - 1) * ScreenTools.instance(mCtx).dip2px(2);
            mImageGridView.setAdapter(new MGDetailGridImageAdapter(mCtx, rate.getImages()));
            mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // On the goods-info screen, a tap opens the zoom viewer. The full list of
                    // large-image URLs and the tapped index are stored in the URI cache under the
                    // keys that viewer reads. Any other host opens the rate list for mIid instead.
                    if (mCtx instanceof MGGoodsInfoAct) {
                        // The grid shows the small images but the viewer uses the large ones. A
                        // position past the end of the large list gives an empty URI, which skips
                        // opening the viewer.
                        String imgUri = position >= 0 && position < rate.getBigImages().size() ? rate.getBigImages().get(position).img : "";
                        if (!TextUtils.isEmpty(imgUri)) {
                            List<String> imgUriList = new ArrayList<>();
                            for (int i = 0; i < rate.getBigImages().size(); i++) {
                                imgUriList.add(rate.getBigImages().get(i).img);
                            }
                            MG2UriCache.instance().put("zoom_watch_list", imgUriList);
                            MG2UriCache.instance().put("zoom_watch_index", position);
                            MG2Uri.toUriAct(mCtx, UrlTranslation.translateUrl(IDetailService.PageUrl.ZOOM_WATCH_PAGE));
                        }

                    } else {
                        String rateListUrl = "go://ratelist?iid=" + mIid;
                        MGVegetaGlass.instance().event("01011");
                        MG2Uri.toUriAct(mCtx, rateListUrl);
                    }
                }
            });
        } else {
            mImageGridView.setVisibility(View.GONE);
        }

        // A non-empty explain means a reply already exists. The reply line and text are shown,
        // which also hides the reply button once refreshReplyBtn runs below.
        if (!TextUtils.isEmpty(rate.explain)) {
            explainLine.setVisibility(View.VISIBLE);
            explain.setVisibility(View.VISIBLE);
            String format = rate.explain;
            explain.setMGText(format);
        } else {
            explainLine.setVisibility(View.GONE);
            explain.setVisibility(View.GONE);
        }

        mBtnReply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The host shows an editor for this rateId and calls addReply with the typed
                    // text. The callback reports the reply, writes it back into rate.explain with
                    // the seller-reply prefix and two spaces, shows it, and hides the button.
                    // Because the model itself is changed, binding the same item again keeps
                    // showing the reply.
                    listener.showEditView(rate.rateId, new AddReplyListener() {
                        @Override
                        public void addReply(String text) {
                            EventUtil.replyRate(mIid, rate.rateId, text);
                            rate.explain = mCtx.getString(R.string.detail_seller_reply) + "  " + text;
                            explainLine.setVisibility(View.VISIBLE);
                            explain.setVisibility(View.VISIBLE);
                            explain.setMGText(rate.explain);
                            mBtnReply.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        // Must run after the explain visibility above has been set, because the button's
        // visibility depends on it.
        refreshReplyBtn();

        // The follow-up review is shown only when it has text or images. The stretch container is
        // hidden when both are empty, so no blank area is left.
        if (rate.append != null) {
            boolean showStrech = false;
            mAddedComment.setVisibility(View.VISIBLE);
            final String addedComment = rate.append.content;
            if (!TextUtils.isEmpty(addedComment)) {
                mAddedComment.setText(addedComment);
                showStrech = true;
            } else {
                mAddedComment.setVisibility(View.GONE);
            }

            // Same grid sizing and tap handling as the main images, but using the follow-up's own
            // small and large image lists.
            final List<String> addedImages = rate.append.getImages();
            if (addedImages.size() > 0) {
                mAddedImages.setVisibility(View.VISIBLE);
                int line;
                if (rate.append.getImages().size() % 3 == 0) {
                    line = rate.append.getImages().size() / 3;
                } else {
                    line = rate.append.getImages().size() / 3 + 1;
                }
                mAddedImages.getLayoutParams().height = mImageWidth * line + (line - 1) * ScreenTools.instance(mCtx).dip2px(2);
                int column = rate.append.getImages().size() >= 3 ? 3 : rate.append.getImages().size();
                mAddedImages.getLayoutParams().width = mImageWidth * column + (column - 1) * ScreenTools.instance(mCtx).dip2px(2);
                mAddedImages.setAdapter(new MGDetailGridImageAdapter(mCtx, addedImages));
                // Captured once here so the click callback reads this follow-up's large images
                // even after the view is bound to another item.
                final List<DetailTopImage> addedLargeImages = rate.append.getBigImages();
                mAddedImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mCtx instanceof MGGoodsInfoAct) {
                            String imgUri = position >= 0 && position < addedLargeImages.size() ? addedLargeImages.get(position).img : "";
                            if (!TextUtils.isEmpty(imgUri)) {
                                List<String> imgUriList = new ArrayList<>();
                                for (int i = 0; i < addedLargeImages.size(); i++) {
                                    imgUriList.add(addedLargeImages.get(i).img);
                                }
                                MG2UriCache.instance().put("zoom_watch_list", imgUriList);
                                MG2UriCache.instance().put("zoom_watch_index", position);
                                MG2Uri.toUriAct(mCtx, UrlTranslation.translateUrl(IDetailService.PageUrl.ZOOM_WATCH_PAGE));
                            }

                        } else {
                            String rateListUrl = "go://ratelist?iid=" + mIid;
                            MGVegetaGlass.instance().event("01011");
                            MG2Uri.toUriAct(mCtx, rateListUrl);
                        }
                    }
                });
                showStrech = true;
            } else {
                mAddedImages.setVisibility(View.GONE);
            }

            if (showStrech) {
                mStretch.setVisibility(View.VISIBLE);
            } else {
                mStretch.setVisibility(View.GONE);
            }
        } else {
            mAddedComment.setVisibility(View.GONE);
            mAddedImages.setVisibility(View.GONE);
            mStretch.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the reply button only when replying is allowed and no reply is shown yet. Call it
     * again after changing canExplain on a view that is already bound.
     */
    public void refreshReplyBtn() {
        if (canExplain && explain.getVisibility() == View.GONE) {
            mBtnReply.setVisibility(View.VISIBLE);
        } else {
            mBtnReply.setVisibility(View.GONE);
        }
    }

    public void setEditViewListener(OnReplyClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to open a reply editor for the given review id. The AddReplyListener
     * must be called with the final text to update this row.
     */
    public interface OnReplyClickListener {
        void showEditView(String rateId, AddReplyListener listener);
    }

    public interface AddReplyListener {
        void addReply(String text);
    }
}
