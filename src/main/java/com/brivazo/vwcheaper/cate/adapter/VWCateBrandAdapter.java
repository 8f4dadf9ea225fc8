/*
 * Shows brand sections in a RecyclerView. Each row has a banner image scaled to the screen width
 * and a CategoryContainer of the brand's entries; lists longer than 12 entries also get an
 * expand/collapse text. Per-position open or closed state lives in mChangeMap, which
 * onBindViewHolder seeds and reads to fill either the first 12 entries or all of them. Taps on
 * that text go through VWCateBrandAdapter$2 to expendAnimation, which flips the state, refills the
 * container and animates its height between the two sizes before restoring WRAP_CONTENT.
 */
package com.brivazo.vwcheaper.cate.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.cate.data.CateBrandData;
import com.brivazo.vwcheaper.cate.data.CateData;
import com.brivazo.vwcheaper.view.CategoryContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类品牌页的Adapter
 */
public class VWCateBrandAdapter extends RecyclerView.Adapter<VWCateBrandAdapter.ListHolder>{

    /**
     * These are the values stored in mChangeMap; STATE_NULL is never stored and only marks a
     * position that has no entry yet.
     */
    private static final int STATE_OPEN = 0;
    private static final int STATE_CLOSE = 1;
    private static final int STATE_NULL = -1;
    private Activity mAct;
    private ScreenTools mSTools;
    private List<CateBrandData.CateBrandItem> mList;
    /**
     * Scratch copy of the current position's state, shared across binds; it is only meaningful
     * inside one onBindViewHolder call.
     */
    private int mSaveState;

    /**
     * Keyed by adapter position, not by item, so entries are kept when setCateBrandData swaps in a
     * new list.
     */
    private HashMap<Integer,Integer> mChangeMap;

    public VWCateBrandAdapter(Activity acticityContext) {
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
        mAct = acticityContext;
        mSTools = ScreenTools.instance();
        mChangeMap = new HashMap<>();
    }

    /**
     * 更新数据的操作
     * @param list
     */
    public void setCateBrandData(List<CateBrandData.CateBrandItem> list){
        mList = list;
        notifyDataSetChanged();
    }



    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mAct.getLayoutInflater().inflate(R.layout.vw_cate_brand_item,null);
        ListHolder holder = new ListHolder(convertView);
        return holder;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(final ListHolder finalHolder, final int position) {
        // Hides the bottom divider on the last row only; the else branch resets it for recycled
        // holders.
        if(position == mList.size() - 1){
            finalHolder.divider.setVisibility(View.GONE);
        }else{
            finalHolder.divider.setVisibility(View.VISIBLE);
        }
        final CateBrandData.CateBrandItem item = mList.get(position);
        finalHolder.titleIv.setImageUrl(item.img);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) finalHolder.titleIv.getLayoutParams();
        // Banner width is the screen width minus 20dp, and the height keeps a 710:150 ratio; for
        // example, a width of 1020px gives 1020 * 150 / 710 = 215px after integer division.
        lp.width = mSTools.getScreenWidth() - mSTools.dip2px(20.0F);
        lp.height = lp.width * 150 / 710;

        finalHolder.titleIv.setLayoutParams(lp);
        finalHolder.categoryContainer.setShowDivider(true);
        finalHolder.categoryContainer.setCategoryClickListener(new CategoryContainer.CategoryClickListener() {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            @Override
            public void onCategoryItemClick(int clickIndex,String slink) {
                Map<String, Object> param = new HashMap<>();
                param.put("section", "" + position);
                param.put("link",slink);
                param.put("index",clickIndex);
                MGVegetaGlass.instance().event("001003", param);
            }
        });
        final TextView finalOpenTv = finalHolder.openTv;
        final CategoryContainer finalContainer = finalHolder.categoryContainer;
        // Lists of up to 12 entries are shown in full with no toggle; 12 is also the collapsed
        // size used below and in expendAnimation.
        if(item.getList().size() <= 12){
            finalHolder.openTv.setVisibility(View.GONE);
            finalContainer.fillItems(item.getList());
        }else{
            finalHolder.openTv.setVisibility(View.VISIBLE);
            List<CateData> datas = new ArrayList<>();
            for(int i = 0 ; i < 12 ; i++){
                datas.add(item.getList().get(i));
            }
            // A position seen for the first time falls to STATE_NULL, is recorded as closed, and
            // shows the first 12 entries.
            if(mChangeMap.containsKey(position)){
                mSaveState = mChangeMap.get(position);
            }else{
                mSaveState = STATE_NULL;
            }
            switch (mSaveState){
                case STATE_NULL:
                    mChangeMap.put(position,STATE_CLOSE);
                    finalContainer.fillItems(datas);
                    setToCloseState(finalOpenTv);
                    break;
                // An opened row that scrolls back into view is restored with its full list and the
                // collapse text.
                case STATE_OPEN:
                    finalContainer.fillItems(item.getList());
                    setToOpenState(finalOpenTv);
                    break;
                case STATE_CLOSE:
                    finalContainer.fillItems(datas);
                    setToCloseState(finalOpenTv);
                    break;
            }
            // 展开/收起按钮的点击由 VWCateBrandAdapter$2 处理
            finalOpenTv.setOnClickListener(new VWCateBrandAdapter$2(this, position, finalOpenTv, finalContainer, item));

        }


    }

    /**
     * Called from VWCateBrandAdapter$2.handleClick. It reads the current height, flips the stored
     * state for the position, refills the container and animates its height. The position must
     * already be in mChangeMap, which onBindViewHolder ensures for rows over 12 entries; otherwise
     * unboxing the result of get throws.
     */
    final void expendAnimation(TextView finalOpenTv,final CategoryContainer finalContainer,CateBrandData.CateBrandItem item,int position) {
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) finalContainer.getLayoutParams();
        int startHeight = finalContainer.getMeasuredHeight();
        int endHeight = 0;
        int factor = 0;
        int stateFlag = mChangeMap.get(position);
        if(stateFlag == STATE_OPEN){
            setToCloseState(finalOpenTv);
            mChangeMap.put(position,STATE_CLOSE);
            // getRowCount() is read here before the 12-entry list is inflated, and in the open
            // branch after the full list is. Both branches therefore use the full list's line
            // count. The closed height is 3 of those lines: 600px over 5 lines gives 600 / 5 * 3 =
            // 360.
            factor = finalContainer.getRowCount() - 3;
            endHeight = startHeight / finalContainer.getRowCount() * 3;
            List<CateData> datas = new ArrayList<>();
            for(int i = 0 ; i < 12 ; i++){
                datas.add(item.getList().get(i));
            }
            finalContainer.fillItems(datas);
        }else if(stateFlag == STATE_CLOSE){
            setToOpenState(finalOpenTv);
            mChangeMap.put(position,STATE_OPEN);
            finalContainer.fillItems(item.getList());
            // Opening scales up from three lines: 360px with 5 lines after filling gives 360 / 3 *
            // 5 = 600.
            endHeight = startHeight / 3 * finalContainer.getRowCount();
            factor = finalContainer.getRowCount() - 3;
        }
        ValueAnimator va = ValueAnimator.ofInt(startHeight,endHeight);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the interpolated height into the shared params object and
                // reapplies it, which triggers a relayout.
                params.height = (Integer)valueAnimator.getAnimatedValue();
                finalContainer.setLayoutParams(params);
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At the end the fixed height is dropped, so the container sizes to its contents
                // again.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                finalContainer.setLayoutParams(params);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Duration grows by 100 ms per line beyond three; 5 lines gives a factor of 2, so 200 ms.
        va.setDuration(factor * 100);
        va.start();
    }
    /**
     * Shows the collapse text with the close arrow once a row is expanded; the arrow is sized to
     * its minimum width and height so that setCompoundDrawables can draw it.
     */
    private void setToOpenState(TextView openTv) {
        Drawable link = mAct.getResources().getDrawable(R.drawable.vw_cate_close_arrow);
        openTv.setText(R.string.vw_cate_brand_close);
        if(link != null){
            link.setBounds(0,0,link.getMinimumWidth(),link.getMinimumHeight());
            openTv.setCompoundDrawables(null,null,link,null);
        }
    }

    /**
     * Caches the row's views once per inflation.
     */
    class ListHolder extends RecyclerView.ViewHolder{
        WebImageView titleIv;
        CategoryContainer categoryContainer;
        TextView openTv;
        View divider;
        public ListHolder(View itemView) {
            super(itemView);
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
            titleIv = (WebImageView) itemView.findViewById(R.id.title_iv);
            openTv = (TextView) itemView.findViewById(R.id.open_tv);
            divider = itemView.findViewById(R.id.item_divider);
            categoryContainer = (CategoryContainer) itemView.findViewById(R.id.cate_container);
        }
    }

    /**
     * Counterpart of setToOpenState: shows the expand text with the open arrow.
     */
    private void setToCloseState(TextView finalOpenTv) {
        Drawable link = mAct.getResources().getDrawable(R.drawable.vw_cate_open_arrow);
        finalOpenTv.setText(R.string.vw_cate_brand_open);
        if(link != null){
            link.setBounds(0,0,link.getMinimumWidth(),link.getMinimumHeight());
            finalOpenTv.setCompoundDrawables(null,null,link,null);
        }
    }
}
