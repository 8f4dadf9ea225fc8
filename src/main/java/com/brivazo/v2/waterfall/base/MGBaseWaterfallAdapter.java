/*
 * Holds the item list behind a waterfall grid and records which items were shown, for statistics.
 * setData replaces the list and resets the shown-item record, while addData appends and notifies
 * only the inserted range; both pass new items through removeDuplicate, which subclasses may
 * override together with clearDuplicate. The recordShowed* methods use hasRecorded so that each id
 * is reported once per key until the next setData. Before recording, they flush the pending batch
 * through MGStatisticsManager when its count for that key is above 30. showTags and showTagList
 * fill a LinearLayout with image tags.
 */
package com.brivazo.v2.waterfall.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.manager.MGStatisticsManager;
import com.brivazo.galberen.BaseGalbeRenItem;
import com.brivazo.galberen.GalbeRenAdapter;
import com.brivazo.v2.waterfall.goodswaterfall.api.TagListItem;
import com.brivazo.waterfall.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class MGBaseWaterfallAdapter extends GalbeRenAdapter {
    /**
     * Null until setData gets a non-null list; while null, getItemCount is 0, getItem returns null
     * and addData does nothing.
     */
    protected List<BaseGalbeRenItem> wallDatas;
    private String mReferUrl;

    protected String mSelfUrl;

    public Context mCtx;
    private String mPageUrl;

    protected String mUpdateReqAction;

    /**
     * Created by the first setPtpPartC call; until then it stays null and is passed as null to
     * sendOpenUpItems.
     */
    private Map<String, String> mExtra;
    /**
     * Maps each statistics key (such as "iids") to the ids already reported under it; the map
     * values are unused empty strings. setData clears it, so items shown again after a reload are
     * reported again.
     */
    private ConcurrentHashMap<String, HashMap<String, String>> mOpenUpMap = new ConcurrentHashMap<String, HashMap<String, String>>();

    public MGBaseWaterfallAdapter(Context context) {
        mCtx = context;
    }

    /**
     * 设置自身url
     **/
    public void setSelfUrl(String url) {
        mSelfUrl = url;
    }

    /**
     * 设置初次数据
     **/
    public void setData(List<? extends BaseGalbeRenItem> listData) {
        if (listData != null) {
            // clearDuplicate runs before removeDuplicate so that any duplicate state a subclass
            // keeps is reset before the new list is filtered; a null list is ignored and the old
            // data stays.
            clearDuplicate();
            mOpenUpMap.clear();
            // With the default removeDuplicate this is the caller's own list, so later addData
            // calls append into it.
            wallDatas = (List<BaseGalbeRenItem>) removeDuplicate(listData);
            notifyDataSetChanged();
        }
    }

    public void setPtpPartC(String ptpPartC) {
        if (mExtra == null) {
            mExtra = new HashMap<String, String>();
        }

        // A null or empty value removes the key rather than storing an empty one.
        if (!TextUtils.isEmpty(ptpPartC)) {
            mExtra.put("ptpPartC", ptpPartC);
        } else {
            mExtra.remove("ptpPartC");
        }
    }

    public void sendOpenUpItems() {
        if (!TextUtils.isEmpty(mSelfUrl)) {
            MGStatisticsManager.getInstance().sendOpenUpItems(mSelfUrl, mExtra);
        }
    }

    /**
     * Used only by the recordShowed* methods, which have already checked that mSelfUrl is not
     * empty.
     */
    private void sendOpenUpItemsWithoutCheckSelfUrl() {
        MGStatisticsManager.getInstance().sendOpenUpItems(mSelfUrl, mExtra);
    }

    /**
     * 增量数据
     **/
    public void addData(List<? extends BaseGalbeRenItem> listData) {
        // Appending needs an initial setData; before it, or with an empty list, the call is
        // dropped.
        if (listData == null || listData.size() == 0 || wallDatas == null) {
            return;
        }

        // The size is read before addAll so the notification starts at the first new slot: with 20
        // items and 5 new ones after filtering, this notifies positions 20 to 24.
        int oldSize = wallDatas.size();
        List<? extends BaseGalbeRenItem> addList = removeDuplicate(listData);
        wallDatas.addAll(addList);
        notifyItemRangeInserted(oldSize, addList.size());

    }

    protected void clearDuplicate() {

    }

    /**
     * Default keeps every item; overrides return the filtered list, whose size addData reports.
     */
    protected List<? extends BaseGalbeRenItem> removeDuplicate(List<? extends BaseGalbeRenItem> listData) {
        return listData;
    }

    public List<BaseGalbeRenItem> getListData() {
        return wallDatas;
    }

    /**
     * 设置上传展示过的item id
     **/
    @Deprecated
    protected void recordShowedItemId(String itemID, String key, boolean isCPC) {
        // hasRecorded also marks the id as seen, and short-circuiting means ids are not marked
        // while mSelfUrl is empty.
        if (!TextUtils.isEmpty(mSelfUrl) && !hasRecorded(itemID, key)) {
            MGStatisticsManager.getInstance().onItemShow(mSelfUrl, itemID,
                    key, false);
            if (isCPC) {
                MGStatisticsManager.getInstance().onItemShow(mSelfUrl, itemID,
                        "cpcs", false);
            }
        }
    }

    /**
     * 设置上传展示过的item id
     **/
    @Deprecated
    protected void recordShowedItemId(String itemID, String key, String cpc) {
        if (!TextUtils.isEmpty(mSelfUrl) && !hasRecorded(itemID, key)) {
            // The batch is sent first, so the new id goes into a fresh batch once the key holds 31
            // or more entries.
            if (MGStatisticsManager.getInstance().getOpenUpMapSize(mSelfUrl, key) > 30) {
                sendOpenUpItemsWithoutCheckSelfUrl();
            }
            MGStatisticsManager.getInstance().onItemShow(mSelfUrl, itemID,
                    key, false);
            if (!TextUtils.isEmpty(cpc)) {
                MGStatisticsManager.getInstance().onItemShow(mSelfUrl, itemID,
                        "cpcs", false);
                MGStatisticsManager.getInstance().onCparamsShow(mSelfUrl, cpc,
                        "cparams", false);
            }
        }
    }

    /**
     * 设置上传展示过的item id
     **/
    protected void recordShowedItemId(String itemID, String key) {
        if (!TextUtils.isEmpty(mSelfUrl) && !hasRecorded(itemID, key)) {
            if (MGStatisticsManager.getInstance().getOpenUpMapSize(mSelfUrl, key) > 30) {
                sendOpenUpItemsWithoutCheckSelfUrl();
            }
            MGStatisticsManager.getInstance().onItemShow(mSelfUrl, itemID,
                    key, false);

        }
    }

    /**
     * 设置上传展示过的item id
     **/
    protected void recordShowedGoods(String itemID, int index, String cpc, String acm) {
        // Deduplication is by item id under "iids" only; the index and acm are sent each time a
        // new id is recorded.
        if (!TextUtils.isEmpty(mSelfUrl) && !hasRecorded(itemID, "iids")) {
            if (MGStatisticsManager.getInstance().getOpenUpMapSize(mSelfUrl, "iids") > 30) {
                sendOpenUpItemsWithoutCheckSelfUrl();
            }
            MGStatisticsManager.getInstance().onItemShow(mSelfUrl, itemID,
                    "iids", false);
            MGStatisticsManager.getInstance().onItemShow(mSelfUrl, index + "",
                    "indexs", false);

            MGStatisticsManager.getInstance().onItemShow(mSelfUrl, acm,
                    "acms", false);
            if (!TextUtils.isEmpty(cpc)) {
                MGStatisticsManager.getInstance().onItemShow(mSelfUrl, itemID,
                        "cpcs", false);
                MGStatisticsManager.getInstance().onCparamsShow(mSelfUrl, cpc,
                        "cparams", false);
            }
        }
    }

    /**
     * 判断item search 是否展示过
     */
    private boolean hasRecorded(String searchId, String type) {
        // Returns true if the id was already seen under this key; otherwise it stores the id and
        // returns false, creating the key's set on first use.
        if (mOpenUpMap.containsKey(type)) {
            HashMap<String, String> tmp = mOpenUpMap.get(type);
            if (tmp == null) {
                tmp = new HashMap<String, String>();
                mOpenUpMap.put(type, tmp);
            }
            if (tmp.containsKey(searchId)) {
                return true;
            } else {
                tmp.put(searchId, "");
            }
        } else {
            HashMap<String, String> tmp = new HashMap<String, String>();
            tmp.put(searchId, "");
            mOpenUpMap.put(type, tmp);
        }
        return false;
    }

    public void setReferUrl(String referUrl) {
        mReferUrl = referUrl;
    }

    public String getReferUrl() {
        return mReferUrl;
    }

    public void setPageUrl(String url) {
        mPageUrl = url;
    }

    public String getPageUrl() {
        return mPageUrl;
    }

    public void setUpdateReqAction(String action) {
        mUpdateReqAction = action;
    }

    @Override
    public int getItemCount() {
        return wallDatas == null ? 0 : wallDatas.size();
    }

    public Object getList() {
        return wallDatas;
    }

    @Override
    public BaseGalbeRenItem getItem(int position) {
        // A position at or past the end yields null instead of throwing.
        return (wallDatas == null || position >= wallDatas.size()) ? null : wallDatas
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are inserted before it.
        return position;
    }

    protected void showTags(String tag, LinearLayout ly) {
        // An empty tag hides the container; otherwise its children are replaced by one image
        // inflated from waterfall_tag.
        if (TextUtils.isEmpty(tag)) {
            ly.setVisibility(View.GONE);
        } else {
            ly.removeAllViews();
            WebImageView iv = (WebImageView) LayoutInflater.from(mCtx).inflate(
                    R.layout.waterfall_tag, ly, false);
            iv.setImageUrl(tag);
            ly.addView(iv);
            ly.setVisibility(View.VISIBLE);
        }
    }

    protected void showTagList(List<TagListItem> list,
            LinearLayout ly) {
        if (list == null || list.size() == 0) {
            ly.setVisibility(View.GONE);
        } else {
            ly.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                TagListItem item = list.get(i);
                WebImageView iv = new WebImageView(mCtx);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The first tag gets a 5dp left margin, the others 2dp.
                if (i == 0) {
                    lp.setMargins(ScreenTools.instance(mCtx).dip2px(5), 0, 0, 0);
                } else {
                    lp.setMargins(ScreenTools.instance(mCtx).dip2px(2), 0, 0, 0);
                }
                iv.setLayoutParams(lp);
                /** 点9原尺寸大小除以2 */
                int w = ScreenTools.instance(mCtx).dip2px(item.w / 2);
                int h = ScreenTools.instance(mCtx).dip2px(item.h / 2);
                iv.setResizeImageUrl(item.getImg(), w, h);
                ly.addView(iv);
            }
            ly.setVisibility(View.VISIBLE);
        }
    }
}
