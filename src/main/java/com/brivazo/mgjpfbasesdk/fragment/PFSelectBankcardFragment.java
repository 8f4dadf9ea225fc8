/*
 * Shows a bank card picker panel whose card list and selected index live in the host
 * PFTransactionBaseAct. setupSubViews builds one row per card and tags it with its index. It marks
 * the row whose index equals the activity's selected index. A tap on a row writes its index back
 * to the activity and then slides the panel down. The add row starts an add-card or bind-card flow
 * chosen by the activity's transaction type, and it closes the panel at once without the
 * animation.
 */
package com.brivazo.mgjpfbasesdk.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.activity.PFTransactionBaseAct;
import com.brivazo.mgjpfbindcard.bindcard.PFBindCardIndexAct;
import com.brivazo.mgjpfbindcard.bindcard.data.BindCardRequestBuilder;
import com.brivazo.mgjpfbasesdk.data.PFBankcardItem;
import com.brivazo.mgjpfcommon.util.CheckUtils;

import java.util.ArrayList;

public class PFSelectBankcardFragment extends PFFloatingFragment {

    /**
     * Rows are added in list order, so each row's child position equals its tag index.
     */
    private LinearLayout mDyBankcardsContainer;
    private ViewGroup mAddBtnContainer;
    /**
     * The row whose checked indicator is visible. At most one row shows the indicator at a time.
     */
    private View mSelectedView;

    public static PFSelectBankcardFragment newInstance() {
        PFSelectBankcardFragment fragment = new PFSelectBankcardFragment();
        return fragment;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.mgjpf_floating_fragment_select_bankcard_content;
    }

    @Override
    protected int getTitle() {
        return R.string.mgjpf_floating_fragment_select_bankcard_title;
    }

    @Override
    protected void setupSubViews(LayoutInflater inflater) {
        super.setupSubViews(inflater);

        mDyBankcardsContainer = (LinearLayout) mMainContainer.findViewById(R.id.pf_select_bankcard_dy_container);

        mAddBtnContainer = (ViewGroup) mMainContainer.findViewById(R.id.pf_bankcard_item_add_btn_container);
        mAddBtnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddBtnContainerClicked();
                // closeFragment pops the fragment immediately and skips the slide-down animation.
                closeFragment();
            }
        });

        ArrayList<PFBankcardItem> bankcards = getAct().getBankcards();
        int i = 0;
        // An empty list, or a selected index outside 0 to size-1, leaves mSelectedView null, and
        // the check below reports it. With three cards and selected index 1, the second row is
        // marked.
        for (PFBankcardItem item : bankcards) {
            mDyBankcardsContainer.addView(newBankCardItemView(item, inflater, i));
            i++;
        }

        CheckUtils.check(mSelectedView != null, "mSelectedView == null!!!");
    }

    private View newBankCardItemView(PFBankcardItem item, LayoutInflater inflater, int index) {
        // attachToRoot is false so that the layout params come from the container while the caller
        // adds the row itself.
        View bankcardItemView = inflater.inflate(R.layout.mgjpf_select_bankcard_item_view, mDyBankcardsContainer, false);
        // The tag is a boxed Integer, which updateSelectedView reads back as the index to store.
        bankcardItemView.setTag(index);

        ((WebImageView) bankcardItemView.findViewById(R.id.pf_bankcard_item_logo))
                .setResizeImageUrl(item.bankLogo, item.getLogoDisplayW(), item.getLogoDisplayH());

        TextView titleTv = (TextView) bankcardItemView.findViewById(R.id.pf_bankcard_item_title);
        // A card with a bindId gets a title formatted from bank name, card type and tail number. A
        // card without one shows only the bank name.
        if (!TextUtils.isEmpty(item.bindId)) {
            titleTv.setText(getString(R.string.mgjpf_select_bankcard_item_bank_name,
                    item.bankName, item.cardTypeDesc, item.tailCardNo));
        } else {
            titleTv.setText(item.bankName);
        }

        ((TextView) bankcardItemView.findViewById(R.id.pf_bankcard_item_limit)).setText(item.limitDesc);

        bankcardItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelectedView(v);

                // The flags are passed to slideDownContentView; the version shown starts the same
                // slide-down either way.
                slideDownContentView(true, false);
            }
        });

        // Runs while the rows are being built, so the initial selection also calls
        // setSelectedIndex with the value it already holds.
        if (index == getAct().getSelectedIndex()) {
            updateSelectedView(bankcardItemView);
        }

        return bankcardItemView;
    }

    private PFTransactionBaseAct getAct() {
        return (PFTransactionBaseAct) getActivity();
    }

    private void updateSelectedView(View toBeSelectedView) {
        CheckUtils.check(toBeSelectedView != null, "toBeSelectedView = " + toBeSelectedView);
        // Tapping the row that is already selected changes nothing here, but the click listener
        // still slides the panel down.
        if (mSelectedView != toBeSelectedView) {
            if (mSelectedView != null) {
                mSelectedView.findViewById(R.id.pf_bankcard_item_checked_indicator).setVisibility(View.INVISIBLE);
            }
            toBeSelectedView.findViewById(R.id.pf_bankcard_item_checked_indicator).setVisibility(View.VISIBLE);

            mSelectedView = toBeSelectedView;

            getAct().setSelectedIndex((Integer) mSelectedView.getTag());
        }
    }

    /**
     * Types 0 and 2 call selectAddBankcard on the activity. Types 1 and 3 open the bind-card flow,
     * with the source taken from getBindCardBizType and an empty result page. Any other value does
     * nothing, and the panel still closes.
     */
    protected void onAddBtnContainerClicked() {
        final PFTransactionBaseAct act = getAct();
        int tranType = act.getTransactionType();
        if (tranType == 0) {
            act.selectAddBankcard();
        } else if (tranType == 1) {
            PFBindCardIndexAct.startBindCard(act, BindCardRequestBuilder.newBuilder(0).setSource(act.getBindCardBizType()).setResultPage("").build());
        } else if (tranType == 2) {
            act.selectAddBankcard();
        } else if (tranType == 3) {
            PFBindCardIndexAct.startBindCard(act, BindCardRequestBuilder.newBuilder(0).setSource(act.getBindCardBizType()).setResultPage("").build());
        }
    }
}
