/*
 * Shows one shop's list of promotion products under a header whose background is a blurred copy of
 * an image passed in the page URI. onCreate reads shopId, img and sellId from mUri and registers a
 * login receiver. onCreateView inflates the content into leftContainer. onActivityCreated then
 * starts the product request and the background load, which run independently. The loading flag
 * keeps product requests from overlapping. A login broadcast empties the list and requests it
 * again, but only in product-list mode and after an adapter exists.
 */
package com.brivazo.dy.shop.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.image.ImageLoader;
import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.shop.R;
import com.brivazo.dy.shop.adapter.PromotionAdapter;
import com.brivazo.dy.shop.api.ShopApi;
import com.brivazo.dy.shop.api.ApiCallback;
import com.brivazo.dy.shop.blur.BlurUtils;
import com.brivazo.dy.shop.model.ShopProInfoData;

import java.util.List;

public class ShopCouponFragment extends ShopBaseFragment {

    /**
     * 商品列表
     */
    public static final int MODE_PRODUCT_LIST = 3;

    /**
     * Changed only through setMode; it defaults to 0, so login broadcasts trigger no reload until
     * a caller sets MODE_PRODUCT_LIST.
     */
    private int mode;
    private View mContentView;
    private ImageView mLeftBtn;
    private TextView mTitle;
    private RecyclerView productList;
    private PromotionAdapter adapter;
    private String mShopId;
    private String imageUrl;
    private String sellId;
    private RelativeLayout headerLayout;
    private View maskView;
    /**
     * Set true when a product request starts and cleared in both callbacks; while it is true,
     * loadProInfo returns without requesting.
     */
    private boolean loading;

    /**
     * The image is appended with "&", so baseUrl must already carry a query string, e.g.
     * "...?shopId=1" becomes "...?shopId=1&img=a.png"; img is appended as given.
     */
    public static void openShopCoupon(Context context, String baseUrl, String img) {
        // 拼接图片参数
        baseUrl += "&img=" + img;
        MG2Uri.toUriAct(context, baseUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing query parameter leaves the field null; a null imageUrl skips the background
        // load.
        mShopId = mUri.getQueryParameter("shopId");
        imageUrl = mUri.getQueryParameter("img");
        sellId = mUri.getQueryParameter("sellId");
        pageEvent(mPageUrl);
        // Registered on the hosting activity here and unregistered in onDestroy, so the two calls
        // must stay paired.
        getActivity().registerReceiver(loginReceiver, new IntentFilter("ALREADY_LOGIN!!"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base title bar is hidden because the inflated layout has its own header with a back
        // button.
        mTitleLy.setVisibility(View.GONE);
        // Guards inflation, so the content is added to leftContainer and setupViews runs only the
        // first time onCreateView runs for this instance.
        if (mContentView == null) {
            int layoutId = R.layout.dy_shop_promotion;
            mContentView = LayoutInflater.from(getActivity()).inflate(layoutId, null, false);
            leftContainer.addView(mContentView);
            setupViews();
        }
        return view;
    }

    private void setupViews() {
        headerLayout = (RelativeLayout) mContentView.findViewById(R.id.header_layout);
        maskView = mContentView.findViewById(R.id.mask_view);
        mLeftBtn = (ImageView) mContentView.findViewById(R.id.left_img);
        mTitle = (TextView) mContentView.findViewById(R.id.title);
        productList = (RecyclerView) mContentView.findViewById(R.id.promotion_product_list);
        LinearLayoutManager mgr = new LinearLayoutManager(getActivity());
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        productList.setLayoutManager(mgr);
        productList.setHasFixedSize(true);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both loads are asynchronous, so the product list and the header background can appear in
        // either order.
        loadProInfo();
        loadBackground();
    }

    private void loadBackground() {
        // With no img parameter, or if loading fails, the header keeps the background from its
        // layout.
        if (!TextUtils.isEmpty(imageUrl)){
            ImageLoader.loadFromString(getActivity(), imageUrl, new ImageLoader.LoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    blurBackground(bitmap);
                }

                @Override
                public void onFailed() {

                }
            });
        }

    }

    private void blurBackground(final Bitmap bitmap) {
        if (getActivity() != null && bitmap != null && !bitmap.isRecycled()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int screen = ScreenTools.getInstanceWithContext(getActivity()).getScreenWidth();
                    // Scales the header height from screen pixels to bitmap pixels so the cropped
                    // strip matches the header's proportions: header 300 px, bitmap 540 px wide,
                    // screen 1080 px gives h = 150, a 540x150 strip from the top.
                    int h = headerLayout.getLayoutParams().height * bitmap.getWidth() / screen;
                    final Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), h);
                    final Bitmap result = BlurUtils.stackBlur(bm, 25, false);
                    // Only the intermediate crop is recycled; the blurred result stays alive as
                    // the header's drawable.
                    if (bm != null && !bm.isRecycled()) {
                        bm.recycle();
                    }
                    // The blur runs on a worker thread, so the view changes are posted back to the
                    // header's thread.
                    headerLayout.post(new Runnable() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void run() {
                            headerLayout.setBackgroundDrawable(new BitmapDrawable(result));
                            // The mask appears only after the blurred background is set.
                            maskView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }).start();
        }
    }

    private void loadProInfo() {
        if (!loading){
            loading = true;
            showProgress();
            ShopApi.requestValidProList(mShopId, sellId, new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleSuccess((ShopProInfoData) data);
                }

                public void handleSuccess(ShopProInfoData data) {
                    loading = false;
                    hideProgress();
                    // loading is cleared even when the fragment has detached, so a later call can
                    // request again.
                    if (getActivity() != null) {
                        showProducts(data);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    loading = false;
                    if (getActivity() != null) {
                        hideProgress();
                        PinkToast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * A null result leaves the current adapter in place; every non-null result replaces the
     * adapter with a new one.
     */
    private void showProducts(ShopProInfoData data) {
        if (data != null) {
            List<ShopProInfoData.Pro> list = data.getList();
            adapter = new PromotionAdapter(this, list, mShopId);
            productList.setAdapter(adapter);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Items are cleared and the change is announced before reloading, so the old list
            // disappears while the request runs. A null adapter means no successful load has
            // happened yet, so nothing is reloaded.
            if (mode == MODE_PRODUCT_LIST && adapter != null){
                adapter.clearItems();
                adapter.notifyDataSetChanged();
                loadProInfo();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy while the activity is still reachable.
        getActivity().unregisterReceiver(loginReceiver);
        super.onDestroy();
    }
}
