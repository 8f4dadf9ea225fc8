/*
 * Activity that shows a shop's promotions in a list. show() starts it with the shop id and name as
 * intent extras; onCreate reads them, builds the views and an overlaid progress bar, then asks
 * CartApi for the shop's promotion info and, on success, hands the promotion list to
 * CartShopProAdapter. The adapter calls back into this activity to show and hide progress and to
 * record a login action. Tapping the background or the close button finishes it with custom
 * transition animations.
 */
package com.brivazo.gotrade.cart.shoppro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.gotrade.R;
import com.brivazo.mgjtradesdk.core.api.cart.api.CartApi;
import com.brivazo.mgjtradesdk.core.api.cart.data.ShopProInfoData;
import com.brivazo.uikit.progressbar.MGProgressbar;

import java.util.List;

public class CartShopProAct extends Activity {

    public static final int LOGIN_ACTION_PRO = 3;

    private ListView mListView;
    private View mBg;
    private View mCloseBtn;
    private boolean mLoading;

    private String mShopId;
    private String mShopName;

    private TextView mShopNameTv;

    private CartShopProAdapter mAdapter;

    private int loginAction;

    /**
     * The extras are read back in onCreate under the same keys, so a change here must be matched
     * there.
     */
    public static void show(Context ctx, String shopId, String shopName) {
        Intent intent = new Intent(ctx, CartShopProAct.class);
        intent.putExtra("shopId", shopId);
        intent.putExtra("shopName", shopName);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShopId = getIntent().getStringExtra("shopId");
        mShopName = getIntent().getStringExtra("shopName");
        setContentView(R.layout.gotrade_cart_shop_pro_ly);
        // setupViews must run before initData, since initData shows the progress bar that
        // setupViews creates.
        setupViews();
        initData();
    }

    private void setupViews() {
        mBg = findViewById(R.id.background_view);
        mCloseBtn = findViewById(R.id.pro_close_btn);
        mListView = (ListView)findViewById(R.id.pro_list);
        View footerView = new View(this);
        // A 40-pixel gray spacer view is added as a list footer to pad below the last promotion.
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 40));
        footerView.setBackgroundColor(Color.parseColor("#f6f6f6"));
        mListView.addFooterView(footerView);
        mShopNameTv = (TextView)findViewById(R.id.shop_name_tv);
        mBg.setOnClickListener(closeClickListener);
        mCloseBtn.setOnClickListener(closeClickListener);
        mShopNameTv.setText(mShopName);
        initProgressBar();
    }

    MGProgressbar mProgressbar;

    private void initProgressBar() {
        // Inflated with no parent and then added by addContentView on top of the main layout at
        // full size, so the progress bar overlays the list.
        View view = LayoutInflater.from(this).inflate(R.layout.gotrade_progress_ly, null);
        mProgressbar = (MGProgressbar) view.findViewById(R.id.mg_progress_bar);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showProgress() {
        mProgressbar.showProgress();
    }

    public void hideProgress() {
        mProgressbar.hideProgress();
    }

    View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private void initData() {
        // mLoading blocks a second request while one is in flight; both callbacks clear it and
        // hide the progress bar.
        if (!mLoading) {
            mLoading = true;
            showProgress();
            CartApi.ins().getProInfo(mShopId, "", new ExtendableCallback<ShopProInfoData>(){

                @Override
                public void onSuccess(MGBaseData mgBaseData, ShopProInfoData shopProInfoData) {
                    mLoading = false;
                    hideProgress();
                    initView(shopProInfoData);
                }

                @Override
                public void onFailure(int code, String msg) {
                    mLoading = false;
                    hideProgress();
                }
            }, null);
        }
    }

    private void initView(ShopProInfoData data) {
        // With null data no adapter is set and the list stays empty.
        if (data != null) {
            List<ShopProInfoData.Pro> proList = data.getProList();
            mAdapter = new CartShopProAdapter(this, proList);
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * Called by the adapter when it sends a logged-out user to the login page.
     */
    public void setLoginAction(int action) {
        loginAction = action;
    }

    @Override
    public void finish() {
        // Applies the dialog transition animations on every close, including taps on the
        // background and the close button.
        super.finish();
        overridePendingTransition(R.anim.gotrade_dialog_enter, R.anim.gotrade_dialog_exit);
    }
}
