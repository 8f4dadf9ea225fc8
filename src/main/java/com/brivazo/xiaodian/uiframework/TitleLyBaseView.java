/*
 * Holds the page, root view and shop data that a subclass draws from. setShopData stores the data
 * before calling onShopDataBound, so a subclass reads shopData only after it is set;
 * assignShopData takes the same path. registerListener keeps the registry so that onDestroy can
 * remove this view from it.
 */
package com.brivazo.xiaodian.uiframework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bellano.activity.MGBaseLyAct;
import com.brivazo.xiaodian.shop.data.ShopHeaderData;

/**
 * The shop page's title bar. It listens to the page's scrolling once registered, and shows the
 * shop that setShopData (first time) or assignShopData (an update) hands it.
 */
public abstract class TitleLyBaseView extends RelativeLayout implements ScrollListener {
    protected MGBaseLyAct baseLyAct;
    protected View rootView;
    protected ShopHeaderData shopData;
    /**
     * Null until registerListener runs. onDestroy checks it, so destroying a title that was never
     * registered does nothing.
     */
    private ScrollListenerRegistry registry;

    public TitleLyBaseView(Context context) {
        super(context);
    }

    public TitleLyBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBaseContext(MGBaseLyAct activity, View root) {
        baseLyAct = activity;
        rootView = root;
    }

    public void registerListener(ScrollListenerRegistry scrollRegistry) {
        registry = scrollRegistry;
        scrollRegistry.addListener(this);
    }

    public void setShopData(ShopHeaderData data) {
        shopData = data;
        onShopDataBound();
    }

    public void assignShopData(ShopHeaderData data) {
        setShopData(data);
    }

    protected abstract void onShopDataBound();

    /**
     * Scrolling and resume do nothing here; a subclass may override them to react.
     */
    @Override
    public void onScroll(int scrollY) {
    }

    public void onResume() {
    }

    public void onDestroy() {
        if (registry != null) {
            registry.removeListener(this);
        }
    }
}
