/*
 * Bottom buy bar for an item detail page: a chat entry, a favourite toggle, and either add-to-cart
 * plus buy buttons or a single presale button, each sized as a fraction of the screen width.
 * setData stores the item, its id and shop URL, picks the button backgrounds, then hands off to
 * setFavorited and updateButtonState. Clicks on buy, add-cart and presale are passed as type
 * strings to the registered OnButtonClickListener. Chat and favourite are handled here, and both
 * send a logged-out user to the login page first. Favouriting changes the icon before the request
 * returns, and favPending blocks overlapping requests until a callback clears it.
 */
package com.brivazo.detail.component.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.utils.ScreenTools;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.v2.waterfall.adapter.FavApi;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.detail.component.e.SchemeUtil;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.utils.MGVegetaGlass;

import java.util.HashMap;

public class BuyPanelView extends LinearLayout implements View.OnClickListener {

    /**
     * Shop URL from setData; when it is non-empty, the cart and buy buttons get the go-to-shop
     * backgrounds.
     */
    private String mShopUrl;
    /**
     * Starts true and nothing in this class changes it, so in setData only an empty shopUrl
     * selects the plain cart and red buy backgrounds.
     */
    private boolean isJump = true;

    public interface  OnButtonClickListener {
        /**
         * Receives "buy", "addCart" or "presale" from onClick, and is called only when a listener
         * has been set.
         */
        void onButtonClick(String type/*buy, addCart, presale*/);
    }

    /**
     * Item shown by the panel; openChat and toggleFav do nothing while it is null, and toggleFav
     * and resetFavState write its isFaved flag.
     */
    private GoodsDetailData.ItemInfo itemInfo;
    private String itemId;

    /**
     * True from the moment a favourite request is sent until its success or failure callback runs;
     * toggleFav ignores taps while it is set.
     */
    protected boolean favPending;

    protected TextView favButton;
    private TextView buyButton, presaleButton;

    private View addCartButton;

    private View chatContainer;

    private OnButtonClickListener buttonClickListener;

    public BuyPanelView(Context context) {
        this(context, null);
    }

    public BuyPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuyPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view and routes all five controls to onClick before sizing
     * them.
     */
    private void init() {
        inflate(getContext(), R.layout.view_item_detail_buypanel,this);
        favButton = (TextView) findViewById(R.id.button_favor);
        favButton.setOnClickListener(this);
        addCartButton = findViewById(R.id.button_add_cart);
        addCartButton.setOnClickListener(this);
        buyButton = (TextView) findViewById(R.id.button_buy);
        buyButton.setOnClickListener(this);

        presaleButton = (TextView) findViewById(R.id.button_buy_presale);
        presaleButton.setOnClickListener(this);

        chatContainer = findViewById(R.id.container_chat);
        chatContainer.setOnClickListener(this);

        // Widths and margins are in units of a 750-wide design, and integer division truncates: on
        // a 1080 px screen the chat and favourite cells get 1080*142/750 = 204 px, cart and buy
        // get 285 px each, and presale gets 573 px.
        int screenWidth = ScreenTools.getInstance().getScreenWidth();
        chatContainer.getLayoutParams().width = screenWidth * 142 / 750;
        favButton.getLayoutParams().width = screenWidth * 142 / 750;
        addCartButton.getLayoutParams().width = screenWidth * 198 / 750;
        buyButton.getLayoutParams().width = screenWidth * 198 / 750;
        // The left margins follow the same scaling, so 30 units is 43 px and 20 units is 28 px at
        // 1080 px. The regular layout adds up to 730 units and the presale layout to 712.
        presaleButton.getLayoutParams().width = screenWidth * 398 / 750;

        ((LinearLayout.LayoutParams)addCartButton.getLayoutParams()).leftMargin = screenWidth * 30 / 750;
        ((LinearLayout.LayoutParams)buyButton.getLayoutParams()).leftMargin = screenWidth * 20 / 750;
        ((LinearLayout.LayoutParams)presaleButton.getLayoutParams()).leftMargin = screenWidth * 30 / 750;
    }

    /**
     * A null itemInfo is ignored entirely, so the panel keeps the previous item, id and URL.
     * Otherwise all three are stored, and the backgrounds, favourite icon and button states are
     * refreshed from the item.
     */
    public void setData(GoodsDetailData.ItemInfo itemInfo, String itemId, String shopUrl) {
        if (itemInfo != null) {
            this.itemInfo = itemInfo;
            this.itemId = itemId;
            this.mShopUrl = shopUrl;
            if (TextUtils.isEmpty(shopUrl) || !isJump) {
                addCartButton.setBackgroundResource(R.drawable.bg_buy_panel_button_cart);
                buyButton.setBackgroundResource(R.drawable.bg_buy_panel_button_red);
            } else {
                addCartButton.setBackgroundResource(R.drawable.bg_item_window_goto_shop);
                buyButton.setBackgroundResource(R.drawable.bg_item_window_gotoshop);
            }
            setFavorited(itemInfo.isFaved);
            updateButtonState(itemInfo.state, itemInfo.saleType);
        }
    }

    public void setFavorited(boolean favorited) {
        if (favorited) {
            favButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_stardec_favs_on, 0, 0);
        } else {
            favButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_stardec_favs_off, 0, 0);
        }
    }

    /**
     * saleType 1 shows only the presale button; any other value shows cart and buy. In both
     * layouts state 0 enables the buttons, while 1, 2 and -1 disable them with the sold-out,
     * trailing or normal text. Any other state changes visibility but leaves enabled state and
     * text as they were.
     */
    public void updateButtonState(int state, int saleType) {
        if (saleType == 1) {//presale
            addCartButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            presaleButton.setVisibility(View.VISIBLE);
            if (state == 1) {
                presaleButton.setEnabled(false);
                presaleButton.setText(R.string.text_commodity_buy_soldout);
            } else if (state == 2) {
                presaleButton.setEnabled(false);
                presaleButton.setText(R.string.text_commodity_buy_trailing);
            } else if (state == 0) {
                presaleButton.setEnabled(true);
                presaleButton.setText(R.string.text_commodity_presale);
            } else if (state == -1) {
                presaleButton.setEnabled(false);
                presaleButton.setText(R.string.text_commodity_presale);
            }
        } else {
            presaleButton.setVisibility(View.GONE);
            addCartButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
            if (state == 1) {
                addCartButton.setEnabled(false);
                buyButton.setEnabled(false);
                buyButton.setText(R.string.text_commodity_buy_soldout);
            } else if (state == 2) {
                addCartButton.setEnabled(false);
                buyButton.setEnabled(false);
                buyButton.setText(R.string.text_commodity_buy_trailing);
            } else if (state == 0) {
                addCartButton.setEnabled(true);
                buyButton.setEnabled(true);
                buyButton.setText(R.string.text_commodity_buy);
            } else if (state == -1) {
                addCartButton.setEnabled(false);
                buyButton.setEnabled(false);
                buyButton.setText(R.string.text_commodity_buy);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Chat and favourite are handled inside this view. The three purchase buttons record an
        // event where shown and then delegate to buttonClickListener; the presale branch records
        // no event.
        int id = v.getId();
        if (R.id.container_chat == id) {
            MGVegetaGlass.instance().event("01045");
            openChat();
        } else if (R.id.button_buy == id) {
            BufferedCollectionPipe.getInstance().event("000000013", "itemId", itemId);
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick("buy");
            }
        } else if (R.id.button_add_cart == id) {
            BufferedCollectionPipe.getInstance().event("000000012", "itemId", itemId);
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick("addCart");
            }
        } else if (R.id.button_buy_presale == id) {
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick("presale");
            }
        } else if (R.id.button_favor == id) {
            MGVegetaGlass.instance().event("01018");
            toggleFav();
        }
    }

    /**
     * Does nothing until setData has supplied an item. A chat about the user's own item is refused
     * with a toast. A logged-out user is sent to the login page, tagged with a source and a
     * millisecond timestamp as the transaction id. Otherwise the item's imUrl is opened.
     */
    public void openChat() {
        if (itemInfo != null) {
            if (itemInfo.isSelf) {
                PinkToast.makeText(getContext(), R.string.mgjim_error_message_chat_self, Toast.LENGTH_SHORT).show();
            } else {
                MGVegetaGlass.instance().event("0x03000013");
                if (!MGUserManager.getInstance(getContext()).isLogin()) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("login_source", "login_chat_detail_commodity_bottom");
                    params.put("login_transaction_id", "" + System.currentTimeMillis());
                    MG2Uri.toUriAct(getContext(), SchemeUtil.translateUrl(ILoginService.PageUrl.LOGIN), params);
                } else {
                    MG2Uri.toUriAct(getContext(), itemInfo.imUrl);
                }
            }
        }
    }

    /**
     * Needs both an item and a non-empty id. The icon and itemInfo.isFaved flip before the request
     * is sent. On success only favPending is cleared; on failure refreshFavState restores the
     * previous state. Callbacks that arrive while the hosting Activity is finishing change
     * nothing, favPending included.
     */
    public void toggleFav() {
        if (itemInfo == null || TextUtils.isEmpty(itemId)) {
            return;
        }

        if (!MGUserManager.getInstance(getContext()).isLogin()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("login_source", "login_like_detail_commodity");
            params.put("login_transaction_id", "" + System.currentTimeMillis());
            MG2Uri.toUriAct(getContext(), SchemeUtil.translateUrl(ILoginService.PageUrl.LOGIN), params);
        } else {
            // A second tap while a request is in flight falls through with no change.
            if (!favPending) {
                favPending = true;
                // Request start time, used by refreshFavState to hold a failed toggle's icon for
                // at least one second.
                final long requestTime = System.currentTimeMillis();
                if (itemInfo.isFaved) {
                    itemInfo.isFaved = false;
                    favButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_stardec_favs_off, 0, 0);
                    MGVegetaGlass.instance().event("01018", "params", "del");

                    FavApi.getInstance(getContext()).delFav(1, itemId,
                            new UICallback<MGBaseData>() {
                                @Override
                                public void onSuccess(MGBaseData data) {
                                    if (!((Activity)getContext()).isFinishing()) {
                                        clearFavPending();
                                    }
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    if (!((Activity)getContext()).isFinishing()) {
                                        // false is the state that was attempted, so resetFavState
                                        // shows the filled icon again and sets isFaved back to
                                        // true.
                                        refreshFavState(false, requestTime);
                                    }
                                }
                            });
                } else {
                    itemInfo.isFaved = true;
                    favButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable
                            .icon_stardec_favs_on, 0, 0);
                    BufferedCollectionPipe.getInstance().event("000000011", "itemId", itemId);
                    FavApi.getInstance(getContext()).addFav(1, itemId,
                            new UICallback<MGBaseData>() {
                                @Override
                                public void onSuccess(MGBaseData data) {
                                    if (!((Activity)getContext()).isFinishing()) {
                                        clearFavPending();
                                    }
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    if (!((Activity)getContext()).isFinishing()) {
                                        // true is the state that was attempted, so resetFavState
                                        // restores the empty icon and sets isFaved back to false.
                                        refreshFavState(true, requestTime);
                                    }
                                }
                            });
                }
            }
        }
    }

    // Reverts the optimistic icon no sooner than one second after the request started.
    private void refreshFavState(final boolean favorited, long requestTime) {
        // If the failure arrives 300 ms after the request, the reset is posted on the button 700
        // ms later; at 1500 ms it runs at once.
        int delayTime = 1000;
        int mills = (int) (System.currentTimeMillis() - requestTime);
        if (mills >= delayTime) {
            resetFavState(favorited);
        } else {
            favButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetFavState(favorited);
                }
            }, delayTime - mills);
        }
    }

    /**
     * favorited is the state the failed request tried to set, so each branch shows the opposite
     * icon and isFaved is set to its negation. favPending is cleared only here or in
     * clearFavPending.
     */
    private void resetFavState(final boolean favorited) {
        if (favorited) {
            favButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_stardec_favs_off, 0, 0);
        } else {
            favButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_stardec_favs_on, 0, 0);
        }
        favPending = false;
        itemInfo.isFaved = !favorited;
    }

    private void clearFavPending() {
        favPending = false;
    }

    /**
     * Only one listener is held: a later call replaces it, and null stops forwarding.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonClickListener = listener;
    }
}
