/*
 * Row view for one product review: avatar, nickname with an optional tag, review text, relative
 * time, style, an image grid, a reply ("explain") area and an optional appended review. setData
 * fills all of this from a RateListItem. Every constructor runs init first, so the child views are
 * bound before that. The reply button shows only when canExplain is true and no reply is
 * displayed. Its clicks go through the listener from setEditViewListener, whose callback later
 * shows the submitted reply. Image taps open a zoom viewer when the context is a
 * GoodsInfoActivity, and otherwise open the rate list page for iid.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.CommonUtils;
import com.ixronex.utils.ScreenTools;
import com.ixronex.utils.TimeOffset;
import com.bellano.util.MG2Uri;
import com.bellano.util.MG2UriCache;
import com.brivazo.base.comservice.api.IDetailService;
import com.brivazo.detail.component.activity.GoodsInfoActivity;
import com.brivazo.detail.component.adapter.SkuImageAdapter;
import com.brivazo.detail.component.d.LabelSpan;
import com.brivazo.detail.component.d.SpanLinkMovement;
import com.brivazo.detail.component.e.SchemeUtil;
import com.brivazo.detail.coreapi.data.RateListItem;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.textview.MGTextView;
import com.brivazo.utils.MGVegetaGlass;

import java.util.ArrayList;
import java.util.List;

public class RateItemView extends LinearLayout {

    public static final int TYPE_COMPACT = 0x02;
    public static final int TYPE_NORMAL = 0x01;

    private WebImageView mAvatar;
    private TextView nicknameView;
    private WebImageView tagIcon;
    private TextView tagView;
    private TextView mContent;
    private TextView mTime;
    private TextView styleView;
    private GridView imageGrid;
    private TextView appendContentView;
    private GridView appendImageGrid;
    private RelativeLayout appendLayout;

    /**
     * Side of one grid cell in pixels, 70dp. It is shared by the main and appended image grids.
     */
    private int mImageWidth;

    Context mCtx;
    private ScreenTools sizeHelper;

    /**
     * Item id used for the reply event and the rate-list link. It stays empty unless setIid is
     * called before those are used.
     */
    String iid = "";

    private View dividerView;

    MGTextView explainView;
    TextView   explainButton;
    View       explainContainer;

    /**
     * Defaults to false, so the reply button stays hidden until setCanExplain(true) is called and
     * the button is re-evaluated.
     */
    private boolean canExplain;

    /**
     * Package-private so the click listener can read it. While null, reply button clicks do
     * nothing.
     */
    ExplainEditListener explainEditListener;
    /**
     * Screen width minus 211dp. For example, a 1080px screen at density 3 gives 1080 - 633 =
     * 447px. It caps the nickname only until setData sets its own cap.
     */
    private int contentMaxWidth;

    public RateItemView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        init(context);
    }

    public RateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RateItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * Only stores the flag. It takes effect at the next setData or updateExplainButton call.
     */
    public void setCanExplain(boolean canExplain){
        this.canExplain = canExplain;
    }

    private void init(Context ctx) {
        mCtx = ctx;
        // Inflates the layout resource into this view. This must come before the findViewById
        // calls below, or they would find nothing.
        inflate(mCtx, 2130968674, this);
        setOrientation(VERTICAL);
        sizeHelper = ScreenTools.getInstanceWithContext(mCtx);

        mImageWidth = sizeHelper.dipToPxInt(70);
        contentMaxWidth=sizeHelper.getScreenWidth()-sizeHelper.dipToPxInt(211);

        mAvatar = (WebImageView)findViewById(R.id.iv_avatar);
        nicknameView = (TextView)findViewById(R.id.tv_nickname);
        nicknameView.setMaxWidth(contentMaxWidth);
        tagIcon = (WebImageView)findViewById(R.id.wiv_tag);
        tagView = (TextView)findViewById(R.id.tv_tag);
        mContent = (TextView)findViewById(R.id.tv_content);
        mTime = (TextView)findViewById(R.id.tv_time);
        styleView = (TextView)findViewById(R.id.tv_style);
        imageGrid = (GridView)findViewById(R.id.gv_images);
        dividerView = findViewById(R.id.divider);
        explainButton = (TextView)findViewById(R.id.explain_btn);
        appendLayout = (RelativeLayout) findViewById(R.id.append_layout);
        appendContentView = (TextView) findViewById(R.id.append_content);
        appendImageGrid = (GridView) findViewById(R.id.append_images);
        explainView = (MGTextView)findViewById(R.id.content);
        explainContainer = findViewById(R.id.explain_container);
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    /**
     * Removes the divider and sets 15dp left and right padding, which also zeroes any top and
     * bottom padding.
     */
    public void hideDivider() {
        dividerView.setVisibility(View.GONE);
        int paddingH = ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(15);
        setPadding(paddingH, 0, paddingH, 0);
    }

    /**
     * Expects a non-null user and image list, because their members are read without checks. Every
     * section is explicitly shown or hidden, so a reused row shows nothing left over from an
     * earlier item.
     */
    public void setData(final RateListItem item) {

        WebImageView.ImageParams imageParams =
                WebImageView.getUrlMatchWidthResult(mCtx, item.getUser().avatar,
                        ScreenTools.getInstance().dipToPxInt(40));
        mAvatar.setCircleImageUrl(imageParams.getMatchUrl());
        nicknameView.setText(item.getUser().uname);

        if (!TextUtils.isEmpty(item.getUser().tagIndex)) {
            tagIcon.setImageResource(2130837621);
            tagIcon.setVisibility(View.VISIBLE);
            tagView.setText(item.getUser().tagIndex);
            tagView.setVisibility(View.VISIBLE);
        }else{
            tagIcon.setVisibility(GONE);
            tagView.setVisibility(GONE);
        }
        // Clears the caps from the previous binding first. TextView respects maxWidth even when
        // measured UNSPECIFIED, so a tag capped at an older, shorter width would otherwise measure
        // too narrow.
        nicknameView.setMaxWidth(Integer.MAX_VALUE);
        tagView.setMaxWidth(Integer.MAX_VALUE);

        tagView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // A hidden tag takes no width.
        int tagWidth = (tagView.getVisibility() == View.GONE ? 0 : tagView.getMeasuredWidth());

        tagIcon.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // A visible icon counts its measured width plus a 4dp gap.
        int iconWidth     = (tagIcon.getVisibility() == View.GONE ?
                0 : tagIcon.getMeasuredWidth() + ScreenTools.getInstanceWithContext(
                mCtx).dipToPxInt(4));

        // The nickname gets whatever is left after 100dp, the tag and the icon. For example, at
        // 1080px and density 3, with a 120px tag and a 60px icon: 1080 - 300 - 120 - (60 + 12) =
        // 588px.
        nicknameView.setMaxWidth(
                ScreenTools.getInstanceWithContext(mCtx).getScreenWidth()
                        - ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(100) - tagWidth
                        - iconWidth);
        // Pins the tag to its natural width so it keeps its full text while the nickname
        // truncates.
        tagView.setMaxWidth(tagWidth);

        if (item.isProbation) {
            // The fixed prefix is put in front of the text. The span below covers exactly the
            // prefix's characters and is styled with density-scaled sizes and item.probationUrl.
            String tempContent = "来自试用" + item.content;
            SpannableString spanString = new SpannableString(tempContent);

            float density = getResources().getDisplayMetrics().density;
            float horizontal = 3.5f * density;
            float vertical = 2f * density;
            LabelSpan span = new LabelSpan(density * 11, getResources().getColor(2131624043), getResources().getColor(2131624017), item.probationUrl)
                    .setPadding(horizontal, vertical, horizontal, vertical)
                    .setMargin((int) (density * 4))
                    .setRadius((int) (density * 2));
            spanString.setSpan(span, 0, "来自试用".length(), 0);
            mContent.setText(spanString);
            // The movement method is set only on this branch.
            mContent.setMovementMethod(SpanLinkMovement.getInstance());
        }else{
            mContent.setText(item.content);
        }

        // The current time is divided by 1000, matching the seconds unit that item.created is
        // compared in.
        String timeStr = CommonUtils.formatRelativeTime(item.created,
            TimeOffset.getCurrentTime() / 1000L, false);

        mTime.setText(timeStr);
        styleView.setText(item.style);

        if (item.getImages().size() > 0) {
            imageGrid.setVisibility(View.VISIBLE);
            int gridLine = 0;
            // The number of rows is the image count divided by 3, rounded up. For example, 4
            // images give 2 rows.
            if (item.getImages().size() % 3 == 0) {
                gridLine = item.getImages().size() / 3;
            } else {
                gridLine = item.getImages().size() / 3 + 1;
            }
            // Height is rows times 70dp plus 2dp between rows. For 2 rows that is 142dp.
            imageGrid.getLayoutParams().height =
                    mImageWidth * gridLine + (gridLine - 1) * ScreenTools
                            .getInstanceWithContext(mCtx).dipToPxInt(2);

            // Columns are capped at 3. For 4 images the width is 3 × 70dp + 2 × 2dp = 214dp.
            int itemNum = item.getImages().size() >= 3 ? 3 : item.getImages().size();

            imageGrid.getLayoutParams().width =
                    mImageWidth * itemNum + (itemNum - 1) * ScreenTools
                            .getInstanceWithContext(mCtx).dipToPxInt(2);

            imageGrid.setAdapter(new SkuImageAdapter(mCtx, item.getImages()));

            // The listener captures the final item, so taps use the images of the item bound at
            // this call.
            imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverified = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mCtx instanceof GoodsInfoActivity) {
                        String url = "";
                        // Out-of-range positions leave the url empty, and then the tap does
                        // nothing.
                        if (position >= 0 && position < item.getImages().size()) {
                            url = item.getImages().get(position);
                        }

                        if (!TextUtils.isEmpty(url)) {
                            ArrayList<String> urls = new ArrayList<String>();
                            for (int i = 0; i < item.getImages().size(); i++) {
                                urls.add(item.getImages().get(i));
                            }
                            // The full list and the tapped index are stored under fixed keys
                            // before the zoom page is opened.
                            MG2UriCache.instance().put("zoom_watch_list", urls);
                            MG2UriCache.instance().put("zoom_watch_index", Integer.valueOf(position));
                            MG2Uri.toUriAct(mCtx, SchemeUtil.translateUrl(IDetailService.PageUrl.ZOOM_WATCH_PAGE));
                        }
                    } else {
                        // Outside GoodsInfoActivity, any tap logs the event and opens the rate
                        // list page for iid, whatever the position.
                        String itemUrl = SchemeUtil.APP_SCHEME_PREFIX + "ratelist"
                                + "?iid=" + iid;
                        MGVegetaGlass.instance().event("01011");
                        MG2Uri.toUriAct(mCtx, itemUrl);
                        return;
                    }
                }
            });
        }else{
            imageGrid.setVisibility(GONE);
        }

        // The reply area's visibility depends only on whether the item has reply text.
        if (!TextUtils.isEmpty(item.explain)){
            explainContainer.setVisibility(VISIBLE);
            explainView.setVisibility(VISIBLE);
            explainView.setMGText(item.explain);
        }else{
            explainContainer.setVisibility(GONE);
            explainView.setVisibility(GONE);
        }

        // A new listener is made for each binding, so clicks act on the current item.
        explainButton.setOnClickListener(new RateItemView$2(this, item));
        // Must come after the reply visibility is set above, because the check reads explainView's
        // visibility.
        updateExplainButton();

        // appendLayout is shown only if the appended review has text or at least one image. Each
        // of its two parts is hidden on its own when empty.
        if(item.append!=null) {
            boolean hasAppend=false;
            appendContentView.setVisibility(VISIBLE);
            String appendText = item.append.content;
            if (!TextUtils.isEmpty(appendText)) {
                appendContentView.setText(appendText);
                hasAppend=true;
            } else {
                appendContentView.setVisibility(GONE);
            }
            final List<String> images = item.append.getImages();
            // Uses the same sizing rules as the main grid: rows are the count divided by 3 rounded
            // up, columns at most 3, and 2dp gaps.
            if (images.size() > 0) {
                appendImageGrid.setVisibility(VISIBLE);
                int appendGridLine = 0;
                if (item.append.getImages().size() % 3 == 0) {
                    appendGridLine = item.append.getImages().size() / 3;
                } else {
                    appendGridLine = item.append.getImages().size() / 3 + 1;
                }
                appendImageGrid.getLayoutParams().height =
                        mImageWidth * appendGridLine + (appendGridLine - 1) * ScreenTools
                                .getInstanceWithContext(mCtx).dipToPxInt(2);

                int appendItemNum = item.append.getImages().size() >= 3 ? 3 : item.append
                        .getImages().size();

                appendImageGrid.getLayoutParams().width =
                        mImageWidth * appendItemNum + (appendItemNum - 1) * ScreenTools
                                .getInstanceWithContext(mCtx).dipToPxInt(2);

                appendImageGrid.setAdapter(new SkuImageAdapter(mCtx, images));

                final List<String> appendImages = item.append.getImages();
                // Works like the main grid's tap handler, but reads the appended image list.
                appendImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> preverified = BreakPreverified.class;
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        if (mCtx instanceof GoodsInfoActivity) {
                            String url = "";
                            if (position >= 0 && position < appendImages.size()) {
                                url = appendImages.get(position);
                            }

                            if (!TextUtils.isEmpty(url)) {
                                ArrayList<String> urls = new ArrayList<String>();
                                for (int i = 0; i < appendImages.size(); i++) {
                                    urls.add(appendImages.get(i));
                                }
                                MG2UriCache.instance().put("zoom_watch_list", urls);
                                MG2UriCache.instance()
                                        .put("zoom_watch_index", Integer.valueOf(position));
                                MG2Uri.toUriAct(mCtx,
                                        SchemeUtil.translateUrl(IDetailService.PageUrl.ZOOM_WATCH_PAGE));
                            }
                        } else {
                            String itemUrl = SchemeUtil.APP_SCHEME_PREFIX + "ratelist"
                                    + "?iid=" + iid;
                            MGVegetaGlass.instance().event("01011");
                            MG2Uri.toUriAct(mCtx, itemUrl);
                            return;
                        }
                    }
                });
                hasAppend=true;
            }else{
                appendImageGrid.setVisibility(GONE);
            }

            if(hasAppend){
                appendLayout.setVisibility(VISIBLE);
            }else{
                appendLayout.setVisibility(GONE);
            }
        }else{
            // With no appended review, all three appended views are hidden.
            appendContentView.setVisibility(GONE);
            appendImageGrid.setVisibility(GONE);
            appendLayout.setVisibility(GONE);
        }
    }

    /**
     * Public so callers can re-check the button after setCanExplain without rebinding. Any visible
     * reply hides the button.
     */
    public void updateExplainButton(){
        if (canExplain && explainView.getVisibility()==View.GONE){
            explainButton.setVisibility(View.VISIBLE);
        }else{
            explainButton.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the submitted reply text. RateItemView$2$1 implements it to post the reply and show
     * it in this row.
     */
    public interface ExplainCallback{
        public void onExplainSubmitted(String explain);
    }

    /**
     * Called with the review's rateId and a callback. The implementer should call
     * onExplainSubmitted once the reply is entered.
     */
    public interface ExplainEditListener{
        public void requestExplain(String rateId, ExplainCallback callback);
    }

    /**
     * Replaces any earlier listener. Passing null makes reply button clicks do nothing.
     */
    public void setEditViewListener(ExplainEditListener listener){
        explainEditListener = listener;
    }
}
