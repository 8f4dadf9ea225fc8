/*
 * Shows a titled goods page whose list lives in an AllGoodFragment. It reads title and shopId from
 * the launching URI and passes shopId to the fragment in its arguments. onCreate sets the layout,
 * reads the URI and then wires the views, so readUriParams must run before initViews or the title
 * and shop id would still be null. The back and cart buttons use static listener classes that hold
 * the activity. Each click builds an AspectJ JoinPoint and hands it to DefaultPPT's beforeClick
 * and aroundClick, and the real work happens in finishAct or openCart. onResume refreshes the cart
 * marker from CartNewFlags.
 */
package com.brivazo.vwcheaper.cate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bellano.activity.MGBaseAct;
import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.logupload.CartNewFlags;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.cate.view.AllGoodSortBar;
import com.brivazo.vwcheaper.cate.wall.AllGoodFragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AllGoodWTFAct extends MGBaseAct {
    private String mTitle;
    private String mShopId;
    private AllGoodSortBar sortBar;

    private View cartView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_good_page);
        readUriParams();
        initViews();
        pageEvent();
    }

    /**
     * When mUri is null or a parameter is absent, the field stays null; initViews then shows an
     * empty title and puts a null shopId into the fragment's bundle.
     */
    private void readUriParams() {
        if (mUri != null) {
            mTitle = mUri.getQueryParameter("title");
            mShopId = mUri.getQueryParameter("shopId");
        }
    }

    private void initViews() {
        View backView = findViewById(R.id.back_view);
        TextView titleView = (TextView) findViewById(R.id.title_view);
        cartView = findViewById(R.id.cart_node);
        View cartLayout = findViewById(R.id.cart_layout);
        sortBar = (AllGoodSortBar) findViewById(R.id.sort_bar);
        AllGoodFragment fragment = new AllGoodFragment();
        // A null or empty title is shown as empty text.
        titleView.setText(TextUtils.isEmpty(mTitle) ? "" : mTitle);
        backView.setOnClickListener(new FinishClickListener(this));
        cartLayout.setOnClickListener(new OpenCartClickListener(this));
        sortBar.setUsePriceSort(true);
        Bundle data = new Bundle();
        data.putString("shopId", mShopId);
        fragment.setArguments(data);
        // replace, unlike add, first removes any fragment already held in all_good_container.
        getFragmentManager().beginTransaction().replace(R.id.all_good_container,
                fragment).commit();
    }

    /**
     * Returns the bar found in initViews, with price sorting turned on; it is null until onCreate
     * has run.
     */
    public AllGoodSortBar getSortBar() {
        return sortBar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is checked on every resume, so the marker reflects cart changes made while another
        // screen was in front; GONE also gives up the marker's layout space.
        cartView.setVisibility(CartNewFlags.getInstance().hasNewCart() ? View.VISIBLE : View.GONE);
    }

    /**
     * A static class with an explicit activity field; the click closure reaches the activity only
     * through this field.
     */
    static class FinishClickListener implements View.OnClickListener {
        final AllGoodWTFAct activity;

        FinishClickListener(AllGoodWTFAct activity) {
            this.activity = activity;
        }

        /**
         * A static method that takes the listener as a parameter, so the around-advice closure can
         * call it with the objects it was built from.
         */
        static final void finishAct(FinishClickListener o, View view,
                JoinPoint jp) {
            o.activity.finish();
        }

        @Override
        public void onClick(View view) {
            // Builds the join point from the static part set when the class loads, with this
            // listener as both this and target and the clicked view as the argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            DefaultPPT.aspectOf().beforeClick(joinPoint);
            // the click body runs inside the closure, which calls finishAct
            DefaultPPT.aspectOf().aroundClick(new AllGoodWTFClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Set once by the static block below when the class loads, so it is ready before any
         * onClick.
         */
        private static JoinPoint.StaticPart ajc$tjp_0;

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("AllGoodWTFAct.java", FinishClickListener.class);
            // Describes onClick as a public method-execution that takes one View parameter named v
            // and returns void.
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.cate.AllGoodWTFAct$1", "android.view.View", "v", "", "void"), 58);
        }
    }

    static class OpenCartClickListener implements View.OnClickListener {
        final AllGoodWTFAct activity;

        OpenCartClickListener(AllGoodWTFAct activity) {
            this.activity = activity;
        }

        static final void openCart(OpenCartClickListener o, View view,
                JoinPoint joinPoint) {
            // Opens the cart through MG2Uri, with from_type=2 in the query.
            MG2Uri.toUriAct(o.activity, "go://cart?from_type=2");
        }

        @Override
        public void onClick(View view) {
            // Same flow as the back button; openCart is reached only through the closure passed to
            // aroundClick.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            DefaultPPT.aspectOf().beforeClick(joinPoint);
            // the click body runs inside the closure, which calls openCart
            DefaultPPT.aspectOf().aroundClick(new AllGoodWTFSecondClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        private static JoinPoint.StaticPart ajc$tjp_0;

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("AllGoodWTFAct.java", OpenCartClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.cate.AllGoodWTFAct$2", "android.view.View", "v", "", "void"), 65);
        }
    }
}
