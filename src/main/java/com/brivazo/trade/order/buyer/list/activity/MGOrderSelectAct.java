/*
 * Screen where the buyer picks one order, or none when skipping is allowed, before a chat is
 * opened. onCreate reads canSkip and content from the launching intent's URI. It then sets up the
 * right button, wires the title and the right button to their listeners, and adds an
 * MGOrderSelectView. That view's selection callback stores selectedOrder and updates the button,
 * and RightButtonClickListener later reads selectedOrder and queryContent from this activity. An
 * ActionEvent with action key_order_tell_list sets needRefresh, and the next onResume reloads the
 * first page once.
 */
package com.brivazo.trade.order.buyer.list.activity;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.bellano.activity.MGBaseLyAct;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.BuyerOrderListData;
import com.brivazo.trade.order.buyer.list.view.MGOrderSelectView;
import com.brivazo.trade.order.buyer.util.event.model.ActionEvent;
import com.squareup.otto.Subscribe;

/**
 * 订单选择页
 */

public class MGOrderSelectAct extends MGBaseLyAct
{

    /**
     * Last value reported by the select view's callback. It is null when nothing is selected, and
     * then no order number is added to the chat message.
     */
    @Nullable
    BuyerOrderListData selectedOrder;

    /**
     * Value of the URI's content parameter and the start of the chat message. It is null when the
     * parameter is absent or the intent has no URI.
     */
    @Nullable
    String queryContent;

    MGOrderSelectView selectView;

    /**
     * Set by onEvent and cleared by onResume, so each event leads to at most one reload.
     */
    private boolean needRefresh = false;

    /**
     * 可以不选择订单直接跳过
     */
    private boolean canSkip;

    public MGOrderSelectAct()
    {
        // Never executed; keeps a reference to the hot-patch marker class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setMGTitle(2131231593);
        Uri data = getIntent().getData();
        // With no URI, canSkip stays false and queryContent stays null, so a selection is required
        // before the button enables.
        if(data != null) {
            canSkip = data.getBooleanQueryParameter("canSkip", false);
            queryContent = data.getQueryParameter("content");
        }

        mTitleTv.setOnClickListener(new TitleClickListener(this));
        // initRightButton reads canSkip, so it must run after the URI has been parsed.
        initRightButton();
        selectView = new MGOrderSelectView(this);
        selectView.setItemSelectListener(new MGOrderSelectView.ItemSelectListener()
        {
            {
                // Never executed; keeps a reference to the hot-patch marker class.
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> clazz = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onItemSelected(BuyerOrderListData data)
            {
                selectedOrder = data;
                // A null selection counts as no selection and drives the button back to its
                // initial state.
                updateRightButton(data != null);
            }
        });
        mBodyLayout.addView(selectView);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(needRefresh){
            // Runs only when an event arrived while the screen was away or open. The reload waits
            // for the screen to be visible rather than happening inside onEvent.
            selectView.loadFirstPage();
            needRefresh = false;
        }
    }

    private void initRightButton()
    {
        mRightBtn.setVisibility(View.VISIBLE);
        ColorStateList color = getResources().getColorStateList(2131624356);
        mRightBtn.setTextColor(color);
        // With canSkip the button starts enabled and shows the skip-mode label. Otherwise it shows
        // the other label and stays disabled until an order is chosen.
        if(canSkip) {
            mRightBtn.setText(2131231567);
        }else {
            mRightBtn.setText(2131231495);
            mRightBtn.setEnabled(false);
        }
        mRightBtn.setOnClickListener(new RightButtonClickListener(this));
    }

    @Override
    protected boolean needMGEvent()
    {
        return true;
    }

    private void updateRightButton(boolean hasSelection)
    {
        // In skip mode the button stays enabled and only swaps labels. Otherwise the label is
        // fixed and enabled follows the selection. For example, with canSkip false, selecting and
        // then deselecting (data null) gives enabled true, then false.
        if(canSkip) {
            mRightBtn.setText(!hasSelection ? 2131231567 : 2131231495);
        }else {
            mRightBtn.setEnabled(hasSelection);
        }
    }

    @Subscribe
    public void onEvent(ActionEvent event) {
        String action = event.getAction();
        // Any other action is ignored. The constant is compared first, so a null action does not
        // throw.
        if("key_order_tell_list".equals(action)) {
            needRefresh = true;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
