package com.brivazo.mgjpfbasesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * A picture loaded from its url, telling the caller when it has loaded or failed.
 */
public class AsyncWebImageView extends ImageView {
    public AsyncWebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url, Callback callback) {
        Picasso.with(getContext()).load(url).into(this, callback);
    }
}
