/*
 * Shows the user's little-shop home screen: a header with avatar, name, sales and fans, above a
 * three-column grid of modules, or an empty view offering to post goods. On every resume reqData
 * asks the shop API for the config. Both of its callbacks feed the same path: showEmptyView picks
 * the visible layout, initViewByData fills the header, and the adapter's setData fills the grid.
 * mReqData keeps the last onSuccess result, which the share module's click handler reads. The
 * instance is registered on the MGEvent bus in onCreate and unregistered in onDestroy.
 */
package com.brivazo.xiaodian.littleshop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.ImageRequestUtils;
import com.ixronex.image.WebImageView;
import com.ixronex.mgevent.MGEvent;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.UICallback;
import com.bellano.app.MGApp;
import com.bellano.util.MG2Uri;
import com.brivazo.base.utils.MGImageCacheUtils;
import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.base.utils.social.MGSocialApiHelper;
import com.brivazo.base.utils.social.ShareShopData;
import com.brivazo.fulltank.CacheCallback;
import com.brivazo.xiaodian.JumpBus;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.littleshop.data.LittleShopConfData;
import com.brivazo.xiaodian.sdk.config.ILittleShopRequestApi;
import com.brivazo.xiaodian.sdk.config.builder.ShopSdkConfiger;
import com.squareup.otto.Subscribe;

import java.text.MessageFormat;
import java.util.ArrayList;

public class LittleShopIndexAct extends MGBaseLyAct {
    private LinearLayout mContentView;

    private MGSocialApiHelper mgSocialApiHelper;
    private Context mCtx;
    private GridView mModulesGrid;

    private View mEmptyView;
    private View mPublishBtn;

    private LittleStoreIndexAdapter mAdapter;

    private LittleShopConfData mReqData;

    /**
     * Static, so it is shared by every instance of this screen; onEvent only ever sets it to true.
     */
    public static boolean needToRefresh = false;

    /**
     * Receives Intents posted on MGEvent while this activity is registered. "post_feed" and
     * "delete_feed" both raise needToRefresh, and any other action is ignored.
     */
    @Subscribe
    public void onEvent(Intent intent) {
        String action = intent.getAction();
        if ("post_feed".equals(action)) {
            needToRefresh = true;
        } else if ("delete_feed".equals(action)) {
            needToRefresh = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MGEvent.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first resume after onCreate and again each time the user returns, for
        // example from the post-goods screen, so the header and grid are refetched each time.
        reqData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MGEvent.register(this);
        mCtx = this;

        initView();
        pageEvent();
    }

    private void initView() {
        mgSocialApiHelper = new MGSocialApiHelper();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent so it can be added to mBodyLayout, which the base class
        // provides, below.
        mContentView = (LinearLayout) inflater.inflate(R.layout.shop_little_shop_index_act, null);
        mModulesGrid = (GridView) mContentView.findViewById(R.id.modules);
        mEmptyView = mContentView.findViewById(R.id.emptyView);
        mPublishBtn = mContentView.findViewById(R.id.my_shop_publish_btn);
        mContentView.removeView(mEmptyView);
        setMGTitle(R.string.shop_xd_my_little_shop);

        mAdapter = new LittleStoreIndexAdapter();

        mBodyLayout.addView(mContentView);
        mBodyLayout.addView(mEmptyView);
        mModulesGrid.setAdapter(mAdapter);

        mEmptyView.findViewById(R.id.empty_add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpBus.jumpToPostGoods(LittleShopIndexAct.this);
            }
        });

        mPublishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpBus.jumpToPostGoods(LittleShopIndexAct.this);
            }
        });
    }

    /**
     * Returns without touching the header when data or its result is null, so any values drawn
     * earlier stay on screen.
     */
    private void initViewByData(final LittleShopConfData data) {
        if (data == null || null == data.getResult()) {
            return;
        }

        final LittleShopConfData.Result result = data.getResult();

        // userinfo
        mContentView.findViewById(R.id.userinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MG2Uri.toUriAct(LittleShopIndexAct.this, result.profileUrl);
            }
        });
        ((WebImageView) mContentView.findViewById(R.id.avatar)).setImageUrl(result.avatar);
        ((TextView) mContentView.findViewById(R.id.name)).setText(result.uname);
        ((TextView) mContentView.findViewById(R.id.sales)).setText(MessageFormat.format(mCtx.getString(R.string.shop_xd_my_little_sell), result.cSells + ""));
        ((TextView) mContentView.findViewById(R.id.fans)).setText(MessageFormat.format(mCtx.getString(R.string.shop_xd_my_little_fans), result.collectedCnt + ""));
        mContentView.findViewById(R.id.download_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MG2Uri.toUriAct(LittleShopIndexAct.this, result.downloadUrl);
            }
        });
    }

    /**
     * Shows exactly one of the two sibling views in mBodyLayout.
     */
    public void showEmptyView(boolean display){
        if(display){
            mEmptyView.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
        }else{
            mEmptyView.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    private void reqData() {
        // Each callback below calls hideProgress, so the indicator is cleared whichever path
        // answers.
        showProgress();
        ILittleShopRequestApi littleShopRequestApi = ShopSdkConfiger.getShopSdkConfigFactory().getLittleShopRequestApi();

        littleShopRequestApi.getConfIndex(LittleShopConfData.class, new UICallback<LittleShopConfData>() {
            @Override
            public void onSuccess(LittleShopConfData data) {
                hideProgress();
                // A null response, a null result or a goodsNum of 0 all give the empty view, and
                // mReqData is left unchanged.
                if (data == null || data.getResult() == null ||
                        data.getResult().goodsNum == 0) {
                    showEmptyView(true);
                    return;
                }
                showEmptyView(false);
                // Stored before the grid is filled, so a share click on the new modules reads this
                // response.
                mReqData = data;
                initViewByData(data);
                mAdapter.setData(data.getResult().getModules());
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed request shows the empty view only if no content was drawn before.
                if (mAdapter.getCount() == 0) {
                    showEmptyView(true);
                }
                hideProgress();
            }
        }, new CacheCallback<LittleShopConfData>() {
            @Override
            public void onGetDataDone(LittleShopConfData data, String traceKey) {
                hideProgress();
                if (data == null || data.getResult() == null ||
                        data.getResult().goodsNum == 0) {
                    showEmptyView(true);
                    return;
                }
                showEmptyView(false);
                initViewByData(data);
                mAdapter.setData(data.getResult().getModules());
            }
        });
    }

    private class LittleStoreIndexAdapter extends BaseAdapter {
        private ArrayList<LittleShopConfData.LittleShopConfItem> mData;

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid draws nothing before the first setData.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public LittleShopConfData.LittleShopConfItem getItem(int position) {
            return mData == null ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the grid gets no distinct ids from this adapter.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // A new cell is inflated and its child views cached in a ViewHolder tag, and recycled
            // cells reuse that holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mCtx).inflate(R.layout.shop_little_shop_index_item, parent, false);
                viewHolder.container = convertView;
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
                viewHolder.rightLine = convertView.findViewById(R.id.right_line);
                viewHolder.bottomLine = convertView.findViewById(R.id.bottom_line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final int pos = position;

            DisplayMetrics metrics = MGApp.sApp.getResources().getDisplayMetrics();
            // Scales the bitmap's target density as densityDpi times density over two, truncated
            // to an int. For example, 320 dpi and 2.0 give 320, and 480 dpi and 3.0 give 720.
            final int density = (int) ((metrics.densityDpi * metrics.density) / 2);
            final String img = getItem(position).icon;
            Bitmap imgBitmap = MGImageCacheUtils.readBitmap(MGApp.sApp, img);
            final ImageView imgView = viewHolder.icon;
            // The URL is tagged on the view so the async callback can tell whether this cell has
            // since been rebound to another item.
            imgView.setTag(img);
            // On a cache miss the bitmap is written to the cache before it is displayed. Later
            // binds of the same URL then take the cached branch. On failure the view stays
            // blank.
            if (imgBitmap == null) {
                // Clears the icon so a recycled cell does not show the previous item's image while
                // the download runs.
                imgView.setImageDrawable(null);
                ImageRequestUtils.requestBitmap(MGApp.sApp, img, new ImageRequestUtils.OnRequestListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        MGImageCacheUtils.writeBitmap(MGApp.sApp, img, bitmap);
                        // The comparison is by reference: the bitmap is shown only if the tag is
                        // still the very String object captured as img. A cell rebound to another
                        // item, or to a new list from setData, keeps it blank even though the
                        // bitmap was cached.
                        if (imgView.getTag() != img) {
                            return;
                        }
                        BitmapDrawable imgDrawable = new BitmapDrawable(MGApp.sApp.getResources(), bitmap);
                        imgDrawable.setTargetDensity(density);
                        imgView.setImageDrawable(imgDrawable);
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            } else {
                BitmapDrawable imgDrawable = new BitmapDrawable(MGApp.sApp.getResources(), imgBitmap);
                imgDrawable.setTargetDensity(density);
                imgView.setImageDrawable(imgDrawable);
            }
            viewHolder.name.setText(getItem(position).title);
            viewHolder.desc.setText(getItem(position).subTitle);

            // Only the module whose id is "shareshop" opens the share panel, and every other
            // module opens its own link.
            if (getItem(position).id != null && getItem(position).id.equals("shareshop")) {
                viewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mReqData != null) {
                            // Copies the configured share channels and appends 9. For example,
                            // channels {1, 2, 3} become {1, 2, 3, 9}.
                            int share[] = new int[MGInitConfig.getInstance().getShare().length + 1];
                            for (int i = 0; i < MGInitConfig.getInstance().getShare().length; i++) {
                                share[i] = MGInitConfig.getInstance().getShare()[i];
                            }
                            share[share.length - 1] = 9;

                            ShareShopData shareShopData = new ShareShopData();

                            shareShopData.avatar = mReqData.getResult().avatar;
                            // The labels are built from fixed literals joined with the counts, not
                            // from string resources.
                            shareShopData.collectCount = "收藏" + mReqData.getResult().collectedCnt;
                            shareShopData.qrcodeImage = mReqData.getResult().getQrcodeImage();
                            shareShopData.qrcodeService = mReqData.getResult().getQrcodeService();
                            shareShopData.shopSign = mReqData.getResult().shopSign;
                            shareShopData.sales = "销量" + mReqData.getResult().cSells;
                            shareShopData.shopName = mReqData.getResult().uname;
                            shareShopData.shopId = mReqData.getResult().shopId;

                            // mCtx is this activity (set in onCreate), so the cast holds.
                            mgSocialApiHelper.toShare((Activity) mCtx, shareShopData, mContentView, share);
                        }
                    }
                });
            } else {
                viewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getItem(pos) is read at click time, so it uses whatever list setData
                        // last installed.
                        MG2Uri.toUriAct(LittleShopIndexAct.this, getItem(pos).link);
                    }
                });
            }

            // With three columns, the right divider is hidden on every third cell (positions 2, 5,
            // 8, …).
            if ((position + 1) % 3 == 0) {
                viewHolder.rightLine.setVisibility(View.GONE);
            } else {
                viewHolder.rightLine.setVisibility(View.VISIBLE);
            }

            // s is the number of cells in the last row. For example, 7 items give s = 1, so only
            // position 6 qualifies, and 6 items give s = 3, so positions 3 to 5 qualify.
            int s = 0;
            if (getCount() % 3 == 0) {
                s = 3;
            } else {
                s = getCount() % 3;
            }

            // The last row has no bottom divider, so the grid has no line under it.
            if (position + 1 > getCount() - s) {
                viewHolder.bottomLine.setVisibility(View.GONE);
            } else {
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Keeps the caller's list itself, so later changes to that list show up after the next
         * notify, and then redraws the grid.
         */
        public void setData(ArrayList<LittleShopConfData.LittleShopConfItem> data) {
            mData = data;
            notifyDataSetChanged();
        }

        private class ViewHolder {
            View container;
            ImageView icon;
            TextView name;
            TextView desc;
            View rightLine;
            View bottomLine;
        }
    }
}
