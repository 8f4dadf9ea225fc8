/*
 * Shows a shop's promotion list in a ListView. onCreate reads shopId, shopName and sellerId from
 * the launching intent, builds the views, then asks CartApi for the shop's promotions while a
 * full-screen progress bar covers the layout. The reply fills or refreshes a CartShopProAdapter,
 * whose rows can open login through startActivityForResult with request code 1. Coming back from
 * that page refetches the list and posts a sync event. The back and close buttons both finish
 * through FinishClickListener, and finish adds a slide-out transition.
 */
package com.brivazo.trade.cart.shoppro;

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

import com.ixronex.mgevent.MgEventHelper;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.mgjtradesdk.core.api.cart.api.CartApi;
import com.brivazo.mgjtradesdk.core.api.cart.data.ShopProInfoData;
import com.brivazo.trade.R;
import com.brivazo.uikit.progressbar.MGProgressbar;

import java.util.List;

public class CartShopProAct extends Activity{

    public final static int PENDING_ACTION_CODE = 3;
    private View backButton;
    private View closeButton;
    private ListView mListView;
    private TextView shopNameView;
    private CartShopProAdapter adapter;
    private boolean requesting;
    private int pendingAction;
    private String mShopId;
    private String mShopName;
    private String sellerId;
    MGProgressbar mProgressbar;

    /**
     * These three extra keys must stay identical to the ones onCreate reads, because a mismatch
     * leaves those fields null.
     */
    public static void launch(Context context, String shopId, String shopName, String sellerId) {
        Intent intent = new Intent(context, CartShopProAct.class);
        intent.putExtra("shopId",shopId);
        intent.putExtra("shopName", shopName);
        intent.putExtra("sellerId", sellerId);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mShopId = getIntent().getStringExtra("shopId");
        this.mShopName = getIntent().getStringExtra("shopName");
        this.sellerId = getIntent().getStringExtra("sellerId");
        setContentView(R.layout.cart_pop_activity);
        // The views must exist before requestShopPros runs, because it calls showProgress on the
        // progress bar that setupViews creates.
        setupViews();
        requestShopPros();
    }


    private void setupViews() {
        backButton = findViewById(R.id.btn_back);
        closeButton = findViewById(R.id.btn_close);
        mListView = (ListView) findViewById(R.id.shop_pro_list);
        View footer = new View(this);
        // The footer height is 40 raw pixels, not dp, because AbsListView.LayoutParams takes
        // pixels.
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 40));
        footer.setBackgroundColor(Color.parseColor("#f6f6f6"));
        // The footer is added before showPros sets any adapter, since ListView on older platform
        // versions rejects footers added after setAdapter.
        mListView.addFooterView(footer);
        shopNameView = (TextView) findViewById(R.id.shop_name);
        backButton.setOnClickListener(finishClickListener);
        closeButton.setOnClickListener(finishClickListener);
        shopNameView.setText(mShopName);
        initProgressBar();
    }

    /**
     * This field is set when the activity is constructed, so it already exists when setupViews
     * attaches it to both buttons.
     */
    View.OnClickListener finishClickListener = new FinishClickListener(this);

    private  void  initProgressBar(){
        View content = LayoutInflater.from(this).inflate(R.layout.mgjtrade_base_progressbar_layout,
                null);
        mProgressbar = (MGProgressbar) content.findViewById(R.id.trade_progressbar);
        // The inflated layout is added over the content view and fills the whole screen, so this
        // must run after setContentView.
        addContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 显示进度条
     */
    public void showProgress(){
        mProgressbar.showProgress();
    }

    /**
     * 隐藏进度条
     */
    public void hideProgress(){
        mProgressbar.hideProgress();
    }

    private void requestShopPros() {
        // Drops overlapping requests; for example, a call from onActivityResult while the first
        // fetch is still pending is ignored.
        if (requesting) {
            return;
        }
        requesting = true;
        showProgress();
        CartApi.getInstance().requestShopProInfo(sellerId,mShopId, new ExtendableCallback<ShopProInfoData>() {
            @Override
            public void onSuccess(MGBaseData mgBaseData, ShopProInfoData data) {
                onProsResult(mgBaseData, data);
            }

            @Override
            public void onFailure(int i, String s) {
                // The flag is cleared on failure as well, so that a later return from login can
                // fetch again; the list keeps whatever it already showed.
                requesting = false;
                hideProgress();
            }

            void onProsResult(MGBaseData mgBaseData, ShopProInfoData data) {
                requesting = false;
                hideProgress();
                showPros(data);
            }
        }, null);

    }


    private void showPros(ShopProInfoData data) {
        // Null data leaves the list unchanged. The first result creates the adapter and binds it;
        // later results only swap the list through updatePros.
        if (data != null) {
            List<ShopProInfoData.Pro> pros = data.getList();
            if (adapter == null) {
                adapter = new CartShopProAdapter(this, pros, mShopId);
                mListView.setAdapter(adapter);
            } else {
                adapter.updatePros(pros);
            }
        }
    }


    public void setPendingAction(int pendingAction) {
        this.pendingAction = pendingAction;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is the one that CartShopProAdapter.startLoginForResult uses after a get
        // click. The result code is not checked, so the list is fetched again even when login was
        // cancelled.
        if (requestCode == 1) { //从登录页返回
            Intent iSync = new Intent();
            iSync.setAction("event_code_sync_after_login");
            requestShopPros();
            //发送消息
            MgEventHelper.getBus().post(iSync);

        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish so that the slide animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.slide_hold_on, R.anim.slide_out_right);
    }
}
