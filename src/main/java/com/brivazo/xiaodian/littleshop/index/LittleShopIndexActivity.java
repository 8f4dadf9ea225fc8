/*
 * Shows the little shop home screen: a header with avatar, name, sales and collect counts over a
 * three-column grid of modules, or an empty view when there is nothing to show. onCreate registers
 * for events and builds the views once, and every onResume asks the shop SDK for the index
 * configuration. Either callback hides the progress and picks the empty or content view; when
 * goods exist, it binds the header and feeds the modules to ModuleAdapter. Listeners created on
 * each bind hold the activity, adapter or result they need, and the confData field is what the
 * share action reads later.
 */
package com.brivazo.xiaodian.littleshop.index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.ImageLoader;
import com.ixronex.image.WebImageView;
import com.ixronex.mgevent.MgEventHelper;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.UICallback;
import com.bellano.app.MGApp;
import com.brivazo.base.utils.MGImageCacheUtils;
import com.brivazo.base.utils.social.MGSocialApiHelper;
import com.brivazo.fulltank.DataCallback;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.xiaodian.littleshop.data.LittleShopConfData;
import com.brivazo.xiaodian.sdk.config.builder.ShopSdkConfiger;
import com.squareup.otto.Subscribe;

import java.text.MessageFormat;
import java.util.ArrayList;

public class LittleShopIndexActivity extends MGBaseLyAct {

    /**
     * Static, so every instance shares it and it outlives this activity. In this class only
     * onEvent writes it, setting it to true for either feed action.
     */
    public static boolean feedUpdated = false;
    MGSocialApiHelper socialHelper;
    Context mCtx;

    LinearLayout contentLayout;
    private View mEmptyView;
    private GridView gridView;
    private View headerView;
    private ModuleAdapter adapter;
    /**
     * Set only by the UICallback success path, after its result has been checked as non-null.
     * ShareClickListener reads it and does nothing while it is null.
     */
    LittleShopConfData confData;

    public LittleShopIndexActivity() {
        // Hotpatch preverify marker, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Subscribe
    public void onEvent(Intent intent) {
        String action = intent.getAction();
        if ("post_feed".equals(action)) {
            feedUpdated = true;
        } else if ("delete_feed".equals(action)) {
            feedUpdated = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MgEventHelper.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the activity returns to the foreground, not only the first time, so the
        // header and grid are reloaded on each return. It relies on initView having already run in
        // onCreate.
        loadConfData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MgEventHelper.register(this);
        // Kept for the adapter and callbacks to use. ShareClickListener casts it back to Activity,
        // which holds because it is this activity.
        mCtx = this;
        initView();
        pageEvent();
    }

    private void initView() {
        socialHelper = new MGSocialApiHelper();
        contentLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_little_store, null);
        gridView = (GridView) contentLayout.findViewById(R.id.grid_view);
        mEmptyView = contentLayout.findViewById(R.id.settings_empty_view);
        headerView = contentLayout.findViewById(R.id.header_content);
        // The empty view is inflated inside contentLayout, then taken out and added to mBodyLayout
        // beside it, so it can stay visible while contentLayout is GONE. It must be removed first
        // because addView rejects a child that already has a parent.
        contentLayout.removeView(mEmptyView);

        setMGTitle(R.string.little_store);

        adapter = new ModuleAdapter();
        mBodyLayout.addView(contentLayout);
        mBodyLayout.addView(mEmptyView);
        gridView.setAdapter(adapter);
        mEmptyView.findViewById(R.id.little_shop_set_btn).setOnClickListener(new EmptyViewClickListener(this));
        headerView.setOnClickListener(new TitleClickListener(this));
    }


    private void bindConfData(LittleShopConfData confData) {
        // Returns without touching the views when there is no result, so the previous header and
        // listeners stay in place.
        if (confData == null || confData.getResult() == null) {
            return;
        }
        LittleShopConfData.Result result = confData.getResult();


        // New listeners are created on each bind so that each one captures the current result. The
        // counts are appended to an empty string, which passes them to MessageFormat as text; a
        // numeric count of 12345 then shows as 12345 rather than being grouped as 12,345.
        contentLayout.findViewById(R.id.top_bar_content_layout).setOnClickListener(new ProfileClickListener(this, result));
        ((WebImageView) contentLayout.findViewById(R.id.store_avatar)).setImageUrl(result.avatar);
        ((TextView) contentLayout.findViewById(R.id.store_name)).setText(result.uname);
        ((TextView) contentLayout.findViewById(R.id.sales_text)).setText(MessageFormat.format(mCtx.getString(R.string.sale_count), result.cSells + ""));
        ((TextView) contentLayout.findViewById(R.id.collect_text)).setText(MessageFormat.format(mCtx.getString(R.string.collect_count), result.collectedCnt + ""));
        // 下载按钮
        contentLayout.findViewById(R.id.download_button).setOnClickListener(new DownloadClickListener(this, result));
    }

    public void showEmptyState(boolean isEmpty) {
        // Switches between the two siblings set up in initView, leaving exactly one of them
        // visible after each call.
        if (isEmpty) {
            mEmptyView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadConfData() {
        // Each path hides the progress again: onFailure, handleConfData and handleData.
        showProgress();
        ShopSdkConfiger.getShopSdkConfigFactory().getLittleShopRequestApi().getConfIndex(LittleShopConfData.class, new UICallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // A failed request switches to the empty state only if no content was shown before.
                if (adapter.getCount() == 0) {
                    showEmptyState(true);
                }
                hideProgress();
            }

            @Override
            public void onSuccess(Object data) {
                handleConfData((LittleShopConfData)data);
            }

            public void handleConfData(LittleShopConfData data) {
                hideProgress();
                // Shows the empty view when there is no data, no result or a goodsNum of 0, even
                // if modules exist. The adapter and confData keep whatever they held before.
                if (data == null || data.getResult() == null || data.getResult().goodsNum == 0) {
                    showEmptyState(true);
                    return;
                }
                showEmptyState(false);
                // Only this path stores confData. handleData below updates the same views without
                // storing it, so sharing stays off if data only ever arrives through DataCallback.
                confData = data;
                bindConfData(data);
                adapter.setData(data.getResult().getModules());
            }
        },new DataCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onGetDataDone(Object result, String from) {
                handleData((LittleShopConfData) result, from);
            }

            public void handleData(LittleShopConfData data, String from) {
                hideProgress();
                // Makes the same checks and view updates as handleConfData but leaves confData
                // unchanged.
                if (data == null || data.getResult() == null || data.getResult().goodsNum == 0) {
                    showEmptyState(true);
                    return;
                }
                showEmptyState(false);
                bindConfData(data);
                adapter.setData(data.getResult().getModules());
            }
        });
    }

    //-----------------------------------------------------------------------------
    class ModuleAdapter extends BaseAdapter {
        /**
         * Lets the listeners this adapter creates reach the activity's fields.
         */
        final LittleShopIndexActivity activity = LittleShopIndexActivity.this;
        private ArrayList<LittleShopConfData.LittleShopConfItem> items;

        private ModuleAdapter() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid asks for no positions before setData has
            // run.
            return items == null ? 0 : items.size();
        }

        public LittleShopConfData.LittleShopConfItem getItemAt(int index) {
            // When a list is set, an index outside 0..size-1 makes ArrayList.get throw
            // IndexOutOfBoundsException.
            return items == null ? null : items.get(index);
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0, so ids cannot tell items apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Child views are found and cached only for a newly inflated cell. A recycled cell
            // reuses the holder kept in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_little_store_index, parent, false);
                viewHolder.itemView = convertView;
                viewHolder.iconView = (ImageView)convertView.findViewById(R.id.icon_image_view);
                viewHolder.titleText = (TextView)convertView.findViewById(R.id.store_name);
                viewHolder.subTitleText = (TextView)convertView.findViewById(R.id.subtitle_text);
                viewHolder.rightDivider = convertView.findViewById(R.id.right_divider);
                viewHolder.bottomDivider = convertView.findViewById(R.id.bottom_divider);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            DisplayMetrics dm = MGApp.sApp.getResources().getDisplayMetrics();
            // Multiplies both density values and halves the product. For example, densityDpi 480
            // with density 3.0 gives 480 * 3.0 / 2 = 720, and 320 with 2.0 gives 320.
            final int targetDensity = (int) ((dm.densityDpi) * dm.density / 2);

            final String icon = getItemAt(position).icon;
            // A cached bitmap is shown directly. Otherwise the icon is cleared, and the bitmap is
            // loaded, written to the cache, then shown if the cell still shows this icon. If
            // loading fails, the icon stays empty.
            final Bitmap bitmap = MGImageCacheUtils.readBitmap(MGApp.sApp, icon);
            final ImageView iconView = viewHolder.iconView;
            // The URL is set as the tag before any load starts. A later getView for another item
            // overwrites the tag, and that makes the pending callback for this icon skip setting
            // the image.
            iconView.setTag(icon);
            if (bitmap == null) {
                iconView.setImageDrawable(null);
                ImageLoader.loadFromString(MGApp.sApp, icon, new ImageLoader.LoadCallback() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> preverified = BreakPreverified.class;
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // The bitmap is cached before the tag check, even when the cell has moved
                        // on. The next bind of this icon then takes the cached branch.
                        MGImageCacheUtils.writeBitmap(MGApp.sApp, icon, bitmap);
                        if (!TextUtils.equals(icon, (String) iconView.getTag())) {
                            return;
                        }
                        BitmapDrawable drawable = new BitmapDrawable(MGApp.sApp.getResources(), bitmap);
                        drawable.setTargetDensity(targetDensity);
                        iconView.setImageDrawable(drawable);
                    }
                    @Override
                    public void onFailed() {
                    }
                });
            } else {
                BitmapDrawable drawable = new BitmapDrawable(MGApp.sApp.getResources(), bitmap);
                drawable.setTargetDensity(targetDensity);
                iconView.setImageDrawable(drawable);
            }
            viewHolder.titleText.setText(getItemAt(position).title);
            viewHolder.subTitleText.setText(getItemAt(position).subTitle);

            // The item with id shareshop gets the shop share action, and every other item gets a
            // listener for its position. Both kinds are created on each bind because a recycled
            // cell may now show a different item.
            if (getItemAt(position).id != null && getItemAt(position).id.equals("shareshop")) {
                viewHolder.itemView.setOnClickListener(new ShareClickListener(this));
            } else {
                viewHolder.itemView.setOnClickListener(new ItemClickListener(this, position));
            }
            // Assumes three columns. Positions 2, 5, 8 and so on end a row, so they hide their
            // right divider.
            if ((position + 1) % 3 == 0) {
                viewHolder.rightDivider.setVisibility(View.GONE);
            } else {
                viewHolder.rightDivider.setVisibility(View.VISIBLE);
            }

            // itemCount is the number of cells in the last row. With 7 items, 7 % 3 = 1, so only
            // position 6 hides its bottom divider (6 + 1 > 7 - 1). With 6 items it is 3, so
            // positions 3, 4 and 5 hide it.
            int itemCount = getCount() % 3 == 0 ? 3 : getCount() % 3;
            if (position + 1 > getCount() - itemCount) {
                viewHolder.bottomDivider.setVisibility(View.GONE);
            } else {
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        public void setData(ArrayList<LittleShopConfData.LittleShopConfItem> items) {
            this.items = items;
            // Keeps the list reference as passed, then redraws the grid.
            notifyDataSetChanged();
        }

        private class ViewHolder {
            TextView titleText;
            TextView subTitleText;
            View itemView;
            ImageView iconView;
            View rightDivider;
            View bottomDivider;

            private ViewHolder() {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }
        }


    }
}
