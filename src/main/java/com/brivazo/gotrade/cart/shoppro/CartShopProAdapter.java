/*
 * List adapter that renders each promotion and lets the user claim it. getView reuses rows through
 * a ViewHolder; setData shows value, description, validity period and one of three states from
 * canGet. A tap on the claim button either sends a logged-out user to login or calls
 * CartApi.getPro, showing progress through the hosting CartShopProAct, and on success or on error
 * 8100004 marks the promotion as claimed. The context must be a CartShopProAct, because the click
 * handler casts it.
 */
package com.brivazo.gotrade.cart.shoppro;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.gotrade.R;
import com.brivazo.mgjtradesdk.core.api.cart.api.CartApi;
import com.brivazo.mgjtradesdk.core.api.cart.data.ShopProInfoData;
import com.brivazo.user.manager.MGUserManager;

import java.util.List;

public class CartShopProAdapter extends BaseAdapter {

    private Context mCtx;
    private List<ShopProInfoData.Pro> mProList;

    /**
     * The list is held as given, not copied, so clearData empties the caller's list.
     */
    public CartShopProAdapter(Context ctx, List<ShopProInfoData.Pro> proList) {
        mCtx = ctx;
        mProList = proList;
    }

    public void clearData() {
        mProList.clear();
    }

    @Override
    public int getCount() {
        return mProList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row gets its views looked up once and stored as the tag; a recycled row reuses
        // that holder and is rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.gotrade_cart_shop_pro_list_item
                    , null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        ShopProInfoData.Pro pro = mProList.get(position);
        viewHolder.setData(pro);
        return convertView;
    }

    private class ViewHolder {

        private TextView mValueTv;
        private TextView mDescTv;
        private TextView mPeriodTv;
        private TextView mNeedNotGetTv;
        private TextView mGetBtn;
        private ShopProInfoData.Pro mPro;
        /**
         * Kept so a row recycled from the orange not-eligible state can get its original colors
         * back.
         */
        private ColorStateList mValueColors;

        public ViewHolder(View convertView) {
            mValueTv = (TextView)convertView.findViewById(R.id.pro_value_tv);
            mValueColors = mValueTv.getTextColors();
            mDescTv = (TextView)convertView.findViewById(R.id.pro_desc_tv);
            mPeriodTv = (TextView)convertView.findViewById(R.id.pro_period_tv);
            mNeedNotGetTv = (TextView)convertView.findViewById(R.id.pro_need_not_get_tv);
            mGetBtn = (TextView)convertView.findViewById(R.id.pro_get_btn);
            // The listener is set once per row and reads mPro at tap time, so it always acts on
            // the promotion currently bound to the row.
            mGetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    boolean isLogin = MGUserManager.getInstance(mCtx).isLogin();
                    if (!isLogin) {
                        // Logged-out users are sent to the login page and the activity records
                        // LOGIN_ACTION_PRO; no request is made.
                        MG2Uri.toUriAct(mCtx, "go://login?");
                        ((CartShopProAct)mCtx).setLoginAction(CartShopProAct.LOGIN_ACTION_PRO);
                    } else {
                        if (mPro != null) {
                            // Captures the promotion because the row may be rebound to another one
                            // before the request returns; the callbacks compare mPro with it
                            // before touching the button.
                            final ShopProInfoData.Pro pro = mPro;
                            ((CartShopProAct)mCtx).showProgress();
                            // Blocks repeat taps while the request runs.
                            view.setClickable(false);
                            CartApi.ins().getPro(mPro.getProId(), new ExtendableCallback<Object>() {

                                @Override
                                public void onSuccess(MGBaseData mgBaseData, Object data) {
                                    ((CartShopProAct)mCtx).hideProgress();
                                    if (mPro == pro) {
                                        view.setEnabled(false);
                                        ((TextView)view).setText(R.string.pro_already_get);
                                    }
                                    // Setting state 3 makes any later rebind show this promotion
                                    // as already claimed.
                                    pro.canGet = 3;
                                    PinkToast.makeText(mCtx, R.string.pro_get_success, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    ((CartShopProAct)mCtx).hideProgress();
                                    // Failure code 8100004 is handled like a success: the row is
                                    // shown and marked as claimed, while any other code makes the
                                    // button tappable again; the server message is shown either
                                    // way.
                                    if (code == 8100004) {
                                        if (mPro == pro) {
                                            view.setEnabled(false);
                                            ((TextView)view).setText(R.string.pro_already_get);
                                        }
                                        pro.canGet = 3;
                                    } else {
                                        view.setClickable(true);
                                    }
                                    PinkToast.makeText(mCtx, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            });
        }

        public void setData(ShopProInfoData.Pro pro) {
            mPro = pro;
            mValueTv.setText(pro.getCutPrice());
            mDescTv.setText(pro.getProInfo());
            // An empty or null validity time clears the text, so a recycled row does not show a
            // stale period.
            if (!TextUtils.isEmpty(pro.getValidTime())) {
                mPeriodTv.setText(mCtx.getString(R.string.shop_pro_period) + pro.getValidTime());
            } else {
                mPeriodTv.setText("");
            }
            // 1:不满足，2：可领取；3：已领取
            if (pro.canGet == 1) {
                // Rows in the not-eligible state hide the claim button and turn the value orange;
                // the else branch restores the saved colors for recycled rows.
                mGetBtn.setVisibility(View.GONE);
                mNeedNotGetTv.setVisibility(View.VISIBLE);
                mValueTv.setTextColor(0xFFFF9900);
            } else {
                mNeedNotGetTv.setVisibility(View.GONE);
                mGetBtn.setVisibility(View.VISIBLE);
                mValueTv.setTextColor(mValueColors);
                // Any canGet other than 1 or 2, not only 3, falls to the disabled already-claimed
                // look.
                if (pro.canGet == 2) {
                    mGetBtn.setEnabled(true);
                    mGetBtn.setClickable(true);
                    mGetBtn.setText(R.string.pro_can_get);
                } else {
                    mGetBtn.setEnabled(false);
                    mGetBtn.setText(R.string.pro_already_get);
                }
            }
        }
    }
}
