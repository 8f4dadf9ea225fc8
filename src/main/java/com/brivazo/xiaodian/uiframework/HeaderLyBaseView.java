package com.brivazo.xiaodian.uiframework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bellano.activity.MGBaseLyAct;
import com.brivazo.xiaodian.shop.data.ShopHeaderData;

/**
 * The shop page's header. A subclass builds its views in init (run by each constructor) and binds
 * the shop in onShopDataBound. Its search box asks the page, through callback, to cover the
 * content while it is in use and to uncover it after.
 */
public abstract class HeaderLyBaseView extends RelativeLayout {
    protected MGBaseLyAct baseLyAct;
    protected String mShopId;
    protected ShopHeaderData shopData;
    protected SearchCallback callback;

    public HeaderLyBaseView(Context context) {
        super(context);
        init();
    }

    public HeaderLyBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderLyBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected abstract void init();

    protected abstract void onShopDataBound();

    public abstract void assignShopData(ShopHeaderData data);

    public void setBaseContext(MGBaseLyAct activity, HeaderCallback page, String shopId) {
        baseLyAct = activity;
        mShopId = shopId;
        callback = new SearchCallback(page);
    }

    public void setShopData(ShopHeaderData data) {
        shopData = data;
        onShopDataBound();
    }

    /** The page covered (true) or uncovered its content. */
    public void onPinChanged(boolean isPined) {
    }

    protected View findView(int id) {
        return findViewById(id);
    }

    /** The page as the header's search sees it: the header's height when the search began. */
    public static class SearchCallback {
        private final HeaderCallback page;
        private int storedHeaderHeight;

        SearchCallback(HeaderCallback page) {
            this.page = page;
        }

        public int getStoredHeaderHeight() {
            return storedHeaderHeight;
        }

        public void storeHeaderHeight(int height) {
            storedHeaderHeight = height;
        }

        public void onSearchFocus() {
            page.expand();
        }

        public void onSearchDismiss() {
            page.collapse();
        }
    }
}
