/*
 * Builds a horizontal sort bar with default, new, price and sell tabs inflated from a layout. A
 * click maps the tab to a sort key, resets or advances the price tab's icon and state, moves the
 * single highlighted tab, logs an event and then notifies the listener. The price tab has two
 * modes chosen by setUsePriceSort(). When enabled, it cycles ascending/descending and becomes the
 * highlighted tab like any other. When disabled, it acts as an open/closed filter toggle whose
 * selected flag is set from outside through setPriceSelected(), and tapping it never moves the
 * highlight. selectedView always points at the one highlighted tab.
 */
package com.brivazo.v2.waterfall.goodswaterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.waterfall.R;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;

public class WaterfallSortBar extends LinearLayout implements View.OnClickListener {

    /**
     * These keys are what the listener receives. SORT_PRICE_CLOSED and SORT_PRICE_OPEN come only
     * from the filter mode.
     */
    public static final String SORT_PRICE_ASC = "priceasc";
    public static final String SORT_PRICE_DESC = "pricedesc";
    public static final String SORT_SELL = "sell";
    public static final String SORT_DEFAULT = "";
    public static final String SORT_NEW = "new";
    public static final String SORT_PRICE_CLOSED = "price_closed";
    public static final String SORT_PRICE_OPEN = "price_open";

    private TextView defaultSortView = null;
    private boolean priceSortEnabled = false;
    private TextView selectedView = null;
    private String sortKey = "";
    private TextView priceView = null;
    /**
     * The state starts as CLOSED to match the default disabled price-sort mode.
     */
    private SortState priceSortState = SortState.CLOSED;

    TextView newView;
    TextView sellView;

    private OnSortItemClickListener sortItemClickListener;

    public static final String SORT_EVENT_ID = "0x06000001";

    /**
     * CLOSED and OPEN are used when price sorting is off, and DEF, ASC and DESC when it is on.
     */
    private enum SortState {
        CLOSED, OPEN, DEF, ASC, DESC
    }

    public WaterfallSortBar(Context context) {
        this(context, null);
    }

    public WaterfallSortBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.mgjweb_bookwaterfall_sortlayout, this);
        setBackgroundResource(R.drawable.book_waterfall_sort_background);

        defaultSortView = (TextView) findViewById(R.id.sort_default);
        newView = (TextView) findViewById(R.id.sort_new);
        priceView = (TextView) findViewById(R.id.sort_price);
        sellView = (TextView) findViewById(R.id.sort_sell);

        defaultSortView.setOnClickListener(this);
        newView.setOnClickListener(this);
        priceView.setOnClickListener(this);
        sellView.setOnClickListener(this);

        // The highlight must start on a real view, because selectSortView() and selectByKey()
        // clear selectedView without a null check.
        defaultSortView.setSelected(true);// 初始状态下，选中排序 就是默认排序
        selectedView = defaultSortView;
    }

    /**
     * Switching modes resets the price state and icon to the mode's neutral value. It does not
     * change sortKey or the highlighted tab.
     */
    public void setUsePriceSort(boolean sort) {
        priceSortEnabled = sort;

        if (priceSortEnabled) {
            priceSortState = SortState.DEF;
            if (priceView != null) {
                priceView.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        R.drawable.book_sort_price_def1,
                        0);
                priceView.setBackgroundResource(R.drawable.book_waterfall_sort_filter_normal);
            }
        } else {
            priceSortState = SortState.CLOSED;
            if (priceView != null) {
                priceView.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        R.drawable.book_sort_price_close1,
                        0);
                priceView.setBackgroundResource(0);
            }
        }
    }

    public void setOnSortItemClickListener(OnSortItemClickListener listener) {
        sortItemClickListener = listener;
    }

    /**
     * Every non-price tab resets the price tab to its neutral icon and state: DEF when sorting is
     * enabled, CLOSED otherwise. This way a later price tap always starts fresh.
     */
    private void onSortViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.sort_default) {
            sortKey = SORT_DEFAULT;
            if (priceSortEnabled) {
                priceView.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        R.drawable.book_sort_price_def1,
                        0);
                priceSortState = SortState.DEF;
            } else {
                priceView.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        R.drawable.book_sort_price_close1,
                        0);
                priceSortState = SortState.CLOSED;
            }

        } else if (id == R.id.sort_new) {
            sortKey = SORT_NEW;
            if (priceSortEnabled) {
                priceView.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        R.drawable.book_sort_price_def1,
                        0);
                priceSortState = SortState.DEF;
            } else {
                priceView.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        R.drawable.book_sort_price_close1,
                        0);
                priceSortState = SortState.CLOSED;
            }

        } else if (id == R.id.sort_price) {
            if (priceSortEnabled) {
                int drawableId = 0;
                // Any state other than ASC, including DEF and DESC, goes to ASC, so three taps
                // give ASC, DESC, ASC.
                if (priceSortState == SortState.ASC) {
                    drawableId = R.drawable.book_sort_price_desc;
                    sortKey = SORT_PRICE_DESC;
                    priceSortState = SortState.DESC;
                } else {
                    drawableId = R.drawable.book_sort_price_asc;
                    sortKey = SORT_PRICE_ASC;
                    priceSortState = SortState.ASC;
                }
                priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);

            } else {
                // With price sorting off, a tap opens the price filter. It toggles between open
                // and closed only if the price view is already marked selected.
                SortState state = SortState.OPEN;
                if (priceView.isSelected()) {
                    if (priceSortState == SortState.CLOSED) {
                        state = SortState.OPEN;
                    } else {
                        state = SortState.CLOSED;
                    }
                }
                // updatePriceState() also sets sortKey to the open or closed filter key that the
                // listener will receive.
                updatePriceState(state);
            }

        } else if (id == R.id.sort_sell) {
            sortKey = SORT_SELL;
            if (priceSortEnabled) {
                priceView.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        R.drawable.book_sort_price_def1,
                        0);
                priceSortState = SortState.DEF;
            } else {
                priceView.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        R.drawable.book_sort_price_close1,
                        0);
                priceSortState = SortState.CLOSED;
            }
        } else {
            sortKey = SORT_DEFAULT;
            if (priceSortEnabled) {
                priceView.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        R.drawable.book_sort_price_def1,
                        0);
                priceSortState = SortState.DEF;
            } else {
                priceView.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        R.drawable.book_sort_price_close1,
                        0);
                priceSortState = SortState.CLOSED;
            }
        }

        // Because selectSortView() is skipped for filter-mode price taps, those taps also log no
        // event.
        if (priceSortEnabled == true || view != priceView) { // 可选价格情况下，不用管价格这个Tab，只管选中区域
            selectSortView((TextView) view);
        }
    }

    @Override
    public void onClick(View view) {
        // The state is updated before the listener fires, so the listener sees the key for this
        // click.
        onSortViewClicked(view);
        if (sortItemClickListener != null) {
            sortItemClickListener.onSortItemClick(sortKey, view);
        }
    }

    /**
     * This runs the same path as a tap on the default tab, including the event log, but does not
     * notify the listener.
     */
    public void selectDefaultSort() {
        if (defaultSortView != null) {
            onSortViewClicked(defaultSortView);
        }
    }

    /**
     * Both the icon and sortKey follow the new state. OPEN uses the second close icon.
     */
    private void updatePriceState(SortState state) {
        int drawableId = 0;
        if (state == SortState.CLOSED) {
            drawableId = R.drawable.book_sort_price_close1;
            sortKey = SORT_PRICE_CLOSED;
        } else {
            drawableId = R.drawable.book_sort_price_close2;
            sortKey = SORT_PRICE_OPEN;
        }
        priceSortState = state;
        priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
    }

    /**
     * Forces the filter state to CLOSED and sortKey to SORT_PRICE_CLOSED, whichever mode is
     * active.
     */
    public void resetPriceState() {
        SortState state = SortState.CLOSED;
        updatePriceState(state);
    }

    public void setPriceSelected(boolean selected) {
        // In sort mode, price selection is managed by selectSortView(), so external changes are
        // ignored there.
        if (priceSortEnabled == false && priceView != null) {
            priceView.setSelected(selected);
        }
    }

    public void selectSortView(TextView view) {
        // The event carries the current sortKey, so callers must set the key before calling this
        // method.
        BufferedCollectionPipe.getInstance().event(SORT_EVENT_ID, "params", sortKey);

        selectedView.setSelected(false);
        view.setSelected(true);
        selectedView = view;
    }

    /**
     * Moves only the highlight. It logs no event, does not notify the listener, and leaves the
     * sortKey field unchanged because the parameter shadows it. Price keys and unknown keys fall
     * to default and re-select the current view.
     */
    public void selectByKey(String sortKey) {
        selectedView.setSelected(false);
        TextView view = selectedView;
        switch (sortKey) {
            case SORT_DEFAULT:
                view = defaultSortView;
                break;
            case SORT_NEW:
                view = newView;
                break;
            case SORT_SELL:
                view = sellView;
                break;
            default:
                break;
        }
        view.setSelected(true);
        selectedView = view;
    }

    public interface OnSortItemClickListener {
        public void onSortItemClick(String sortKey, View view);
    }
}
