/*
 * Builds the member-zone page header from the vw_mem_zone_header layout. The constructor inflates
 * the layout into this view, and the init methods look up its children. setHeaderData then stores
 * one Result and hands its parts to the banner and wall title, the SuperMemPart and the
 * MemGoodsSet. Each setter reads the shared mResult field and uses views found during init. A
 * section whose data is missing is left as it was, except the banner, which is hidden.
 */
package com.brivazo.vwcheaper.memzone.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.brivazo.uikit.autoscroll.AbsAutoScrollCellLayout;
import com.brivazo.uikit.autoscroll.viewpager.AutoScrollBanner;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.memzone.api.data.MemZoneData;

public class MemZoneHeader extends LinearLayout {

    private Context mCtx;
    private View mContainer;
    private RecyclerView mRecycler;

    private MemZoneData.Result mResult;
    private AutoScrollBanner mBanner;
    private TextView mWallTitle;

    private TextView mMemTitle;
    private MemGoodsSet mMemGoodsSet;
    private TextView mNtDesc;
    private TextView mNtMore;

    private SuperMemGoodsSet mSuperSet;

    private SuperMemPart mSuperMemPart;

    private float mRatio;
    private ScreenTools mStools;

    public MemZoneHeader(Context context) {
        this(context, null);
    }

    public MemZoneHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        mCtx = context;
        setOrientation(VERTICAL);
        // Replaces any layout params from attrs so the header spans its parent's width and wraps
        // its content height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // With this as root and attaching, inflate returns this view, so mContainer is the header
        // itself and lookups search its inflated children.
        mContainer = LayoutInflater.from(context).inflate(R.layout.vw_mem_zone_header, this);
        initView();
    }

    private void initView() {
        mStools = ScreenTools.instance();
        // Scale factor from a 750-unit design width to the screen width in pixels.
        mRatio = mStools.getScreenWidth() / 750f;

        initRestView();
        initSuperMemSet();
        initMemSet();
    }

    /**
     * result must be non-null, because each setter dereferences mResult directly.
     */
    public void setHeaderData(MemZoneData.Result result) {
        mResult = result;

        setRestData();
        setSuperMemData();
        setMemData();
    }

    /** 轮播图和商品墙标题 */
    private void initRestView() {
        mBanner = (AutoScrollBanner) mContainer.findViewById(R.id.mem_zone_fg_banner);
        mBanner.setIndicatorDrawable(R.drawable.vw_home_page_banner_dot);

        ViewGroup.LayoutParams vlp = mBanner.getLayoutParams();
        // Banner height follows the screen width: 200 design units, e.g. 288 px on a 1080 px
        // screen.
        vlp.height = (int) (200 * mRatio);

        mWallTitle = (TextView) mContainer.findViewById(R.id.mem_zone_wall_title);
    }

    private void setRestData() {
        if (mResult.banner == null || mResult.banner.size() == 0) { // empty
            mBanner.setVisibility(GONE);
        } else {
            mBanner.setVisibility(VISIBLE);
            mBanner.setBannerData(mResult.banner);
            mBanner.setOnItemClickListener(new AbsAutoScrollCellLayout.OnItemClickListener2() {
                @Override
                public void onItemClick(int index) {
                    // The listener reads mResult at click time, so after a later setHeaderData it
                    // indexes the newest banner list.
                    MG2Uri.toUriAct(getContext(), mResult.banner.get(index).getLink());
                }
            });
        }

        if (mResult.wall != null) {
            mWallTitle.setText("" + mResult.wall.title);
        }
    }

    /** 超级会员专享 */
    private void initSuperMemSet() {
        mSuperMemPart = (SuperMemPart) mContainer.findViewById(R.id.super_mem_part);
    }

    private void setSuperMemData() {
        // The super-member part is left untouched when memberDay is null; when present, it
        // receives the whole Result, not just memberDay.
        if (mResult.memberDay != null) {
            mSuperMemPart.setData(mResult);
        }
    }

    /** 会员特卖 */
    private void initMemSet() {
        mMemTitle = (TextView) mContainer.findViewById(R.id.mem_zone_mem_set_title);
        mMemGoodsSet = (MemGoodsSet) mContainer.findViewById(R.id.mem_zone_mem_good_set);
    }

    private void setMemData() {
        // The title is set whenever memberItems exists, even if its list is empty; in that case
        // MemGoodsSet keeps its previous rows.
        if (mResult.memberItems != null) {
            mMemTitle.setText("" + mResult.memberItems.title);
            if (mResult.memberItems.list != null && mResult.memberItems.list.size() > 0) {
                mMemGoodsSet.setData(mResult.memberItems.list);
            }
        }
    }
}
