/*
 * Waits for the QR share model to finish loading before making the "save image" text clickable.
 * Only then does it attach a SaveBitmapClickListener, which reaches the adapter through this
 * object.
 */
package com.brivazo.xiaodian.littleshop.goods;

import android.widget.TextView;

import com.brivazo.base.utils.social.ShareModel;
import com.brivazo.hotpatch.BreakPreverified;

class QrLoadListener implements ShareModel.OnLoadListener {

        final ShareGoodsAdapter adapter;
        final TextView textView;

        QrLoadListener(ShareGoodsAdapter adapter, TextView textView) {
            this.adapter = adapter;
            this.textView = textView;
            // never true; only references BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onComplete() {
            // onFailed leaves the text without this listener, so a failed load cannot save
            // anything.
            textView.setOnClickListener(new SaveBitmapClickListener(this));
        }

        @Override
        public void onFailed() {

        }
    }
