/*
 * Base activity for balance recharge and withdraw and for fund transfer in and out, where the user
 * picks a bank card, types an amount and continues to password entry. setupSubViews looks up the
 * views, requestDataFromServer loads the index info from the subclass URL, and initSubViews fills
 * in the balance, limits, selected card, banner and listeners. initSubViews depends on the views
 * that setupSubViews found. mSelectedIndex is shared by the card display, the picker and the
 * next-button logic, and -1 marks the "add card" entry. When a bind-card result arrives, the new
 * bindId is kept and the data is reloaded so that card becomes the selection.
 */
package com.brivazo.mgjpfbasesdk.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.banner.PFBannerLayout;
import com.brivazo.mgjpfbindcard.bindcard.PFBindCardIndexAct;
import com.brivazo.mgjpfbindcard.bindcard.data.BindCardRequestBuilder;
import com.brivazo.mgjpfbindcard.bindcard.data.BindResultEvent;
import com.brivazo.mgjpfbasesdk.data.PFBankcardItem;
import com.brivazo.mgjpfbasesdk.data.PFPwdSetInfo;
import com.brivazo.mgjpfbasesdk.data.PFTransactionApi;
import com.brivazo.mgjpfbasesdk.data.TransactionInfo;
import com.brivazo.mgjpfbasesdk.data.PFUICallback;
import com.brivazo.mgjpfbasesdk.fragment.PFFloatingFragment;
import com.brivazo.mgjpfbasesdk.fragment.PFSelectBankcardFragment;
import com.brivazo.mgjpfbasesdk.pwd.PFInputPwdFragment;
import com.brivazo.mgjpfbasesdk.pwd.PFPwdApi;
import com.brivazo.mgjpfbasesdk.pwd.PFSetPwdAct;
import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.brivazo.mgjpfbasesdk.utils.PFMoneyFormattingTextWatcher;
import com.brivazo.mgjpfbasesdk.utils.PFStrToNumUtils;
import com.brivazo.mgjpfcommon.util.ViewCleaner;

import java.util.ArrayList;

/**
 * 余额或基金提现/转入/充值等 act 基类。
 */
public abstract class PFTransactionBaseAct extends PFFloatingFragmentAct {

    /**
     * Values that subclasses return from getTransactionType. Types 0 and 2 let the "add card"
     * entry be selected (index -1), and types 1 and 3 show the remaining-balance row.
     */
    public static final int TRANSACTION_TYPE_BALANCE_RECHARGE = 0;
    public static final int TRANSACTION_TYPE_BALANCE_WITHDRAW = 1;
    public static final int TRANSACTION_TYPE_FUND_TRANSFERIN = 2;
    public static final int TRANSACTION_TYPE_FUND_TRANSFEROUT = 3;

    /**
     * Both fragments are created again on each successful load and shown through
     * showFloatingFragment.
     */
    private PFFloatingFragment mPwdFragment;
    private PFFloatingFragment mSelectBankcardFragment;

    private PFBannerLayout mTopBanner;

    private TextView mRemainingNoteTv;
    private TextView mRemainingBalanceTv;
    private WebImageView mBankcardLogo;
    private TextView mBankcardName;
    private TextView mBankcardTailNo;

    private EditText mInputMoneyEt;
    private PFMoneyFormattingTextWatcher mMoneyWatcher;
    private Button mNextBtn;

    /**
     * Stays null until the first successful response, which is why getBankcards falls back to an
     * empty list.
     */
    private ArrayList<PFBankcardItem> mBankcards;
    /**
     * Index into mBankcards, or -1 when the "add card" entry is chosen for recharge or
     * transfer-in. It is protected so that subclasses can read it directly.
     */
    protected int mSelectedIndex;
    private int mBankcardCount;

    /**
     * Parsed from the server balance string, and 0 when that string is empty.
     */
    protected float mRemainingBalance;
    protected float mMaxMoney;

    /**
     * bindId of a card that was just bound. On the next load initSubViews looks it up and selects
     * that card.
     */
    private String mBindId;

    @Override
    protected int getContentLayout() {
        return R.layout.mgjpf_transaction_base_content_view;
    }

    @Override
    protected void setupSubViews() {
        // The remaining-balance views are looked up only for withdraw and transfer-out, so for the
        // other types they stay null. Later uses are guarded by the same needRemainingContainer
        // check.
        boolean showRemainingContainer = needRemainingContainer();
        if (showRemainingContainer) {
            mRemainingNoteTv = (TextView) mLayoutBody.findViewById(R.id.pf_transaction_remaining_note);
            mRemainingNoteTv.setText(getRemainingNote());
            mRemainingBalanceTv = (TextView) mLayoutBody.findViewById(R.id.pf_transaction_remaining_balance);
        }

        mLayoutBody.findViewById(R.id.pf_transaction_remaining_container).setVisibility(showRemainingContainer ? View.VISIBLE : View.GONE);
        mBankcardLogo = (WebImageView) mLayoutBody.findViewById(R.id.pf_transaction_bankcard_logo);
        mBankcardName = (TextView) mLayoutBody.findViewById(R.id.pf_transaction_bankcard_name);
        mBankcardTailNo = (TextView) mLayoutBody.findViewById(R.id.pf_transaction_bankcard_tailNo);
        mInputMoneyEt = (EditText) mLayoutBody.findViewById(R.id.pf_transaction_money_et);
        mInputMoneyEt.setHint(getInputMoneyHint());
        mNextBtn = (Button) mLayoutBody.findViewById(R.id.pf_transaction_next_btn);
    }

    /**
     * Hint resource for the amount field, which subclasses may override.
     */
    protected int getInputMoneyHint() {
        return R.string.mgjpf_money_in_out_money_hint;
    }

    @Override
    protected void requestDataFromServer() {
        // Progress is hidden on both outcomes. On failure nothing is redrawn, so the views keep
        // their previous state.
        showProgress();
        PFTransactionApi.getIndexInfo(getRequestUrl(), new PFUICallback<TransactionInfo>() {

            @Override
            public void onSuccess(TransactionInfo indexInfo) {
                hideProgress();
                initSubViews(indexInfo);
            }

            @Override
            public void onFailure(int code, String msg) {
                hideProgress();
            }
        });
    }

    /**
     * A null info leaves the screen unchanged. The method runs again on every refresh, so click
     * listeners are replaced each time, while the text watcher is guarded so it is added only
     * once.
     */
    protected void initSubViews(TransactionInfo indexInfo) {
        if (indexInfo == null) {
            return;
        }

        mBankcards = indexInfo.bankCardList;
        // check only reports the condition, so the following if still guards against a null list.
        CheckUtils.check(mBankcards != null, "mBankcards == null!!!");

        if (mBankcards != null) {
            mBankcardCount = mBankcards.size();
            if (!TextUtils.isEmpty(indexInfo.balance)) {
                mRemainingBalance = PFStrToNumUtils.toFloat(indexInfo.balance);
            } else {
                mRemainingBalance = 0;
            }
            CheckUtils.check(mRemainingBalance >= 0, "mRemainingBalance = " + mRemainingBalance);

            if (!TextUtils.isEmpty(indexInfo.maxMoney)) {
                mMaxMoney = PFStrToNumUtils.toFloat(indexInfo.maxMoney);
            } else {
                // Falls back to a 50000 cap when the server sends no maxMoney.
                mMaxMoney = 50000.0F;
            }
            CheckUtils.check(mMaxMoney > 0, "mMaxMoney = " + mMaxMoney);

            mPwdFragment = PFInputPwdFragment.newInstance();
            mSelectBankcardFragment = PFSelectBankcardFragment.newInstance();

            if (needRemainingContainer()) {
                mRemainingBalanceTv.setText(indexInfo.balance);
            }

            // In finance transactions a first entry with no bindId is the balance entry, so the
            // second item is preferred. With 3 items, min(1, 2) gives index 1. With a single item,
            // min(1, 0) gives index 0.
            if (isFinanceTransaction()) {
                if (mBankcardCount > 0) {
                    PFBankcardItem firstItem = mBankcards.get(0);
                    if (TextUtils.isEmpty(firstItem.bindId)) {
                        mSelectedIndex = Math.min(1, mBankcardCount - 1);
                    } else {
                        mSelectedIndex = 0;
                    }
                }
            }

            // A just-bound card overrides the default choice. If no item has that bindId, the
            // earlier index is kept.
            if (!TextUtils.isEmpty(mBindId)) {
                for (int i = 0; i < mBankcardCount; i++) {
                    if (mBindId.equals(mBankcards.get(i).bindId)) {
                        mSelectedIndex = i;
                        break;
                    }
                }
            }

            // Cards with a bindId show their tail number, while others show their limit text. An
            // empty list switches the row to the "add card" entry.
            if (mBankcardCount > 0) {
                PFBankcardItem item = mBankcards.get(mSelectedIndex);
                mBankcardLogo.setResizeImageUrl(item.bankLogo, item.getLogoDisplayW(), item.getLogoDisplayH());
                mBankcardName.setText(item.bankName + " " + item.cardTypeDesc);
                if (!TextUtils.isEmpty(item.bindId)) {
                    mBankcardTailNo.setText(getString(R.string.pf_transaction_bankcard_tailNo, item.tailCardNo));
                } else {
                    mBankcardTailNo.setText(item.limitDesc);
                }
                mBankcardTailNo.setVisibility(View.VISIBLE);
            } else {
                selectAddBankcard();
            }

            mLayoutBody.findViewById(R.id.pf_transaction_bankcard_container).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBankcardContainerClicked();
                }
            });

            mInputMoneyEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The Done key follows the same path as the button, but only while the button
                    // is enabled. Returning true consumes every editor action, including the ones
                    // that are not Done.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (mNextBtn.isEnabled()) {
                            onNextBtnClicked();
                        }
                    }
                    return true;
                }
            });

            // The watcher checks the formatted amount as it is typed and turns the next button on
            // or off, so the button reflects the input's validity.
            if (mMoneyWatcher == null) {
                mMoneyWatcher = new PFMoneyFormattingTextWatcher(mInputMoneyEt, new PFMoneyFormattingTextWatcher.OnMoneyInputListener() {

                    @Override
                    public void onInputCheckSuccess() {
                        mNextBtn.setEnabled(true);
                    }

                    @Override
                    public void onInputCheckFail() {
                        mNextBtn.setEnabled(false);
                    }
                });
                mInputMoneyEt.addTextChangedListener(mMoneyWatcher);
            }

            mNextBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onNextBtnClicked();
                }
            });

            if (mTopBanner == null) {
                // The banner is looked up from the activity as a whole, not from mLayoutBody.
                mTopBanner = (PFBannerLayout) findViewById(R.id.topBanner);
            }
            // The banner is shown only when the response includes topBanner data.
            ViewCleaner.setVisible(mTopBanner, indexInfo.topBanner == null ? false : true);
            if (indexInfo.topBanner != null) {
                mTopBanner.setData(indexInfo.topBanner);
                setupBannerLifecycle(indexInfo);
            }
        }
    }

    /**
     * The lifecycle is in seconds. A value of 0 hides the banner at once, a positive value removes
     * it after lifecycle×1000 ms (3 becomes 3000 ms), and a negative value leaves it shown.
     */
    private void setupBannerLifecycle(TransactionInfo indexInfo) {
        int lifecycle = indexInfo.topBanner.getLifecycle();
        if (lifecycle == 0) {
            ViewCleaner.hide(mTopBanner);
        } else if (lifecycle > 0) {
            mTopBanner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The parent is checked first, so a banner that has already been detached is
                    // skipped.
                    if (mTopBanner.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mTopBanner.getParent()).removeView(mTopBanner);
                    }
                }
            }, lifecycle * 1000);
        }
    }

    /**
     * Defaults to false. Subclasses that return true get the balance-entry handling in
     * initSubViews, isSelectBalanceItem and getBalance.
     */
    protected boolean isFinanceTransaction() {
        return false;
    }

    public ArrayList<PFBankcardItem> getBankcards() {
        // Never returns null. Before data loads it returns a new empty list, and later it returns
        // the live list.
        return mBankcards != null ? mBankcards : new ArrayList<PFBankcardItem>();
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int newIndex) {
        // Re-selecting the same index fires no callback. newIndex must be a valid position in the
        // list.
        if (newIndex != mSelectedIndex) {
            mSelectedIndex = newIndex;
            onSelectedBankcardChanged(getBankcards().get(mSelectedIndex));
        }
    }

    protected PFBankcardItem getSelectedItem() {
        // Requires mSelectedIndex to be a valid position, so it cannot be -1 or greater than the
        // last index.
        PFBankcardItem item = mBankcards.get(mSelectedIndex);
        CheckUtils.check(item != null, "item == null!!!");
        return item;
    }

    protected String getInputMoney() {
        return mInputMoneyEt.getText().toString();
    }

    protected String getSelectedBindId() {
        return getSelectedItem().bindId;
    }

    protected float getSelectedSingleLimit() {
        return getSelectedItem().getSingleLimit();
    }

    protected boolean isSelectBalanceItem() {
        // In finance transactions the balance entry is the card item with an empty bindId.
        return isFinanceTransaction() && TextUtils.isEmpty(getSelectedItem().bindId);
    }

    protected boolean isSelectAddItem() {
        // True only for recharge or transfer-in while the "add card" entry is selected.
        int tranType = getTransactionType();
        return (tranType == TRANSACTION_TYPE_BALANCE_RECHARGE || tranType == TRANSACTION_TYPE_FUND_TRANSFERIN)
                && getSelectedIndex() == -1;
    }

    protected float getBalance() {
        // For finance transactions the balance amount is read as the single limit of the first
        // list entry, and otherwise it is 0.
        return isFinanceTransaction() ? getBankcards().get(0).getSingleLimit() : 0;
    }

    protected void onSelectedBankcardChanged(PFBankcardItem item) {
        updateBankcardItemView(item);
    }

    protected void updateBankcardItemView(PFBankcardItem item) {
        mBankcardLogo.setResizeImageUrl(item.bankLogo, item.getLogoDisplayW(), item.getLogoDisplayH());
        mBankcardName.setText(item.bankName + " " + item.cardTypeDesc);
        if (!TextUtils.isEmpty(item.bindId)) {
            mBankcardTailNo.setText(getString(R.string.pf_transaction_bankcard_tailNo, item.tailCardNo));
        } else {
            mBankcardTailNo.setText(item.limitDesc);
        }
        mBankcardTailNo.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the "add card" icon and label and hides the tail-number line. The index becomes -1
     * only for types 0 and 2, and other types keep their previous index.
     */
    public void selectAddBankcard() {
        mBankcardLogo.setImageResource(R.drawable.mgjpf_bankcard_add_icon);
        mBankcardName.setText(R.string.mgjpf_select_bankcard_add);
        mBankcardTailNo.setVisibility(View.GONE);

        int tranType = getTransactionType();
        if (tranType == TRANSACTION_TYPE_BALANCE_RECHARGE || tranType == TRANSACTION_TYPE_FUND_TRANSFERIN) {
            mSelectedIndex = -1;
        }
    }

    protected void onBankcardContainerClicked() {
        hideKeyboard();
        // If cards exist, the picker fragment opens. With no cards, the bind-card flow starts,
        // unless the "add card" entry is already selected.
        if (mBankcardCount > 0) {
            showFloatingFragment(mSelectBankcardFragment);
        } else if (!isSelectAddItem()) {
            PFBindCardIndexAct.startBindCard(this, BindCardRequestBuilder.newBuilder(0).setSource(getBindCardBizType()).setResultPage("").build());
        }
    }

    protected void onNextBtnClicked() {
        hideKeyboard();

        // The amount is parsed from the field's text, which the money watcher formats.
        float inputMoney = PFStrToNumUtils.toFloat(getInputMoney());

        // For a recharge with "add card" selected, a valid amount is passed into the bind-card
        // flow with source 2, result display and a return page, so the recharge can continue after
        // binding.
        if (getTransactionType() == TRANSACTION_TYPE_BALANCE_RECHARGE && mSelectedIndex == -1) {

            // 充值时选择添加卡，直接跳到绑卡页面
            if (checkInputMoney(inputMoney)) {
                String returnUrl = "mgjpf://rechargeresult";
                PFBindCardIndexAct.startBindCard(PFTransactionBaseAct.this, BindCardRequestBuilder.newBuilder(0).setSource(2)
                        .setShowResult(true).setInputMoney(getInputMoney()).setResultPage(returnUrl).build());
            }

        } else {

            // Before the password fragment opens, the server is asked whether a payment password
            // exists. If none exists, a toast is shown and the set-password screen is launched.
            if (mBankcardCount > 0) {
                if (checkInputMoney(inputMoney)) {
                    showProgress();
                    PFPwdApi.checkPwdSet(new PFUICallback<PFPwdSetInfo>() {

                        @Override
                        public void onSuccess(PFPwdSetInfo pwdSetInfo) {
                            hideProgress();
                            if (pwdSetInfo.isSetPassword) {
                                showFloatingFragment(mPwdFragment);
                            } else {
                                showToast(getString(R.string.mgjpf_pwd_not_set_note));
                                PFSetPwdAct.launch(PFTransactionBaseAct.this, true);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            hideProgress();
                        }
                    });
                }
            } else {
                // With no cards bound, pressing next starts binding instead of validating the
                // amount.
                PFBindCardIndexAct.startBindCard(this, BindCardRequestBuilder.newBuilder(0).setSource(getBindCardBizType()).setResultPage("").build());
            }
        }
    }

    protected boolean needRemainingContainer() {
        // The remaining-balance row is used only for withdraw and fund transfer-out.
        int tranType = getTransactionType();
        return tranType == TRANSACTION_TYPE_BALANCE_WITHDRAW || tranType == TRANSACTION_TYPE_FUND_TRANSFEROUT;
    }

    /** 可提现/可用余额文案提示 */
    protected int getRemainingNote() {
        return R.string.mgjpf_money_in_out_base_remaing_note;
    }

    /** 子类实现，校验输入金额 */
    protected abstract boolean checkInputMoney(float inputMoney);

    /** 子类实现，绑卡bizType */
    public abstract int getBindCardBizType();

    /** 子类实现，数据请求连接 */
    protected abstract String getRequestUrl();

    /** 子类实现，交易类型 */
    public abstract int getTransactionType();

    protected void handleBindCardQueryBindIdDoneEvent(BindResultEvent event) {
        // An empty bindId is ignored. Otherwise it is stored and the data is reloaded, so
        // initSubViews selects the new card.
        if (!TextUtils.isEmpty(event.bindId)) {
            mBindId = event.bindId;
            refresh();
        }
    }

    protected void refresh() {
        // Refreshing reloads the index info, which redraws the screen through initSubViews.
        requestDataFromServer();
    }

}
