/*
 * Binds one list row per shop on an order or bill screen. Each row shows the shop header, a price
 * or instalment summary, delivery, tariff and privilege choices, a comment box or order info
 * lines, and the shop's SKU list. setData stores the response and seeds per-shop comments. getView
 * then recycles rows through a ViewHolder, and initViewHolder fills every section. mRealStatus
 * chooses between the editable bill mode and the read-only order mode. User choices leave through
 * the listener interfaces keyed by shop position, typed comments collect in mComments for
 * getComments, and status and listeners are read at bind or event time.
 */
package com.brivazo.gotrade.order.buyer.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseAct;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.base.data.SkuData;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.order.buyer.view.MGBillPop;
import com.brivazo.gotrade.order.buyer.view.SkuInfoView;
import com.brivazo.gotrade.order.buyer.view.SkuInfoViewWithCounter;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGComplexBillData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.PreSale;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.utils.MGVegetaGlass;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MGBillContentAdapter extends BaseAdapter {

    /**
     * Status codes accepted by setRealStatus. Of these, only ORDER_STATUS_BILL is compared in this
     * class, so any other value produces the read-only order layout.
     */
    public static final int ORDER_STATUS_NOT_PAID = 0;
    public static final int ORDER_STATUS_CANCELED = 1;
    public static final int ORDER_STATUS_PAID = 2;
    public static final int ORDER_STATUS_SHIPPED = 3;
    public static final int ORDER_STATUS_NOT_COMMENTED = 4;
    public static final int ORDER_STATUS_FINISHED = 5;
    public static final int ORDER_STATUS_SHIPPED_NO_CHECK = 31;
    public static final int ORDER_STATUS_BILL = 10;

    /**
     * Mode switch read on every bind. A value equal to ORDER_STATUS_BILL means bill mode, with
     * editable comments, quantity counters and selectable delivery and privileges. Any other value
     * means order mode.
     */
    private int mRealStatus;
    /**
     * Rows of the list, taken from the response in setDataWithoutNotify. It stays null until data
     * arrives, which makes getCount return 0, so no row binds before mOrderData is set.
     */
    private List<MGComplexBillData.Shops> mShopData;
    private Activity mAct;
    /**
     * The whole response. Order-level values such as the instalment amounts and the origin order
     * id are read from it at bind and click time, not from the shop row.
     */
    private MGComplexBillData mOrderData;
    /**
     * Holds one watcher per comment box. It is created lazily by getTextWatcher and reused each
     * time the box is rebound to another position.
     */
    private Map<EditText, PosTextWatcher> mTextWatchers;

    private OnDeliveryChangeListener mOnDeliveryChangeListener;
    private OnShopProChangeListener mOnShopProChangeListener;
    private OnComplaintButtonClickListener mOnComplaintButtonClickListener;
    private OnSkuItemClickUrlListener mOnSkuItemClickUrlListener;
    private OnRefundButtonClickListener mOnRefundButtonClickListener;
    private OnNumChangeListener mOnNumChangeListerer;

    /**
     * Comment text keyed by shop position. It is seeded from the server in setDataWithoutNotify
     * and updated as the user types; getComments hands out this same instance.
     */
    private SparseArray<String> mComments;

    /**
     * Copies the comment box text into mComments under pos after each edit. getTextWatcher
     * rewrites pos whenever the box is rebound, so a recycled box writes to the shop it currently
     * shows.
     */
    class PosTextWatcher implements TextWatcher {

        int pos;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores even an empty string, so clearing a box overwrites a seeded comment instead
            // of removing its entry.
            mComments.put(pos, s.toString());
        }
    }

    /**
     * The activity is also cast to MGBaseAct by the delivery and privilege pop-ups to show and
     * hide the shadow view, so it must be one when those rows are used.
     */
    public MGBillContentAdapter(Activity act) {
        super();
        mAct = act;
        mComments = new SparseArray<String>();
    }

    /**
     * Only stored here; rows already on screen keep their layout until the next bind, for example
     * after setData or notifyDataSetChanged.
     */
    public void setRealStatus(int realStatus) {
        mRealStatus = realStatus;
    }

    @Override
    public int getCount() {
        return mShopData == null ? 0 : mShopData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null before data is set. getView passes that on, and initViewHolder then leaves
        // the row exactly as it was.
        return mShopData == null ? null : mShopData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's subviews so that a recycled row is rebound without repeated lookups. It is
     * stored as the row's default tag; the position is stored under a separate tag key.
     */
    private static class ViewHolder {
        WebImageView shopLogo;
        TextView shopNameTv;
        LinearLayout shopFixedTagContainer;
        FrameLayout shopTagContainer;
        TextView shopIMBtn;
        RelativeLayout priceChangeLy;
        TextView shopChangePrice;
        RelativeLayout shopCostLy;
        TextView showCostTag;
        TextView shopCostTv;
        LinearLayout shopItemLy;
        LinearLayout baseInfoLy;
        LinearLayout coquetryLy;
        View shopProDivider;
        View extraInfoTopDivider;
        EditText shopCommentEt;
        View deliveryComLy;
        TextView deliveryComName;
        View tariffLy;
        TextView tariffTv;
        View tariffPriceBlock;
        View deliveryLy;
        TextView deliveryTv;
        View deliveryPriceBlock;
        TextView shopSelfPrivilege;
        RelativeLayout shopSelfPrivilegeLy;

        TextView coquetryTotal;
        TextView coquetryAlready;
        TextView coquetryRemain;
        TextView coquetryDetailItem;

        //预售相关
        View preSaleLy;
        TextView tailPayLabel;
        TextView tailPayPrice;
        TextView prePayLabel;
        TextView prePayPrice;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row may still hold focus in its comment box. Clearing focus before it is
        // rebound to another position keeps typed text, and the watcher's pos, from moving to a
        // different shop.
        final View currentFocus = mAct.getCurrentFocus();
        if (currentFocus != null && convertView != null && convertView.findFocus() == currentFocus
                && !Integer.valueOf(position).equals(convertView.getTag(R.id.bill_list_item_tag))) {
            currentFocus.clearFocus();
        }

        ViewHolder viewHolder;
        // Only freshly inflated rows look up their subviews. Recycled rows reuse the holder saved
        // with setTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated against the parent for correct layout params but not attached, as an
            // adapter row must be.
            convertView = inflater.inflate(R.layout.gotrade_bill_body_adapter, parent,
                    false);
            viewHolder.shopLogo = (WebImageView) convertView
                    .findViewById(R.id.shop_logo);
            viewHolder.shopNameTv = (TextView) convertView
                    .findViewById(R.id.shop_name);
            viewHolder.shopFixedTagContainer = (LinearLayout) convertView.findViewById(R.id.shop_fixed_tag_container);
            viewHolder.shopTagContainer = (FrameLayout) convertView
                    .findViewById(R.id.shop_tag_container);
            viewHolder.shopIMBtn = (TextView) convertView
                    .findViewById(R.id.shop_im_btn);
            viewHolder.shopCostLy = (RelativeLayout) convertView.findViewById(R.id.price_ly);
            viewHolder.showCostTag = (TextView) convertView.findViewById(R.id.price_lab);
            viewHolder.shopCostTv = (TextView) convertView
                    .findViewById(R.id.shop_price);
            viewHolder.priceChangeLy = (RelativeLayout) convertView.findViewById(R.id.price_change_ly);
            viewHolder.shopChangePrice = (TextView) convertView
                    .findViewById(R.id.shop_change_price);
            viewHolder.shopItemLy = (LinearLayout) convertView
                    .findViewById(R.id.shop_item_list_ly);
            viewHolder.shopCommentEt = (EditText) convertView
                    .findViewById(R.id.order_comment);
            viewHolder.baseInfoLy = (LinearLayout) convertView
                    .findViewById(R.id.order_base_info_ly);
            viewHolder.shopProDivider = convertView
                    .findViewById(R.id.shop_privilege_divider);
            viewHolder.extraInfoTopDivider = convertView.findViewById(R.id.comment_divider);

            viewHolder.deliveryComLy = convertView.findViewById(R.id.delivery_com_ly);
            viewHolder.deliveryComName = (TextView) convertView.findViewById(R.id.delivery_com_name);

            viewHolder.tariffLy = convertView.findViewById(R.id.tariff_ly);
            viewHolder.tariffTv = (TextView) convertView.findViewById(R.id.tariff);
            viewHolder.tariffPriceBlock = convertView.findViewById(R.id.tariff_price_block);
            viewHolder.deliveryLy = convertView.findViewById(R.id.delivery_ly);
            viewHolder.deliveryTv = (TextView) convertView.findViewById(R.id.delivery);
            viewHolder.deliveryPriceBlock = convertView.findViewById(R.id.delivery_price_block);

            viewHolder.shopSelfPrivilege = (TextView) convertView.findViewById(R.id.shop_self_privilege);
            viewHolder.shopSelfPrivilegeLy = (RelativeLayout) convertView.findViewById(R.id.shop_self_privilege_ly);

            viewHolder.coquetryLy = (LinearLayout) convertView.findViewById(R.id.coquetry_ly);
            viewHolder.coquetryTotal = (TextView) convertView.findViewById(R.id.coquetry_total);
            viewHolder.coquetryAlready = (TextView) convertView.findViewById(R.id.coquetry_already);
            viewHolder.coquetryRemain = (TextView) convertView.findViewById(R.id.coquetry_remain);
            viewHolder.coquetryDetailItem = (TextView) convertView.findViewById(R.id.coquetry_detail_item);

            //处理预售相关
            viewHolder.preSaleLy = convertView.findViewById(R.id.presale_ly);
            viewHolder.prePayLabel = (TextView) convertView.findViewById(R.id.presale_label);
            viewHolder.prePayPrice = (TextView) convertView.findViewById(R.id.presale_price);
            viewHolder.tailPayLabel = (TextView) convertView.findViewById(R.id.presale_tail_label);
            viewHolder.tailPayPrice = (TextView) convertView.findViewById(R.id.presale_tail_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Records the position this row now shows. The focus check at the top of the next bind
        // compares against this value, so it must be written after that check and not before.
        convertView.setTag(R.id.bill_list_item_tag, position);
        MGComplexBillData.Shops item = (MGComplexBillData.Shops) getItem(position);
        initViewHolder(item, viewHolder, position);
        return convertView;
    }

    /**
     * Fills every section of a row from one shop. Rows are recycled, so each section sets both its
     * shown and hidden states and clears the listeners or child views an earlier shop may have
     * left. A null item leaves the row untouched.
     */
    private void initViewHolder(final MGComplexBillData.Shops item, ViewHolder viewHolder,
                                final int pos) {
        if (item != null) {
            // A null or empty icon URL hides the logo instead of loading it.
            if (item.getShopIcon() == null || item.getShopIcon().equals(""))
                viewHolder.shopLogo.setVisibility(View.GONE);
            else {
                viewHolder.shopLogo.setCircleImageUrl(item.getShopIcon());
                viewHolder.shopLogo.setVisibility(View.VISIBLE);
            }
            viewHolder.shopNameTv.setText(item.getShopName());
            final String shopId = item.getShopId();
            // Without a shop id the name is not clickable. The listener is cleared so that a
            // recycled row cannot open a previous shop's page; with an id, a tap logs an event
            // carrying the id and opens the shop URL.
            if (!TextUtils.isEmpty(shopId)) {
                viewHolder.shopNameTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //打点
                        MGVegetaGlass.instance().event("0x17000015", "shopId", shopId);

                        MG2Uri.toUriAct(mAct, item.getShopUrl());
                    }
                });
            } else {
                viewHolder.shopNameTv.setOnClickListener(null);
            }

            // The market type list must be non-null, because its size is read directly. The
            // container is emptied first so that tags from a recycled row do not pile up.
            List<SkuData.ImgData> shopMarketTypes = item.getShopMarketTypes();
            SkuData.ImgData shopMarketType = null;
            viewHolder.shopFixedTagContainer.removeAllViews();
            for (int i = 0; i < shopMarketTypes.size(); i ++) {
                shopMarketType = shopMarketTypes.get(i);
                WebImageView imageView = new WebImageView(mAct);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(4, 0, 0, 0);
                imageView.setLayoutParams(lp);
                // Each tag is drawn at half its reported size using integer division, so w 61 and
                // h 30 become 30dp and 15dp before conversion to pixels. The 4 left margin above
                // is in raw pixels.
                int w = ScreenTools.instance(mAct).dip2px(shopMarketType.w / 2);
                int h = ScreenTools.instance(mAct).dip2px(shopMarketType.h / 2);
                imageView.setResizeImageUrl(shopMarketType.getImg(), w, h);
                viewHolder.shopFixedTagContainer.addView(imageView);
            }

            // Type 1 shows the content as pink 15sp text, and type 2 loads the content as an image
            // URL. Any other type leaves the container empty. The shop tag itself must be
            // non-null.
            int type = item.getShopTag().type;
            final String content = item.getShopTag().getContent();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewHolder.shopTagContainer.removeAllViews();
            switch (type) {
                case 1:
                    TextView textView = new TextView(mAct);
                    textView.setTextSize(15);
                    textView.setTextColor(Color.parseColor("#ee4566"));
                    textView.setText(content);
                    textView.setLayoutParams(lp);
                    viewHolder.shopTagContainer.addView(textView);
                    break;
                case 2:
                    WebImageView imageView = new WebImageView(mAct);
                    imageView.setImageUrl(content);
                    imageView.setLayoutParams(lp);
                    viewHolder.shopTagContainer.addView(imageView);
                    break;
                default:
                    break;
            }
            // Instalment orders replace the price line with totals taken from the whole order.
            // Every shop row therefore shows the same three amounts and links to the same detail
            // page.
            if (mOrderData.getResult().isWePay) {
                viewHolder.shopCostLy.setVisibility(View.GONE);
                viewHolder.coquetryLy.setVisibility(View.VISIBLE);
                viewHolder.coquetryTotal.setText(mOrderData.getResult().getWePay().getWePayAmount());
                viewHolder.coquetryAlready.setText(mOrderData.getResult().getWePay().getWePayPaidAmount());
                viewHolder.coquetryRemain.setText(mOrderData.getResult().getWePay().getWePayUnPaidAmount());
                viewHolder.coquetryDetailItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mAct != null) {
                            MG2Uri.toUriAct(mAct, mOrderData.getResult().getWePay().getWePayDetailUrl());
                        }
                    }
                });
            } else {
                viewHolder.coquetryLy.setVisibility(View.GONE);
                viewHolder.shopCostLy.setVisibility(View.VISIBLE);
                // In bill mode, a presale shop shows its deposit as the price, under the presale
                // label.
                if (null != item.getPreSale() && mRealStatus == ORDER_STATUS_BILL) {
                    viewHolder.showCostTag.setText(R.string.mgtrade_bill_shop_item_presale_price);
                    viewHolder.shopCostTv.setText(item.getPreSale().getPrePayStr());
                } else {
                    viewHolder.showCostTag.setText(R.string.mgtrade_bill_shop_item_all_price);
                    viewHolder.shopCostTv.setText(item.getPrice().getFinalPrice());
                    // Outside bill mode, the final price set just above is replaced by the
                    // origin-price string.
                    if (mRealStatus != ORDER_STATUS_BILL) {
                        viewHolder.shopCostTv.setText(item.getPrice().getStrOriginPrice());
                    }
                }
            }

            showPriceChangeLyIfNeeded(item, viewHolder);
            final MGComplexBillData.Service service = item.getService();
            // With no chat URL the button is made invisible rather than gone, so it still takes
            // its space in the header.
            if (TextUtils.isEmpty(service.getImUrl()))
                viewHolder.shopIMBtn.setVisibility(View.INVISIBLE);
            else {
                viewHolder.shopIMBtn.setVisibility(View.VISIBLE);
                viewHolder.shopIMBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        imBtnClickStatistics();

                        String imUrl = service.getImUrl();
                        if (!TextUtils.isEmpty(imUrl) && mAct != null) {
                            // Reads the userId parameter of the chat URL and compares it with the
                            // signed-in user's id. For example, userId 42 while the current uid is
                            // 42 shows a toast instead of opening a chat with oneself. A missing
                            // parameter simply opens the URL.
                            String userId = Uri.parse(imUrl).getQueryParameter("userId");
                            if (TextUtils.isEmpty(userId) || !userId.equals(MGUserManager.getInstance(mAct).getUid())) {
                                MG2Uri.toUriAct(mAct, imUrl);
                            } else {
                                PinkToast.makeText(mAct, R.string.mgtrade_cant_connect_to_self, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }

            //处理物流信息
            initDelivery(viewHolder, item, pos);
            //处理专属优惠
            initShopSelfPrivilege(viewHolder, item, pos);

            // Bill mode hides the order info lines and shows an enabled comment box.
            if (mRealStatus == ORDER_STATUS_BILL) {
                viewHolder.baseInfoLy.setVisibility(View.GONE);
                viewHolder.shopProDivider.setVisibility(View.VISIBLE);
                viewHolder.shopCommentEt.setVisibility(View.VISIBLE);
                viewHolder.shopCommentEt.setEnabled(true);
                // getTextWatcher first points this box's watcher at the new position. The watcher
                // is removed before setText so that loading the stored text does not write back
                // into mComments, then added again to capture typing. A position with no stored
                // comment gets null, which shows an empty box.
                viewHolder.shopCommentEt.removeTextChangedListener(getTextWatcher(viewHolder.shopCommentEt, pos));
                viewHolder.shopCommentEt.setText(mComments.get(pos));
                viewHolder.shopCommentEt.addTextChangedListener(getTextWatcher(viewHolder.shopCommentEt, pos));
                viewHolder.shopCommentEt.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        }
                        return false;
                    }
                });
                viewHolder.extraInfoTopDivider.setVisibility(View.VISIBLE);
                // In bill mode the divider stays visible but has zero height; order mode gives it
                // 0.5dp below.
                viewHolder.extraInfoTopDivider.getLayoutParams().height = 0;
            } else {
                viewHolder.baseInfoLy.setVisibility(View.VISIBLE);
                viewHolder.shopProDivider.setVisibility(View.GONE);
                viewHolder.shopCommentEt.setVisibility(View.GONE);
                MGComplexBillData.Shops shops = mShopData.get(pos);
                // Order mode rebuilds the info lines from the shop's text list. Each line is added
                // as a key with an empty value.
                viewHolder.baseInfoLy.removeAllViews();
                List<String> orderInfo = mShopData.get(pos).getOrderTextInfo();
                for (int i = 0; i < orderInfo.size(); i++) {
                    inflateBaseInfoLy(orderInfo.get(i), "", i, viewHolder);
                }

                // Tapping anywhere in the info block copies the order's origin id to the clipboard
                // and confirms with a toast. The id comes from the whole response, not from this
                // shop.
                viewHolder.baseInfoLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(mOrderData.getResult().getOriginOrderId());
                        PinkToast.makeText(mAct, R.string.mgtrade_order_copy_to_clipboard, Toast.LENGTH_SHORT).show();
                    }
                });

                viewHolder.extraInfoTopDivider.setVisibility(View.VISIBLE);
                viewHolder.extraInfoTopDivider.getLayoutParams().height = ScreenTools.instance(mAct).dip2px(0.5f);
            }

            //处理预售相关
            viewHolder.preSaleLy.setVisibility(View.GONE);
            // Bill mode uses counter views: presale shops get presale items without callbacks, and
            // other shops get quantity callbacks. Order mode uses plain SKU views with refund and
            // complaint buttons, followed by the presale block when present.
            if (mRealStatus == ORDER_STATUS_BILL) {
                if (null != item.getPreSale()) {
                    initPreSaleItemFromOrderList(viewHolder.shopItemLy, item);
                } else {
                    initBillSkuItem(viewHolder.shopItemLy, item, pos);
                }
            } else {
                initSkuItem(viewHolder.shopItemLy, item);
                if (null != item.getPreSale()) {
                    initPreSaleContent(viewHolder, item.getPreSale());
                }
            }
        }
    }

    /**
     * Shows the price change note only outside bill mode, and only when the shop has a non-empty
     * description. Otherwise the block is hidden, which also resets a recycled row.
     */
    private void showPriceChangeLyIfNeeded(MGComplexBillData.Shops item, ViewHolder viewHolder) {
        String modify = item.getModifyDesc();
        if (!TextUtils.isEmpty(modify) && mRealStatus != ORDER_STATUS_BILL) {
            viewHolder.priceChangeLy.setVisibility(View.VISIBLE);
            viewHolder.shopChangePrice.setText(modify);
        } else {
            viewHolder.priceChangeLy.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the deposit and balance lines for order mode. The status string must be non-null.
     * UN_PRE_PAY highlights the deposit as awaiting payment. WAITING_TAIL_PAY_OPEN marks the
     * deposit paid and leaves the pending balance grey. UN_TAIL_PAY highlights the pending
     * balance. Any other status marks both as paid.
     */
    private void initPreSaleContent(ViewHolder holdView, PreSale preSale) {
        holdView.preSaleLy.setVisibility(View.VISIBLE);
        holdView.prePayLabel.setText("定金：" + preSale.getPrePayStr());
        holdView.tailPayLabel.setText("尾款：" + preSale.getTailPayStr());

        int preColor;
        int tailColor;
        if (preSale.getStatus().equals("UN_PRE_PAY")) {
            preColor = R.color.gotrade_yellow_color;
            tailColor = R.color.gotrade_official_text4;
            holdView.prePayPrice.setText("待付款");
            holdView.tailPayPrice.setText("");
        } else if (preSale.getStatus().equals("WAITING_TAIL_PAY_OPEN")) {
            preColor = R.color.official_text0;
            tailColor = R.color.gotrade_official_text4;
            holdView.prePayPrice.setText("已付款");
            holdView.tailPayPrice.setText("待付款");
        } else if (preSale.getStatus().equals("UN_TAIL_PAY")) {
            preColor = R.color.official_text0;
            tailColor = R.color.gotrade_yellow_color;
            holdView.prePayPrice.setText("已付款");
            holdView.tailPayPrice.setText("待付款");
        } else {
            preColor = R.color.official_text0;
            tailColor = R.color.official_text0;
            holdView.prePayPrice.setText("已付款");
            holdView.tailPayPrice.setText("已付款");
        }

        // Up to here the colours are resource ids. Each label and its value share one colour.
        Resources resources = mAct.getResources();
        holdView.prePayLabel.setTextColor(resources.getColor(preColor));
        holdView.prePayPrice.setTextColor(resources.getColor(preColor));
        holdView.tailPayLabel.setTextColor(resources.getColor(tailColor));
        holdView.tailPayPrice.setTextColor(resources.getColor(tailColor));
    }

    private void inflateBaseInfoLy(String key, String value, int position,
                                   ViewHolder viewHolder) {
        View item = mAct.getLayoutInflater().inflate(
                R.layout.gotrade_content_item, null);
        TextView keyTv = (TextView) item.findViewById(R.id.key_tv);
        TextView valueTv = (TextView) item.findViewById(R.id.value_tv);
        keyTv.setText(key);
        valueTv.setText(value);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int dp5 = ScreenTools.instance(mAct).dip2px(5);
        int dp14 = ScreenTools.instance(mAct).dip2px(14);
        if (position != 0) {
            lp.setMargins(dp14, dp5, dp14, 0);
        } else {
            lp.setMargins(dp14, dp14, dp14, 0);
        }

        item.setLayoutParams(lp);
        viewHolder.baseInfoLy.addView(item);
    }

    /**
     * Builds the editable SKU rows for bill mode, each preceded by a divider, including the first.
     * Quantity changes are reported as shop position, SKU index and the number passed by the
     * counter.
     */
    private void initBillSkuItem(LinearLayout ll,
                                 MGComplexBillData.Shops shopItem,
                                 final int position) {
        ll.removeAllViews();
        final int n = shopItem.getSkus().size();
        for (int i = 0; i < n; i++) {
            final SkuData skuData = shopItem.getSkus().get(i);
            SkuInfoViewWithCounter skuItem = new SkuInfoViewWithCounter(mAct);
            skuItem.setSkuData(skuData);
            addSlash(ll, i);
            // A final copy of i for the anonymous listeners below.
            final int index = i;
            skuItem.setOnNumDecrementListener(new SkuInfoViewWithCounter.OnNumDecrementListener() {
                @Override
                public void onNumDecrement(String stockId, int num) {
                    // Events whose stock id differs from this SKU's are ignored. The listener
                    // field is read when the event fires, so a listener set after binding still
                    // receives changes. The tracking event fires only when a listener exists.
                    if (skuData.getStockId().equals(stockId)) {
                        if (null != mOnNumChangeListerer) {
                            mOnNumChangeListerer.onNumDecrease(position, index, num);
                            MGVegetaGlass.instance().event("0x17000002");
                        }
                    }
                }
            });
            skuItem.setOnNumIncrementListener(new SkuInfoViewWithCounter.OnNumIncrementListener() {
                @Override
                public void onNumIncrement(String stockId, int num) {
                    if (skuData.getStockId().equals(stockId)) {
                        if (null != mOnNumChangeListerer) {
                            mOnNumChangeListerer.onNumIncrease(position, index, num);
                            MGVegetaGlass.instance().event("0x17000002");
                        }
                    }
                }
            });
            ll.addView(skuItem);
        }
    }

    /**
     * Presale rows for bill mode: counter views fed with the shop's presale data and no quantity
     * callbacks, each preceded by a divider.
     */
    private void initPreSaleItemFromOrderList(LinearLayout ll, MGComplexBillData.Shops shopItem) {
        ll.removeAllViews();
        PreSale preSale = shopItem.getPreSale();
        int size = shopItem.getSkus().size();
        for (int i = 0; i < size; i++) {
            SkuData skuData = shopItem.getSkus().get(i);
            SkuInfoViewWithCounter skuItem = new SkuInfoViewWithCounter(mAct);
            skuItem.setPreSaleSkuData(skuData, preSale);
            addSlash(ll, i);
            ll.addView(skuItem);
        }
    }

    /**
     * Builds read-only SKU rows for order mode. The refund button text is always set, but click
     * handlers are attached only for refund status 1 or 2 and complaint status 1 or 2. For other
     * statuses no handler is set here.
     */
    private void initSkuItem(LinearLayout ll, MGComplexBillData.Shops shopItem) {
        ll.removeAllViews();
        for (int i = 0; i < shopItem.getSkus().size(); i++) {
            final SkuData skuData = shopItem.getSkus().get(i);
            final SkuData finalSkuData = skuData;
            SkuInfoView skuItem = new SkuInfoView(mAct);
            // Each SKU view is flagged as presale when the shop has presale data.
            skuItem.setIsPreSale(shopItem.getPreSale() != null);
            skuItem.cosumeSku(13, 14);
            skuItem.setSkuData(skuData);
            // The refund and complaint objects must be non-null, because their status fields are
            // read directly.
            final SkuData.Refund refund = skuData.getRefund();
            int refundStatus = refund.status;
            final String refundString = refund.getDesc();
            skuItem.setButtonText(refundString);

            // Status 1 and status 2 call different callbacks with the same SKU, leaving it to the
            // caller to decide what each status does. The listener is checked at click time.
            if (refundStatus == 1) {
                skuItem.setOnButtonClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnRefundButtonClickListener != null) {
                            skuItemBtnClickStatistics(); // 打点
                            mOnRefundButtonClickListener.on1RefundButtonClick(finalSkuData);
                        }
                    }
                });
            } else if (refundStatus == 2) {
                skuItem.setOnButtonClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnRefundButtonClickListener != null) {
                            skuItemBtnClickStatistics(); // 打点
                            mOnRefundButtonClickListener.on2RefundButtonClick(finalSkuData);
                        }
                    }
                });
            }

            final SkuData.Complaint complaint = skuData.getComplaint();
            int complaintStatus = complaint.status;
            // Only status 1 sets the second button's text and handler along with the tracking
            // hook; status 2 sets text and handler without it.
            if (complaintStatus == 1) {
                String complaintString = complaint.getDesc();
                String complaintUrl = complaint.getUrl();

                skuItem.setButton2Text(complaintString);
                skuItem.setOnButton2ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnComplaintButtonClickListener != null) {
                            // 打点
                            skuItemRightsBtnClickStatistics();

                            mOnComplaintButtonClickListener.on1ComplaintButtonClick(finalSkuData);
                        }
                    }
                });
            } else if (complaintStatus == 2) {
                String complaintString = complaint.getDesc();
                String complaintUrl = complaint.getUrl();

                skuItem.setButton2Text(complaintString);
                skuItem.setOnButton2ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnComplaintButtonClickListener != null) {
                            mOnComplaintButtonClickListener.on2ComplaintButtonClick(finalSkuData);
                        }
                    }
                });
            }
            final String clientUrl = finalSkuData.getClientUrl();
            // The row click is wired only if a URL listener is already set when the row binds. A
            // listener set later takes effect only after the next bind.
            if (null != mOnSkuItemClickUrlListener) {
                skuItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        skuItemClickStatistics();

                        mOnSkuItemClickUrlListener.onSkuItemClick(clientUrl);
                    }
                });
            }
            // The divider is added before each SKU, so the list starts with a line.
            addSlash(ll, i);
            ll.addView(skuItem);
        }
    }

    /**
     * Adds a full-width, 0.5dp light grey line with 7 raw-pixel margins above and below.
     */
    private void addSlash(LinearLayout ll, int i) {
        ImageView slashLine = new ImageView(mAct);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ScreenTools.instance(mAct)
                .dip2px(0.5f));
        lp.setMargins(0, 7, 0, 7);
        slashLine.setBackgroundColor(Color.parseColor("#e5e5e5"));
        slashLine.setLayoutParams(lp);
        ll.addView(slashLine);
    }

    /**
     * Returns the single watcher tied to this EditText, creating it on first use, after pointing
     * it at pos. Because the watcher is shared across rebinds, setting pos here redirects later
     * typing to the shop now shown.
     */
    TextWatcher getTextWatcher(EditText edit, int pos) {
        if (mTextWatchers == null) {
            mTextWatchers = new HashMap<EditText, PosTextWatcher>();
        }
        PosTextWatcher textWatcher = mTextWatchers.get(edit);
        if (textWatcher == null) {
            textWatcher = new PosTextWatcher();
            mTextWatchers.put(edit, textWatcher);
        }
        textWatcher.pos = pos;
        return textWatcher;
    }


    /********************************************************
     * 打点
     ********************************************************/
    private void skuItemClickStatistics() {
        switch (mRealStatus) {
            default:
                break;
        }
    }

    private void skuItemRightsBtnClickStatistics() {
        switch (mRealStatus) {
            default:
                break;
        }
    }

    private void skuItemBtnClickStatistics() {
        switch (mRealStatus) {
            default:
                break;
        }
    }

    private void imBtnClickStatistics() {
        switch (mRealStatus) {
            default:
                break;
        }
    }

    /*************************************
     *  配送相关
     *************************************/
    private void simpleInitDeliveryString(ViewHolder viewHolder, final MGComplexBillData.Shops item,
                                          final int pos) {
        String deliveryStr = item.getDeliveryStr();
        if (!TextUtils.isEmpty(deliveryStr)) {
            viewHolder.deliveryLy.setVisibility(View.VISIBLE);
            viewHolder.deliveryTv.setText(deliveryStr);
        } else {
            if (viewHolder.deliveryLy.getLayoutParams() != null)
                viewHolder.deliveryLy.getLayoutParams().height = 0;
        }

        final MGBillPop pop;
        if (item.getDelivery().getList().size() > 0) {
            pop = initDeliveryPop(item.getDelivery().getList(), item.getDelivery().getDefaultId(), pos);
            viewHolder.deliveryTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.showPopWindow(v);
                    // 成功弹出弹层的时候，显示遮罩。
                    MGBaseAct act = (MGBaseAct) v.getContext();
                    act.showShadowView();
                }
            });
        }
    }

    /**
     * Sets the delivery company row, the tariff row and the shipping fee row for one shop.
     */
    private void initDelivery(ViewHolder viewHolder, final MGComplexBillData.Shops item,
                              final int pos) {
        final String freePost = mAct.getString(R.string.mgtrade_bill_all_freepost_text);
        String deliveryStr = item.getDeliveryStr();

        viewHolder.deliveryComLy.setVisibility(View.VISIBLE);
        // set bounds
        Drawable drawable = mAct.getResources().getDrawable(R.drawable.gotrade_bill_footer_sitepro_arrow);
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's minimum size. The arrow is attached again on every bind because the
        // single-option case below removes it.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.deliveryComName.setCompoundDrawables(null, null, drawable, null);
        }
        // Cleared first so that a recycled row cannot open another shop's delivery pop-up.
        viewHolder.deliveryComLy.setOnClickListener(null);
        // The company choice appears only in bill mode, and only when the delivery text differs
        // from the free-post string.
        if (ORDER_STATUS_BILL == mRealStatus && !freePost.equals(deliveryStr)) {
            List<MGComplexBillData.DeliveryListItem> deliveryList = item.getDelivery().getList();
            // With two or more options the row shows the default option's name and opens a chooser
            // when tapped.
            if (1 < deliveryList.size()) {
                final MGBillPop pop;
                String deliverName = "";
                String defaultId = item.getDelivery().getDefaultId();
                // Looks up the default option's name. defaultId must be non-null, and if no option
                // matches, the name stays empty.
                for (MGComplexBillData.DeliveryListItem d : item.getDelivery().getList()) {
                    if (defaultId.equals(d.getId())) {
                        deliverName = d.getName();
                        break;
                    }
                }
                viewHolder.deliveryComName.setText(deliverName);
                // The pop-up is created once per bind and kept by the click listener. Its
                // selection therefore persists across taps until the row is rebound.
                pop = initDeliveryPop(deliveryList, item.getDelivery().getDefaultId(), pos);
                viewHolder.deliveryComLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.showPopWindow(v);
                        // 成功弹出弹层的时候，显示遮罩。
                        ((MGBaseAct) mAct).showShadowView();
                    }
                });
            } else if (1 == deliveryList.size()) {
                // A single option is shown by name without the arrow, and the row gets no click
                // handler.
                viewHolder.deliveryComName.setText(deliveryList.get(0).getName());
                viewHolder.deliveryComName.setCompoundDrawables(null, null, null, null);
            } else if (deliveryList.size() == 0) {
                viewHolder.deliveryComLy.setVisibility(View.GONE);
            }
        } else {
            viewHolder.deliveryComLy.setVisibility(View.GONE);
        }

        // A null tariff hides the row. An empty current amount shows the plain description;
        // otherwise the row shows the description, the struck-through origin amount and the
        // current amount.
        if (null == item.getTariff()) {
            viewHolder.tariffLy.setVisibility(View.GONE);
        } else {
            viewHolder.tariffLy.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.getTariff().getCurrentAmount())) {
                viewHolder.tariffTv.setVisibility(View.VISIBLE);
                viewHolder.tariffPriceBlock.setVisibility(View.GONE);
                viewHolder.tariffTv.setText(item.getTariff().getDesc());
            } else {
                // The tariff and fee blocks reuse the same child ids, so each lookup is scoped to
                // its own block.
                viewHolder.tariffTv.setVisibility(View.GONE);
                viewHolder.tariffPriceBlock.setVisibility(View.VISIBLE);
                ((TextView) viewHolder.tariffLy.findViewById(R.id.desc)).setText(item.getTariff().getDesc());
                ((TextView) viewHolder.tariffLy.findViewById(R.id.origin_amount)).setText(item.getTariff().getOriginAmount());
                ((TextView) viewHolder.tariffLy.findViewById(R.id.origin_amount)).getPaint().setStrikeThruText(true);
                ((TextView) viewHolder.tariffLy.findViewById(R.id.current_amount)).setText(item.getTariff().getCurrentAmount());
            }
        }

        // Shipping fee data takes precedence over the plain delivery text. When both are missing,
        // the fee row and the company row are both hidden.
        if (null != item.getShipExp()) {
            viewHolder.deliveryLy.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.getShipExp().getCurrentAmount())) {
                viewHolder.deliveryTv.setVisibility(View.VISIBLE);
                viewHolder.deliveryPriceBlock.setVisibility(View.GONE);
                viewHolder.deliveryTv.setText(item.getShipExp().getDesc());
            } else {
                viewHolder.deliveryTv.setVisibility(View.GONE);
                viewHolder.deliveryPriceBlock.setVisibility(View.VISIBLE);
                ((TextView) viewHolder.deliveryPriceBlock.findViewById(R.id.desc)).setText(item.getShipExp().getDesc());
                ((TextView) viewHolder.deliveryPriceBlock.findViewById(R.id.origin_amount)).setText(item.getShipExp().getOriginAmount());
                ((TextView) viewHolder.deliveryPriceBlock.findViewById(R.id.origin_amount)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                ((TextView) viewHolder.deliveryPriceBlock.findViewById(R.id.current_amount)).setText(item.getShipExp().getCurrentAmount());
            }
        } else {
            if (!TextUtils.isEmpty(deliveryStr)) {
                viewHolder.deliveryLy.setVisibility(View.VISIBLE);
                viewHolder.deliveryTv.setVisibility(View.VISIBLE);
                viewHolder.deliveryTv.setText(item.getDeliveryStr());
            } else {
                viewHolder.deliveryLy.setVisibility(View.GONE);
                viewHolder.deliveryComLy.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the delivery chooser for the shop at pos. It lists the formatted options and starts
     * with defaultId selected.
     */
    private MGBillPop initDeliveryPop(final List<MGComplexBillData.DeliveryListItem> delivery,
                                      String defaultId, final int pos) {
        final MGBillPop pop =
                new MGBillPop(mAct, mAct.getString(R.string.mgtrade_bill_delivery_title),
                        MGBillPop.formatDeleryData(delivery), defaultId);
        pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the option already selected, or having no listener, only closes the
                // pop-up. Otherwise the listener gets the shop position and the new id, and the
                // pop-up records that id, so a second tap on it does nothing.
                if (mOnDeliveryChangeListener != null
                        && !delivery.get(position).getId().equals(pop.getSelectedId())) {
                    mOnDeliveryChangeListener.onDeliveryChange(pos, delivery.get(position).getId());
                    pop.setSelectedId(delivery.get(position).getId());
                    pop.hidePopWindow();
                } else {
                    pop.hidePopWindow();
                }
            }
        });
        // Every dismissal, however it happens, hides the shadow shown when the pop-up opened.
        pop.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((MGBaseAct) mAct).hideShadowView();
            }
        });
        return pop;
    }

    /************************************
     * 专属优惠相关
    ************************************/
    private void initShopSelfPrivilege(final ViewHolder viewHolder, MGComplexBillData.Shops item, final int pos) {
        // In bill mode the row is clickable. Each tap builds a fresh pop-up from mShopData at pos
        // rather than from the bound item, so it reflects data set after this bind.
        if (mRealStatus == ORDER_STATUS_BILL) {
            viewHolder.shopSelfPrivilegeLy.setVisibility(View.VISIBLE);
            viewHolder.shopSelfPrivilegeLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MGVegetaGlass.instance().event("0x17000003");

                    String defaultId = mShopData.get(pos).getShopPro().getDefaultId();
                    List<MGComplexBillData.ShopProListItem> list = mShopData.get(pos).getShopPro().getList();
                    MGBillPop shopProPop = initShopProPop(list, defaultId, pos,
                            viewHolder.shopSelfPrivilegeLy.findViewById(R.id.privage_check));
                    // Shown against the window's decor view rather than the row.
                    shopProPop.showPopWindow(mAct.getWindow().getDecorView());
                    // 成功弹出弹层的时候，显示遮罩。
                    ((MGBaseAct) mAct).showShadowView();
                }
            });
        } else {
            viewHolder.shopSelfPrivilegeLy.setVisibility(View.GONE);
        }

        // The visibility chosen above is then overridden in both modes. A null default id hides
        // the row, and so does a default of -1 when it is the only option. Otherwise the row shows
        // the matching option's info with the check mark selected, or hides when nothing matches
        // or the info is empty; for example, default 7 with an option 7 reading X shows X.
        MGComplexBillData.ShopPro shopPro = item.getShopPro();
        String defaultId = shopPro.getDefaultId();
        List<MGComplexBillData.ShopProListItem> list = shopPro.getList();
        String defaultName = null;
        if (null != defaultId) {
            if ("-1".equals(defaultId) && list.size() == 1) {
                viewHolder.shopSelfPrivilegeLy.setVisibility(View.GONE);
            } else {
                for (MGComplexBillData.ShopProListItem shopProListItem : list) {
                    if (defaultId.equals(shopProListItem.getId())) {
                        defaultName = shopProListItem.getInfo();
                        break;
                    }
                }
                if (!TextUtils.isEmpty(defaultName)) {
                    viewHolder.shopSelfPrivilege.setText(defaultName);
                    viewHolder.shopSelfPrivilegeLy.setVisibility(View.VISIBLE);
                    viewHolder.shopSelfPrivilegeLy.findViewById(R.id.privage_check).setSelected(true);
                } else {
                    viewHolder.shopSelfPrivilegeLy.setVisibility(View.GONE);
                }
            }
        } else {
            viewHolder.shopSelfPrivilegeLy.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the privilege chooser. privilegeCheck is the row's check mark, which every pick
     * updates.
     */
    private MGBillPop initShopProPop(final List<MGComplexBillData.ShopProListItem> list,
                                    String defaultId, final int pos, final View privilegeCheck) {
        final MGBillPop shopProPop =
                new MGBillPop(mAct, mAct.getString(R.string.mgtrade_bill_coupon_title),
                MGBillPop.formatShopProData(list), defaultId);
        shopProPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tracking event fires on every tap, including a tap on the option already
                // selected.
                MGVegetaGlass.instance().event("0x17000004");
                // Same rule as the delivery chooser: a change reaches the listener only when one
                // is set and the id differs from the current selection.
                if (mOnShopProChangeListener != null
                        && !list.get(position).getId().equals(shopProPop.getSelectedId())) {
                    mOnShopProChangeListener.onShopProChange(pos, list.get(position).getId());
                    shopProPop.setSelectedId(list.get(position).getId());
                    shopProPop.hidePopWindow();
                } else {
                    shopProPop.hidePopWindow();
                }
                // "-1" means no privilege is selected, so the check mark is cleared
                if ("-1".equals(list.get(position).getId())) {
                    privilegeCheck.setSelected(false);
                } else {
                    privilegeCheck.setSelected(true);
                }
            }
        });
        shopProPop.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((MGBaseAct) mAct).hideShadowView();
            }
        });
        return shopProPop;
    }

    /**
     * The refund, complaint, quantity, delivery and privilege listeners are read when their events
     * fire, while the SKU click listener is read at bind time. Null disables the matching
     * callback.
     */
    public void setOnDeliveryChangelistener(OnDeliveryChangeListener listener) {
        mOnDeliveryChangeListener = listener;
    }

    public void setOnShopProChangeListener(OnShopProChangeListener listener) {
        mOnShopProChangeListener = listener;
    }

    public void setOnExtraButtonClickListener(OnRefundButtonClickListener onRefundButtonClickListener) {
        this.mOnRefundButtonClickListener = onRefundButtonClickListener;
    }

    public void setOnComplaintButtonClickListener(OnComplaintButtonClickListener onComplaintButtonClickListener) {
        this.mOnComplaintButtonClickListener = onComplaintButtonClickListener;
    }

    public void setOnSkuItemClickListener(OnSkuItemClickUrlListener onSkuItemClickUrlListener) {
        this.mOnSkuItemClickUrlListener = onSkuItemClickUrlListener;
    }

    public void setOnNumChangeListerer(OnNumChangeListener l) {
        mOnNumChangeListerer = l;
    }

    /**
     * pos is the shop's adapter position, and id is the chosen option's id.
     */
    public interface OnDeliveryChangeListener {
        void onDeliveryChange(int pos, String id);
    }

    public interface OnShopProChangeListener {
        void onShopProChange(int pos, String id);
    }

    /**
     * The numbered methods match refund status 1 and 2 in initSkuItem.
     */
    public interface OnRefundButtonClickListener {
        void on1RefundButtonClick(SkuData skuData);
        void on2RefundButtonClick(SkuData skuData);
    }

    /**
     * The numbered methods match complaint status 1 and 2 in initSkuItem.
     */
    public interface OnComplaintButtonClickListener {
        void on1ComplaintButtonClick(SkuData skuData);
        void on2ComplaintButtonClick(SkuData skuData);
    }

    public interface OnSkuItemClickUrlListener {
        void onSkuItemClick(String url);
    }

    /**
     * shopPos is the adapter position, skuPos the index in that shop's SKU list, and num the value
     * the counter reported.
     */
    public interface OnNumChangeListener {
        void onNumDecrease(int shopPos, int skuPos, int num);
        void onNumIncrease(int shopPos, int skuPos, int num);
    }

    /**
     * Stores the data and redraws the list. A null argument leaves the stored data as it was but
     * still triggers a redraw.
     */
    public void setData(MGComplexBillData data) {
        setDataWithoutNotify(data);
        notifyDataSetChanged();
    }

    /**
     * Replaces the order and the shop list, then copies each non-empty server comment into
     * mComments at its index. Entries are never cleared here, so text typed at an index whose new
     * comment is empty survives a refresh.
     */
    public void setDataWithoutNotify(MGComplexBillData data) {
        if (data == null) {
            return;
        }
        mOrderData = data;
        mShopData = data.getResult().getShops();
        for (int i = 0; i < mShopData.size(); i++) {
            if (!TextUtils.isEmpty(mShopData.get(i).getComment())) {
                mComments.put(i, mShopData.get(i).getComment());
            }
        }
    }

    /**
     * Returns the live map, keyed by shop position, from which the caller collects comments.
     */
    public SparseArray<String> getComments() {
        return mComments;
    }
}
