/*
 * Shows the cached union-pay order summary with the user's bound cards, lets the user pick, unbind
 * or add a card, and then starts payment with the chosen card. Data comes from
 * UpDataKeeper.ins().upIndexData at start, and from queryUnionPayIndex after an unbind. The card
 * at index 0 of bankCards is kept as the one shown in the header, and its bind id is written to
 * UpDataKeeper, where submitBindCard reads it. The drop-down lists the other cards plus an
 * add-card row. It is rebuilt on every expand and animated by height, with cardListExpanded
 * tracking whether it is open.
 */
package com.brivazo.mgjpaysdk.pay.union;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.cashier.BankCardData;
import com.brivazo.mgjpaysdk.cashier.PayVerifyData;
import com.brivazo.mgjpaysdk.data.BankCardItem;
import com.brivazo.mgjpaysdk.data.UpIndexData;
import com.brivazo.mgjpaysdk.data.UpInfoData;
import com.brivazo.mgjpaysdk.data.keeper.UpDataKeeper;
import com.brivazo.mgjpfbasesdk.sms.ScreenUtil;
import com.brivazo.mgjpfbasesdk.widget.MessageDialog;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import rx.Subscription;

/**
 * 银联支付绑卡列表界面
 */
public class MGUnionPayCardListAct extends UnionPayBaseAct {
    private TextView orderDescText;
    private TextView finalPriceText;

    private RelativeLayout bankCardLayout;
    private LinearLayout cardListLayout;
    private Button payButton;

    private int requestCode;
    /**
     * Set true as soon as an expand starts and false as soon as a collapse starts, before the
     * collapse animation ends.
     */
    private boolean cardListExpanded = false;
    /**
     * Index 0 is the card shown in the header; selecting a list row swaps that row's card into
     * index 0.
     */
    private ArrayList<BankCardItem> bankCards;
    /**
     * Holds the most recently built unbind dialog; each delete tap replaces it.
     */
    private MessageDialog unbindDialog;

    /**
     * The request code travels under "req_code", which parseIntent reads back, defaulting to 0
     * when absent.
     */
    public static void start(Context context, int reqCode) {
        Intent intent = new Intent(context, MGUnionPayCardListAct.class);
        intent.putExtra("req_code", reqCode);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.mgjpf_cashier_unionpay_card_list_layout;
    }

    @Override
    protected void parseIntent(Intent intent) {
        requestCode = intent.getIntExtra("req_code", 0);
    }

    @Override
    protected void initContentViews() {
        orderDescText = (TextView) contentContainer.findViewById(R.id.order_desc);
        finalPriceText = (TextView) contentContainer.findViewById(R.id.final_price);
        bankCardLayout = (RelativeLayout) contentContainer.findViewById(R.id.card_info_layout);
        cardListLayout = (LinearLayout) contentContainer.findViewById(R.id.card_list_layout);
        payButton = (Button) contentContainer.findViewById(R.id.pay_button);

        // Uses the index data already cached in UpDataKeeper with no network call; if it is null
        // the views stay empty and the pay button gets no listener.
        showIndexData(UpDataKeeper.ins().upIndexData);
    }

    /**
     * Refetches the index for the stored payId and modou, after an unbind. The result is cached
     * first and then shown either as the empty state or through showIndexData.
     */
    void loadIndexData() {
        resetSteps();
        addSubscription(mPayService.queryUnionPayIndex(UpDataKeeper.ins().payId,
                        UpDataKeeper.ins().modou)
                        .subscribe(new ApiSubscriber(this) {
                            @Override
                            public void onNext(Object object) {
                                UpIndexData upIndexData = (UpIndexData) object;
                                ArrayList<BankCardItem> cards = upIndexData.getBindList();
                                cacheData(upIndexData);
                                // With no cards left, the header text is cleared and an add-card
                                // row is appended into the header layout itself. showIndexData is
                                // skipped, so the pay button keeps its earlier listener, which now
                                // sees an empty bankCards and opens the card-number screen.
                                if (cards.size() == 0) {
                                    bankCards = cards;
                                    ((TextView) bankCardLayout.findViewById(R.id.bank_card_text)).setText("");
                                    addAddCardItem(bankCardLayout);
                                } else {
                                    showIndexData(upIndexData);
                                }
                            }
                        })
        );
    }

    private void cacheData(UpIndexData indexData) {
        UpDataKeeper.ins().upIndexData = indexData;
    }

    /**
     * The pay button listener checks bankCards at click time, so the same listener adds a card
     * when the list is empty and pays otherwise.
     */
    private void showIndexData(UpIndexData indexData) {
        if (indexData != null) {
            orderDescText.setText(indexData.getOrderDesc());
            finalPriceText.setText(indexData.getFinalPrice());
            bankCards = indexData.getBindList();
            // An empty list leaves the header and UpDataKeeper.bindId as they were.
            if (bankCards.size() > 0) {
                showSelectedCard(bankCards.get(0));
            }
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bankCards.size() == 0) {
                        /* 添加银行卡 */
                        MGUnionPayCardNumberAct.start(MGUnionPayCardListAct.this, requestCode);
                    } else {
                        /* 支付操作 */
                        submitBindCard();
                    }
                }
            });
        }
    }

    /**
     * Records the card's bind id for payment, shows its text in the header, and wires header taps
     * to toggle the list.
     */
    private void showSelectedCard(final BankCardItem cardItem) {
        UpDataKeeper.ins().bindId = cardItem.getBindId();
        setCardText(bankCardLayout, cardItem);

        ImageView arrowView = (ImageView) bankCardLayout.findViewById(R.id.card_select_arrow);
        ImageView deleteView = (ImageView) bankCardLayout.findViewById(R.id.card_delete);
        // The arrow image stays fixed; expand and collapse only rotate it by animation.
        arrowView.setImageResource(R.drawable.mgjpf_cashier_credit_card_up_arrow);

        bankCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardListExpanded) {
                    collapseCardList();
                } else {
                    expandCardList();
                }
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a dialog bound to the card currently shown in the header, then shows it.
                if (bankCards.size() < 1) return;
                // Reads index 0 at tap time instead of the cardItem argument, so after a list
                // selection has swapped cards the dialog targets the card now in the header.
                showUnbindDialog(bankCards.get(0));
                showUnbindDialogIfReady();
            }
        });
    }

    private void showCardList() {
        cardListLayout.removeAllViews();
        // Starts at 1 because index 0 is already in the header; each card row is followed by a
        // divider, and the add-card row comes last.
        for (int i = 1; i < bankCards.size(); i++) {
            final BankCardItem cardItem = bankCards.get(i);
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.mgjpf_cashier_bank_card_list_item,
                            cardListLayout, false);
            final ImageView arrowView = (ImageView) view.findViewById(R.id.card_select_arrow);
            ImageView deleteView = (ImageView) view.findViewById(R.id.card_delete);
            setCardText(view, cardItem);
            arrowView.setImageResource(R.drawable.mgjpf_cashier_payment_choose_selected);
            arrowView.setVisibility(View.INVISIBLE);
            // Captured so the click handler knows which slot to swap with index 0.
            final int itemIndex = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    arrowView.setVisibility(View.VISIBLE);
                    UpDataKeeper.ins().bindId = cardItem.getBindId();
                    setCardText(bankCardLayout, cardItem);
                    BankCardItem firstItem = bankCards.get(0);
                    // Swaps the chosen card into the header slot, e.g. [A, B, C] with C tapped
                    // (itemIndex 2) becomes [C, B, A]. The next expand rebuilds rows from this
                    // order.
                    bankCards.set(0, cardItem);
                    bankCards.set(itemIndex, firstItem);
                    /* 选择卡片之后自动收起列表 */
                    collapseCardList();
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUnbindDialog(cardItem);
                    showUnbindDialogIfReady();
                }
            });
            cardListLayout.addView(view);
            View divider = new View(this);
            divider.setBackgroundColor(Color.parseColor("#d1d1d1"));
            divider.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenTools.getInstanceWithContext(this).dipToPx(0.5f))
            );
            cardListLayout.addView(divider);
        }
        addAddCardItem(cardListLayout);
    }

    /**
     * Reuses the card row layout, putting the add icon in the arrow slot and hiding delete. A tap
     * collapses the list, which does nothing if it is already closed, then opens the card-number
     * screen.
     */
    private void addAddCardItem(ViewGroup parent) {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.mgjpf_cashier_bank_card_list_item,
                        parent, false);
        TextView cardText = (TextView) view.findViewById(R.id.bank_card_text);
        ImageView logoView = (ImageView) view.findViewById(R.id.card_select_arrow);
        View deleteView = view.findViewById(R.id.card_delete);
        cardText.setText(R.string.add_new_card);
        logoView.setImageResource(R.drawable.mgjpf_cashier_bank_card_add);
        deleteView.setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseCardList();
                MGUnionPayCardNumberAct.start(MGUnionPayCardListAct.this, requestCode);
            }
        });
        parent.addView(view);
        View divider = new View(this);
        divider.setBackgroundColor(Color.parseColor("#d1d1d1"));
        divider.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenTools.getInstanceWithContext(this).dipToPx(0.5f))
        );
        parent.addView(divider);
    }

    private void setCardText(View view, BankCardItem card) {
        TextView cardText = (TextView) view.findViewById(R.id.bank_card_text);
        // Row text is the bank name and card number joined by a single space.
        cardText.setText(card.getBankName() + " " + card.getCardNo());
    }

    /**
     * Does nothing with no cards. The rows are rebuilt, then the arrow turns 0 to 180 degrees over
     * 100 ms, and fillAfter keeps it flipped once the animation ends.
     */
    private void expandCardList() {
        if (bankCards.size() < 1) return;
        showCardList();

        ImageView arrowView = (ImageView) bankCardLayout.findViewById(R.id.card_select_arrow);
        float centerX = arrowView.getWidth() / 2.0f;
        float centerY = arrowView.getHeight() / 2.0f;
        RotateAnimation ra = new RotateAnimation(0.0f, 180f, centerX, centerY);
        ra.setDuration(100);
        ra.setFillAfter(true);
        arrowView.startAnimation(ra);

        cardListLayout.setVisibility(View.VISIBLE);
        final int targetHeight = calcCardListHeight();
        // Steps 1 to 100 become a fraction of the target height. For a 138 px target, the value 50
        // gives evaluate(0.5, 0, 138) = 69 px.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator intEvaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int total = (Integer) animation.getAnimatedValue();
                float percent = total / 100.0f;
                ViewGroup.LayoutParams layoutParams = cardListLayout.getLayoutParams();
                layoutParams.height = intEvaluator.evaluate(percent, 0, targetHeight);
                cardListLayout.requestLayout();
            }
        });
        valueAnimator.setDuration(100).start();
        // Set immediately, so a header tap during the animation collapses instead of expanding
        // again.
        cardListExpanded = true;
    }

    private void collapseCardList() {
        // Skipped when already closed, so the add-card row and unbind success path can call this
        // freely.
        if (!cardListExpanded) return;
        ImageView arrowView = (ImageView) bankCardLayout.findViewById(R.id.card_select_arrow);
        float centerX = arrowView.getWidth() / 2.0f;
        float centerY = arrowView.getHeight() / 2.0f;
        RotateAnimation ra = new RotateAnimation(180.0f, 0, centerX, centerY);
        ra.setDuration(100);
        ra.setFillAfter(true);
        arrowView.startAnimation(ra);

        // The collapse starts from the height computed from the current card count, not from the
        // measured height.
        final int startHeight = calcCardListHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator intEvaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int total = (Integer) animation.getAnimatedValue();
                float percent = total / 100.0f;
                ViewGroup.LayoutParams layoutParams = cardListLayout.getLayoutParams();
                layoutParams.height = intEvaluator.evaluate(percent, startHeight, 0);
                cardListLayout.requestLayout();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Checked at the end, so if the list was expanded again during this animation it
                // stays visible.
                if (!cardListExpanded) {
                    cardListLayout.setVisibility(View.GONE);
                }
            }
        });
        valueAnimator.setDuration(100).start();
        cardListExpanded = false;
    }

    private int calcCardListHeight() {
        // The row count equals bankCards.size(): size minus one card rows plus the add-card row,
        // each 46 dp. Three cards give 3 × 46 dp.
        return ScreenUtil.dip2px(46) * bankCards.size();
    }

    /**
     * The button stays disabled while the request runs, so repeat taps cannot send a second
     * pre-pay. The current bind id goes with payId and modou.
     */
    private void submitBindCard() {
        payButton.setEnabled(false);
        BankCardData bankCardData = new BankCardData();
        bankCardData.bindId = UpDataKeeper.ins().bindId;
        PayVerifyData payVerifyData = new PayVerifyData();
        payVerifyData.payId = UpDataKeeper.ins().payId;
        payVerifyData.modou = UpDataKeeper.ins().modou;
        addSubscription(mPayService.preUnionPay(bankCardData, payVerifyData)
                .subscribe(new ApiSubscriber(this) {
                    @Override
                    public void onNext(Object object) {
                        // Re-enabled on both success and error. On success, outPayId and card info
                        // are stored for the captcha screen.
                        payButton.setEnabled(true);
                        UpInfoData data = (UpInfoData) object;
                        UpDataKeeper.ins().outPayId = data.getOutPayId();
                        UpDataKeeper.ins().setBankCardInfo(data);
                        MGUnionPayCaptchaAct.start(MGUnionPayCardListAct.this, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        payButton.setEnabled(true);
                    }
                })
        );
    }

    /**
     * Receives Intent events posted on the Otto bus and leaves this screen when one reports a
     * final pay outcome.
     */
    @Subscribe
    public void onEvent(Intent intent) {
        finishOnPayResult(intent);
    }

    /**
     * Only builds the dialog; showUnbindDialogIfReady shows it. Confirm deletes by this card's
     * bind id and, on success, collapses the list and reloads the index.
     */
    private void showUnbindDialog(final BankCardItem cardItem) {
        unbindDialog = new MessageDialog.Builder(this)
                .setMessageRes(R.string.modify_cash_to_bank)
                .setNegativeButton(R.string.cancel, null)
                .setNegativeTextColor(getResources().getColor(R.color.white))
                .setPositiveButton(R.string.confirm,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resetSteps();
                                Subscription subscription = mPayService.deleteUnionCard(cardItem.getBindId())
                                        .subscribe(new ApiSubscriber<String>(MGUnionPayCardListAct.this) {
                                            @Override
                                            public void onNext(String object) {
                                                collapseCardList();
                                                loadIndexData();
                                            }
                                        });
                                addSubscription(subscription);
                            }
                        })
                .setPositiveTextColor(getResources().getColor(R.color.white))
                .create();
    }

    /**
     * Shows the latest dialog, dismissing it first if it is already on screen so show is not
     * called on an open dialog.
     */
    private void showUnbindDialogIfReady() {
        if (unbindDialog != null) {
            if (unbindDialog.isShowing()) {
                unbindDialog.dismiss();
            }
            unbindDialog.show();
        }
    }
}
