/*
 * Binds promotion entries to list rows and reuses each row's views through a ViewHolder kept in
 * the row tag. A promotion that needs no claim shows a status label and an orange headline. A
 * claimable one shows a get button, disabled once claimed, whose ProGetClickListener carries the
 * promotion id and the row position. The context must be the CartShopProAct that created the
 * adapter, because the login and progress calls cast it to that type.
 */
package com.brivazo.trade.cart.shoppro;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.mgjtradesdk.core.api.cart.data.ShopProInfoData;
import com.brivazo.trade.R;

import java.util.List;

public class CartShopProAdapter extends BaseAdapter {
    Context mCtx;
    List<ShopProInfoData.Pro> pros;
    String mShopId;

    public CartShopProAdapter(Context context, List<ShopProInfoData.Pro> pros, String shopId) {
        this.mCtx = context;
        // The list is kept by reference, so clearPros also empties the caller's list, and getCount
        // reads its live size.
        this.pros = pros;
        this.mShopId = shopId;
    }

    public void clearPros() {
        pros.clear();
    }

    public void updatePros(List<ShopProInfoData.Pro> pros) {
        this.pros = pros;
        // Replaces the list rather than merging into it, then redraws the visible rows from the
        // new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pros.size();
    }

    @Override
    public Object getItem(int position) {
        return pros.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable across updatePros.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.cart_shop_pro_item, null, false);
            holder.effectText = (TextView) convertView.findViewById(R.id.pro_effect_desc);
            // The inflated default colors are saved so that a reused row tinted orange can be set
            // back below.
            holder.effectTextColors = holder.effectText.getTextColors();
            holder.limitText = (TextView) convertView.findViewById(R.id.pro_limit_desc);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.validTimeText = (TextView) convertView.findViewById(R.id.valid_time);
            holder.statusText = (TextView) convertView.findViewById(R.id.pro_status);
            holder.getButton = (TextView) convertView.findViewById(R.id.pro_get_btn);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        // Only the first row hides its divider; both branches are needed because a reused view
        // keeps its old visibility.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        ShopProInfoData.Pro pro = pros.get(position);
        holder.effectText.setText(pro.getEffectDesc());
        holder.limitText.setText(pro.getLimitDesc());
        // A null or empty valid time clears the text; otherwise a recycled row would show another
        // promotion's time.
        if (!TextUtils.isEmpty(pro.getValidTime())) {
            holder.validTimeText.setText(mCtx.getString(R.string.cart_pro_list_effect_time, pro.getValidTime()));
        } else {
            holder.validTimeText.setText("");
        }
        if (!pro.isNeedGet()) {
            holder.getButton.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.effectText.setTextColor(Color.parseColor("#ff8e33"));
        } else {
            holder.statusText.setVisibility(View.GONE);
            holder.getButton.setVisibility(View.VISIBLE);
            holder.effectText.setTextColor(holder.effectTextColors);
            if (pro.isAlreadGet()) {
                holder.getButton.setEnabled(false);
                holder.getButton.setText(mCtx.getString(R.string.cart_pro_already_get));
            } else {
                holder.getButton.setEnabled(true);
                holder.getButton.setText(mCtx.getString(R.string.cart_pro_get));
            }
            final String campId = pro.getCampId();
            // A new listener is set on every bind so that the position and campaign id match the
            // row now shown.
            holder.getButton.setOnClickListener(new ProGetClickListener(this, campId, position));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView effectText;
        ColorStateList effectTextColors;
        TextView limitText;
        TextView validTimeText;
        TextView statusText;
        TextView getButton;
        View divider;
    }

    final void startLoginForResult(int requestCode, int loginSpec) {
        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(ILoginService.PageUrl.LOGIN));
        // A negative spec, such as the -1 that the get click passes, leaves the spec extra out.
        if (loginSpec >= 0) {
            intent.putExtra("key_login_spec_code", loginSpec);
        }
        intent.putExtra("login_source", "login_shopping_cart");
        // The current time in milliseconds, turned into text, is sent as the transaction id.
        intent.putExtra("login_transaction_id", "" + System.currentTimeMillis());

        ((CartShopProAct) mCtx).startActivityForResult(intent, requestCode);
    }
}
