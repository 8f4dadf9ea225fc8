/*
 * Loads the brand sale page in pages, pushes results into the adapter and reports back through the
 * BrandSaleView callbacks. A refresh replaces banners, goods and the section title. A load more
 * appends goods and sends the stored mbook cursor. A loading flag lets one request run at a time,
 * and the cursor and end flag are updated from each successful response that has a wall.
 */
package com.brivazo.vwcheaper.brandsale.presenter;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.app.MGApp;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.brandsale.adapter.BrandSaleAdapter;
import com.brivazo.vwcheaper.brandsale.data.VWBrandSaleData;
import com.brivazo.vwcheaper.brandsale.data.VWBrandTitleData;

import java.util.HashMap;

public class BrandSalePresenter {

    private BrandSaleAdapter adapter;
    private BrandSaleView view;
    /**
     * Paging cursor from the last response's wall, sent as the mbook parameter when loading more.
     */
    private String mbookCursor;
    private boolean endReached;
    private boolean loading;

    public static final String DEFAULT_HOST = "";
    public static final String BRAND_INDEX_API = "mwp.tomato.brandIndex";
    public static final String API_VERSION = "1";

    public BrandSalePresenter(BrandSaleAdapter adapter, BrandSaleView view) {
        this.adapter = adapter;
        this.view = view;
    }

    public void loadData(final boolean loadMore) {
        // Calls made while a request is pending are dropped, not queued; each path of both
        // callbacks clears the flag so later calls can proceed.
        if (loading) {
            return;
        }
        loading = true;
        HashMap<String, String> map = new HashMap<String, String>();
        if (loadMore) {
            map.put("mbook", mbookCursor);
        }
        BaseApi.getInstance().getMWP(DEFAULT_HOST, BRAND_INDEX_API, API_VERSION, false, map, VWBrandSaleData.class, new UICallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((VWBrandSaleData) response);
            }

            public void handleResponse(VWBrandSaleData response) {
                // When the view is no longer active, only the loading flag is cleared and the
                // adapter is left untouched.
                if (!view.isViewActive()) {
                    loading = false;
                    return;
                }
                if (response.result != null) {
                    if (hasContent(response.result, loadMore)) {
                        updateList(response.result, loadMore);
                    }
                    // The cursor and end flag come from the wall even when hasContent rejected the
                    // lists, so an empty page can still mark the end.
                    if (response.result.wall != null) {
                        mbookCursor = response.result.wall.mbook;
                        endReached = response.result.wall.isEnd;
                    }
                }
                view.onLoadFinished();
                loading = false;
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                if (!view.isViewActive()) {
                    loading = false;
                    return;
                }
                view.onLoadFinished();
                loading = false;
            }
        });
    }

    /**
     * 校验接口数据
     *
     * @param result 接口返回数据
     * @return true : 接口数据正常
     * false : 接口数据不完整
     */
    public boolean hasContent(VWBrandSaleData.Result result, boolean loadMore) {
        if (result == null) {
            return false;
        }

        // On load more only the goods wall counts. On refresh, either a non-empty banner list or a
        // non-empty wall list is enough, so empty banners with 3 wall goods still pass.
        if (loadMore) {
            return result.wall != null && result.wall.list != null && result.wall.list.size() > 0;
        }

        boolean listSuccess = result.list != null && result.list.size() > 0;
        if (result.wall == null) {
            return listSuccess;
        } else {
            boolean wallSuccess = result.wall.list != null && result.wall.list.size() > 0;
            return listSuccess || wallSuccess;
        }
    }

    private void updateList(VWBrandSaleData.Result result, boolean isLoadMore) {
        if (isLoadMore) {
            // result.wall and its list are non-null here because hasContent required them for load
            // more.
            adapter.appendGoodsItems(result.wall.list);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setIndexItems(result.list);
            adapter.setGoodsItems(result.wall != null ? result.wall.list : null);
            adapter.setTitleData(new VWBrandTitleData(MGApp.sApp.getString(R.string.hot_brand), MGApp.sApp.getString(R.string.all_sale_goods)));
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isEnd() {
        return endReached;
    }

    public interface BrandSaleView {

        boolean isViewActive();

        void onLoadFinished();
    }
}
