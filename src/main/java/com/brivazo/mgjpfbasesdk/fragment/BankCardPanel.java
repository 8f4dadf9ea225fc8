/*
 * Shows the host BankcardPayActivity's bank cards as a selectable list inside an animated panel,
 * plus an add-card entry. initView lets the parent build the header and content, then inflates one
 * row per card and tags each row with its list index; the row whose index equals the activity's
 * selected index is preselected while it is being created. Tapping a row marks it selected, writes
 * its index back to the activity and starts the hide animation. Tapping add-card starts a
 * bind-card flow chosen by the activity's pay mode and then pops the panel. The host activity must
 * be a BankcardPayActivity, since every access casts getActivity to it.
 */
package com.brivazo.mgjpfbasesdk.fragment;

import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.activity.BankcardPayActivity;
import com.brivazo.mgjpfbasesdk.data.PFBankcardItem;
import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.brivazo.mgjpfcommon.router.UriLauncher;

/**
 * <B>说明：</B><BR>
 *    打开的弹出面板 - 显示银行卡
 *
 */
public class BankCardPanel extends AnimatedPanel {
    private LinearLayout cardContainer;
    private ViewGroup addCardButton;
    /**
     * Row currently marked selected; its tag is that card's index in getBankcards.
     */
    private View mSelectedView;

    public static BankCardPanel newInstance() {
        return new BankCardPanel();
    }

    @Override
    protected int getContentLayoutResId() {
        return 2130968894;
    }

    @Override
    protected int getTitleRes() {
        return 2131231360;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        super.initView(inflater);
        cardContainer = (LinearLayout) headerLayout.findViewById(R.id.card_container);
        addCardButton = (ViewGroup) headerLayout.findViewById(R.id.btn_add_card);
        // Pops immediately, without the hide animation, after openBindCard has started the bind
        // flow.
        addCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBindCard();
                popBackStack();
            }
        });
        // Rows are tagged in list order: with three cards the tags are 0, 1 and 2, and a selected
        // index of 1 preselects the second row.
        int i = 0;
        for (PFBankcardItem item : getHostActivity().getBankcards()) {
            cardContainer.addView(createCardView(item, inflater, i));
            i++;
        }
        // Checks that some row matched the activity's selected index; an empty card list or an
        // out-of-range index leaves mSelectedView null.
        CheckUtils.check(mSelectedView != null, "mSelectedView == null!!!");
    }

    private View createCardView(final PFBankcardItem bankcard, LayoutInflater inflater, int tag) {
        // attachToRoot is false because initView adds the returned row to cardContainer itself.
        View cardView = inflater.inflate(2130968899, cardContainer, false);
        cardView.setTag(tag);
        WebImageView logoView = (WebImageView) cardView.findViewById(R.id.card_logo);
        logoView.setResizeImageUrl(bankcard.bankLogo, bankcard.getLogoDisplayW(), bankcard.getLogoDisplayH());

        TypedValue tv = new TypedValue();

        // The selected-mark icon comes from a theme attribute, so only themes that define it
        // replace the image set in the row layout.
        if (getHostActivity().getTheme().resolveAttribute(2130772013, tv, true)) {
            ImageView mSelectImage = (ImageView) cardView.findViewById(R.id.item_selected);
            mSelectImage.setImageResource(tv.resourceId);
        }

        TextView cardName = (TextView) cardView.findViewById(R.id.card_name);
        // Cards with a bind id show bank name, card type and tail number through a format string;
        // cards without one show only the bank name.
        if (!TextUtils.isEmpty(bankcard.bindId)) {
            cardName.setText(getString(2131231390, bankcard.bankName, bankcard.cardTypeDesc, bankcard.tailCardNo));
        } else {
            cardName.setText(bankcard.bankName);
        }

        TextView limitDesc = (TextView) cardView.findViewById(R.id.limit_desc);
        if (TextUtils.isEmpty(bankcard.limitDesc)) {
            limitDesc.setVisibility(View.GONE);
        } else {
            limitDesc.setText(bankcard.limitDesc);
        }

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCard(v);
                dismissWithAnimation(true, false);
            }
        });

        // Preselection runs while rows are still being created, so mSelectedView is already set
        // when initView checks it.
        if (tag == getHostActivity().getSelectedIndex()) {
            selectCard(cardView);    //选中默认选项
        }
        return cardView;
    }

    private BankcardPayActivity getHostActivity() {
        return (BankcardPayActivity) getActivity();
    }

    private void selectCard(View v) {
        CheckUtils.check(v != null, "toBeSelectedView = " + v);

        // Selecting the row that is already selected does nothing, so the activity is not updated
        // again.
        if (mSelectedView != v) {

            // The previous row hides its mark and is set to not selected and disabled; the new row
            // below is enabled again.
            if (mSelectedView != null) {
                mSelectedView.findViewById(R.id.item_selected).setVisibility(View.INVISIBLE);
                mSelectedView.setSelected(false);
                mSelectedView.setEnabled(false);
            }


            View mSelectImage = v.findViewById(R.id.item_selected);
            mSelectImage.setVisibility(View.VISIBLE);
            v.setSelected(true);
            v.setEnabled(true);
            mSelectedView = v;

            // The tag set in createCardView is an Integer, so this cast recovers the card's index.
            getHostActivity().setSelectedIndex((Integer) mSelectedView.getTag());
        }
    }

    protected void openBindCard() {
        BankcardPayActivity activity = getHostActivity();
        String schemeUrl = Uri.parse("mgjpf://bindcard").buildUpon()
                .appendQueryParameter("bizSource", String.valueOf(activity.getBizSource()))
                .appendQueryParameter("showResult", "false")
                .appendQueryParameter("resultPageUrl", "")
                .build().toString();

        // Modes 0 and 2 show the activity's add-card placeholder, modes 1 and 3 launch the
        // bind-card scheme URL, and any other mode does nothing.
        int flag = activity.getPayMode();
        if (flag == 0) {
            activity.showAddCardPlaceholder();
        } else if (flag == 1) {
            UriLauncher.toUriAct(activity, schemeUrl);
        } else if (flag == 2) {
            activity.showAddCardPlaceholder();
        }else if(flag == 3){
            UriLauncher.toUriAct(activity, schemeUrl);
        }
    }
}
