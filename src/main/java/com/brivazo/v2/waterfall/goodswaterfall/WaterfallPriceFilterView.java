/*
 * A price filter panel with min and max inputs, a clear button, a confirm button and a row of
 * three preset ranges. The confirm button and the presets both go through applyPriceRange. It
 * swaps bounds that are numerically reversed and then reports the range to the range listener. The
 * clear button empties both inputs and notifies the clear listener. Each button and preset also
 * logs an event through BufferedCollectionPipe.
 */
package com.brivazo.v2.waterfall.goodswaterfall;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivazo.waterfall.R;
import com.bellano.view.PinkToast;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;
import com.brivazo.v2.waterfall.goodswaterfall.api.WaterfallSortCell;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaterfallPriceFilterView extends LinearLayout {

    /**
     * Used to inflate each preset range item within the row.
     */
    private LayoutInflater mInflater = null;

    private LinearLayout rangeContainer = null;
    private EditText minPriceInput = null;
    private EditText maxPriceInput = null;
    private Button confirmButton = null;
    private Button clearButton;

    /**
     * Width of each preset item. On a 1080px screen at density 3, padding is 45 and itemMargin is
     * 18, giving (1080 − 90 − 36) / 3 = 318; three items plus two margins then fill 990px, the
     * screen width minus the padding.
     */
    private int itemWidth = 0;
    private int itemMargin = 0;

    private OnPriceClearListener clearListener = null;
    private OnPriceRangeListener rangeListener = null;

    public WaterfallPriceFilterView(Context context) {
        this(context, null);
    }

    public WaterfallPriceFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterfallPriceFilterView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);

        mInflater = LayoutInflater.from(context);
        // Inflated with this view as the parent, so the layout's children become children of this
        // LinearLayout before the findViewById calls below.
        inflate(context, R.layout.view_waterfall_price_filter, this);

        setOrientation(VERTICAL);

        rangeContainer = (LinearLayout) findViewById(R.id.price_filter_range_container);

        minPriceInput = (EditText) findViewById(R.id.price_filter_min_edit);
        maxPriceInput = (EditText) findViewById(R.id.price_filter_max_edit);
        clearButton = (Button) findViewById(R.id.price_filter_clear);
        confirmButton = (Button) findViewById(R.id.price_filter_ok);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm);
        itemMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, dm);
        // The division is done in float and then truncated, so any leftover pixels are dropped.
        itemWidth = (int) ((screenWidth - padding * 2 - itemMargin * 2) / 3f);

        // 「清空」
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                minPriceInput.setText("");
                maxPriceInput.setText("");

                if (clearListener != null) {
                    clearListener.onClear();
                }
                BufferedCollectionPipe.getInstance().event("91208");
            }
        });

        // 「确定」
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String minPriceText = minPriceInput.getText().toString();
                String maxPriceText = maxPriceInput.getText().toString();

                // Only the exact pair "0" and "0" is rejected; pairs such as "00" and "0", or "0"
                // and an empty field, still reach applyPriceRange.
                if ("0".equals(minPriceText) && "0".equals(maxPriceText)) {
                    PinkToast.makeText(view.getContext(), R.string.waterfall_please_input_sure_price,
                            Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                applyPriceRange(minPriceText, maxPriceText);
                // 自定义价格区间
                Map<String, Object> trackArgs = new HashMap<String, Object>();
                trackArgs.put("minPrice", minPriceText);
                trackArgs.put("maxPrice", maxPriceText);
                BufferedCollectionPipe.getInstance().event("14023", trackArgs);
            }
        });
    }

    private void applyPriceRange(String minPriceText, String maxPriceText) {
        // The swap happens only when both texts are non-empty and parse as ints. For example, 50
        // and 20 become 20 and 50, both in the inputs and in what the listener receives. Text that
        // fails to parse, including values beyond the int range, skips the swap, and the raw
        // strings are still passed on.
        if (!TextUtils.isEmpty(minPriceText) && !TextUtils.isEmpty(maxPriceText)) {
            try {
                int minPrice = Integer.parseInt(minPriceText);
                int maxPrice = Integer.parseInt(maxPriceText);

                if (minPrice > maxPrice) {
                    minPriceInput.setText(maxPriceText);
                    maxPriceInput.setText(minPriceText);

                    String temp = minPriceText;
                    minPriceText = maxPriceText;
                    maxPriceText = temp;
                }
            } catch (Exception e) {
                // do nothing
            }
        }

        // The listener is called even when either text is empty or not numeric, so it must handle
        // such values itself.
        if (rangeListener != null) {
            rangeListener.onPriceRange(minPriceText, maxPriceText);
        }
    }

    @Deprecated
    public void setOnButtonClickListener(OnClickListener listener) {}

    /**
     * 设置价格筛选器数据
     */
    public void setWaterfallData(List<WaterfallSortCell.WaterfallSortStyleDetail> datas) {
        // Exactly three entries are required; any other count ignores the call and leaves the
        // current row as it is.
        if (datas == null || datas.size() != 3) {
            return;
        }

        rangeContainer.removeAllViews();
        rangeContainer.setVisibility(VISIBLE);
        for (int i = 0; i < 3; ++i) {
            TextView priceRange = (TextView) mInflater
                    .inflate(R.layout.item_waterfall_price_range, this, false);
            WaterfallSortCell.WaterfallSortStyleDetail range = datas.get(i);
            // A null entry removes every item already added in this pass and hides the whole row.
            if (range == null) {
                rangeContainer.removeAllViews();
                rangeContainer.setVisibility(GONE);
                return;
            }

            final String minPrice = range.minPrice;
            final String maxPrice = range.maxPrice;
            // Each label is min and max joined by a dash, for example "100-200".
            priceRange.setText(minPrice + "-" + maxPrice);
            priceRange.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    minPriceInput.setText(minPrice);
                    maxPriceInput.setText(maxPrice);
                    // The preset's bounds are written into the inputs first; applyPriceRange then
                    // swaps both the inputs and the reported values if the preset is reversed.
                    applyPriceRange(minPrice, maxPrice);
                    // 价格区间
                    Map<String, Object> trackArgs = new HashMap<String, Object>();
                    trackArgs.put("minPrice", minPrice);
                    trackArgs.put("maxPrice", maxPrice);
                    BufferedCollectionPipe.getInstance().event("91209",trackArgs);
                }
            });

            // Every item has the same fixed width, and all items except the first get a left
            // margin, which matches the width calculation in the constructor.
            LayoutParams lp = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
            if (i != 0) {
                lp.leftMargin = itemMargin;
            }
            rangeContainer.addView(priceRange, lp);
        }
    }

    /**
     * 设置价格筛选器数据
     * 
     * @deprecated
     */
    @Deprecated
    public void setData(List<MGBookData.PriceRangePair> datas) {
        // This older variant draws the same row, but clicking a preset only notifies the listener:
        // it does not fill the inputs, swap reversed bounds or log an event.
        if (datas == null || datas.size() != 3) {
            return;
        }

        rangeContainer.removeAllViews();
        rangeContainer.setVisibility(VISIBLE);
        for (int i = 0; i < 3; ++i) {
            TextView priceRange = (TextView) mInflater
                    .inflate(R.layout.item_waterfall_price_range, this, false);
            MGBookData.PriceRangePair range = datas.get(i);
            if (range == null) {
                rangeContainer.removeAllViews();
                rangeContainer.setVisibility(GONE);
                return;
            }

            final String minPrice = range.minPrice;
            final String maxPrice = range.maxPrice;
            priceRange.setText(minPrice + "-" + maxPrice);
            priceRange.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rangeListener != null) {
                        rangeListener.onPriceRange(minPrice, maxPrice);
                    }
                }
            });

            LayoutParams lp = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
            if (i != 0) {
                lp.leftMargin = itemMargin;
            }
            rangeContainer.addView(priceRange, lp);
        }
    }

    /**
     * Returns 0 when the field is empty, not numeric or out of int range, so a typed 0 cannot be
     * told apart from those cases.
     */
    public int getMinPrice() {
        if (minPriceInput != null) {
            try {
                return Integer.parseInt(minPriceInput.getText().toString());
            } catch (Exception e) {
                // do nothing
            }
        }
        return 0;
    }

    /**
     * Parses the max field in the same way as getMinPrice, returning 0 for empty, non-numeric or
     * overflowing text.
     */
    public int getMaxPrice() {
        if (maxPriceInput != null) {
            try {
                return Integer.parseInt(maxPriceInput.getText().toString());
            } catch (Exception e) {
                // do nothing
            }
        }
        return 0;
    }

    public void setMinPrice(int minPrice) {
        if (minPriceInput != null) {
            // The sign is dropped before the value is written, so -30 is shown as 30.
            minPriceInput.setText(String.valueOf(Math.abs(minPrice)));
        }
    }

    public void setMaxPrice(int maxPrice) {
        if (maxPriceInput != null) {
            // The absolute value is written in the same way as setMinPrice.
            maxPriceInput.setText(String.valueOf(Math.abs(maxPrice)));
        }
    }

    public void clearMinPrice() {
        if (minPriceInput != null) {
            minPriceInput.setText("");
        }
    }

    public void clearMaxPrice() {
        if (maxPriceInput != null) {
            maxPriceInput.setText("");
        }
    }

    /**
     * 设置选择价格区间监听器
     */
    public void setOnPriceRangeClickListener(OnPriceRangeListener rangeListener) {
        // This listener receives the result of the confirm button and of every preset click, and
        // null clears it.
        this.rangeListener = rangeListener;
    }

    /**
     * 设置清空监听器
     */
    public void setOnPriceClearClickListener(OnPriceClearListener clearListener) {
        // The clear button empties both inputs whether or not this listener is set.
        this.clearListener = clearListener;
    }

    /**
     * 价格区间
     */
    public interface OnPriceRangeListener {
        public void onPriceRange(String minPrice, String maxPrice);
    }

    /**
     * 点击清空
     */
    public interface OnPriceClearListener {
        public void onClear();
    }
}
