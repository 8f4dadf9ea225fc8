/*
 * Builds a strip of equal-weight filter tabs from a list of filter items and reports the user's
 * choice through a FilterListener. setFilterItems rebuilds the tabs and records them in
 * filterViews. Each tab is tagged with its type, so resetSelection can clear the indicators on
 * every tab before a tapped tab marks itself. A sort tab fires only when it is not already
 * selected, while an order tab flips between two sort values on every tap. With no listener set,
 * taps still update the visuals but report nothing.
 */
package com.brivazo.vwcheaper.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.cate.data.CateWallData;

import java.util.ArrayList;
import java.util.List;

public class FilterView extends LinearLayout {
    private Context mCtx;
    private LayoutInflater mInflater;

    public interface FilterListener {
        public void onFilterChanged(String type, String sort);
    }

    /**
     * Callback for tab changes; it may stay null, and every click handler checks for that before
     * calling it.
     */
    FilterListener listener;

    /**
     * Tabs in the order they were added as children; resetSelection walks this list, so it must
     * always match the current children.
     */
    private List<View> filterViews;

    public FilterView(Context context) {
        super(context);
        init(context);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by every constructor, so the list and inflater exist before setFilterItems is called.
     */
    private void init(Context context) {
        filterViews = new ArrayList<>();
        mCtx = context;
        mInflater = LayoutInflater.from(mCtx);
    }

    public void setFilterListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * Clears both the children and filterViews before rebuilding. Items that createItemView
     * rejects are dropped, so three items of which one has an unknown type give two tabs, each
     * taking half the width through weight 1 and width 0. An empty list leaves no tabs.
     */
    public void setFilterItems(List<CateWallData.FilterItem> items) {
        removeAllViews();
        filterViews.clear();
        for(CateWallData.FilterItem item : items) {
            View view = createItemView(item);
            if(view != null) {
                filterViews.add(view);
                addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
        // Only the first tab's indicator is shown, and it is not marked selected, so a first sort
        // tab still fires the listener on its first tap.
        if(!filterViews.isEmpty()) {
            filterViews.get(0).findViewById(R.id.sort_line).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the types "order" and "sort" produce a view; any other type returns null and is skipped
     * by setFilterItems.
     */
    private View createItemView(CateWallData.FilterItem item) {
        View ret = null;
        switch(item.type) {
            case "order":
                ret = createOrderView(item);
                break;
            case "sort":
                ret = createSortView(item);
                break;
        }
        return ret;
    }

    private View createSortView(CateWallData.FilterItem item) {
        if(item == null) {
            return null;
        }

        // The parent is passed only to resolve layout params and is not attached; setFilterItems
        // adds the view with its own params.
        View inflate = mInflater.inflate(R.layout.tile_filter_view, FilterView.this, false);
        TextView text = (TextView)inflate.findViewById(R.id.text);
        final View indicator = inflate.findViewById(R.id.sort_line);


        // An empty title rejects the tab even though its layout was already inflated.
        if(TextUtils.isEmpty(item.title)) {
            return null;
        }

        text.setText(item.title);
        // The tag is the type string that resetSelection switches on.
        inflate.setTag(item.type);
        inflate.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           // Tapping the sort tab that is already selected does
                                           // nothing, so the listener is not called twice for the
                                           // same choice.
                                           if (!inflate.isSelected()) {
                                               // Passing false also puts every order tab's arrows
                                               // back to up, so the next tap on an order tab
                                               // reports its second sort value.
                                               resetSelection(false);
                                               inflate.setSelected(true);
                                               indicator.setVisibility(View.VISIBLE);

                                               if (listener != null) {
                                                   listener.onFilterChanged(item.type, item.sort);
                                               }
                                           }
                                       }
                                   }
        );

        return inflate;
    }

    // Hides every tab indicator and deselects sort tabs; when except is true the order arrows keep their state
    final void resetSelection(boolean except) {

        for(View filterView : filterViews) {
            String type = (String)filterView.getTag();
            switch(type) {
                case "order" :
                    View icon;
                    // Arrows are reset only when except is false; in both cases the order tab's
                    // indicator is hidden.
                    if(!except) {
                        icon = filterView.findViewById(R.id.icon_order_down);
                        icon.setSelected(false);

                    icon = filterView.findViewById(R.id.icon_order_up);
                        icon.setSelected(true);
                    }
                    filterView.findViewById(R.id.sort_line).setVisibility(View.INVISIBLE);
                break;

                case "sort":
                    filterView.findViewById(R.id.sort_line).setVisibility(View.INVISIBLE);
                    filterView.setSelected(false);
                    break;

            }
        }
    }

    /**
     * Returns null when the item is null, has no style, or its style list does not hold exactly
     * two sub items. Sub item 0 belongs to the up arrow and sub item 1 to the down arrow.
     */
    private View createOrderView(CateWallData.FilterItem item) {
        if(item == null) {
            return null;
        }

        // Inflated with no parent, so the layout root's params are not applied; setFilterItems
        // supplies the params.
        View rootView = mInflater.inflate(R.layout.tile_filter_view_order, null);
        final TextView text = (TextView)rootView.findViewById(R.id.text);

        final View indicator = rootView.findViewById(R.id.sort_line);

        final View iconUp = rootView.findViewById(R.id.icon_order_up);
        final View iconDown = rootView.findViewById(R.id.icon_order_down);
        // Starts with the up arrow selected, so the first tap switches to down.
        iconUp.setSelected(true);

        rootView.setTag(item.type);
        if((item.style == null)) {
            return null;
        }
        final List<CateWallData.Style.SubItem> subItems = item.style.list;
        if(subItems.size() != 2) {
            return null;
        }
        text.setText(item.title);
        rootView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Passing true hides the other indicators and
                                            // deselects sort tabs but keeps this tab's arrow
                                            // state. For example, the first tap finds up selected,
                                            // switches to down and reports sub item 1's sort; a
                                            // second tap switches back and reports sub item 0's.
                                            resetSelection(true);

                                            indicator.setVisibility(View.VISIBLE);
                                            if(iconUp.isSelected()) {
                                                iconUp.setSelected(false);
                                                iconDown.setSelected(true);
                                                if(listener != null) {
                                                    listener.onFilterChanged(item.type, subItems.get(1).sort);
                                                }
                                            } else {
                                                iconUp.setSelected(true);
                                                iconDown.setSelected(false);
                                                if(listener != null) {
                                                    listener.onFilterChanged(item.type, subItems.get(0).sort);
                                                }
                                            }
                                        }
                                    }
        );
        return rootView;
    }
}
