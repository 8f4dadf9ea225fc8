/*
 * Runs the screen where a buyer rates an order. It loads the rate detail for orderId, then builds
 * a card per SKU with goods rating rows, a comment box and a photo grid, plus one shop section
 * with service rating rows. The rating listeners write scores by index into subOrders and
 * serviceRatings. Submitting validates those scores, flattens them into rateParams, optionally
 * uploads photos on threadPool first, then sends the rate request. finish is intercepted so that
 * leaving before a successful submission asks for confirmation.
 */
package com.brivazo.trade.order.buyer.comment.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.image.WebImageView;
import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.utils.ScreenTools;
import com.bellano.app.MGApp;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.data.SkuData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGRateData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGRateDetailData;
import com.brivazo.mgjtradesdk.core.api.other.api.RateStatisticsApi;
import com.brivazo.mwpsdk.api.CallbackList;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.tradecomponent.constants.TradeConstants;
import com.brivazo.trade.order.buyer.comment.adapter.CommentImageAdapter;
import com.brivazo.gotrade.order.buyer.util.event.intent.CommentCompleteEvent;
import com.brivazo.trade.order.buyer.util.imageupload.ImageUploadTask;
import com.brivazo.trade.order.buyer.util.imageupload.data.CommendImageInfo;
import com.brivazo.gotrade.order.buyer.view.SkuInfoView;
import com.brivazo.uikit.dialog.ConfirmDialog;
import com.brivazo.uikit.gridview.draggridview.CoolDragAndDropGridView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MGOrderCommentAct extends CommentImageBaseActivity {
    public static final String RATE_URL = MGApp.sApp.getAppScheme() + "://rate";
    private static final int ZERO_INDEX = 0;
    /**
     * Sentinel stored in firstIncompleteIndex for an incomplete shop service group;
     * scrollToInvalid reads it as "scroll to the shop", while values 0 and up are SKU card
     * positions.
     */
    private static final int SERVICE_INDEX = -2;
    private static final int NO_INDEX = -1;

    /**
     * Sub-order whose add-photo cell was tapped; set in onAddClick, then consumed and cleared in
     * onImagesSelected.
     */
    private SubOrderItem pendingItem = null;
    /**
     * Loaded from resources in onCreate and appended by formatScore; it is static because
     * formatScore is static and runs from the nested static classes.
     */
    private static String suffix = "";
    private LayoutInflater mInflater = null;
    private MGRateDetailData rateDetail = null;
    private Map<String, Object> rateParams = null;
    private ScrollView mScrollView = null;
    private LinearLayout skuContainer = null;
    /**
     * One entry per non-null SKU, in the order the SKUs are bound; GoodsRatingListener,
     * validateRatings, collectCommentImages and the "detail" list all address sub-orders by this
     * position.
     */
    private final List<MGOrderCommentAct.SubOrderItem> subOrders = new ArrayList();
    private View maskView = null;
    private LinearLayout shopContainer = null;
    private RelativeLayout shopItem = null;
    /**
     * Set once addShopSection has run; validateRatings checks the service groups only while this
     * is true.
     */
    private boolean shopRated = false;
    private WebImageView shopAvatar = null;
    private TextView mShopName = null;
    private TextView sellerName = null;
    /**
     * Holds at most one group, added only when the detail has service entries;
     * ServiceRatingListener looks it up at index 0.
     */
    private final List<MGOrderCommentAct.RatingGroup> serviceRatings = new ArrayList();
    private TextView modouText = null;
    /**
     * Package-visible so AnonymousToggleClickListener can flip it; buildRateParams reads its
     * selected state.
     */
    LinearLayout anonymousView;
    private boolean submitted = false;
    private TextView submitButton = null;
    private View footerView = null;
    private ConfirmDialog incompleteDialog = null;
    private ConfirmDialog exitDialog = null;
    /**
     * Written by validateRatings: a sub-order position, or SERVICE_INDEX, for scrollToInvalid.
     */
    private int firstIncompleteIndex = -1;
    private int spareIndexA = -1;
    private int spareIndexB = -1;
    /**
     * Set just before the success path calls finish, so that finish closes the screen without the
     * exit dialog.
     */
    private boolean submitSucceeded = false;

    public MGOrderCommentAct() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // uploadState also acts as the per-item photo limit: onAddClick refuses to add photos once
        // an item already has this many, and CommentImageAdapter receives it too.
        this.uploadState = 6;
        suffix = this.getResources().getString(2131231555);
        this.mInflater = (LayoutInflater) this.getSystemService("layout_inflater");
        // initView must run first, because the callbacks started in initData write into modouText
        // and the containers that initView looks up.
        this.initView();
        this.initData();
        this.pageEvent(TradeConstants.SchemeUrls.RATE_URL + this.orderId);
    }

    private void initView() {
        this.mTitleTv.setText(this.getResources().getString(2131231554));
        RelativeLayout view = (RelativeLayout) this.mInflater.inflate(2130968942, null);
        this.mBodyLayout.addView(view);
        this.mScrollView = (ScrollView) this.findViewById(2131691001);
        this.shopContainer = (LinearLayout) this.findViewById(2131691005);
        this.skuContainer = (LinearLayout) this.findViewById(2131691003);
        this.footerView = this.findViewById(2131691004);
        this.anonymousView = (LinearLayout) this.findViewById(2131691006);
        this.modouText = (TextView) this.findViewById(2131691002);
        // The mask is looked up in the inflated body, not through the activity.
        this.maskView = view.findViewById(2131691007);
        // Returning true consumes every touch, so while submit shows the mask the form below it
        // cannot be edited.
        this.maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void initData() {
        // Hidden until the detail arrives; bindRateDetail then decides whether to show it at all.
        this.modouText.setVisibility(View.INVISIBLE);
        this.showProgress();
        BillApi.getInstance().getRateDetail(this.orderId, new ExtendableCallback() {
            @Override
            public void onSuccess(MGBaseData mgBaseData, Object userData) {
                // The rate result arrives as the userData argument and is cast before binding.
                this.onRateDetailLoaded(mgBaseData, (MGRateDetailData.Result) userData);
            }

            public void onRateDetailLoaded(MGBaseData baseData, MGRateDetailData.Result data) {
                MGOrderCommentAct.this.hideProgress();
                MGOrderCommentAct.this.modouText.setVisibility(View.VISIBLE);
                MGOrderCommentAct.this.rateDetail = new MGRateDetailData(data);
                MGOrderCommentAct.this.bindRateDetail();
            }

            @Override
            public void onFailure(int code, String msg) {
                MGOrderCommentAct.this.hideProgress();
                // Skips the toast if the activity is already going away; the progress is hidden
                // either way.
                if (!MGOrderCommentAct.this.isDestory() && !MGOrderCommentAct.this.isFinishing()) {
                    PinkToast.makeText(MGOrderCommentAct.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, (Object) null);
    }

    @Override
    protected void onImagesSelected(List<String> paths) {
        // A null or empty selection, or one that arrives without a pending item, adds nothing, but
        // pendingItem is still cleared below.
        if (this.pendingItem != null && paths != null && paths.size() > 0) {
            CommentImageAdapter adpater = (CommentImageAdapter) this.pendingItem.getImageGrid().getInnerAdapter();
            adpater.appendImages(paths);
            adpater.notifyDataSetChanged();
        }

        this.pendingItem = null;
    }

    /**
     * Every finish call passes through here, including the back path and the success path. Until a
     * submission succeeds, it shows a confirmation dialog built once and reused; only its OK
     * button really closes the screen.
     */
    @Override
    public void finish() {
        if (this.submitSucceeded) {
            this.closeActivity();
        } else {
            if (this.exitDialog == null) {
                com.brivazo.uikit.dialog.ConfirmDialog.ConfirmDialogBuilder builder = new com.brivazo.uikit.dialog.ConfirmDialog.ConfirmDialogBuilder(this);
                // The subtitle asks the user whether to abandon the rating.
                builder.setSubTitleText("确定要放弃评价么？").setNegativeButtonText(this.getResources().getString(2131231487)).setPositiveButtonText(this.getResources().getString(2131231495));
                this.exitDialog = builder.build();
                this.exitDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onOKButtonClick(ConfirmDialog dialog) {
                        MGOrderCommentAct.this.closeActivity();
                    }

                    @Override
                    public void onCancelButtonClick(ConfirmDialog dialog) {
                    }
                });
            }

            this.exitDialog.show();
        }

    }

    /**
     * Calls super.finish directly, bypassing the confirmation in the overridden finish.
     */
    private void closeActivity() {
        super.finish();
    }

    /**
     * Order matters: the scores are validated first, and then the mask goes up to block input.
     * buildRateParams must run before hasUploaded is read, because it recomputes that flag. With
     * photos, collecting and uploading them starts on threadPool, and the request is sent once the
     * upload completes; without photos, the request is sent right away.
     */
    final void submit() {
        if (!this.validateRatings()) {
            this.showIncompleteDialog();
        } else {
            this.hideKeyboard();
            this.showProgress();
            this.maskView.setVisibility(View.VISIBLE);
            this.buildRateParams();
            if (this.hasUploaded) {
                this.threadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        MGOrderCommentAct.this.uploadImages();
                    }
                });
            } else {
                this.submitRateRequest();
            }
        }

    }

    /**
     * Success needs an API success, non-null data and a live activity. On success the submit
     * button is disabled, and the toast shows the returned modou HTML, or a default string when
     * that text is empty. RESULT_OK is set, submitSucceeded is flagged before finish so the exit
     * dialog is skipped, and a completion event is posted. Every other outcome drops the progress
     * and the mask so the user can try again, and toasts the message only while the activity is
     * alive.
     */
    private void submitRateRequest() {
        BillApi.getInstance().submitRate(this.rateParams, new CallbackList.IRemoteCompletedCallback<MGRateData.Result>() {
            @Override
            public void onCompleted(IRemoteContext context, IRemoteResponse<MGRateData.Result> response) {
                if (response.isApiSuccess() && response.getData() != null && !MGOrderCommentAct.this.isFinishing() && !MGOrderCommentAct.this.isDestory()) {
                    MGOrderCommentAct.this.hideProgress();
                    MGOrderCommentAct.this.maskView.setVisibility(View.GONE);
                    MGOrderCommentAct.this.disableSubmit();
                    if (TextUtils.isEmpty(response.getData().getModouText())) {
                        PinkToast.makeText(MGOrderCommentAct.this, MGOrderCommentAct.this.getString(2131231551), Toast.LENGTH_SHORT).show();
                    } else {
                        PinkToast.makeText(MGOrderCommentAct.this, Html.fromHtml(response.getData().getModouText()), Toast.LENGTH_SHORT).show();
                    }

                    MGOrderCommentAct.this.setResult(RESULT_OK);
                    MGOrderCommentAct.this.submitSucceeded = true;
                    boolean anonymousResult = false;
                    // buildRateParams stores 1 or 0 as an Integer; any non-zero value counts as
                    // anonymous.
                    Object obj = MGOrderCommentAct.this.rateParams.get("isAnonymous");
                    if (obj != null && obj instanceof Integer) {
                        anonymousResult = (Integer) obj != 0;
                    }

                    // The statistics call is made only for non-anonymous ratings that included
                    // photos.
                    if (!anonymousResult && MGOrderCommentAct.this.hasUploaded) {
                        RateStatisticsApi.notifyImageRateSubmitted();
                    }

                    MgEventHelper.getBus().post(new CommentCompleteEvent("COMMENT_COMPLETE"));
                    MGOrderCommentAct.this.finish();
                } else {
                    MGOrderCommentAct.this.hideProgress();
                    MGOrderCommentAct.this.maskView.setVisibility(View.GONE);
                    if (!MGOrderCommentAct.this.isDestory() && !MGOrderCommentAct.this.isFinishing()) {
                        PinkToast.makeText(MGOrderCommentAct.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    /**
     * Walks the photo paths of every sub-order and skips empty entries, which drops the trailing
     * "" add-cell placeholder. Each remaining path is decoded through Picasso into a 512x512
     * center-cropped bitmap. Picasso's get() is synchronous and must not run on the main thread,
     * which is why this runs from threadPool. Example: paths ["a.jpg", "b.jpg", ""] at sub-order 1
     * yield two infos, (commendIndex 1, arrayIndex 0) and (1, 1).
     */
    private List<CommendImageInfo> collectCommentImages() {
        List<CommendImageInfo> finalImages = new ArrayList();

        for (int i = 0; i < this.subOrders.size(); ++i) {
            MGOrderCommentAct.SubOrderItem subOrder = this.subOrders.get(i);
            List<String> localImages = subOrder.getImagePaths();

            for (int j = 0; j < localImages.size(); ++j) {
                String path = localImages.get(j);
                if (!TextUtils.isEmpty(path)) {
                    CommendImageInfo info = new CommendImageInfo();
                    info.commendIndex = i;
                    info.arrayIndex = j;

                    try {
                        info.bitmap = Picasso.with(this).load(new File(path)).resize(512, 512).centerCrop().get();
                    } catch (IOException e) {
                        ;
                    }

                    finalImages.add(info);
                }
            }
        }

        return finalImages;
    }

    /**
     * Runs on a threadPool thread. It builds an ImageUploadTask from the collected images and
     * queues it on the same pool. If nothing is collected, neither an upload nor a rate request
     * starts here.
     */
    private void uploadImages() {
        List<CommendImageInfo> uploadImages = this.collectCommentImages();
        if (uploadImages != null && uploadImages.size() > 0) {
            this.imageUploader = new ImageUploadTask(uploadImages);
            this.imageUploader.setUploadCallback(new ImageUploadTask.ImageUploadCallback() {
                @Override
                public void onUploadComplete(final CommendImageInfo[] imageList) {
                    // The "detail" list is the one written by buildRateParams; its positions match
                    // commendIndex because both follow subOrders order.
                    List<Map<String, Object>> detailList = (List) MGOrderCommentAct.this.rateParams.get("detail");
                    Map<Integer, ArrayList<String>> resultList = new HashMap();

                    // Groups the uploaded paths by sub-order and skips null slots. Example:
                    // results with commendIndex 0, 0 and 1 become {0: [p1, p2], 1: [p3]}.
                    for (int itemList = 0; itemList < imageList.length; ++itemList) {
                        if (imageList[itemList] != null) {
                            if (resultList.containsKey(imageList[itemList].commendIndex)) {
                                ((ArrayList) resultList.get(imageList[itemList].commendIndex)).add(imageList[itemList].imgPath);
                            } else {
                                ArrayList<String> imgs = new ArrayList();
                                imgs.add(imageList[itemList].imgPath);
                                resultList.put(imageList[itemList].commendIndex, imgs);
                            }
                        }
                    }

                    if (detailList != null) {
                        for (int i = 0; i < detailList.size(); ++i) {
                            // Only sub-orders that got uploaded images receive an "imgUrls" entry.
                            if (resultList.containsKey(i)) {
                                ((Map) detailList.get(i)).put("imgUrls", resultList.get(i));
                            }
                        }
                    }

                    // Hands the request back to the main thread, so it and the UI work in its
                    // callback start from there.
                    MGOrderCommentAct.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MGOrderCommentAct.this.submitRateRequest();
                        }
                    });
                }
            });
            this.threadPool.submit(this.imageUploader);
        }

    }

    /**
     * The map is kept across attempts and its keys overwritten. Service scores go into the top
     * level under each service key. Each sub-order becomes a "detail" map with its ids, comment,
     * type, imgNum and goods scores. hasUploaded turns true when any sub-order has more than one
     * path, that is at least one photo besides the placeholder. Example: paths ["a.jpg", ""] give
     * imgNum 1 and set hasUploaded.
     */
    private void buildRateParams() {
        if (this.rateParams == null) {
            this.rateParams = new HashMap();
        }

        // Reset so that photos removed since a failed attempt no longer force an upload.
        this.hasUploaded = false;
        this.rateParams.put("orderId", this.orderId);
        this.rateParams.put("isAnonymous", this.anonymousView.isSelected() ? 1 : 0);

        Map<String, Integer> scores;
        for (int groupIndex = 0; groupIndex < this.serviceRatings.size(); ++groupIndex) {
            MGOrderCommentAct.RatingGroup result = this.serviceRatings.get(groupIndex);
            if (result != null) {
                scores = result.getScores();
                if (scores != null && scores.size() > 0) {
                    for (Map.Entry<String, Integer> entry : scores.entrySet()) {
                        if (entry != null) {
                            this.rateParams.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
        }

        List detailList1 = new ArrayList();

        Map item;
        for (int i = 0; i < this.subOrders.size(); ++i) {
            MGOrderCommentAct.SubOrderItem entry1 = this.subOrders.get(i);
            if (entry1 != null) {
                if (entry1.getImagePaths().size() > 1) {
                    this.hasUploaded = true;
                }

                item = new HashMap();
                item.put("subOrderId", entry1.getSubOrderId());
                item.put("itemInfoId", entry1.getItemInfoId());
                item.put("comment", entry1.getComment());
                item.put("type", Integer.valueOf(entry1.type));
                // Minus one for the trailing add-cell placeholder that bindImageGrid appends.
                item.put("imgNum", entry1.getImagePaths().size() - 1);
                scores = entry1.getScores();
                if (scores != null && scores.size() > 0) {
                    for (Map.Entry<String, Integer> entry : scores.entrySet()) {
                        if (entry != null) {
                            item.put(entry.getKey(), entry.getValue());
                        }
                    }
                }

                detailList1.add(item);
            }
        }

        // A fresh list each time, so "imgUrls" from an earlier upload are dropped and re-attached
        // on the next upload.
        this.rateParams.put("detail", detailList1);
    }

    /**
     * Adds a SKU card for each entry, with a divider between cards but none after the last, so the
     * container's children alternate card and divider. Example: 3 SKUs give card0, divider, card1,
     * divider, card2, and card2 sits at child 4 = 2 * 2, which is what scrollToItem relies on.
     * Then it shows the footer and the optional modou HTML, defaults the option to anonymous, and
     * adds the shop section and the submit button.
     */
    private void bindRateDetail() {
        for (int i = 0; i < this.rateDetail.getResult().getSkus().size(); ++i) {
            this.addSkuItem(i, this.rateDetail.getResult().getSkus().get(i));
            if (i < this.rateDetail.getResult().getSkus().size() - 1) {
                this.addDivider();
            }
        }

        this.footerView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(this.rateDetail.getResult().getModouText())) {
            this.modouText.setVisibility(View.GONE);
        } else {
            this.modouText.setVisibility(View.VISIBLE);
            Spanned spanned = Html.fromHtml(this.rateDetail.getResult().getModouText());
            this.modouText.setText(spanned);
        }

        this.anonymousView.setSelected(true);
        this.anonymousView.setOnClickListener(new AnonymousToggleClickListener(this));
        // 0 is the serviceRatings position of the only group that addShopSection adds, which its
        // rating listeners look up.
        this.addShopSection(ZERO_INDEX);
        this.showSubmitButton();
    }

    /**
     * totalCount is passed through to each ServiceRatingListener as the group index. With service
     * entries, it adds one RatingGroup and one row per non-null entry, after replacing a null key
     * or value with "". With no entries, no group is added and the row container is hidden, so
     * validateRatings has no service scores to check. Shop name, avatar and seller are bound in
     * both cases.
     */
    private void addShopSection(int totalCount) {
        this.shopItem = (RelativeLayout) this.mInflater.inflate(2130968966, this.shopContainer, false);
        this.shopContainer.addView(this.shopItem);
        this.shopAvatar = (WebImageView) this.shopItem.findViewById(2131691088);
        this.mShopName = (TextView) this.shopItem.findViewById(2131691089);
        this.sellerName = (TextView) this.shopItem.findViewById(2131691091);
        LinearLayout goodsContainer = (LinearLayout) this.shopItem.findViewById(2131691093);
        List serviceRatings = this.rateDetail.getResult().getRateService();
        int count = serviceRatings == null ? ZERO_INDEX : serviceRatings.size();
        if (count > 0) {
            goodsContainer.removeAllViews();
            goodsContainer.setVisibility(View.VISIBLE);
            MGOrderCommentAct.RatingGroup group = new MGOrderCommentAct.RatingGroup();
            this.serviceRatings.add(group);

            for (int i = 0; i < count; ++i) {
                MGRateDetailData.ServiceKeyName service = (MGRateDetailData.ServiceKeyName) serviceRatings.get(i);
                if (service != null) {
                    if (service.key == null) {
                        service.key = "";
                    }

                    if (service.value == null) {
                        service.value = "";
                    }

                    this.addServiceRatingRow(goodsContainer, service, totalCount, group);
                }
            }
        } else {
            goodsContainer.removeAllViews();
            goodsContainer.setVisibility(View.INVISIBLE);
        }

        this.mShopName.setText(this.rateDetail.getResult().getShopName());
        this.shopAvatar.setImageUrl(this.rateDetail.getResult().getAvatar());
        this.sellerName.setText(this.rateDetail.getResult().getSellerName());
        this.shopItem.setVisibility(View.VISIBLE);
        this.shopRated = true;
    }

    /**
     * totalCount is the SKU's position in the detail; bindSkuInfo uses it to fetch the same SKU
     * again, and GoodsRatingListener uses it to find this sub-order. Goods rows follow the same
     * rule as service rows: a null key or value becomes "", a null entry is skipped, and an empty
     * list hides the container.
     */
    private void addSkuItem(int totalCount, MGRateDetailData.RateSkuData sku) {
        if (sku != null) {
            RelativeLayout skuView = (RelativeLayout) this.mInflater.inflate(2130968929, this.skuContainer, false);
            this.skuContainer.addView(skuView);
            LinearLayout goodsContainer = (LinearLayout) skuView.findViewById(2131690922);
            MGOrderCommentAct.SubOrderItem subOrder = new MGOrderCommentAct.SubOrderItem(sku.getSubOrderId(), sku.getItemInfoId());
            this.subOrders.add(subOrder);
            this.bindSkuInfo(skuView, totalCount);
            subOrder.type = sku.type;
            List goods = sku.getRateGoods();
            int count = goods == null ? 0 : goods.size();
            if (count > 0) {
                goodsContainer.removeAllViews();
                goodsContainer.setVisibility(View.VISIBLE);

                for (int i = 0; i < count; ++i) {
                    MGRateDetailData.ServiceKeyName item = (MGRateDetailData.ServiceKeyName) goods.get(i);
                    if (item != null) {
                        if (item.key == null) {
                            item.key = "";
                        }

                        if (item.value == null) {
                            item.value = "";
                        }

                        this.addGoodsRatingRow(goodsContainer, item, totalCount, subOrder);
                    }
                }
            } else {
                goodsContainer.removeAllViews();
                goodsContainer.setVisibility(View.INVISIBLE);
            }

            this.bindCommentEdit(skuView, subOrder);
            this.bindImageGrid(skuView, subOrder, totalCount);
        }
    }

    private void addDivider() {
        ImageView divider = new ImageView(this);
        divider.setImageResource(2130838141);
        divider.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.skuContainer.addView(divider, params);
    }

    /**
     * Adds a SkuInfoView with 12 dp side margins, and does nothing when the card has no SKU slot.
     */
    private void bindSkuInfo(RelativeLayout skuView, int index) {
        LinearLayout skuContainer = (LinearLayout) skuView.findViewById(2131690915);
        if (skuContainer != null) {
            SkuData sku = (SkuData) this.rateDetail.getResult().getSkus().get(index);
            SkuInfoView skuInfoView = new SkuInfoView(this);
            skuInfoView.setSkuData(sku);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = ScreenTools.getInstanceWithContext(this).dipToPxInt(12);
            params.rightMargin = ScreenTools.getInstanceWithContext(this).dipToPxInt(12);
            skuContainer.addView(skuInfoView, params);
        }

    }

    /**
     * The label is bound before setScore(0) so the row starts at "0" plus suffix. The zero score
     * marks the key as unrated until a user picks a rating. Rows with the same key share one label
     * slot and one score.
     */
    private void addGoodsRatingRow(LinearLayout container, MGRateDetailData.ServiceKeyName item, int totalCount, MGOrderCommentAct.SubOrderItem subOrder) {
        RelativeLayout layout = (RelativeLayout) this.mInflater.inflate(2130968957, container, false);
        container.addView(layout);
        TextView nameText = (TextView) layout.findViewById(2131691073);
        TextView scoreText = (TextView) layout.findViewById(2131691075);
        RatingBar rBar = (RatingBar) layout.findViewById(2131691074);
        nameText.setText(item.value);
        subOrder.bindLabel(item.key, scoreText);
        subOrder.setScore(item.key, 0);
        rBar.setOnRatingBarChangeListener(new MGOrderCommentAct.GoodsRatingListener(totalCount, item.key));
        rBar.setRating(0.0F);
    }

    /**
     * Same pattern as addGoodsRatingRow, but the score lands in the shop's RatingGroup.
     */
    private void addServiceRatingRow(LinearLayout container, MGRateDetailData.ServiceKeyName item, int totalCount, MGOrderCommentAct.RatingGroup group) {
        RelativeLayout layout = (RelativeLayout) this.mInflater.inflate(2130968957, container, false);
        container.addView(layout);
        TextView nameText = (TextView) layout.findViewById(2131691073);
        TextView scoreText = (TextView) layout.findViewById(2131691075);
        RatingBar rBar = (RatingBar) layout.findViewById(2131691074);
        nameText.setText(item.value);
        group.bindLabel(item.key, scoreText);
        group.setScore(item.key, 0);
        rBar.setOnRatingBarChangeListener(new MGOrderCommentAct.ServiceRatingListener(totalCount, item.key));
        rBar.setRating(0.0F);
    }

    /**
     * Built on the first incomplete submit and reused; OK scrolls to the first unrated section and
     * then dismisses the dialog.
     */
    private void showIncompleteDialog() {
        if (this.incompleteDialog == null) {
            com.brivazo.uikit.dialog.ConfirmDialog.ConfirmDialogBuilder cnfBuilder = new com.brivazo.uikit.dialog.ConfirmDialog.ConfirmDialogBuilder(this);
            cnfBuilder.setSubTitleText(this.getString(2131231556));
            cnfBuilder.setPositiveButtonText(this.getResources().getString(2131231529));
            this.incompleteDialog = cnfBuilder.build();
            this.incompleteDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onOKButtonClick(ConfirmDialog dialog) {
                    MGOrderCommentAct.this.scrollToInvalid();
                    dialog.dismiss();
                }

                @Override
                public void onCancelButtonClick(ConfirmDialog dialog) {
                }
            });
        }

        this.incompleteDialog.show();
    }

    /**
     * getComment reads this EditText live, so "comment" carries whatever text is present at submit
     * time.
     */
    private void bindCommentEdit(RelativeLayout skuView, MGOrderCommentAct.SubOrderItem subOrder) {
        EditText commentEdit = (EditText) skuView.findViewById(2131690920);
        if (subOrder != null) {
            subOrder.setCommentEdit(commentEdit);
        }

    }

    /**
     * The adapter receives the sub-order's own path list, so reordering or removing in
     * PhotoGridListener changes what gets uploaded. The "" appended here stays as the last entry
     * for the add cell; isPhotoIndex, imgNum and the photo limit all subtract it.
     */
    private void bindImageGrid(RelativeLayout skuView, MGOrderCommentAct.SubOrderItem subOrder, int totalCount) {
        CoolDragAndDropGridView imageGrid = (CoolDragAndDropGridView) skuView.findViewById(2131690921);
        if (subOrder != null) {
            subOrder.setImageGrid(imageGrid);
            MGOrderCommentAct.PhotoGridListener listener = new MGOrderCommentAct.PhotoGridListener(subOrder);
            imageGrid.setOnItemLongClickListener(listener);
            imageGrid.setDragAndDropListener(listener);
            List<String> images = subOrder.getImagePaths();
            images.add("");
            CommentImageAdapter adpater = new CommentImageAdapter(this, images, this.uploadState);
            adpater.setActionListener(listener);
            imageGrid.setAdapter(adpater);
        }

    }

    /**
     * Each lookup is skipped if its view is missing; clicks go through SubmitClickListener into
     * submit.
     */
    private void showSubmitButton() {
        RelativeLayout submitContainer = (RelativeLayout) this.findViewById(2131690829);
        if (submitContainer != null) {
            submitContainer.setVisibility(View.VISIBLE);
        }

        this.submitButton = (TextView) this.findViewById(2131690830);
        if (this.submitButton != null) {
            this.submitButton.setVisibility(View.VISIBLE);
            this.submitButton.setOnClickListener(new SubmitClickListener(this));
        }

    }

    /**
     * Run only after a successful submission, so the button cannot send the rating again.
     */
    private void disableSubmit() {
        this.submitButton.setEnabled(false);
        this.submitButton.setText(2131231545);
    }

    /**
     * Sub-orders are checked first, and the first one with an unrated key wins. Service groups are
     * checked only when shopRated is true, and any incomplete one yields SERVICE_INDEX. The index
     * is written only on failure.
     */
    private boolean validateRatings() {
        for (int i = 0; i < this.subOrders.size(); ++i) {
            MGOrderCommentAct.SubOrderItem service = this.subOrders.get(i);
            if (service != null && !service.isAllRated()) {
                this.firstIncompleteIndex = i;
                return false;
            }
        }

        for (int groupIndex = 0; groupIndex < this.serviceRatings.size(); ++groupIndex) {
            MGOrderCommentAct.RatingGroup group = this.serviceRatings.get(groupIndex);
            if (this.shopRated && group != null && !group.isAllRated()) {
                this.firstIncompleteIndex = SERVICE_INDEX;
                return false;
            }
        }

        return true;
    }

    private void scrollToInvalid() {
        if (this.firstIncompleteIndex == SERVICE_INDEX) {
            this.scrollToShop();
        } else if (this.firstIncompleteIndex >= 0) {
            this.scrollToItem(this.firstIncompleteIndex);
        }

    }

    private void scrollToItem(int index) {
        // Items are separated by dividers, so each item sits at an even child position
        View componentClass = this.skuContainer.getChildAt(index * 2);
        if (componentClass != null) {
            int componentName = componentClass.getTop();
            this.mScrollView.smoothScrollTo(0, componentName);
        }

    }

    private void scrollToShop() {
        int componentName = this.shopContainer.getTop();
        this.mScrollView.smoothScrollTo(0, componentName);
    }

    /**
     * Only 0 to 5 is formatted; for example, 4 gives "4" plus suffix. Any other score gives null,
     * which TextView.setText shows as empty.
     */
    private static String formatScore(int score) {
        return score >= 0 && score <= 5 ? Integer.toString(score) + suffix : null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One instance per sub-order, serving the grid's long click, drag and drop, and the adapter's
     * image and add-cell actions.
     */
    private class PhotoGridListener implements AdapterView.OnItemLongClickListener, CommentImageAdapter.ImageActionListener,
            CoolDragAndDropGridView.DragAndDropListener {
        private final MGOrderCommentAct.SubOrderItem subOrder;

        public PhotoGridListener(MGOrderCommentAct.SubOrderItem subOrder) {
            this.subOrder = subOrder;
        }

        /**
         * True only for real photos, never the trailing add cell. Example: two photos plus the
         * placeholder give size 3, so positions 0 and 1 pass and 2 fails.
         */
        private boolean isPhotoIndex(int pos) {
            return this.subOrder.getImagePaths().size() - 1 > pos;
        }

        @Override
        public void onDragItem(int position) {
        }

        @Override
        public boolean isDragAndDropEnabled(int position) {
            // The last adapter position, the add cell, cannot be dragged.
            return position != this.subOrder.getImageGrid().getInnerAdapter().getCount() - 1;
        }

        @Override
        public void onDraggingItem(int from, int to) {
        }

        @Override
        public void onDropItem(int startPosition, int endPosition) {
            // A drop involving the add cell, or onto the same spot, is ignored; otherwise the path
            // is moved within the shared list.
            if (this.isPhotoIndex(startPosition) && this.isPhotoIndex(endPosition) && startPosition != endPosition) {
                this.subOrder.getImagePaths().add(endPosition, this.subOrder.getImagePaths().remove(startPosition));
                this.subOrder.getImageGrid().getInnerAdapter().notifyDataSetChanged();
            }

        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            this.subOrder.getImageGrid().startDragging();
            // Returning false leaves the long click unconsumed after dragging starts.
            return false;
        }

        @Override
        public void onItemClick(int itemId, String path) {
            // The image is removed only once the user confirms the choice in the dialog.
            MGOrderCommentAct.this.showConfirmDialog(itemId, new CommentImageBaseActivity.ItemChoiceCallback() {
                @Override
                public void onItemChosen(int itemId) {
                    PhotoGridListener.this.removeImage(itemId);
                }
            });
        }

        private void removeImage(int itemId) {
            if (this.isPhotoIndex(itemId)) {
                this.subOrder.getImagePaths().remove(itemId);
                this.subOrder.getImageGrid().getInnerAdapter().notifyDataSetChanged();
            }

        }

        @Override
        public void onAddClick() {
            // Counts photos without the placeholder. Example: with uploadState 6, six photos give
            // size 7, 7 - 1 >= 6, so a toast is shown instead.
            if (this.subOrder.getImagePaths().size() - 1 >= MGOrderCommentAct.this.uploadState) {
                PinkToast.makeText(MGOrderCommentAct.this, 2131231549, Toast.LENGTH_SHORT).show();
            } else {
                MGOrderCommentAct.this.selectedIndex = 2;
                // Records this sub-order as the target for onImagesSelected before calling
                // showAlertDialog.
                MGOrderCommentAct.this.pendingItem = this.subOrder;
                MGOrderCommentAct.this.showAlertDialog();
            }

        }
    }

    /**
     * Writes a service row's score into the RatingGroup at mIndex, ignoring indexes out of range.
     * A user pick below 1 is raised to 1, so touching the bar always counts as rated. Programmatic
     * changes pass through unchanged. Ratings are truncated to int, so 3.5 becomes 3.
     */
    private class ServiceRatingListener implements RatingBar.OnRatingBarChangeListener {
        private int mIndex = -1;
        private String mKey = null;

        public ServiceRatingListener(int index, String key) {
            this.mIndex = index;
            this.mKey = key;
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if (this.mIndex >= 0 && this.mIndex < MGOrderCommentAct.this.serviceRatings.size()) {
                MGOrderCommentAct.RatingGroup serviceItem = MGOrderCommentAct.this.serviceRatings.get(this.mIndex);
                if (serviceItem != null) {
                    if (fromUser && (int) rating < 1) {
                        ratingBar.setRating(1.0F);
                        rating = 1.0F;
                    }

                    serviceItem.setScore(this.mKey, (int) rating);
                }

            }
        }
    }

    /**
     * Same as ServiceRatingListener, but it targets the sub-order at mIndex and maps a null key to
     * "".
     */
    private class GoodsRatingListener implements RatingBar.OnRatingBarChangeListener {
        private int mIndex = -1;
        private String mKey = null;

        public GoodsRatingListener(int index, String key) {
            this.mIndex = index;
            this.mKey = key == null ? "" : key;
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if (this.mIndex >= 0 && this.mIndex < MGOrderCommentAct.this.subOrders.size()) {
                MGOrderCommentAct.SubOrderItem subOrdert = MGOrderCommentAct.this.subOrders.get(this.mIndex);
                if (subOrdert != null) {
                    if (fromUser && (int) rating < 1) {
                        ratingBar.setRating(1.0F);
                        rating = 1.0F;
                    }

                    subOrdert.setScore(this.mKey, (int) rating);
                }

            }
        }
    }

    /**
     * Tracks the scores and score labels of the shop service rows. itemCount is the number of
     * distinct labelled keys. isAllRated counts scores above zero and compares: with keys a and b,
     * a = 4 and b = 0 give 1, not 2, so it returns false.
     */
    private static class RatingGroup {
        private final Map<String, Integer> serviceValues;
        private final Map<String, TextView> serviceLabels;
        private int itemCount;

        private RatingGroup() {
            this.serviceValues = new HashMap();
            this.serviceLabels = new HashMap();
            this.itemCount = 0;
        }

        public void bindLabel(String key, TextView label) {
            this.serviceLabels.put(key, label);
            this.itemCount = this.serviceLabels.size();
        }

        public void setScore(String key, int score) {
            this.serviceValues.put(key, score);
            TextView label = this.serviceLabels.get(key);
            if (label != null) {
                label.setText(MGOrderCommentAct.formatScore(score));
            }

        }

        public Map<String, Integer> getScores() {
            return this.serviceValues;
        }

        public boolean isAllRated() {
            int count = 0;

            for (Map.Entry<String, Integer> entry : this.serviceValues.entrySet()) {
                if (entry != null && entry.getValue().intValue() > 0) {
                    ++count;
                }
            }

            return count == this.itemCount;
        }
    }

    /**
     * Holds one SKU card's ids, goods scores and score labels, the comment field, the photo grid,
     * and the path list shared with the grid's adapter. isAllRated follows RatingGroup's rule, and
     * with no goods rows both counts are 0, so it returns true. type is copied from the SKU and
     * sent as "type".
     */
    private static class SubOrderItem {
        private String subOrderId;
        private String itemInfoId;
        private final Map<String, Integer> scores;
        private final Map<String, TextView> labels;
        private int itemCount;
        private EditText commentEdit;
        private CoolDragAndDropGridView imageGrid;
        private List<String> imagePaths;
        public int type;

        public SubOrderItem(String subOrderId, String itemInfoId) {
            this.subOrderId = null;
            this.itemInfoId = null;
            this.scores = new HashMap();
            this.labels = new HashMap();
            this.itemCount = 0;
            this.commentEdit = null;
            this.imageGrid = null;
            this.imagePaths = new ArrayList();
            this.subOrderId = subOrderId;
            this.itemInfoId = itemInfoId;
        }

        public String getSubOrderId() {
            return this.subOrderId;
        }

        public String getItemInfoId() {
            return this.itemInfoId;
        }

        public void bindLabel(String key, TextView label) {
            this.labels.put(key, label);
            this.itemCount = this.labels.size();
        }

        public void setScore(String key, int score) {
            this.scores.put(key, score);
            TextView label = this.labels.get(key);
            if (label != null) {
                label.setText(MGOrderCommentAct.formatScore(score));
            }

        }

        public Map<String, Integer> getScores() {
            return this.scores;
        }

        public void setCommentEdit(EditText edit) {
            this.commentEdit = edit;
        }

        public String getComment() {
            // Null when no EditText was bound; the null then goes into "comment" as is.
            return this.commentEdit != null ? this.commentEdit.getText().toString() : null;
        }

        public void setImageGrid(CoolDragAndDropGridView grid) {
            this.imageGrid = grid;
        }

        public CoolDragAndDropGridView getImageGrid() {
            return this.imageGrid;
        }

        public List<String> getImagePaths() {
            return this.imagePaths;
        }

        public boolean isAllRated() {
            int count = 0;

            for (Map.Entry<String, Integer> entry : this.scores.entrySet()) {
                if (entry != null && entry.getValue().intValue() > 0) {
                    ++count;
                }
            }

            return count == this.itemCount;
        }
    }
}
