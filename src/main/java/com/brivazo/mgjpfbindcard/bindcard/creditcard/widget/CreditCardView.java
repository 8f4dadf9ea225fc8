/*
 * Draws a two-sided card preview that mirrors what the user types on the binding pages. Setters
 * store normalized strings for the getters and update the matching text views. An empty card
 * number resets the preview, and a bank channel supplies the name, logo and card color. Color
 * changes go through animateCardColor, guarded by cardColor so an unchanged color is not
 * re-animated, and cardFlipper turns between the front and back faces found in init.
 */
package com.brivazo.mgjpfbindcard.bindcard.creditcard.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.mgjpfbindcard.R;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.anim.FlipAnimator;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.util.BankCardType;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.util.CardFormatter;
import com.brivazo.mgjpfcommon.util.ColorUtils;
import com.brivazo.mgjpfcommon.util.ResourceUtils;

import io.codetail.animation.ViewAnimationUtils;

public class CreditCardView extends FrameLayout {
    private WebImageView bankLogo;
    private WebImageView bankLogoBackground;
    private TextView bankNameView;
    private TextView creditTypeView;
    private TextView numberView;
    private TextView holderNameView;
    private TextView expiryView;
    private TextView cvvView;
    private ImageView bankIcon;
    private View frontCard;
    private View backCard;
    private View backCardBackground;
    private View numberPanel;
    private View expiryPanel;
    private View cvvPanel;
    private String bankName;
    private String cardNumber;
    private String cvv;
    private String cardExpiry;
    private String cardHolderName;
    private String creditType;
    private FlipAnimator cardFlipper;
    /**
     * Last color applied to the card faces, seeded in init with the default background so the
     * first clearCard does not animate.
     */
    private int cardColor;

    public CreditCardView(Context context) {
        super(context);
        init();
    }

    public CreditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pfbindcard_credit_card_stub, this, true);
        frontCard = findViewById(R.id.card_front);
        backCard = findViewById(R.id.card_back);
        backCardBackground = findViewById(R.id.card_back_bg);
        // The flipper receives both faces once here, and the show and hide methods below only
        // forward to it.
        cardFlipper = new FlipAnimator(frontCard, backCard);

        numberPanel = findViewById(R.id.panel_number);
        expiryPanel = findViewById(R.id.panel_expiry);
        cvvPanel = findViewById(R.id.panel_cvv);

        holderNameView = (TextView) findViewById(R.id.tv_holder_name);
        cvvView = (TextView) findViewById(R.id.tv_cvv);
        numberView = (TextView) findViewById(R.id.tv_card_number);
        expiryView = (TextView) findViewById(R.id.tv_expiry);
        bankIcon = (ImageView) findViewById(R.id.card_type);
        bankLogo = (WebImageView) findViewById(R.id.bank_logo);
        bankLogoBackground = (WebImageView) findViewById(R.id.bank_logo_background);
        bankNameView = (TextView) findViewById(R.id.bank_name);
        creditTypeView = (TextView) findViewById(R.id.bank_credit_type);

        cardColor = getResources().getColor(R.color.pfbindcard_card_background);
    }

    public String getCardExpiry() {
        return cardExpiry;
    }

    public void setCardExpiry(String expiry) {
        // Null becomes an empty string; any other value is stored already formatted, so
        // getCardExpiry returns the formatted text.
        this.cardExpiry = expiry == null ? "" : CardFormatter.formatExpiry(expiry);
        this.expiryView.setText(this.cardExpiry);
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String number) {
        this.cardNumber = number == null ? "" : number;
        // The stored number stays unformatted, and only the shown text gets the two-space
        // separator.
        String numberText = CardFormatter.formatWithSeparator(this.cardNumber, "  ");

        // An empty or null number resets the preview, clearing the bank name, type, logos and
        // expiry.
        if (numberText.length() == 0) {
            clearCard();
        } else {
            this.numberView.setText(numberText);
            // The type icon is looked up only while the formatted text is at most three characters
            // long, so it is chosen from the first digits and then left alone as typing continues.
            if (numberText.length() <= 3) {
                setCardTypeIcon(findCardType(cardNumber));
            }
        }
    }

    private void clearCard() {
        this.bankLogo.setImageBitmap(null);
        this.bankLogoBackground.setImageBitmap(null);
        this.bankIcon.setImageResource(BankCardType.UNKNOWN.getIconRes());
        int color = getResources().getColor(R.color.pfbindcard_card_background);
        // Comparing with cardColor skips the reveal when the card already shows the default color,
        // and updating cardColor keeps later comparisons correct.
        if (color != cardColor) {
            animateCardColor(color);
            backCard.setBackgroundDrawable(createCardBackground(color));
            cardColor = color;
        }
        this.bankNameView.setText("");
        this.creditTypeView.setText("");
        this.expiryView.setText("");
        this.numberView.setText("");
    }

    public String getCVV() {
        return cvv;
    }

    public void setCVV(String cvv) {
        this.cvv = cvv == null ? "" : cvv;
        this.cvvView.setText(cvv);
    }

    public void setCVV(int cvv) {
        // Zero means no CVV and shows empty text; for example, 123 shows "123".
        setCVV(cvv == 0 ? "" : String.valueOf(cvv));
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName == null ? "" : cardHolderName;
        this.holderNameView.setText(cardHolderName);
    }

    public void setNumberPanelVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the panel's space, so the card layout does not shift;
        // the expiry and CVV panels below behave the same way.
        numberPanel.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setExpiryPanelVisible(boolean visible) {
        expiryPanel.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setCvvPanelVisible(boolean visible) {
        cvvPanel.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setBankChannel(BankChannel bankChannel) {
        this.bankName = bankChannel.name == null ? "" : bankChannel.name;
        this.bankNameView.setText(bankName);
        // Without a logo, only the name changes, and the color and logos keep their earlier
        // values.
        if (!TextUtils.isEmpty(bankChannel.logo)) {
            this.bankLogo.setImageUrl(bankChannel.logo);
            this.bankLogoBackground.setImageUrl(bankChannel.logo);
            // The default card background is passed as the fallback color to parseColor.
            int color = ColorUtils.parseColor(bankChannel.color, getResources().getColor(R.color.pfbindcard_card_background));
            if (color != cardColor) {
                animateCardColor(color);
                backCard.setBackgroundDrawable(createCardBackground(color));
                cardColor = color;
            }
            this.bankLogoBackground.setVisibility(VISIBLE);
            // SRC_IN keeps the logo's shape but paints it entirely in the logo-background color.
            this.bankLogoBackground.setColorFilter(getResources().getColor(R.color.pfbindcard_card_logo_background), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setCreditType(boolean isCredit) {
        this.creditType = ResourceUtils.getString(isCredit ? R.string.creditcard_type_credit : R.string.creditcard_type_debit);
        this.creditTypeView.setText(creditType);
        // A debit card hides the expiry text while keeping its space.
        if (!isCredit) {
            this.expiryView.setVisibility(INVISIBLE);
        } else {
            this.expiryView.setVisibility(VISIBLE);
        }
    }

    public String getBankName() {
        return bankName;
    }

    public String getCreditType() {
        return creditType;
    }


    public void showFrontCard() {
        cardFlipper.showFront(true);
    }

    public void hideFrontCard() {
        cardFlipper.showFront(false);
    }

    public void showBackCard() {
        cardFlipper.showBack(true);
    }

    public void hideBackCard() {
        cardFlipper.showBack(false);
    }

    private Drawable createCardBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        float radius = ScreenTools.getInstance().dipToPxInt(6);
        // GradientDrawable takes an x and a y radius for each of the four corners, so eight equal
        // values round every corner by 6dp.
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        drawable.setColor(color);
        return drawable;
    }

    // Reveals the new color on the front card from its top-left corner, then updates the back card background
    private void animateCardColor(final int color) {
        frontCard.setBackgroundDrawable(createCardBackground(color));
        // Posting waits until the front card has been laid out, so its size is known when the
        // reveal radius is computed.
        post(new Runnable() {
            @Override
            public void run() {
                int cx = frontCard.getLeft();
                int cy = frontCard.getTop();
                // The diagonal lets a circle from one corner cover the whole card; a card of 300
                // by 190 pixels gives about 355.
                int radius = (int) Math.hypot(frontCard.getWidth(), frontCard.getHeight());
                Animator anim = ViewAnimationUtils.createCircularReveal(frontCard, cx, cy, 0, radius);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setDuration(300);
                // The back background is swapped after 300 ms, matching the reveal's duration.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backCardBackground.setBackgroundDrawable(createCardBackground(color));
                    }
                }, 300);
                frontCard.setVisibility(VISIBLE);
                anim.start();
            }
        });
    }

    private void setCardTypeIcon(BankCardType cardType) {
        this.bankIcon.setImageResource(cardType.getIconRes());
    }

    private BankCardType findCardType(String number) {
        return BankCardType.fromCardNumber(number);
    }


    /**
     * Plain holder for a bank's display data; setBankChannel tolerates a null name and skips logo
     * and color when the logo is empty.
     */
    public static class BankChannel {
        public String name;
        public String logo;
        public String color;

        public BankChannel(String name, String logo, String color) {
            this.name = name;
            this.logo = logo;
            this.color = color;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }

}
