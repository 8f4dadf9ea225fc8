/*
 * Rebuilds a LinearLayout from a list of purse items: items typed "diamond" are packed into
 * horizontal rows of a caller-given column count, and items typed "banner" end the current row and
 * insert an auto-scrolling banner framed by two dividers. Each diamond cell is inflated from an
 * overridable layout and bound to its title, logo, optionally masked subtitle, tip image and blink
 * overlay. On click it opens its url and passes that url to the injected presenter. Banners log
 * exposure and click events through MGVegetaGlass.instance() and take their height from the first
 * image's aspect ratio.
 */
package com.brivazo.purse;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.sms.ColorParser;
import com.brivazo.mgjpfbasesdk.sms.ScreenUtil;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbasesdk.sms.ViewScaleUtil;
import com.brivazo.mgjpfcommon.router.UriLauncher;
import com.brivazo.purse.bus.PurseComponentHolder;
import com.brivazo.purse.data.PurseInfoV2;
import com.brivazo.purse.presenter.BaifumeiTradePresenter;
import com.brivazo.uikit.autoscroll.AbsAutoScrollCellLayout;
import com.brivazo.uikit.autoscroll.model.ImageData;
import com.brivazo.uikit.autoscroll.viewpager.AutoScrollBanner;
import com.brivazo.utils.MGVegetaGlass;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PurseIndexGridContainer extends LinearLayout {

    public PurseIndexGridContainer(Context context) {
        super(context);
        // Injection runs in the constructor, so presenter is set before setData can build
        // clickable cells.
        PurseComponentHolder.getComponent().injectGridContainer(this);
        // hotpatch preverify marker, never runs
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public PurseIndexGridContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // presenter is filled in this constructor and in the one-argument one. Item click
        // listeners dereference it.
        PurseComponentHolder.getComponent().injectGridContainer(this);
    }

    @Inject
    BaifumeiTradePresenter presenter;

    private int bannerHeight;
    private int bannerWidth;

    /**
     * Clears every child and rebuilds from items; colum is the number of cells per row and hasPwd
     * enables subtitle masking. Items whose type is neither diamond nor banner are skipped.
     */
    public void setData(ArrayList<PurseInfoV2.DyPurseItem> items, int colum, boolean hasPwd) {
        removeAllViews();
        int size = items.size();
        // items must be non-null; an empty list or a column count of zero or less leaves the
        // container cleared and GONE.
        if (size == 0 || colum <= 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        LinearLayout row = null;
        int rowIndex = 0;
        for (int i = 0; i < size; i++) {
            PurseInfoV2.DyPurseItem item = items.get(i);
            if ("diamond".equals(item.type)) {
                // Rows are created lazily and get a cell at once, so no empty row is ever added.
                if (row == null) {
                    row = new LinearLayout(getContext());
                }
                rowIndex++;
                // Cell width is an integer share of the screen: a 1080 px screen with colum 4
                // gives 270 px cells, and any remainder is dropped.
                row.addView(createItemView(item, hasPwd), new LayoutParams(ScreenUtil.getScreenWidth() / colum, getItemHeight()));
                // A row is attached once full or at the last item: five diamonds with colum 4 give
                // a row of four, then a row of one attached at i == 4.
                if (rowIndex == colum || i == size - 1) {
                    addView(row);
                    row = null;
                    rowIndex = 0;
                }

            } else if ("banner".equals(item.type)) {
                // A partly filled row is flushed first so that earlier cells stay above the
                // banner.
                if (row != null) {
                    addView(row);
                    row = null;
                    rowIndex = 0;
                }
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(15));
                addView(createDividerView(), lp);
                addView(createBanner(item.bannerList));
                addView(createDividerView(), lp);

            }
        }

        // Attaches a partial row that is left over when the list ends with an item of another type
        // after some diamonds.
        if (row != null && row.getParent() == null) {
            addView(row);
        }

    }

    /**
     * Builds the banner carousel from a non-null list; with no entries it returns an INVISIBLE
     * banner with no data or listeners, and logs no events.
     */
    private AutoScrollBanner createBanner(final ArrayList<PurseInfoV2.DyBanner> list) {
        AutoScrollBanner sb = new AutoScrollBanner(getContext());
        final int count = list.size();
        if (count > 0) {
            final List<ImageData> bannerData = new ArrayList<ImageData>(count);
            int bannerW = 0, bannerH = 0;
            for (int i = 0; i < count; i++) {
                ImageData sliderData = new ImageData();
                PurseInfoV2.DyBanner b = list.get(i);
                sliderData.setImg(b.img);
                sliderData.setLink(b.link);
                sliderData.setW(b.w);
                sliderData.setH(b.h);
                // Only the first banner's width and height are kept, and they size the whole
                // carousel.
                if (i == 0) {
                    bannerW = b.w;
                    bannerH = b.h;
                }
                bannerData.add(sliderData);
            }

            sb.setBannerData(bannerData);
            sb.setOnItemClickListener(new AbsAutoScrollCellLayout.OnItemClickListener2() {
                @Override
                public void onItemClick(int position) {
                    // Logs the tapped link under two event ids, then routes to it.
                    String link = bannerData.get(position).getLink();
                    MGVegetaGlass.instance().event("80032", "url", link);
                    MGVegetaGlass.instance().event("80038", PurseIndexAct.buildBannerArgs(link));
                    SchemeUtil.toUriAct(getContext(), link);
                }

            });
            sb.setOnChangeListener(new AbsAutoScrollCellLayout.OnChangeListener() {

                @Override
                public void onPageChanged(int oldPosition, int position) {
                    // Positions outside 0 to count - 1 log nothing.
                    if (position < count && position >= 0) {
                        String link = bannerData.get(position).getLink();
                        MGVegetaGlass.instance().event("80035", "url", link);
                        MGVegetaGlass.instance().event("80037", PurseIndexAct.buildBannerArgs(link));
                    }

                }
            });
            // Exposure for the first banner is logged once here, when the carousel is built.
            String link = bannerData.get(0).getLink();
            MGVegetaGlass.instance().event("80035", "url", link);
            MGVegetaGlass.instance().event("80037", PurseIndexAct.buildBannerArgs(link));

            int screenWidth = ScreenUtil.getScreenWidth();
            int bannerHeight = 0;
            // Height keeps the first image's ratio at screen width: 750 by 300 on a 1080 px screen
            // gives 1080 * 300 / 750 = 432 px. A zero or negative width leaves the height at 0.
            if (bannerW > 0) {
                bannerHeight = screenWidth * bannerH / bannerW;

            }
            sb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
            sb.setVisibility(View.VISIBLE);
        } else {
            sb.setVisibility(View.INVISIBLE);
        }
        return sb;
    }

    /**
     * Passed to View.inflate in createItemView, so a subclass can swap the cell layout by
     * overriding it.
     */
    protected int getItemLayoutId() {
        return 2130969073;
    }

    /**
     * 110 dp converted to pixels; setData pairs it with the per-column width for every cell.
     */
    protected int getItemHeight() {
        return ScreenUtil.dip2px(110);
    }

    protected View createDividerView() {
        View v = new View(getContext());
        v.setBackgroundColor(getResources().getColor(2131624171));
        return v;
    }

    /**
     * Inflates and binds one grid cell; the subtitle is replaced by asterisks only when hasPwd and
     * the item's subTitleHideEnable are both true.
     */
    protected View createItemView(final PurseInfoV2.DyPurseItem item, boolean hasPwd) {
        View view = View.inflate(getContext(), getItemLayoutId(), null);
        // Without a url the cell gets no click listener.
        if (!TextUtils.isEmpty(item.url)) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriLauncher.toUriAct(getContext(), item.url);
                    // The presenter is told about the same url after the launch call returns.
                    presenter.handleItemClick(item.url);
                }
            });
        }
        ((TextView) view.findViewById(R.id.pf_index_name_tv)).setText(item.title);
        ((TextView) view.findViewById(R.id.pf_index_name_tv)).setTextColor(ColorParser.parseColorOrDefault(item.titleColor, TITLE_COLOR));
        WebImageView logoImage = (WebImageView) view.findViewById(R.id.pf_index_logo_iv);
        if (!TextUtils.isEmpty(item.logo)) {
            logoImage.setResizeImageUrl(item.logo, ViewScaleUtil.getSize72A(), ViewScaleUtil.getSize72B());
        }
        ((TextView) view.findViewById(R.id.pf_index_effect_tv)).setText((hasPwd && item.subTitleHideEnable ? MASK_TEXT : item.subTitle));
        ((TextView) view.findViewById(R.id.pf_index_effect_tv)).setTextColor(ColorParser.parseColorOrDefault(item.subTitleColor, SUB_TITLE_COLOR));
        WebImageView redTipImage = (WebImageView) view.findViewById(R.id.pf_index_red_tip_iv);
        // A non-null subLogo shows the tip sized from its own dp values; otherwise the tip is
        // INVISIBLE and keeps its space in the cell.
        if (item.subLogo != null) {
            redTipImage.setVisibility(View.VISIBLE);
            redTipImage.setResizeImageUrl(item.subLogo.img, ViewScaleUtil.scaleDpToPx(item.subLogo.w), ViewScaleUtil.scaleDpToPx(item.subLogo.h));

        } else {
            redTipImage.setVisibility(View.INVISIBLE);

        }
        // The blink overlay's ViewStub is inflated only for blinking items; it reuses the logo url
        // and starts animating one second later.
        if (item.blink) {
            final WebImageView blinkTip = (WebImageView) ((ViewStub) view.findViewById(R.id.pf_index_blink_tip_vs)).inflate();
            ;
            blinkTip.setResizeImageUrl(item.logo, ViewScaleUtil.getSize72A(), ViewScaleUtil.getSize72B());
            view.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startBlink(blinkTip);

                }
            }, 1000);
        }

        return view;
    }

    /**
     * Shown in place of the subtitle when masking applies.
     */
    private static final String MASK_TEXT = "****";

    /**
     * Defaults handed to ColorParser.parseColorOrDefault for the subtitle and title colors, given
     * as opaque ARGB values.
     */
    public static final int SUB_TITLE_COLOR = 0xff999999;
    public static final int TITLE_COLOR = 0xff333333;
    /**
     * Loaded once on first use and then started on every blinking tip in this container, so all of
     * them share one Animation object.
     */
    private Animation blinkAnimation;

    private void startBlink(ImageView iv) {
        if (blinkAnimation == null) {
            blinkAnimation = AnimationUtils.loadAnimation(getContext(), 2131034182);

        }
        iv.startAnimation(blinkAnimation);
    }

    @SuppressWarnings("unused")
    private void stopBlink(ImageView iv) {
        iv.clearAnimation();
    }
}
