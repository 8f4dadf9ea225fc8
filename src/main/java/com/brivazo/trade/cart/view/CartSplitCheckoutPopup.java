/*
 * Popup that tells the user the cart holds bonded-warehouse goods, which must be checked out apart
 * from normal goods, and offers one button per group. setData splits the shop list into normal and
 * abroad groups, shows how many SKUs each group holds and attaches the two button listeners. A tap
 * dismisses the popup and passes the chosen group to the ShopSelectListener.
 */
package com.brivazo.trade.cart.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.cart.data.MGNCartListData;

import java.util.ArrayList;

public class CartSplitCheckoutPopup extends PopupWindow {

    private View mContentView;
    private Context mCtx;

    ArrayList<MGNCartListData.ShopItem> normalShops;
    ArrayList<MGNCartListData.ShopItem> abroadShops;

    private TextView normalCountText;
    private TextView abroadCountText;
    private Button normalConfirmButton;
    private Button abroadConfirmButton;

    public CartSplitCheckoutPopup(Context context) {
        super(context);
        // Hotpatch marker; never runs.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> breakClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        this.mCtx = context;
        initView();
    }

    public void initView() {
        mContentView = LayoutInflater.from(mCtx).inflate(R.layout.split_checkout_dialog, null);
        setContentView(mContentView);
        // Focusable and outside-touchable, with a transparent background, so a tap outside closes
        // the popup; it spans the full width and wraps its content's height.
        setFocusable(true);
        setAnimationStyle(R.style.Animation);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        normalCountText = (TextView) mContentView.findViewById(R.id.normal_count_text);
        abroadCountText = (TextView) mContentView.findViewById(R.id.abroad_count_text);
        normalConfirmButton = (Button) mContentView.findViewById(R.id.normal_confirm_btn);
        abroadConfirmButton = (Button) mContentView.findViewById(R.id.abroad_confirm_btn);

        TextView dialogDesc = (TextView) mContentView.findViewById(R.id.dialog_desc);
        // The description is HTML so the bonded-goods phrase shows in red.
        dialogDesc.setText(Html.fromHtml("您的购物车包含<font color='#ee3322'>保税仓商品</font>，需要和普通商品分开结算"));
    }

    /**
     * Each call builds fresh lists, so the buttons always send the latest split; shopItems must
     * not be null.
     */
    public void setData(ArrayList<MGNCartListData.ShopItem> shopItems) {

        normalShops = new ArrayList<>();
        abroadShops = new ArrayList<>();

        int normalSkuCount = 0;
        int abroadSkuCount = 0;

        for (int i = 0; i < shopItems.size(); i++) {
            // A shop goes to the abroad group when isAbroadBshop is true, otherwise to the normal
            // group. Counts add up each shop's SKU list size, so two normal shops with 2 and 3
            // SKUs show 5件.
            if (shopItems.get(i).isAbroadBshop()) {
                abroadShops.add(shopItems.get(i));
                abroadSkuCount += shopItems.get(i).getSkus().size();
            } else {
                normalShops.add(shopItems.get(i));
                normalSkuCount += shopItems.get(i).getSkus().size();
            }
        }
        normalCountText.setText(normalSkuCount + "件");
        abroadCountText.setText(abroadSkuCount + "件");

        // New listeners are attached on each call; they read the popup's lists when clicked.
        normalConfirmButton.setOnClickListener(new CartSplitCheckoutPopup$1(this));

        abroadConfirmButton.setOnClickListener(new CartSplitCheckoutPopup$2(this));
    }

    /**
     * Package-private so the button listeners can reach it; it is used without a null check.
     */
    ShopSelectListener confirmListener;

    public void setConfirmListener(ShopSelectListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ShopSelectListener {

        void onShopsSelected(ArrayList<MGNCartListData.ShopItem> shops);
    }
}
