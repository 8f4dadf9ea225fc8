/*
 * Renders a list of KeyValueData entries as selectable rows, each with a check-mark drawable on
 * the right that marks the entry whose id equals selectedId. When showIcon is set, each row also
 * loads an icon from the entry's URL into its left compound drawable and caches the drawable array
 * by URL. Rows are recycled through a ViewHolder kept in the view tag. Setting or clearing the
 * selection redraws every visible row, and getView records the selected row's position as it
 * draws.
 */
package com.brivazo.trade.order.buyer.bill.address;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixronex.image.ImageLoader;
import com.ixronex.utils.ScreenTools;
import com.bellano.app.MGApp;
import com.brivazo.R;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.KeyValueData;

import java.util.HashMap;
import java.util.List;

public class AddressAdapter extends BaseAdapter {
    private List<KeyValueData> dataList;
    private LayoutInflater mInflater;
    private Context mCtx;
    private String selectedId;
    /**
     * Updated only as a side effect of getView drawing the selected row, or by
     * setSelectedPosition; it is not recomputed from selectedId.
     */
    private int selectedPosition;
    private Resources resources;
    private boolean showIcon;
    /**
     * Created only when showIcon is true; the icon branches of getView are the only code that
     * reads it.
     */
    private HashMap<String, Drawable[]> drawableCache;

    public AddressAdapter(Context context, List<KeyValueData> list, String id, boolean showIcon) {
        this.dataList = list;
        this.mCtx = context;
        this.selectedId = id;
        mInflater = LayoutInflater.from(mCtx);
        this.resources = context.getResources();
        this.showIcon = showIcon;
        if (this.showIcon) {
            drawableCache = new HashMap<String, Drawable[]>();
        }
    }

    public void setSelectedId(String id) {
        this.selectedId = id;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is filled only for new views; a recycled view swaps it for the one stored
        // in its tag.
        ViewHolder viewHolder = new ViewHolder();
        View view = null;
        if (convertView == null) {
            if (showIcon) {
                view = mInflater.inflate(R.layout.trade_buyer_select_tag_address_item_layout, null);
            } else {
                view = mInflater.inflate(R.layout.trade_buyer_select_tag_item_layout, null);
            }
            viewHolder.rootView = view.findViewById(R.id.tag_root_view);
            viewHolder.defaultBackground = viewHolder.rootView.getBackground();
            // Icon rows get 10dp vertical padding and a 42dp-tall name view; plain rows get 5dp
            // and 30dp.
            viewHolder.rootView.setPadding(0,
                    ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(showIcon ? 10 : 5), 0,
                    ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(showIcon ? 10 : 5));
            viewHolder.nameView = (TextView) view.findViewById(R.id.tag_name);
            viewHolder.nameView.getLayoutParams().height = ScreenTools
                    .getInstanceWithContext(mCtx).dipToPxInt(showIcon ? 42 : 30);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        KeyValueData data = dataList.get(position);
        viewHolder.nameView.setText(data.getName());
        if (showIcon) {
            final String url = data.getIconUrl();
            final TextView nameView = viewHolder.nameView;
            final ViewHolder holder = viewHolder;
            // Remembers which URL this row currently wants, so a late image load for a recycled
            // row can be detected.
            holder.iconUrl = url;
            Drawable[] drawables = drawableCache.get(url);
            if (drawables != null) {
                nameView.setCompoundDrawables(drawables[0], drawables[1], drawables[2],
                        drawables[3]);
            } else {
                // On a cache miss, the left drawable is cleared first so a recycled row does not
                // show the previous entry's icon while loading.
                Drawable[] current = nameView.getCompoundDrawables();
                nameView.setCompoundDrawables(null, current[1], current[2], current[3]);
                ImageLoader.load(mCtx,
                        url,
                        new ImageLoader.LoadCallback() {

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            Drawable[] drawables = nameView.getCompoundDrawables();
                            drawables[0] = new BitmapDrawable(resources, bitmap);
                            // setCompoundDrawables needs bounds set; the icon is drawn at 58 by 42
                            // dp.
                            drawables[0].setBounds(0, 0,
                                    ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(58),
                                    ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(42));
                            // Applied only if the row still shows the same URL; otherwise the view
                            // was reused for another entry and only the cache is filled.
                            if (TextUtils.equals(url, holder.iconUrl)) {
                                nameView.setCompoundDrawables(drawables[0], drawables[1],
                                        drawables[2], drawables[3]);
                                nameView.postInvalidate();
                            }
                            // The cached array also holds this row's right drawable at load time,
                            // but getView always replaces slot 2 before drawing.
                            drawableCache.put(url, drawables);
                        }
                    }

                    @Override
                    public void onFailed() {
                    }

                });
            }
        } else {
            Drawable[] drawables = viewHolder.nameView.getCompoundDrawables();
            drawables[0] = null;
            viewHolder.nameView.setCompoundDrawables(drawables[0], drawables[1], drawables[2],
                    drawables[3]);
        }
        Drawable[] drawables = viewHolder.nameView.getCompoundDrawables();
        // The entry is compared by id string, not by position, so the selection follows the entry
        // when the list order changes.
        if (dataList.get(position).getId().equals(selectedId)) {
            if (showIcon) {
                // Icon rows also get a fixed grey background when selected; non-selected rows get
                // back the layout's original background.
                viewHolder.rootView.setBackgroundColor(Color.parseColor("#e5e5e5"));
            }
            drawables[2] = MGApp.sApp.getResources()
                    .getDrawable(R.drawable.order_selected_coupon);
            selectedPosition = position;
        } else {
            if (showIcon) {
                viewHolder.rootView.setBackgroundDrawable(viewHolder.defaultBackground);
            }
            drawables[2] = MGApp.sApp.getResources().getDrawable(R.drawable.order_select_coupon);
        }
        // Bounds are set to the drawable's own size, because setCompoundDrawables draws nothing
        // for a drawable without bounds.
        drawables[2].setBounds(0, 0, drawables[2].getIntrinsicWidth(),
                drawables[2].getIntrinsicHeight());
        viewHolder.nameView.setCompoundDrawables(drawables[0], drawables[1], drawables[2],
                drawables[3]);
        return view;
    }

    private class ViewHolder {
        public TextView nameView;
        public View rootView;
        public Drawable defaultBackground;
        public String iconUrl;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Replaces the selected id and redraws, so rows are compared against the cleared value from
     * then on.
     */
    public void clearSelection() {
        this.selectedId = "";
        notifyDataSetChanged();
    }
}
