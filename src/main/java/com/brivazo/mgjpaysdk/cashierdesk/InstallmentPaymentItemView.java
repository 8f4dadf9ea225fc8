/*
 * Renders a payment row for an installment channel, with a collapsible panel showing a title,
 * description, icons and two image buttons that open links. setSelected drives the panel:
 * selecting the row animates it open to a fixed dimension height and reports the opening to
 * PayTracker, and deselecting animates it shut. Tapping the installment layout posts an
 * InstallmentClickEvent on the injected Bus. setSelectedInstallment writes a chosen plan's number
 * into the description and the plan's total price into the item's data.
 */
package com.brivazo.mgjpaysdk.cashierdesk;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.data.CheckoutDataV4;
import com.brivazo.mgjpaysdk.data.InstallmentItem;
import com.brivazo.mgjpaysdk.di.PayComponentHolder;
import com.brivazo.mgjpaysdk.helper.PayTracker;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbasesdk.sms.ViewUtil;
import com.brivazo.mgjpfcommon.util.ResourceUtils;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class InstallmentPaymentItemView extends PaymentItemView {

    @Inject
    Bus eventBus;
    @Inject
    PayTracker payTracker;

    /**
     * Looked up once in initViews and reused by every bind and animation; these fields are null
     * until the constructor finishes.
     */
    private TextView installmentTitle;
    private TextView installmentDesc;
    private WebImageView installmentArrow;
    private WebImageView installmentIcon;
    private WebImageView leftButtonImage;
    private WebImageView rightButtonImage;

    private View installmentPanel;
    private LinearLayout installmentLayout;

    public InstallmentPaymentItemView(Context context) {
        super(context);

        // Fills eventBus and payTracker. The click listener set in initViews posts
        // through eventBus.
        PayComponentHolder.getComponent().injectInstallmentItem(this);

        initViews();
    }

    private void initViews() {
        // Each cast assumes the layout from getLayoutId holds this id with this view type; a
        // mismatch throws ClassCastException.
        installmentLayout = (LinearLayout) findViewById(R.id.installment_layout);
        installmentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPaymentItem is read at click time, so the event carries the clicked view and
                // whichever item is bound when the tap happens.
                eventBus.post(new InstallmentClickEvent(v, getPaymentItem()));
            }
        });
        installmentTitle = (TextView) findViewById(R.id.installment_title);
        installmentDesc = (TextView) findViewById(R.id.installment_desc);
        installmentPanel = findViewById(R.id.installment_panel);
        leftButtonImage = (WebImageView) findViewById(R.id.installment_left_button_image);
        rightButtonImage = (WebImageView) findViewById(R.id.installment_right_button_image);
        installmentArrow = (WebImageView) findViewById(R.id.installment_arrow);
        installmentIcon = (WebImageView) findViewById(R.id.payment_channel_icon);
    }

    @Override
    protected void bindItem(CheckoutDataV4.PaymentItem item) {
        super.bindItem(item);
        // Title and description follow the row's own enabled state.
        ViewUtil.setEnabled(titleView, isEnabled());
        ViewUtil.setEnabled(descView, isEnabled());
        final CheckoutDataV4.Data data = item.getData();
        installmentTitle.setText(data.installmentTitle);
        installmentDesc.setText(data.installmentDesc);
        installmentIcon.setImageUrl(data.installmentIcon);
        installmentArrow.setImageUrl(data.installmentArrowIcon);
        // Expects both button-image objects to be present in the bound data.
        leftButtonImage.setImageUrl(data.getInstallmentLeftBtnImg().getImg());
        rightButtonImage.setImageUrl(data.getInstallmentRightBtnImg().getImg());
        // Each bind replaces the previous listeners. Each link is read from the captured data when
        // the button is tapped, not when the listener is set.
        leftButtonImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtil.toUriAct(getContext(), data.getInstallmentLeftBtnImg().link);
            }
        });
        rightButtonImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtil.toUriAct(getContext(), data.getInstallmentRightBtnImg().link);
            }
        });
    }

    private void showInstallmentPanel() {
        // Returns early when the panel is already open or the item does not support installment
        // selection, so a selected row without that support never opens and is never tracked.
        if (installmentPanel.getVisibility() == View.VISIBLE ||
                !getPaymentItem().supportInstallmentSelection()) {
            return;
        }
        ViewUtil.show(installmentPanel);
        ViewUtil.show(installmentLayout);
        final int height = ResourceUtils.getDimensionOffset(R.dimen.installment_panel_height);
        // The height is reset before animating, so each opening grows from almost nothing. For
        // example, with a 300 px dimension, at interpolated time 0.5 the layout is 150 px tall and
        // scaled to half height.
        installmentLayout.getLayoutParams().height = 1;
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                installmentLayout.getLayoutParams().height = (int) (height * interpolatedTime);
                installmentLayout.setScaleY(interpolatedTime);
                installmentLayout.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that the view's bounds change,
                // which fits the layout resize done on each frame.
                return true;
            }
        };
        anim.setDuration(300);
        installmentLayout.startAnimation(anim);
        // Reached only on a real opening, because the guard above filters out repeat calls.
        payTracker.onInstallmentShown();
    }

    private void hideInstallmentPanel() {
        // Only the panel's visibility guards the hide. The layout stays visible until the last
        // frame so the collapse can be seen.
        if (installmentPanel.getVisibility() == View.GONE) {
            return;
        }
        ViewUtil.hide(installmentPanel);
        // Collapses from the current height, which may be partway through if the row is deselected
        // while opening. For example, from 150 px the layout is 90 px at time 0.4.
        final int startHeight = installmentLayout.getLayoutParams().height;
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                installmentLayout.getLayoutParams().height = (int) (startHeight * (1 - interpolatedTime));
                installmentLayout.setScaleY(1 - interpolatedTime);
                installmentLayout.requestLayout();
                // Hides the layout only on the final frame, once its height has reached 0.
                if (interpolatedTime == 1) {
                    ViewUtil.hide(installmentLayout);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        anim.setDuration(300);
        installmentLayout.startAnimation(anim);
    }

    @Override
    public void setSelected(boolean isSelected) {
        // The base selection state is applied before the panel is shown or hidden.
        super.setSelected(isSelected);
        if (isSelected) {
            showInstallmentPanel();
        } else {
            hideInstallmentPanel();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.installment_payment_item;
    }

    public void setSelectedInstallment(InstallmentItem item) {
        // Replaces the bound description with the plan's number and overwrites the item's price
        // with the plan's total on the object returned by getData.
        installmentDesc.setText(item.number);
        getPaymentItem().getData().price = item.totalPrice;
    }
}
