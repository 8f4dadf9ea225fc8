/*
 * Shows goods information for one item: a title bar with a back button and a cart icon, a
 * GoodsRateFragment in the content area, and a comment editor that the activity and the fragment
 * share. The item id comes from the "iid" query parameter of mUri and is handed to the fragment
 * when the views are built. The cart icon's red badge follows CartNewFlags and is checked again on
 * every resume and whenever a "com.brivazo.cinfo" event arrives on the Otto bus. When the editor
 * calls onAtCancel, UserAtListAct is opened for request 5000, and its "AT" result is inserted into
 * the reopened editor.
 */
package com.brivazo.detail.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.mgevent.intent.PrimaryEventIntent;
import com.bellano.activity.MGBaseAct;
import com.bellano.util.MG2Uri;
import com.brivazo.base.comservice.api.ITradeService;
import com.brivazo.detail.common.activity.UserAtListAct;
import com.brivazo.detail.common.view.EditCommentView;
import com.brivazo.detail.component.rate.GoodsRateFragment;
import com.brivazo.detail.component.e.SchemeUtil;
import com.brivazo.detail.component.e.ViewBackgrounds;
import com.brivazo.emokeybord.EmoKeyView;
import com.brivazo.emokeybord.RootRelativeLayout;
import com.brivazo.logupload.CartNewFlags;
import com.squareup.otto.Subscribe;

public class GoodsInfoActivity extends MGBaseAct implements View.OnClickListener, EmoKeyView.KeyAtListener {
    private String itemId;

    private ImageView cartIcon;
    private View badgeView;

    private GoodsRateFragment infoFragment;

    protected View mShadowView;
    protected EditCommentView commentView;
    protected RootRelativeLayout rootLayout;

    @Subscribe
    public void onEvent(PrimaryEventIntent event) {
        // Only the "com.brivazo.cinfo" action refreshes the cart badge. Other actions on the bus
        // are ignored.
        if (event.getAction().equals("com.brivazo.cinfo")) {
            refreshBadgeVisibility();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_goods_info);

        findViewById(R.id.detail_title_back).setOnClickListener(new GoodsInfoBackClickListener(this));

        // mUri comes from the base activity; when it is null, itemId stays null and
        // GoodsRateFragment.newInstance receives that null.
        if (mUri != null) {
            itemId = mUri.getQueryParameter("iid");
        }
        // initViews must run after itemId is read, because it creates the fragment with that id.
        this.initViews();
        pageEvent();
    }

    private void initViews() {
        ViewBackgrounds.applyTitleBackground(findViewById(R.id.detail_title_bg));
        TextView viewTitle = (TextView)findViewById(R.id.detail_title_text);
        viewTitle.setText(getResources().getString(R.string.goods_detail_goods_info_screen_title));

        cartIcon = (ImageView) findViewById(R.id.detail_title_cart_icon);
        badgeView = findViewById(R.id.detail_title_cart_red);
        // Only the cart icon is routed to onClick; the back button has its own listener, which
        // finishes the activity.
        cartIcon.setOnClickListener(this);

        rootLayout = (RootRelativeLayout)findViewById(R.id.rootlayout);
        mShadowView = findViewById(R.id.shadow_view);
        commentView = (EditCommentView)findViewById(R.id.edit_view);
        // The editor and the fragment get the same root layout, shadow and editor, so both drive
        // one comment input.
        commentView.setViewData(rootLayout, mShadowView);
        commentView.setOnKeyAtListener(this);

        infoFragment = GoodsRateFragment.newInstance(itemId);
        infoFragment.bindCommentViews(rootLayout, mShadowView, commentView);
        // commitAllowingStateLoss does not throw if state was already saved; the transaction may
        // then be lost on restore.
        getFragmentManager().beginTransaction()
                .replace(R.id.detail_content_fragment, infoFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // cart
        if (v.getId() == R.id.detail_title_cart_icon) {
            openCart();
        }
    }

    private void openCart() {
        String cartUrl = ITradeService.PageUrl.CART_URL + "?from_type=2";
        cartUrl = SchemeUtil.translateUrl(cartUrl);
        MG2Uri.toUriAct(GoodsInfoActivity.this, cartUrl);
    }

    protected void refreshBadgeVisibility() {
        if (badgeView != null) {
            if (CartNewFlags.getInstance(GoodsInfoActivity.this.getApplication()).hasNewCart()) {
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, including a cancelled user list, is dropped before the request code
        // is checked.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            // result of the @-user list
            case 5000: {
                this.handleAtResult(data);
            } break;
            default:
                break;
        }
    }

    @Override
    public void onAtCancel() {
        Intent intent = new Intent(this, UserAtListAct.class);
        startActivityForResult(intent, 5000);
    }

    private void handleAtResult(final Intent data) {
        if (commentView == null || data == null) {
            return;
        }
        // The shadow and editor are shown, focused and given the keyboard before the "AT" text is
        // inserted.
        mShadowView.setVisibility(View.VISIBLE);
        commentView.setVisibility(View.VISIBLE);
        commentView.setEditTextFocus();
        showKeyboard();

        String atText = data.getStringExtra("AT");
        commentView.insertText(atText);
    }

    @Override
    protected void onResume() {
        // Checked on each resume so that cart changes made while another screen was in front show
        // here.
        refreshBadgeVisibility();
        super.onResume();
    }
}
