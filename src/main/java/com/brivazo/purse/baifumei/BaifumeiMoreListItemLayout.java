/*
 * Lays out help entries by appending one inflated row per item, with the item's title and, when
 * the item has a url, a click handler that opens it through UriLauncher.
 */
package com.brivazo.purse.baifumei;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.mgjpfcommon.router.UriLauncher;
import com.brivazo.purse.data.BaifumeiMoreData;

import java.util.ArrayList;

public class BaifumeiMoreListItemLayout  extends LinearLayout {

    public BaifumeiMoreListItemLayout(Context context ) {
        super(context);
    }

    public BaifumeiMoreListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null title leaves the layout's own text in place. A null url leaves the link area with no
     * click handler.
     */
    private View buildHelpItem(final BaifumeiMoreData.HelpListItem listItem){
       View itemView = View.inflate(
                getContext(), R.layout.baifumei_more_list_item_layout, null);
        TextView titleText = (TextView)itemView.findViewById(R.id.list_item_title);
        LinearLayout linkLayout = (LinearLayout)itemView.findViewById(R.id.link_layout);

        if(listItem.title != null){
            titleText.setText(listItem.title);
        }
        if(listItem.url != null) {
            linkLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriLauncher.toUriAct(getContext(), listItem.url);
                }
            });
        }
        return itemView;
    }

    public void setData(ArrayList<BaifumeiMoreData.HelpListItem> data) {
        // Rows are appended to any existing children, so calling this twice adds the items a
        // second time rather than replacing them.
        for (int i = 0; i < data.size(); i++) {
            addView(buildHelpItem(data.get(i)));
        }
    }

}
