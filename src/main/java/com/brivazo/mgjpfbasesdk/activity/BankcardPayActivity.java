/*
 * Abstract payment screen that shows an optional balance row, the selected bank card, an amount
 * field and a confirm button, all filled from a TransactionInfo fetched by loadData. Subclasses
 * supply the API name, pay mode, biz source, the amount check and applyTransactionInfo, which is
 * expected to fill bankcards before bindTransactionInfo derives the balance, the amount ceiling
 * and the selected index and wires the listeners. Tapping the card row opens the card panel, or
 * the bind-card route when there are no cards. Confirm checks the amount, asks PwdService whether
 * a password exists, then shows the cached pay panel or starts password setup. setBindId stores a
 * bind id and reloads so that card gets selected.
 */
package com.brivazo.mgjpfbasesdk.activity;

import android.net.Uri;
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
import com.brivazo.mgjpfbasesdk.data.PFBankcardItem;
import com.brivazo.mgjpfbasesdk.data.PFPwdSetInfo;
import com.brivazo.mgjpfbasesdk.data.TransactionInfo;
import com.brivazo.mgjpfbasesdk.event.BannerRemoveEvent;
import com.brivazo.mgjpfbasesdk.fragment.AnimatedPanel;
import com.brivazo.mgjpfbasesdk.fragment.BankCardPanel;
import com.brivazo.mgjpfbasesdk.pwd.BasePwdActivity;
import com.brivazo.mgjpfbasesdk.pwd.PFSetPwdAct;
import com.brivazo.mgjpfbasesdk.pwd.PwdPayInfoFactory;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfbasesdk.sms.MoneyTextWatcher;
import com.brivazo.mgjpfbasesdk.sms.NumberParser;
import com.brivazo.mgjpfbasesdk.sms.ViewUtil;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.brivazo.mgjpfcommon.util.ViewCleaner;
import com.brivazo.mgjpfcommon.router.UriLauncher;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Features: card mode, balance mode, mixed mode.
 */
public abstract class BankcardPayActivity extends BasePwdActivity {

    /**
     * Values returned by getPayMode; NONE and CARD count as card mode, BALANCE and MIXED as
     * balance mode, so each mode belongs to exactly one of the two groups.
     */
    public static final int PAY_TYPE_NONE = 0;
    public static final int PAY_TYPE_BALANCE = 1;
    public static final int PAY_TYPE_CARD = 2;
    public static final int PAY_TYPE_MIXED = 3;

    private TextView balanceTitle, balanceValue;
    private WebImageView bankLogo;
    private TextView bankNameView;
    private TextView cardDescView;
    private EditText amountInput;
    private Button confirmButton;
    private PFBannerLayout bannerLayout;

    /**
     * Bind id passed to setBindId; it is kept across reloads and overrides the default selection
     * whenever a loaded card has the same bindId.
     */
    private String selectedBindId;
    /**
     * Panel shown after a successful confirm once a password is known to exist, while payInfo is
     * the panel shown when the card row is tapped.
     */
    private AnimatedPanel cachedPayInfo;
    private MoneyTextWatcher amountWatcher;

    protected ArrayList<PFBankcardItem> bankcards;
    // 余额
    protected float remainingBalance;
    /**
     * Size of bankcards taken at the last bind; it decides between showing the card panel and
     * launching the bind-card route.
     */
    private int bankcardCount;
    /**
     * Index into bankcards; -1 means no card is selected in card mode, as set by
     * showAddCardPlaceholder.
     */
    protected int selectedIndex;
    protected AnimatedPanel payInfo;

    /**
     * Upper amount bound from the server, falling back to 50000 when the response has none.
     */
    protected float maxMoney;

    public BankcardPayActivity() {

    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.pf_act_bankcard_pay;
    }

    @Override
    protected void initContentViews() {
        // Balance views are looked up only when shown, so balanceValue stays null otherwise and
        // every later write to it repeats the shouldShowBalance check.
        boolean show = shouldShowBalance();
        if (show) {
            balanceTitle = (TextView) contentContainer.findViewById(R.id.pf_lab_bal);
            balanceTitle.setText(getBalanceTitleRes());
            balanceValue = (TextView) contentContainer.findViewById(R.id.pf_tv_current_balance);
        }

        contentContainer.findViewById(R.id.pf_rl_bal).setVisibility(show ? View.VISIBLE : View.GONE);

        bankLogo = (WebImageView) contentContainer.findViewById(R.id.pf_iv_logo);
        bankNameView = (TextView) contentContainer.findViewById(R.id.pf_lab_bank_name);
        cardDescView = (TextView) contentContainer.findViewById(R.id.pf_tv_last_four);
        amountInput = (EditText) contentContainer.findViewById(R.id.pf_et_pay_amount);
        amountInput.setHint(getAmountHint());

        confirmButton = (Button) contentContainer.findViewById(R.id.pf_btn_confirm);
    }

    protected int getAmountHint() {
        return R.string.pf_pay_amount_hint;
    }

    @Override
    protected void loadData() {
        // Binding runs before the onInfoLoaded hook so subclasses see the filled fields and views
        // when the hook fires.
        request(getApiName(), getPageType(), getExtraParams(), TransactionInfo.class, new ApiSubscriber<TransactionInfo>(this) {

            @Override
            public void onNext(TransactionInfo transactionInfo) {
                bindTransactionInfo(transactionInfo);
                onInfoLoaded();
            }
        });
    }

    /**
     * A null response leaves every field and view as it was.
     */
    private void bindTransactionInfo(TransactionInfo info) {
        if (info != null) {
            applyTransactionInfo(info);
            // After flagging a missing list, an empty one is substituted so the count is 0 and the
            // add-card placeholder is shown instead of failing.
            CheckUtils.checkTrue(bankcards != null, "mBankcards == null!!!");
            if (bankcards == null) {
                bankcards = new ArrayList<>();
            }
            bankcardCount = bankcards.size();

            // A missing or empty balance counts as 0 rather than going through the parser.
            if (!TextUtils.isEmpty(info.balance)) {
                remainingBalance = NumberParser.toFloat(info.balance);
            } else {
                remainingBalance = 0;
            }
            CheckUtils.checkTrue(remainingBalance >= 0, "mRemainingBalance = " + remainingBalance);

            if (!TextUtils.isEmpty(info.maxMoney)) {
                maxMoney = NumberParser.toFloat(info.maxMoney);
            } else {
                maxMoney = 50000;
            }
            CheckUtils.checkTrue(maxMoney > 0, "mMaxMoney = " + maxMoney);

            cachedPayInfo = PwdPayInfoFactory.create();

            initPayInfo();

            if (shouldShowBalance()) {
                balanceValue.setText(info.balance);
            }


            // With multi-card support, a first item without bindId is skipped when another exists:
            // with 3 items min(1, 2) gives 1, with one item min(1, 0) gives 0. Otherwise the
            // previous index is kept if in range, so a -1 left by the placeholder becomes 0.
            if (supportsMultiCard() && bankcardCount > 0) {
                selectedIndex = TextUtils.isEmpty(bankcards.get(0).bindId) ? Math.min(1, bankcardCount - 1) : 0;
            } else if (selectedIndex < 0 || selectedIndex >= bankcardCount) {
                selectedIndex = 0;
            }

            // A requested bind id takes priority; if no loaded card matches, the index chosen
            // above stays.
            if (!TextUtils.isEmpty(selectedBindId)) {
                for (int i = 0; i < bankcardCount; i++) {
                    if (selectedBindId.equals(bankcards.get(i).bindId)) {
                        selectedIndex = i;
                        break;
                    }
                }
            }

            if (bankcardCount > 0) {
                updateCardView(bankcards.get(selectedIndex));
            } else {
                showAddCardPlaceholder();
            }
            // In card mode with no cards the select-card label is hidden but still takes its
            // space.
            contentContainer.findViewById(R.id.pf_tv_select_card).setVisibility(isCardMode() && bankcardCount == 0 ? View.INVISIBLE : View.VISIBLE);


            contentContainer.findViewById(R.id.pf_rl_bank_card).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBankcardClick();
                }
            });

            // The action is always consumed, and Done only triggers payment while the confirm
            // button is enabled by the watcher.
            amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_DONE && confirmButton.isEnabled()) {
                        onConfirmPay();
                    }
                    return true;
                }
            });


            // Text watchers accumulate on an EditText, so the watcher is created and added only on
            // the first bind; reloads reuse it.
            if (amountWatcher == null) {
                amountWatcher = new MoneyTextWatcher(amountInput, new MoneyTextWatcher.MoneyChangeListener() {
                    @Override
                    public void onValidAmount() {
                        confirmButton.setEnabled(true);
                    }

                    @Override
                    public void onInvalidAmount() {
                        confirmButton.setEnabled(false);
                    }
                });
                amountInput.addTextChangedListener(amountWatcher);
            }


            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onConfirmPay();
                }
            });

            // The banner row is visible only when the response carries a topBanner.
            bannerLayout = (PFBannerLayout) findViewById(R.id.pf_bv);
            ViewUtil.setVisible(bannerLayout, info.topBanner != null);
            if (info.topBanner != null) {
                bannerLayout.setData(info.topBanner);
                showTopBanner(info);
            }
        }
    }

    protected void initPayInfo() {
        payInfo = BankCardPanel.newInstance();
    }

    protected void onInfoLoaded() {

    }

    /**
     * Lifecycle is in seconds: 0 clears the banner at once, a positive value removes it from its
     * parent after time * 1000 ms, so 5 gives 5000 ms, and a negative value leaves it shown.
     */
    private void showTopBanner(TransactionInfo info) {
        int time = info.topBanner.getLifecycle();
        if (time == 0) {
            ViewCleaner.clean(bannerLayout);
        } else if (time > 0) {
            bannerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
                }
            }, time * 1000);
        }
    }

    /**
     * Otto event handler; it clears the banner only when the event's pager is this banner's own
     * pager.
     */
    @Subscribe
    public void onRequestRemoveBannerEvent(BannerRemoveEvent event) {
        if (event.pager == bannerLayout.getPager()) {
            ViewCleaner.clean(bannerLayout);
        }
    }

    protected boolean isCardMode() {
        int payType = getPayMode();
        return payType == PAY_TYPE_NONE || payType == PAY_TYPE_CARD;
    }

    protected boolean isBalanceMode() {
        int payType = getPayMode();
        return payType == PAY_TYPE_BALANCE || payType == PAY_TYPE_MIXED;
    }

    protected boolean supportsMultiCard() {
        return false;
    }

    public ArrayList<PFBankcardItem> getBankcards() {
        // A null list yields a fresh empty list, so callers can iterate safely but anything added
        // to it is not kept.
        return bankcards != null ? bankcards : new ArrayList<PFBankcardItem>();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Repeating the current index does nothing; a new index must be valid in getBankcards because
     * it is read without a bounds check.
     */
    public void setSelectedIndex(int index) {
        if (index != selectedIndex) {
            selectedIndex = index;
            onCardSelected(getBankcards().get(selectedIndex));
        }
    }

    /**
     * Requires a loaded list and a selected index of at least 0; with -1, the list access throws.
     */
    protected PFBankcardItem getSelectedBankcard() {
        PFBankcardItem item = bankcards.get(selectedIndex);
        CheckUtils.checkTrue(item != null, "item == null!!!");
        return item;
    }

    protected String getInputAmount() {
        return amountInput.getText().toString();
    }

    protected String getSelectedBindId() {
        return getSelectedBankcard().bindId;
    }

    protected float getSingleLimit2() {
        return getSelectedBankcard().getSingleLimit();
    }

    protected boolean needsExtraVerify() {
        return false;
    }

    protected boolean isNoCardSelected() {
        return isCardMode() && getSelectedIndex() == -1;
    }

    protected void onCardSelected(PFBankcardItem item) {
        updateCardView(item);
    }

    /**
     * In card mode a card-pay item shows name, card type and tail number, while other items show
     * the name plus limitDesc only for balance-pay items. In balance mode the name and card type
     * are always shown, with the tail number for bound cards and limitDesc otherwise.
     */
    protected void updateCardView(PFBankcardItem item) {
        bankLogo.setResizeImageUrl(item.bankLogo, item.getLogoDisplayW(), item.getLogoDisplayH());

        if (isCardMode()) {
            if (item.isCardPay()) {
                bankNameView.setText(item.bankName + " " + item.cardTypeDesc);
                cardDescView.setText(getString(R.string.pf_card_tail, item.tailCardNo));
                cardDescView.setVisibility(View.VISIBLE);
            } else {
                bankNameView.setText(item.bankName);
                if (item.isBalancePay()) {
                    cardDescView.setText(item.limitDesc);
                    cardDescView.setVisibility(View.VISIBLE);
                } else {
                    cardDescView.setVisibility(View.GONE);
                }
            }
        } else {
            bankNameView.setText(item.bankName + " " + item.cardTypeDesc);
            if (!TextUtils.isEmpty(item.bindId)) {
                cardDescView.setText(getString(R.string.pf_card_tail, item.tailCardNo));
            } else {
                cardDescView.setText(item.limitDesc);
            }
            cardDescView.setVisibility(View.VISIBLE);
        }
    }

    public void showAddCardPlaceholder() {
        bankLogo.setImageResource(R.drawable.icon_logo);
        bankNameView.setText(R.string.pf_add_card);
        cardDescView.setVisibility(View.GONE);

        // Only card modes mark "no card" with -1; balance modes keep their index because payment
        // can still go through the balance.
        if (getPayMode() == PAY_TYPE_NONE || getPayMode() == PAY_TYPE_CARD) {
            selectedIndex = -1;
        }
    }


    /**
     * With cards the card panel opens. With none, the bind-card route opens only when
     * isNoCardSelected is false, so a card-mode placeholder tap does nothing here.
     */
    protected void onBankcardClick() {
        hideKeyboard();
        if (bankcardCount > 0) {
            showPwdPanel(payInfo);
        } else if (!isNoCardSelected()) {
            String url = Uri.parse("mgjpf://bindcard").buildUpon()
                    .appendQueryParameter("bizSource", String.valueOf(getBizSource()))
                    .appendQueryParameter("showResult", "false")
                    .appendQueryParameter("resultPageUrl", "")
                    .build().toString();

            UriLauncher.toUriAct(this, url);
        }
    }

    /**
     * The amount is parsed before branching but is used only when cards exist; with no cards
     * confirm goes straight to the bind-card route.
     */
    protected void onConfirmPay() {
        hideKeyboard();
        final float amount = NumberParser.toFloat(getInputAmount());

        if (bankcardCount > 0) {
            // A false result from the subclass check stops the flow before any password query is
            // made.
            if(checkAmount(amount)) {
                addSubscription(PwdService.getInstance().queryPwdSetInfo().subscribe(new ApiSubscriber<PFPwdSetInfo>(this) {
                    @Override
                    public void onNext(final PFPwdSetInfo pfPwdSetInfo) {
                        // A known password leads to the cached pay panel; otherwise a toast is
                        // shown and PFSetPwdAct is launched.
                        if (pfPwdSetInfo.isSetPassword) {
                            showPwdPanel(cachedPayInfo);
                        } else {
                            showToast(getString(R.string.pf_pwd_not_init));
                            PFSetPwdAct.launch(BankcardPayActivity.this, true);
                        }
                    }
                }));
            }
        } else {
            String url = Uri.parse("mgjpf://bindcard").buildUpon()
                    .appendQueryParameter("bizSource", String.valueOf(getBizSource()))
                    .appendQueryParameter("showResult", "false")
                    .appendQueryParameter("resultPageUrl", "")
                    .build().toString();
            UriLauncher.toUriAct(this, url);
        }
    }

    protected abstract boolean checkAmount(float amount);
    public abstract int getPayMode();
    public abstract int getBizSource();

    protected abstract void applyTransactionInfo(TransactionInfo info);

    protected abstract String getApiName();

    /**
     * Default page type and extra parameters passed to request in loadData; subclasses can
     * override both.
     */
    protected int getPageType() {
        return 1;
    }

    protected HashMap<String, String> getExtraParams() {
        return null;
    }

    protected boolean shouldShowBalance() {
        return isBalanceMode();
    }

    protected int getBalanceTitleRes() {
        return R.string.pf_balance;
    }

    /**
     * An empty bind id is ignored; otherwise the id is stored and the data reloaded, so the
     * selection is applied in bindTransactionInfo.
     */
    protected void setBindId(String bindId){
        if (!TextUtils.isEmpty(bindId)) {
            selectedBindId = bindId;
            refresh();
        }
    }

    protected void refresh(){
        loadData();
    }
}
