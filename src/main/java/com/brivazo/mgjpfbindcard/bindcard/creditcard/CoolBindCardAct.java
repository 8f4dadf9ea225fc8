/*
 * Full-screen activity that walks the user through a paged credit-card binding form while a
 * presenter decides which step comes next. startBindCard packs launch options into intent extras.
 * parseIntent injects and attaches the presenter, rebuilds those options from extras or from a
 * URI, and configures the presenter. initContentViews then wires the pager, the buttons and the
 * enabled stream and starts the flow. Pages report input through the adapter listener, which
 * mirrors values onto the card preview and into fields that survive recreation through the
 * saved-state Bundle. The overridden view methods move the pager and update individual pages, and
 * a successful BindResultEvent from the event bus closes the screen.
 */
package com.brivazo.mgjpfbindcard.bindcard.creditcard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.captcha.CaptchaDialog;
import com.brivazo.mgjpfbasesdk.data.PFRealNameInfo;
import com.brivazo.mgjpfbasesdk.data.PFSmsInfo;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbasesdk.sms.SmsCaptchaUtils;
import com.brivazo.mgjpfbasesdk.widget.MessageDialog;
import com.brivazo.mgjpfbindcard.R;
import com.brivazo.mgjpfbindcard.bindcard.BaseBindCardPresenter;
import com.brivazo.mgjpfbindcard.bindcard.BindCardParams;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.pager.CardBaseView;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.pager.CardNumberView;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.pager.CardPagerAdapter;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.pager.CardPhoneSmsView;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.widget.CreditCardView;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.widget.SwipeableViewPager;
import com.brivazo.mgjpfbindcard.bindcard.data.BindCardConstants;
import com.brivazo.mgjpfbindcard.bindcard.data.BindCardRequestBuilder;
import com.brivazo.mgjpfbindcard.bindcard.data.BindResultEvent;
import com.brivazo.mgjpfbindcard.di.BindCardComponentHolder;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import com.brivazo.mgjpfcommon.utils.LogUtils;
import com.brivazo.mgjpfcommon.util.ResourceUtils;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class CoolBindCardAct extends CreditCardBindBaseActivity {

    /**
     * Intent extra key written only for the cashier source and read back in parseIntent under the
     * same name.
     */
    private static final String EXTRA_PARTNER_ID = "cashier_partnerid";

    private static final String EXTRA_MOBILE_NUMBER = "mobile_number";
    /**
     * Keys for the saved-state Bundle, shared by onSaveInstanceState and restoreFields; each pair
     * must keep the same string.
     */
    private static final String EXTRA_CARD_NUMBER = "card_number";
    private static final String EXTRA_CARD_CVV = "card_cvv";
    private static final String EXTRA_CARD_EXPIRY = "card_expiry";
    private static final String EXTRA_CARD_HOLDER_NAME = "card_holder_name";
    private static final String EXTRA_CARD_HOLDER_ID = "card_holder_id";
    private static final String EXTRA_CARD_PHONE = "card_phone";
    private static final String EXTRA_CARD_CREDIT_TYPE = "card_credit_type";
    private static final String EXTRA_CARD_BANK_NAME = "card_bank_name";
    /**
     * Intent extra keys written by startBindCard and read by parseIntent; renaming one side alone
     * silently yields defaults on the other.
     */
    private static final String EXTRA_SOURCE = "source";
    private static final String EXTRA_REQ_CODE = "req_code";
    private static final String EXTRA_IS_SHOW_RESULT = "is_show_result";
    private static final String EXTRA_RESULT_PAGE = "result_page";
    private static final String EXTRA_INPUT_MONEY = "input_money";
    private static final String EXTRA_FUND_PAY_ID = "fund_payId";
    private static final String EXTRA_CASHIER_PAY_ID = "cashier_payId";
    private static final String EXTRA_CASHIER_MODOU = "cashier_modou";
    /**
     * Also saved-state keys, used alongside the card keys above.
     */
    private static final String EXTRA_CARD_BANK_LOGO = "card_bank_logo";
    private static final String EXTRA_CARD_BANK_COLOR = "card_bank_color";

    /**
     * Left package-visible because CreditCardActInjector assigns it directly; it is null until
     * parseIntent runs the injection.
     */
    @Inject
    CreditCardBindPresenter presenter;

    private SwipeableViewPager viewPager;
    private TextView nextButton;
    private CreditCardView cardView;

    /**
     * Latest values from the pager pages and the bank lookup, kept so onSaveInstanceState can
     * persist them across recreation.
     */
    private String cardNumber;
    private String cvv;
    private String cardHolderName;
    private String cardHolderId;
    private String cardExpiry;
    private String bankName;
    private String bankLogo;
    private String bankColor;
    private boolean creditType;
    private String phone;

    /**
     * Created on first use in showCaptchaDialog and reused afterwards.
     */
    private CaptchaDialog captchaDialog;
    private CardPagerAdapter pagerAdapter;
    /**
     * Each Boolean emitted here sets the next button's enabled state once initContentViews has
     * subscribed. A PublishSubject does not replay, so values emitted before that subscription are
     * dropped.
     */
    public PublishSubject<Boolean> nextEnabledSubject = PublishSubject.create();

    /**
     * The common extras (source, result flag, result page, request code) are always written, and
     * the switch adds only the fields its source uses. SOURCE_DEFAULT overwrites the result flag,
     * so a builder with source 1 and showResult true still launches with is_show_result false.
     * Sources 2, 3 and 5 reach default and add nothing extra.
     */
    public static void startBindCard(Context context, BindCardRequestBuilder builder) {
        Intent intent = new Intent(context, CoolBindCardAct.class);
        intent.putExtra(EXTRA_SOURCE, builder.source);
        intent.putExtra(EXTRA_IS_SHOW_RESULT, builder.showResult);
        intent.putExtra(EXTRA_RESULT_PAGE, builder.resultPage);

        switch (builder.source) {
            case BindCardConstants.SOURCE_DEFAULT: {
                intent.putExtra(EXTRA_IS_SHOW_RESULT, false);
                break;
            }
            case BindCardConstants.SOURCE_INPUT_MONEY: {
                intent.putExtra(EXTRA_INPUT_MONEY, builder.inputMoney);
                break;
            }
            case BindCardConstants.SOURCE_FUND_PAY: {
                intent.putExtra(EXTRA_FUND_PAY_ID, builder.payId);
                break;
            }
            case BindCardConstants.SOURCE_CASHIER: {
                intent.putExtra(EXTRA_CASHIER_MODOU, builder.modou);
                intent.putExtra(EXTRA_CASHIER_PAY_ID, builder.payId);
                intent.putExtra(EXTRA_PARTNER_ID, builder.partnerId);
                break;
            }
            case BindCardConstants.SOURCE_MOBILE: {
                intent.putExtra(EXTRA_MOBILE_NUMBER, builder.mobileNumber);
                break;
            }
            default:
                break;
        }

        intent.putExtra(EXTRA_REQ_CODE, builder.reqCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen slides in from the bottom; every finish path in this class repeats the same
        // overridePendingTransition call.
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.no_change);
    }

    protected void hideActionBar() {
        findViewById(R.id.actionbar).setVisibility(View.GONE);
    }

    @Override
    protected void parseIntent(Intent intent) {
        // 1 is SOURCE_DEFAULT. It stays the source when there is no source extra or no parsable
        // bizSource.
        int source = 1;
        // Every presenter call below needs the injected instance, so injection and attachView must
        // come first.
        BindCardComponentHolder.getComponent().injectCoolBindCard(this);
        presenter.attachView(this);

        Uri uri = intent.getData();
        boolean showResult;
        String resultPageUrl;
        // There are three launch paths: plain extras from startBindCard, one fixed loader URI that
        // forces the auth scene, or any other URI whose query carries bizSource, showResult and
        // resultPageUrl.
        if (uri == null) {
            source = intent.getIntExtra(EXTRA_SOURCE, 1);

            showResult = intent.getBooleanExtra(EXTRA_IS_SHOW_RESULT, false);
            resultPageUrl = intent.getStringExtra(EXTRA_RESULT_PAGE);
        } else if (uri.equals(Uri.parse("mgjloader://AuthInputInfoFragment"))) {
            // 2 is SOURCE_AUTH; this path always shows the result and uses a fixed result page.
            source = 2;
            showResult = true;
            resultPageUrl = "mgjpf://auth_result";
        } else {
            // a missing or malformed bizSource keeps the default source
            try {
                source = Integer.valueOf(uri.getQueryParameter("bizSource"));
            } catch (Exception e) {
            }
            showResult = uri.getBooleanQueryParameter("showResult", false);
            resultPageUrl = uri.getQueryParameter("resultPageUrl");

            LogUtils.d("initDataFromIntent", "bizSource :" + source + " showResult :" + showResult + " resultPageUrl: " + resultPageUrl);
        }

        // Read from extras on all three paths, so a URI launch gets 0 unless the intent also
        // carries this extra.
        int reqCode = intent.getIntExtra(EXTRA_REQ_CODE, 0);
        presenter.setScene(source);
        presenter.setCallbackUrl(resultPageUrl);
        presenter.setNotifyResult(showResult);
        presenter.setRequestCode(reqCode);

        BindCardParams params;
        // Source-specific fields also come only from extras, so on a URI launch they stay null
        // (modou 0) unless matching extras were attached. The keys mirror the switch in
        // startBindCard, and the two switches must change together.
        params = new BindCardParams(source);
        switch (source) {
            case BindCardConstants.SOURCE_INPUT_MONEY: {
                params.inputMoneyInYuan = intent.getStringExtra(EXTRA_INPUT_MONEY);
                break;
            }
            case BindCardConstants.SOURCE_FUND_PAY: {
                params.payId = intent.getStringExtra(EXTRA_FUND_PAY_ID);
                break;
            }
            case BindCardConstants.SOURCE_CASHIER: {
                params.payId = intent.getStringExtra(EXTRA_CASHIER_PAY_ID);
                params.modou = intent.getIntExtra(EXTRA_CASHIER_MODOU, 0);
                params.partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
                break;
            }
            case BindCardConstants.SOURCE_MOBILE: {
                params.originMobileNum = intent.getStringExtra(EXTRA_MOBILE_NUMBER);
                break;
            }
            default:
                break;
        }
        presenter.setBindInfo(params);
    }

    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.pfbindcard_coolact;
    }

    @Override
    protected void initContentViews() {
        // Order matters here. The session id is made before the show event is sent. setupPager
        // must run before the next button can resolve pages. The enabled subscription must exist
        // before navigate(START), so an emission on the first step is not lost.
        presenter.generateSessionId();
        presenter.sendBindCardShowEvent();
        viewPager = (SwipeableViewPager) findViewById(R.id.viewPager);
        // Pages change only through setCurrentItem calls in the show methods, never by swiping.
        viewPager.setSwipeable(false);

        cardView = (CreditCardView) findViewById(R.id.cardView);

        setupPager();

        ImageView navImage = (ImageView) findViewById(R.id.center_image);
        navImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the flow has started there is no earlier step, so this cancels auth and
                // closes the screen; afterwards it moves back one step. onBackButtonClick follows
                // the same rule.
                if (!presenter.hasStarted()) {
                    presenter.cancelAuth();
                    CoolBindCardAct.this.finish();
                    CoolBindCardAct.this.overridePendingTransition(R.anim.slide_bottom_in, R.anim.no_change);
                } else {
                    presenter.navigate(BaseBindCardPresenter.StepDirection.BACKWARD);
                }
            }
        });

        final ImageView closeImage = (ImageView) findViewById(R.id.left_image);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first and the dialog is posted to the view's queue, so it
                // appears after this click is handled. The dialog cannot be cancelled, so the user
                // must either leave, which finishes, or continue, which shows the keyboard again.
                hideKeyboard();
                closeImage.post(new Runnable() {
                    @Override
                    public void run() {
                        new MessageDialog.Builder(CoolBindCardAct.this)
                                .setMessageRes(R.string.pfbindcard_bind_cancel_tips)
                                .setNegativeButton(R.string.pfbindcard_bind_cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CoolBindCardAct.this.finish();
                                        CoolBindCardAct.this.overridePendingTransition(R.anim.slide_bottom_in, R.anim.no_change);
                                    }
                                })
                                .setNegativeTextColor(ResourceUtils.getColor(R.color.pf_value))
                                .setPositiveButton(R.string.pfbindcard_bind_continue, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showKeyboard();
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    }
                });
            }
        });


        nextButton = (TextView) findViewById(R.id.button_next);
        // Stays disabled until a true value arrives on nextEnabledSubject.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits the page that matches the presenter's current step; if the lookup
                // returns null, the click does nothing.
                CardBaseView inputView = pagerAdapter.getPage(presenter.getStep(), CardBaseView.class);
                if (inputView != null) {
                    inputView.submit();
                }
            }
        });


        nextEnabledSubject.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean t) {
                onEnabledChanged(t);
            }

            public void onEnabledChanged(Boolean enabled) {
                CoolBindCardAct.this.nextButton.setEnabled(enabled);
            }
        });

        // Starts the flow from its first step.
        presenter.navigate(BaseBindCardPresenter.StepDirection.START);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the attachView call in parseIntent.
        presenter.detachView();

        super.onDestroy();
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    /**
     * Shows only the preview panel for the field being edited: 0 is the number, 3 the expiry and 4
     * the cvv, and every other step hides all three. These indexes match the listener positions in
     * setupPager.
     */
    private void updateCardViewState(int step) {
        switch (step) {
            case 0: // card
                cardView.setNumberPanelVisible(true);
                cardView.setExpiryPanelVisible(false);
                cardView.setCvvPanelVisible(false);
                break;
            case 3: // expiry
                cardView.setNumberPanelVisible(false);
                cardView.setExpiryPanelVisible(true);
                cardView.setCvvPanelVisible(false);
                break;
            case 4: // cvv
                cardView.setNumberPanelVisible(false);
                cardView.setExpiryPanelVisible(false);
                cardView.setCvvPanelVisible(true);
                break;
            default:
                cardView.setNumberPanelVisible(false);
                cardView.setExpiryPanelVisible(false);
                cardView.setCvvPanelVisible(false);
                break;
        }

    }

    public void setupPager() {
        // A limit of 7 keeps every page within seven positions of the current one alive. The
        // indexes used in this class run from 0 to 6, so the pager tears none of them down on any
        // step.
        viewPager.setOffscreenPageLimit(7);
        pagerAdapter = new CardPagerAdapter(this);
        pagerAdapter.setInputListener(new CardPagerAdapter.OnPageInputListener() {
            @Override
            public void onPageInput(int relativePosition, String content) {
                // relativePosition is the page index. Each value is cached for saving and mirrored
                // onto the preview, except the id (2) and the phone (5), which are only stored.
                switch (relativePosition) {
                    case 0:
                        // Spaces are stripped, so the input "1234 5678" is stored and shown as
                        // "12345678".
                        cardNumber = content.replace(" ", "");
                        cardView.setCardNumber(cardNumber);
                        break;
                    case 1:
                        cardHolderName = content;
                        cardView.setCardHolderName(content);
                        break;
                    case 2:
                        cardHolderId = content;
                        break;
                    case 3:
                        cardExpiry = content;
                        cardView.setCardExpiry(content);
                        break;
                    case 4:
                        cvv = content;
                        cardView.setCVV(cvv);
                        break;
                    case 5:
                        phone = content;
                        break;
                    default:
                        break;
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Reads the keys that onSaveInstanceState writes, then repaints the preview with them; a
     * missing key yields null, or false for creditType. A null bundle changes nothing, and the
     * adapter refresh runs only if setupPager has already created it.
     */
    private void restoreFields(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            cardNumber = savedInstanceState.getString(EXTRA_CARD_NUMBER);
            creditType = savedInstanceState.getBoolean(EXTRA_CARD_CREDIT_TYPE);
            bankName = savedInstanceState.getString(EXTRA_CARD_BANK_NAME);
            bankLogo = savedInstanceState.getString(EXTRA_CARD_BANK_LOGO);
            bankColor = savedInstanceState.getString(EXTRA_CARD_BANK_COLOR);
            cardHolderName = savedInstanceState.getString(EXTRA_CARD_HOLDER_NAME);
            cardHolderId = savedInstanceState.getString(EXTRA_CARD_HOLDER_ID);
            cvv = savedInstanceState.getString(EXTRA_CARD_CVV);
            cardExpiry = savedInstanceState.getString(EXTRA_CARD_EXPIRY);
            phone = savedInstanceState.getString(EXTRA_CARD_PHONE);

            cardView.setCVV(cvv);
            cardView.setCardHolderName(cardHolderName);
            cardView.setCardExpiry(cardExpiry);
            cardView.setCardNumber(cardNumber);
            cardView.setBankChannel(new CreditCardView.BankChannel(bankName, bankLogo, bankColor));
            cardView.setCreditType(creditType);

            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreFields(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees the result before the superclass does.
        presenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The set of keys and values must stay in step with restoreFields.
        outState.putString(EXTRA_CARD_NUMBER, cardNumber);
        outState.putBoolean(EXTRA_CARD_CREDIT_TYPE, creditType);
        outState.putString(EXTRA_CARD_BANK_NAME, bankName);
        outState.putString(EXTRA_CARD_BANK_LOGO, bankLogo);
        outState.putString(EXTRA_CARD_BANK_COLOR, bankColor);
        outState.putString(EXTRA_CARD_HOLDER_NAME, cardHolderName);
        outState.putString(EXTRA_CARD_HOLDER_ID, cardHolderId);
        outState.putString(EXTRA_CARD_CVV, cvv);
        outState.putString(EXTRA_CARD_EXPIRY, cardExpiry);
        outState.putString(EXTRA_CARD_PHONE, phone);
    }

    public CreditCardBindPresenter getPresenter() {
        return presenter;
    }

    /**
     * The entered text goes to the presenter as the password and the flow moves forward;
     * cancelling leaves the current step unchanged.
     */
    public void showCaptchaDialog() {
        if (captchaDialog == null) {
            captchaDialog = new CaptchaDialog(this, new CaptchaDialog.CaptchaListener() {
                @Override
                public void onCaptchaInput(String input) {
                    presenter.setPwd(input);
                    presenter.navigate(BaseBindCardPresenter.StepDirection.FORWARD);
                }

                @Override
                public void onCancel() {
                }
            });
        }
        captchaDialog.show();
    }

    @Subscribe
    public void onCaptchaReceivedEvent(SmsCaptchaUtils.SmsCaptchaEvent event) {
        presenter.showCaptcha(event);
    }

    @Subscribe
    public void onBindCardDoneEvent(BindResultEvent event) {
        // Only a successful result closes the screen, and the done event is sent first; a failed
        // result is ignored here.
        if (event.result) {
            presenter.sendBindCardDoneEvent();
            finish();
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.no_change);
        }
    }

    /**
     * Brings the pager to the presenter's step. If step is more than one page ahead of the current
     * page, it first jumps without animation to step - 1, so the final move animates a single
     * page. For example, current 1 and step 4 jumps to 3, then animates to 4. Step 4 turns the
     * preview to its back, and any other step to its front.
     */
    @Override
    public void showPreviousStep() {
        int step = presenter.getStep();

        if (step - viewPager.getCurrentItem() > 1) {
            viewPager.setCurrentItem(step - 1, false);
        }
        if(step == 4)
        {
            cardView.showBackCard();
        }
        else{
            cardView.showFrontCard();
        }
        viewPager.setCurrentItem(step);
    }

    /**
     * Uses the same syncing as showPreviousStep, mirrored. When the current page is more than one
     * past step, it jumps silently to step + 1 before animating to step. For example, current 5
     * and step 2 jumps to 3, then animates to 2.
     */
    @Override
    public void showNextStep() {
        int step = presenter.getStep();
        if (viewPager.getCurrentItem() - step > 1) {
            viewPager.setCurrentItem(step + 1, false);
        }
        if(step == 4)
        {
            cardView.showBackCard();
        }
        else{
            cardView.showFrontCard();
        }
        viewPager.setCurrentItem(step);
    }

    /**
     * Updates the preview panels and tells the adapter which page is now visible; step 6 gets the
     * final button label, and every other step gets the normal next label.
     */
    @Override
    public void showStep(int step) {
        updateCardViewState(step);
        pagerAdapter.notifyPageShown(step);
        if (step == 6) {
            nextButton.setText(R.string.pf_bind_card_btn_next_last);
        } else {
            nextButton.setText(R.string.pf_bind_card_btn_next);
        }
    }

    @Override
    public void showRealNameInfo(PFRealNameInfo info) {
        CardNumberView realNameView = pagerAdapter.getPage(0, CardNumberView.class);
        if (realNameView != null) {
            realNameView.showRealNameInfo(info);
        }
        if (info.isRealName) {
            cardView.setCardHolderName(info.realName);
        }
        showKeyboard();
    }

    @Override
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        CardNumberView realNameView = pagerAdapter.getPage(0, CardNumberView.class);
        if (realNameView != null) {
            realNameView.onScanResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setupCreditCardView(boolean isCredity) {
        // Stored as well as shown, so onSaveInstanceState can persist it.
        this.creditType = isCredity;
        cardView.setCreditType(this.creditType);
    }

    @Override
    public void setupBankCardView(String bankName, String logo, String color) {
        // Kept in fields so the bank details survive recreation through the saved-state Bundle.
        this.bankName = bankName;
        this.bankLogo = logo;
        this.bankColor = color;
        cardView.setBankChannel(new CreditCardView.BankChannel(bankName, logo, color));
    }

    @Override
    public void startCaptchaCountdown() {
        // From here through setCaptchaEnabled, each method looks up page 6 as a CardPhoneSmsView
        // and does nothing when the lookup returns null.
        CardPhoneSmsView smsView = pagerAdapter.getPage(6, CardPhoneSmsView.class);
        if (smsView != null) {
            smsView.startCountdown();
        }
    }

    @Override
    public void showSmsInfo(PFSmsInfo info) {
        CardPhoneSmsView smsView = pagerAdapter.getPage(6, CardPhoneSmsView.class);
        if (smsView != null) {
            // The SMS-done event is sent only when the page is found, just before the page shows
            // the info.
            presenter.sendBindCardSmsDoneEvent();
            smsView.showSmsInfo(info);
        }
    }

    @Override
    public void resetCaptchaView() {
        CardPhoneSmsView smsView = pagerAdapter.getPage(6, CardPhoneSmsView.class);
        if (smsView != null) {
            smsView.clearInput();
        }
    }

    @Override
    public void showCaptcha(SmsCaptchaUtils.SmsCaptchaEvent event) {
        CardPhoneSmsView smsView = pagerAdapter.getPage(6, CardPhoneSmsView.class);
        if (smsView != null) {
            smsView.showCaptcha(event);
        }
    }

    @Override
    public void setupCaptchaTip(String msg) {

        CardPhoneSmsView smsView = pagerAdapter.getPage(6, CardPhoneSmsView.class);
        if (smsView != null) {
            smsView.openUri(msg);
        }
    }

    @Override
    public void setCaptchaEnabled(boolean enabled) {
        CardPhoneSmsView smsView = pagerAdapter.getPage(6, CardPhoneSmsView.class);
        if (smsView != null) {
            smsView.openBindResult(enabled);
        }
    }

    @Override
    protected void onBackButtonClick() {
        if (!presenter.hasStarted()) {
            presenter.cancelAuth();
            // The superclass closes the screen, then the usual slide transition is applied.
            super.onBackButtonClick();
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.no_change);
        } else {
            presenter.navigate(BaseBindCardPresenter.StepDirection.BACKWARD);
        }
    }

    @Override
    public void openCallbackUrl(String url) {
        // The URL is passed to SchemeUtil.toUriAct with this activity as the context.
        SchemeUtil.toUriAct(this, url);
    }
}
