/*
 * A horizontal row view that inflates a two-label layout into itself and shows a key beside a
 * value. Both are set at construction and can be changed later.
 */
package com.brivazo.purse.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfcommon.util.ResourceUtils;
import com.brivazo.purse.R;

public class KeyValueItemView extends LinearLayout {

    TextView keyView;
    TextView valueView;

    public KeyValueItemView(Context context, String key, String value) {
        super(context);
        if (Boolean.FALSE) {
            Class localClass = BreakPreverified.class;
        }
        setOrientation(HORIZONTAL);
        // initView must run before setData, since setData writes to the labels that initView looks
        // up.
        initView(context);
        setData(key, value);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(2130969077, this);
        keyView = (TextView) findViewById(R.id.kv_key);
        valueView = (TextView) findViewById(R.id.kv_value);
        // 15 dp is converted to pixels for the current screen and applied to all four sides.
        int padding = ResourceUtils.dpToPx(15.0F);
        setPadding(padding, padding, padding, padding);
    }

    public void setData(String key, String value) {
        keyView.setText(key);
        valueView.setText(value);
    }

    public String getKey() {
        return keyView.getText().toString();
    }

    public String getValue() {
        return valueView.getText().toString();
    }
}
