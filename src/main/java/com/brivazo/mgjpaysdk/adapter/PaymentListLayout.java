/*
 * Shows a vertical list of payment options, one view per item, and tracks folding and selection.
 * The constructor copies the items and finds the first item marked isStartFold. It then builds the
 * views, hiding every view from that position on. A click on an enabled view goes to the
 * registered PaymentClickListener. Selection is read back from each item's isChecked flag.
 * Selecting a hidden item, or calling updateFolding, reveals the whole list.
 */
package com.brivazo.mgjpaysdk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.cashierdesk.AddCardPaymentItemView;
import com.brivazo.mgjpaysdk.cashierdesk.InstallmentPaymentItemView;
import com.brivazo.mgjpaysdk.cashierdesk.PaymentItemView;
import com.brivazo.mgjpaysdk.cashierdesk.PaymentSelector;
import com.brivazo.mgjpaysdk.data.CheckoutDataV4;
import com.brivazo.mgjpfbasesdk.widget.MessageDialog;
import com.brivazo.mgjpfcommon.util.ResourceUtils;
import com.brivazo.mgjpfbasesdk.sms.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PaymentListLayout extends LinearLayout implements PaymentSelector
{
    /**
     * No method here changes this list after the constructor, so foldIndex and the child views
     * stay in step with it.
     */
    private final List<CheckoutDataV4.PaymentItem> items = new ArrayList<>();
    private PaymentClickListener clickListener;
    /**
     * Position of the first folded item, or items.size() when nothing is folded. It holds -1 only
     * until the constructor runs updateFoldIndex().
     */
    private int foldIndex = -1;

    public PaymentListLayout(Context context, @Nullable List<CheckoutDataV4.PaymentItem> items)
    {
        super(context);
        if (Boolean.FALSE)
        {
            BreakPreverified.class.getName();
        }
        setOrientation(LinearLayout.VERTICAL);
        setDividerDrawable(getContext().getResources().getDrawable(R.drawable.shape_payment_list_divider));
        setDividerPadding(ResourceUtils.dpToPx(15.0F));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        if (items != null)
        {
            this.items.addAll(items);
        }
        // Must run before rebuildItemViews(), which uses foldIndex to decide which views start
        // hidden.
        updateFoldIndex();
        rebuildItemViews();
    }

    @Override
    @Nullable
    public CheckoutDataV4.PaymentItem getSelectedPayment()
    {
        // Casts every child, relying on rebuildItemViews() adding only PaymentItemView children.
        // Hidden views are checked too. Returns the first checked item in view order, or null when
        // none is checked.
        for (int i = 0; i < getChildCount(); i++)
        {
            PaymentItemView childAt = (PaymentItemView) getChildAt(i);
            if (childAt.getPaymentItem().getData().isChecked)
            {
                return childAt.getPaymentItem();
            }
        }
        return null;
    }

    public void setSelectedItem(CheckoutDataV4.PaymentItem item)
    {
        if (item != null)
        {
            for (int i = 0; i < getChildCount(); i++)
            {

                PaymentItemView paymentItemView = (PaymentItemView) getChildAt(i);
                // Marks only the view whose item equals the argument as selected. If that view
                // lies in the folded part (i >= foldIndex), the whole list is unfolded.
                paymentItemView.setSelected(paymentItemView.getPaymentItem().equals(item));
                if (paymentItemView.isSelected() && i >= foldIndex)
                {
                    updateFolding();
                }
            }

        }

    }

    private View.OnClickListener itemClickListener = new View.OnClickListener()
    {
        {
            if (Boolean.FALSE)
            {
                BreakPreverified.class.getName();
            }
        }

        @Override
        public void onClick(View v)
        {
            PaymentItemView itemView = (PaymentItemView) v;
            // A disabled view never reaches the listener. A dialog with frozenDesc appears only
            // when isBaifumeiPay() is true and isFrozen is set; other disabled clicks are ignored.
            if (!itemView.isEnabled())
            {
                CheckoutDataV4.PaymentItem item = itemView.getPaymentItem();
                if (item.isBaifumeiPay() && item.getData().isFrozen)
                {
                    new MessageDialog.Builder(getContext()).setTitleRes(R.string.pfb_dialog_title_baifumei_frozen)
                            .setMessage(item.getData().frozenDesc).setPositiveButton(R.string.pfb_dialog_baifumei_frozen_button, null)
                            .create().show();
                }
            }
            else if (clickListener != null)
            {
                clickListener.onPaymentClicked(itemView, itemView.getPaymentItem());
            }

        }
    };

    private void updateFoldIndex()
    {
        // Example: with five items where the third is the first with isStartFold, foldIndex is 2,
        // so views 0 and 1 show and views 2 to 4 start hidden. With no flag set, foldIndex is 5
        // and all five views show.
        foldIndex = items.size();
        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).getData().isStartFold)
            {
                foldIndex = i;
                break;
            }
        }
    }

    public void setPaymentClickedListener(PaymentClickListener paymentClickListener)
    {
        // A null listener is ignored, so a listener, once set, cannot be cleared this way.
        if (paymentClickListener != null)
        {
            this.clickListener = paymentClickListener;
        }
    }

    @Override
    public void updateFolding()
    {
        // Setting foldIndex to items.size() makes i <= foldIndex true for every child, so all
        // children become visible and hasFoldedItems() then returns false.
        foldIndex = items.size();
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            ViewUtil.setVisible(child, i <= foldIndex);
        }
    }

    private void rebuildItemViews()
    {
        removeAllViews();
        for (int i = 0; i < items.size(); i++)
        {
            PaymentItemView view = createItemView(items.get(i));
            ViewUtil.setVisible(view, i < foldIndex);
            addView(view);
        }
    }

    @NonNull
    private PaymentItemView createItemView(CheckoutDataV4.PaymentItem item)
    {
        PaymentItemView view;
        // A null pay type would throw from this string switch.
        switch (item.getPayType())
        {
            case "mailoPay":
            case "bfmPay":
                view = new InstallmentPaymentItemView(getContext());
                break;
            case "shortCutPayAddMore":
                view = new AddCardPaymentItemView(getContext());
                break;
            default:
                view = new PaymentItemView(getContext());

        }

        view.setPaymentItem(item);
        view.setOnClickListener(itemClickListener);
        return view;
    }

    @Nullable
    public InstallmentPaymentItemView findInstallmentView()
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            View child2 = getChildAt(i);
            if (child2 instanceof InstallmentPaymentItemView)
            {
                return (InstallmentPaymentItemView) child2;
            }
        }
        return null;
    }

    @Nullable
    public CheckoutDataV4.PaymentItem findItemByPayType(String payType)
    {
        // Searches the items rather than the views, so folded items are found too; the first match
        // wins.
        for (int i = 0; i < items.size(); i++)
        {
            CheckoutDataV4.PaymentItem paymentItem = items.get(i);
            if (paymentItem.getPayType().equals(payType))
            {
                return items.get(i);
            }
        }
        return null;
    }

    public boolean hasFoldedItems()
    {
        // True when at least one item sits at or past foldIndex, for example foldIndex 2 with five
        // items.
        return foldIndex <= items.size() - 1;
    }

    public interface PaymentClickListener
    {
        void onPaymentClicked(PaymentItemView itemView, CheckoutDataV4.PaymentItem item);
    }
}
