/*
 * Lists the user's bound bank cards and manages them: adding through a bind-card flow, opening a
 * card's detail page, and removing a card by long press plus password. onViewReady and each
 * refresh trigger call loadCards, which fetches the list and rebuilds the rows in showCards. A
 * long press stores the chosen row and bindId and shows the confirm layer. Confirming checks
 * whether a password is set before showing the password panel. onPasswordEntered then removes the
 * stored card and drops its row without reloading, while bind results and a removal reported by
 * BankcardDetailAct both reload the list.
 */
package com.brivazo.purse.bankcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.config.ConfigValue;
import com.brivazo.mgjpfbasesdk.fragment.AnimatedPanel;
import com.brivazo.mgjpfbasesdk.data.PFPwdSetInfo;
import com.brivazo.mgjpfbasesdk.pwd.BasePwdActivity;
import com.brivazo.mgjpfbasesdk.pwd.PFSetPwdAct;
import com.brivazo.mgjpfbasesdk.pwd.PwdPayInfoFactory;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfbasesdk.sms.ColorParser;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbasesdk.sms.ViewScaleUtil;
import com.brivazo.mgjpfbindcard.bindcard.PFBindCardIndexAct;
import com.brivazo.mgjpfbindcard.bindcard.data.BindCardRequestBuilder;
import com.brivazo.mgjpfbindcard.bindcard.data.BindResultEvent;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.CoolBindCardAct;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.purse.R;
import com.brivazo.purse.bus.PurseComponentHolder;
import com.brivazo.purse.presenter.BaifumeiTradePresenter;
import com.brivazo.purse.data.BankCardIndexData;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

import rx.Subscription;

/**
 * 银行卡管理页
 *
 */
public class BankcardIndexAct extends BasePwdActivity {
    /**
     * Opens the screen by scheme URI; no extras are needed.
     */
    public static void open(Context context) {
        SchemeUtil.toUriAct(context, "mgjpf://mybankcards");
    }

    /**
     * Request code for BankcardDetailAct, matched in onActivityResult.
     */
    public static final int REQUEST_CARD_DETAIL = 0x01;

    @Inject BankcardService bankcardService;
    @Inject PwdService passwordManager;
    /**
     * Tracks add and remove actions.
     */
    @Inject BaifumeiTradePresenter cardTracker;

    private LinearLayout cardListContainer;
    private TextView emptyView;
    private ViewGroup addCardLayout;
    private ViewGroup removeConfirmLayer;
    private Button confirmRemoveButton;
    private Button cancelButton;
    /**
     * Set together with selectedBindId on long press and read by removeSelectedCard; both stay set
     * after a removal until the next long press.
     */
    private View selectedCardView;
    private String selectedBindId;

    /**
     * Page tag for the removal password panel.
     */
    public static final String CARD_INDEX_REMOVE_PAGE = "card index page remove";
    private AnimatedPanel removePanel;

    @Override
    protected int getTitleRes() {
        return R.string.pf_bankcard_manager;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.pf_bankcard_index;
    }

    @Override
    protected void initContentViews() {
        cardListContainer = (LinearLayout) contentContainer.findViewById(R.id.card_list_container);
        emptyView = (TextView) contentContainer.findViewById(R.id.empty_view);
        addCardLayout =  (ViewGroup) contentContainer.findViewById(R.id.add_card_entry);
        removeConfirmLayer = (ViewGroup) contentContainer.findViewById(R.id.removal_confirm_layer);
        confirmRemoveButton = (Button) contentContainer.findViewById(R.id.confirm_remove);
        cancelButton = (Button) contentContainer.findViewById(R.id.cancel_remove);

        removePanel = PwdPayInfoFactory.create(CARD_INDEX_REMOVE_PAGE);
        // Records a page view event under this scheme string.
        pageEvent("mgjpay://mybank");

        // Tapping the layer itself dismisses it, the same as the cancel button.
        removeConfirmLayer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                removeConfirmLayer.setVisibility(View.GONE);
            }
        });

        confirmRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                verifyPasswordForRemove();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                removeConfirmLayer.setVisibility(View.GONE);
            }
        });

        addCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A remote config flag, false by default, picks which bind-card screen opens.
                boolean switchToCoolBind = new ConfigValue<Boolean>("MGJPF", "NewBindCard", Boolean.class, false).getValue();
                // The request id is the hash of this activity's local class name.
                BindCardRequestBuilder builder = BindCardRequestBuilder.newBuilder(getLocalClassName().hashCode())
                        .setSource(1).build();
                if (switchToCoolBind) {
                    CoolBindCardAct.startBindCard(BankcardIndexAct.this, builder);
                } else {
                    PFBindCardIndexAct.startBindCard(BankcardIndexAct.this, builder);
                }
                // Tracked on every tap, whichever flow opens.
                cardTracker.trackAddCard();
            }
        });
    }

    private void verifyPasswordForRemove() {
        Subscription s = passwordManager.queryPwdSetInfo()
                .subscribe(new ApiSubscriber(this) {
                    @Override public void onNext(Object o) {
                        handleSetPwdInfo((PFPwdSetInfo) o);
                    }

                    public void handleSetPwdInfo(PFPwdSetInfo out) {
                        // The panel is shown only when a password exists, and the confirm layer
                        // closes at the same time.
                        if (out.isSetPassword) {
                            showPwdPanel(removePanel);
                            removeConfirmLayer.setVisibility(View.GONE);
                        } else {
                            // Without a password the confirm layer stays open while the
                            // set-password screen launches.
                            showToast(getString(R.string.pf_has_not_set_pwd));
                            PFSetPwdAct.launch(BankcardIndexAct.this, true);
                        }
                    }
                });
        addSubscription(s);
    }

    @Override
    protected void beforeCreate() {
        // Injects bankcardService, passwordManager and cardTracker before any view work uses them.
        PurseComponentHolder.getComponent().injectBankcardIndex(this);
    }

    @Override
    protected void onViewReady() {
        loadCards();
    }

    private void loadCards() {
        Subscription s = bankcardService.getCardList()
                .subscribe(new ApiSubscriber(this) {
                    @Override
                    public void onNext(Object o) {
                        showCardList((List<BankCardIndexData.Bankcard>) o);
                    }

                    public void showCardList(List<BankCardIndexData.Bankcard> out) {
                        showCards(out);
                    }
                });
        addSubscription(s);
    }

    private void showCards(List<BankCardIndexData.Bankcard> out) {
        // A null list leaves the current rows and visibility untouched.
        if (out != null) {
            if (out.size() > 0) {
                // Clears old rows first so a reload after binding or removal does not duplicate
                // cards.
                cardListContainer.removeAllViews();
                LayoutInflater inflater = getLayoutInflater();
                for (BankCardIndexData.Bankcard card : out) {
                    cardListContainer.addView(createCardView(card, inflater));
                }
                ((ViewGroup) cardListContainer.getParent())
                        .setVisibility(View.VISIBLE);
                // Visibility is toggled on the list's parent so the whole list section hides with
                // it; an empty list shows emptyView instead.
                emptyView.setVisibility(View.GONE);
            } else {
                ((ViewGroup) cardListContainer.getParent())
                        .setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private View createCardView(final BankCardIndexData.Bankcard bankcard, LayoutInflater inflater) {
        // Inflated with attachToRoot false so the parent's layout params apply while the caller
        // adds it. Below, cardType 1 shows the debit label and any other value the credit label.
        // mutate() gives this row its own background, so tinting one card leaves others that share
        // that drawable alone, and an unparsable bgColor falls back to opaque grey 0xff999999.
        View cardView = inflater.inflate(R.layout.pf_bankcard_index_listitem, cardListContainer, false);
        ((WebImageView) cardView.findViewById(R.id.bank_logo)).setResizeImageUrl(bankcard.bankLogo,
                ViewScaleUtil.getSize72A(), ViewScaleUtil.getSize72B());
        ((TextView) cardView.findViewById(R.id.bank_name)).setText(bankcard.bankName);
        ((TextView) cardView.findViewById(R.id.card_type))
                .setText(getString(bankcard.cardType == 1 ? R.string.pf_debitcard : R.string.pf_creditcard));
        ((TextView) cardView.findViewById(R.id.card_tail_no)).setText(bankcard.cardNo);
        ((GradientDrawable) cardView.getBackground().mutate()).setColor(
                ColorParser.parseColorOrDefault(bankcard.bgColor, 0xff999999));
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The detail page's result comes back in onActivityResult with
                // REQUEST_CARD_DETAIL.
                BankcardDetailAct.startForResult(BankcardIndexAct.this, bankcard, REQUEST_CARD_DETAIL);
            }
        });
        cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long-pressed row and its bindId are kept for removeSelectedCard; returning
                // true consumes the press so no click follows.
                selectedCardView = view;
                selectedBindId = bankcard.bindId;
                removeConfirmLayer.setVisibility(View.VISIBLE);
                return true;
            }
        });
        return cardView;
    }

    /**
     * Same toggle as showCards but driven by a child count: removing the only remaining card gives
     * 0, hiding the list and showing emptyView.
     */
    private void updateEmptyState(int childNum) {
        if (childNum > 0) {
            ((ViewGroup) cardListContainer.getParent())
                    .setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            ((ViewGroup) cardListContainer.getParent())
                    .setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override protected boolean needMGEvent() {
        return true;
    }
    // bind card callback
    @Subscribe
    public void onEvent(BindResultEvent result) {
        // A finished bind refreshes the list from the server.
        loadCards();
    }

    // REMOVE CARD  after pass

    @Override public void onPasswordEntered(String pwd) {
        removeSelectedCard();
    }

    private void removeSelectedCard() {
        // Removes the card from the most recent long press; selectedBindId is null if none has
        // happened.
        Subscription s = bankcardService.removeCard(selectedBindId)
                .subscribe(new ApiSubscriber<String>(this) {
                    @Override public void onNext(String resultMsg) {
                        // On success only the stored row is removed locally, with no reload.
                        cardListContainer.removeView(selectedCardView);
                        updateEmptyState(cardListContainer.getChildCount());
                    }
                });
        addSubscription(s);
        // Tracked once the request is sent, not on success.
        cardTracker.trackRemoveCard();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the detail page reported a removal; other results leave the list as
        // is.
        if (requestCode == REQUEST_CARD_DETAIL && resultCode == BankcardDetailAct.RESULT_CARD_REMOVED) {
            loadCards();
        }
    }
}
