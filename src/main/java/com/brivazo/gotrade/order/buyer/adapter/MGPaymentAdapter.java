/*
 * Binds a list of payment choices to rows that show a name with a checkbox image on the right, and
 * the row whose id equals the selected id is shown checked. With icons enabled, rows use a taller
 * layout, each item's icon is loaded from its URL into the left drawable, and the drawable arrays
 * are cached by URL. Without icons, the left drawable is cleared. setSelectedId and
 * cleanAllSelector change the selected id and then rebind every visible row.
 */
package com.brivazo.gotrade.order.buyer.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixronex.image.ImageRequestUtils;
import com.ixronex.utils.ScreenTools;
import com.bellano.app.MGApp;
import com.brivazo.gotrade.R;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.KeyValueData;

import java.util.HashMap;
import java.util.List;

public class MGPaymentAdapter extends BaseAdapter {
    private List<KeyValueData> mPaymentList;
    private String mSelectedId;
    private Context mCtx;
    private LayoutInflater mInflater;
    private Resources res;
    private boolean enableIcon = false;

    /**
     * Position of the row most recently bound as selected; it is set in getView, so it reflects
     * only rows that have been drawn.
     */
    private int mFirstPaymentViewId;
    /**
     * Keyed by icon URL and created only when icons are enabled, which is the only mode that reads
     * or writes it.
     */
    private HashMap<String, Drawable[]> drawableCache;

    public MGPaymentAdapter(Context context, List<KeyValueData> paymentList,
            String defaultId, boolean enableIcon) {
        mPaymentList = paymentList;
        mCtx = context;
        mSelectedId = defaultId;
        mInflater = LayoutInflater.from(mCtx);
        res = mCtx.getResources();
        this.enableIcon = enableIcon;

        if (enableIcon) {
            drawableCache = new HashMap<>();
        }
    }

    public void setSelectedId(String selectedId) {
        mSelectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == mPaymentList ? 0 : mPaymentList.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mPaymentList ? null : mPaymentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HandleView handleView = new HandleView();
        // Rows are recycled. A new row is inflated and its holder is stored as the tag; otherwise
        // the stored holder is reused.
        if (convertView == null) {
            if (enableIcon) {
                convertView = mInflater.inflate(R.layout.gotrade_payment_pop_item, null);
            } else {
                convertView = mInflater.inflate(R.layout.gotrade_selection_pop_item, null);
            }

            handleView.item_layout = convertView
                    .findViewById(R.id.selection_pop_item_layout);
            // The layout's own background is kept so that an unselected row can restore it after
            // it has shown the selected color.
            handleView.itemBackground = handleView.item_layout.getBackground();
            // Icon rows get 10 dp of vertical padding and a 42 dp text height; plain rows get 5 dp
            // and 30 dp.
            handleView.item_layout.setPadding(0, ScreenTools.instance(mCtx).dip2px(enableIcon?10:5),
                    0, ScreenTools.instance(mCtx).dip2px(enableIcon?10:5));

            handleView.name = (TextView) convertView
                    .findViewById(R.id.selection_pop_txt);
            handleView.name.getLayoutParams().height = ScreenTools
                    .instance(mCtx).dip2px(enableIcon?42:30);
            convertView.setTag(handleView);
        } else {
            handleView = (HandleView) convertView.getTag();
        }

        final KeyValueData itemData = mPaymentList.get(position);
        handleView.name.setText(itemData.getName());

        if (enableIcon) {
            final String iconUrl = itemData.getIconUrl();
            final TextView itemView = handleView.name;
            final Drawable[] cached = drawableCache.get(iconUrl);
            // The text view is tagged with this binding's URL. The async callback applies its
            // bitmap only while the tag is still that same object, so a row recycled for another
            // item ignores the old result.
            itemView.setTag(iconUrl);
            if (null != cached) {
                itemView.setCompoundDrawables(cached[0], cached[1], cached[2], cached[3]);
            } else {
                final Drawable[] current = itemView.getCompoundDrawables();
                // The left slot is cleared first so that a recycled row does not show the previous
                // item's icon while the new one loads; if the load fails, the slot stays empty.
                itemView.setCompoundDrawables(null, current[1], current[2], current[3]);
                ImageRequestUtils.requestBitmap(mCtx, iconUrl,
                        new ImageRequestUtils.OnRequestListener() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                if (bitmap != null && !bitmap.isRecycled()
                                        && itemView.getTag() == iconUrl) {
                                    Drawable[] drawable = itemView.getCompoundDrawables();
                                    drawable[0] = new BitmapDrawable(res, bitmap);
                                    // Icons are drawn at 58 by 42 dp. Explicit bounds are needed
                                    // because setCompoundDrawables draws with the bounds a
                                    // drawable already has.
                                    drawable[0].setBounds(0, 0, ScreenTools.instance(mCtx)
                                            .dip2px(58), ScreenTools.instance(mCtx).dip2px(42));
                                    itemView.setCompoundDrawables(drawable[0], drawable[1],
                                            drawable[2], drawable[3]);
                                    itemView.postInvalidate();
                                    // The whole array is cached, so later bindings of this URL set
                                    // all four slots from it before the right slot is replaced
                                    // below.
                                    drawableCache.put(iconUrl, drawable);
                                }
                            }

                            @Override
                            public void onFailed() {
                            }
                        });
            }
        } else {
            final Drawable[] drawable = handleView.name.getCompoundDrawables();
            drawable[0] = null;
            handleView.name.setCompoundDrawables(drawable[0], drawable[1],drawable[2], drawable[3]);
        }

        final Drawable[] drawable = handleView.name.getCompoundDrawables();
        // Selection is matched by id, not by position. The selected row gets the checked box and,
        // in icon mode, a fixed highlight color.
        if (mPaymentList.get(position).getId().equals(mSelectedId)) {
            if (enableIcon) {
                handleView.item_layout.setBackgroundDrawable(
                        new ColorDrawable(Color.parseColor("#e5e5e5")));
            }
            drawable[2] = MGApp.sApp.getResources().getDrawable(
                    R.drawable.gotrade_cart_checkbox_true);
            mFirstPaymentViewId = position;
        } else {
            if (enableIcon) {
                handleView.item_layout.setBackgroundDrawable(handleView.itemBackground);
            }
            drawable[2] = MGApp.sApp.getResources().getDrawable(
                    R.drawable.gotrade_cart_checkbox_false);
        }
        // Bounds are taken from the image's intrinsic size, for the same reason as the icon bounds
        // above.
        drawable[2].setBounds(0, 0, drawable[2].getIntrinsicWidth(),
                drawable[2].getIntrinsicHeight());
        handleView.name.setCompoundDrawables(drawable[0], drawable[1],
                drawable[2], drawable[3]);

        return convertView;
    }

    public int getFirstPaymentViewId() {
        return mFirstPaymentViewId;
    }

    public void setFirstPaymentViewId(int firstPaymentViewId) {
        this.mFirstPaymentViewId = firstPaymentViewId;
    }

    public void cleanAllSelector() {
        // Rebinds so that every row whose id differs from the new value shows the unchecked box.
        mSelectedId = "";
        notifyDataSetChanged();
    }

    /**
     * View holder stored in each row's tag; itemBackground holds the inflated background used to
     * restore unselected rows.
     */
    private class HandleView {
        public View item_layout;
        public TextView name;
        public Drawable itemBackground;
    }
}
