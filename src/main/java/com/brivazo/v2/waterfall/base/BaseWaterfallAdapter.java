/*
 * Holds the waterfall's item list and reports item exposures for a page. setData replaces the list
 * and appendData adds to it; both pass new items through transformItems and then notify the view.
 * The record methods send exposures to MGStatisticsManager under trackPageId and skip any key
 * already sent in the same group. When a group's pending count passes 30, the pending items are
 * flushed first, together with extraParams. The dedup record is cleared only by setData, so
 * exposures are still skipped across appends. The bind helpers fill LinearLayouts with images.
 */
package com.brivazo.v2.waterfall.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixronex.image.WebImageView;
import com.ixronex.image.url.ThumbnailHelper;
import com.ixronex.utils.ScreenTools;
import com.brivazo.manager.MGStatisticsManager;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.galberen.BaseGalbeRenItem;
import com.brivazo.galberen.GalbeRenAdapter;
import com.brivazo.waterfall.R;
import com.brivazo.v2.waterfall.goodswaterfall.api.TagListItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A base adapter for loading MGWaterfallFlow
 */
public abstract class BaseWaterfallAdapter extends GalbeRenAdapter {

    /**
     * Stays null until setData gets a non-null list, and appendData ignores its input while it is
     * null.
     */
    protected List<BaseGalbeRenItem> items;
    protected String trackPageId;
    protected Context mCtx;
    protected String sourceTag;
    private String mPageUrl;
    private String mReferUrl;
    /**
     * Created lazily by setPtpPartC or putParam, so it can still be null when it is handed to
     * sendOpenUpItems.
     */
    private Map<String, String> extraParams;

    public BaseWaterfallAdapter(Context ctx) {
        super();
        // never runs, only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
        mCtx = ctx;
    }

    public void setTrackPageId(String trackId) {
        trackPageId = trackId;
    }

    /**
     * A null list leaves everything unchanged. Otherwise onDataReset runs first, and clearing
     * sentRecords lets items of the new list be reported again even if they were shown before.
     */
    public void setData(List<? extends BaseGalbeRenItem> objects) {
        if (objects != null) {
            onDataReset();
            sentRecords.clear();
            // With the default transformItems this is the caller's own list, so the adapter keeps
            // it and appendData later adds to that same list.
            items = (List<BaseGalbeRenItem>) transformItems(objects);
            notifyDataSetChanged();
        }
    }

    /**
     * A null or empty value removes the ptpPartC entry instead of storing it.
     */
    public void setPtpPartC(String partC){
        if(extraParams == null){
            extraParams = new HashMap<>();
        }

        if(!TextUtils.isEmpty(partC)){
            extraParams.put("ptpPartC", partC);
        }else {
            extraParams.remove("ptpPartC");
        }
    }

    public void flushTrackParams(){
        if(TextUtils.isEmpty(trackPageId)){
            return;
        }
        MGStatisticsManager.getInstance().sendOpenUpItems(trackPageId, extraParams);
    }

    private void flushParams(){
        MGStatisticsManager.getInstance().sendOpenUpItems(trackPageId, extraParams);
    }

    /**
     * The inserted range starts at the old size and uses the transformed count; for example, 10
     * rows plus 5 new ones gives notifyItemRangeInserted(10, 5).
     */
    public void appendData(List<? extends BaseGalbeRenItem> objects) {
        if (objects != null) {
            if (objects.size() == 0) {
                return;
            }
            if (items != null) {
                int position = items.size();
                List<? extends BaseGalbeRenItem> trObjects = transformItems
                        (objects);
                items.addAll(trObjects);
                notifyItemRangeInserted(position, trObjects.size());
            }
        }
    }

    protected void onDataReset() {
    }

    /**
     * Subclass hook for reshaping incoming items; by default it returns the input unchanged.
     */
    protected List<? extends BaseGalbeRenItem> transformItems(List<? extends BaseGalbeRenItem> objects) {
        return objects;
    }

    public List<BaseGalbeRenItem> getItems() {
        return items;
    }

    @Deprecated
    protected void recordTrack(String key, String group, boolean useCpc) {
        if (TextUtils.isEmpty(trackPageId)) {
            return;
        }

        // The check also records the key, so later calls with the same key and group return here.
        if (isDuplicateTrack(key, group)) {
            return;
        }

        MGStatisticsManager.getInstance().onItemShow(trackPageId, key, group, false);

        if (useCpc) {
            MGStatisticsManager.getInstance().onItemShow(trackPageId, key, "cpcs", false);
        }
    }

    @Deprecated
    protected void recordTrackWithParams(String key, String group, String acm) {
        if (TextUtils.isEmpty(trackPageId)) {
            return;
        }

        if (isDuplicateTrack(key, group)) {
            return;
        }

        // More than 30 pending entries in this group are sent, with extraParams, before this item
        // is added.
        if(MGStatisticsManager.getInstance().getOpenUpMapSize(trackPageId, group) > 30){
            flushParams();
        }
        MGStatisticsManager.getInstance().onItemShow(trackPageId, key, group, false);

        if (!TextUtils.isEmpty(acm)) {
            MGStatisticsManager.getInstance().onItemShow(trackPageId, key, "cpcs", false);
            MGStatisticsManager.getInstance().onCparamsShow(trackPageId, acm, "cparams", false);
        }
    }

    /**
     * Unlike the other record methods, this one does not dedup, and its flush does not pass
     * extraParams.
     */
    protected void recordIndexedTrack(String key, String group) {
        if (TextUtils.isEmpty(trackPageId)) {
            return;
        }
        if(MGStatisticsManager.getInstance().getOpenUpMapSize(trackPageId, group) > 30){
            MGStatisticsManager.getInstance().sendOpenUpItems(trackPageId);
        }
        MGStatisticsManager.getInstance().onItemShow(trackPageId, key, group);
    }

    protected void recordUniqueTrack(String key, String group) {
        if (TextUtils.isEmpty(trackPageId)) {
            return;
        }

        if (isDuplicateTrack(key, group)) {
            return;
        }

        if(MGStatisticsManager.getInstance().getOpenUpMapSize(trackPageId, group) > 30){
            flushParams();
        }
        MGStatisticsManager.getInstance().onItemShow(trackPageId, key, group, false);
    }

    /**
     * The iid goes into the "iids" group, and only its first occurrence adds entries to the other
     * groups.
     */
    protected void recordItemTrack(String iid, int pos, String acm, String ptp){//item选择打点，参数多
        if (TextUtils.isEmpty(trackPageId)) {
            return;
        }
        String group = "iids";
        if (isDuplicateTrack(iid, group)) {
            return;
        }
        if(MGStatisticsManager.getInstance().getOpenUpMapSize(trackPageId, group) > 30){
            flushParams();
        }
        MGStatisticsManager.getInstance().onItemShow(trackPageId, iid, group, false);

        // The position is sent as text, for example 3 becomes "3".
        MGStatisticsManager.getInstance().onItemShow(trackPageId, "" + pos, "indexs", false);
        MGStatisticsManager.getInstance().onItemShow(trackPageId, ptp, "acms", false);

        if (!TextUtils.isEmpty(acm)) {
            MGStatisticsManager.getInstance().onItemShow(trackPageId, iid, "cpcs", false);
            MGStatisticsManager.getInstance().onCparamsShow(trackPageId, acm, "cparams", false);
        }
    }

    private ConcurrentHashMap<String, HashMap<String, String>> sentRecords = new ConcurrentHashMap<String, HashMap<String, String>>();

    /**
     * Returns false and records the key the first time a key and group pair is seen, and true on
     * every later call until setData clears the record. The outer map is concurrent, but each
     * group's inner HashMap is not.
     */
    private boolean isDuplicateTrack(String key, String group) {
        if (sentRecords.containsKey(group)) {
            HashMap<String, String> group2Record = sentRecords.get(group);
            if (group2Record == null) {
                group2Record = new HashMap<String, String>();
                sentRecords.put(group, group2Record);
            }

            if (group2Record.containsKey(key)) {
                return true;
            } else {
                group2Record.put(key, "");
            }
        } else {
            HashMap<String, String> group2Record = new HashMap<String, String>();
            sentRecords.put(group, group2Record);
            group2Record.put(key, "");
        }
        return false;
    }

    public void setReferUrl(String referUrl) {
        this.mReferUrl = referUrl;
    }

    public String getReferUrl() {
        return mReferUrl;
    }

    public void setPageUrl(String pageUrl) {
        mPageUrl = pageUrl;
    }

    public String getPageUrl() {
        return mPageUrl;
    }

    public void setSourceTag(String tag) {
        sourceTag = tag;
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItemsObject() {
        return items;
    }

    @Override
    public BaseGalbeRenItem getItem(int position) {
        // Returns null when there is no list or the position is at or past its size; the position
        // must not be negative.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when rows shift.
        return position;
    }

    /**
     * An empty url hides the layout but keeps its old children; otherwise the children are
     * replaced by one inflated image.
     */
    protected void bindSingleImage(String url, LinearLayout layout) {
        if (TextUtils.isEmpty(url)) {
            layout.setVisibility(View.GONE);
        } else {
            layout.removeAllViews();
            WebImageView webImageView = (WebImageView) LayoutInflater.from(mCtx).inflate(
                    R.layout.item_irregular_detail_image, layout, false);
            webImageView.setImageUrl(url);
            layout.addView(webImageView);
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null or empty hides the layout. Otherwise its children are replaced, and each image takes
     * its url and size from what ThumbnailHelper.thumbnailByHeight returns.
     */
    protected void bindImageList(List<String> urls, LinearLayout layout) {
        if (urls == null || urls.size() == 0) {
            layout.setVisibility(View.GONE);
            return;
        }

        layout.removeAllViews();

        for (int i = 0; i < urls.size(); i++) {
            WebImageView imageView = new WebImageView(mCtx);
            String url = urls.get(i);
            // Each image is scaled to a 14dp height, and the helper supplies the matching width.
            int param = ScreenTools.getInstance().dipToPx(14.0F);
            ThumbnailHelper.Result result = ThumbnailHelper.thumbnailByHeight(mCtx, url, param);
            imageView.setImageUrl(result.getMatchUrl());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(result.getWidth(),
                    result.getHeight());
            // A 2dp right margin separates the images.
            lp.setMargins(0, 0, ScreenTools.getInstance().dipToPx(2), 0);
            imageView.setLayoutParams(lp);
            layout.addView(imageView);
        }
        layout.setVisibility(View.VISIBLE);

    }

    protected void bindTagList(List<TagListItem> items, LinearLayout layout) {
        if (items == null || items.size() == 0) {
            layout.setVisibility(View.GONE);
        } else {
            layout.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                TagListItem tag = items.get(i);
                WebImageView imageView = new WebImageView(mCtx);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The first tag gets a 5dp left margin and later tags get 2dp.
                if (i == 0) {
                    lp.setMargins(ScreenTools.getInstanceWithContext(mCtx).dipToPx(5), 0, 0, 0);
                } else {
                    lp.setMargins(ScreenTools.getInstanceWithContext(mCtx).dipToPx(2), 0, 0, 0);
                }
                imageView.setLayoutParams(lp);
                int width = tag.w;
                int height = tag.h;
                // Sizes are halved once more when both sides are at least 100, and halved again
                // below, all in integer math. For example, 200x200 becomes 100x100 and then 50x50
                // dp, while 120x60 becomes 60x30 dp.
                if (width >= 100 && height >= 100) {
                    width = width / 2;
                    height = height / 2;
                }
                width = ScreenTools.getInstanceWithContext(mCtx).dipToPx(width / 2);
                height = ScreenTools.getInstanceWithContext(mCtx).dipToPx(height / 2);
                imageView.setResizeImageUrl(tag.getImg(), width, height);
                layout.addView(imageView);
            }
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null key or value is ignored rather than stored.
     */
    public void putParam(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put(key, value);
    }

}
