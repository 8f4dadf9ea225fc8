/*
 * Renders goods-card JSON messages (jsonType 7) and handles their detail navigation and like
 * toggling. createView picks a sender or receiver layout and caches its views. setMessageInfo
 * parses a GoodsMessage and fills image, title, description and price, wiring clicks to a detail
 * URL chosen by object type. The like icon is drawn from a shared cache keyed by message id and
 * then checked against a remote collected-status query. Taps update the icon and cache
 * optimistically, then call the detail service and roll back on failure. The image view's tag
 * holds the bound message id, so each async callback only repaints when the view still shows that
 * same message.
 */
package com.brivazo.im.ui.view.widget.message.biz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.utils.ScreenTools;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.IDetailService;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.im.R;
import com.brivazo.im.biz.constants.Urls;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.biz.entity.expands.GoodsMessage;
import com.brivazo.im.biz.task.biz.entity.GoodsLikeMeta;
import com.brivazo.im.libs.zanpopup.ZanAnimationHelper;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.NovaManager;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.im.util.EventTracker;
import com.brivazo.im.util.UriNavigator;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.mwpsdk.api.CallbackList;
import com.brivazo.mwpsdk.api.EasyRemote;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.mwpsdk.api.MethodEnum;
import com.brivazo.utils2.NetworkUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageGoodsView extends MessageBaseView {
    private static final String TAG = "MessageGoodsView";

    private IMBaseImageView goodsImage;
    private TextView goodsTitle;
    private TextView goodPrice;
    private TextView goodsDesc;
    private FrameLayout goodsLikeLayout;
    private ImageView goodsLikeImage;
    private TextView goodsLikeText;

    /**
     * Drives the like animation popup; it is created in both constructors and closed when the view
     * leaves the window.
     */
    protected ZanAnimationHelper mZanAnimationHelper;

    public MessageGoodsView(Context context, int dbType, IMBaseMessage msgInfo) {
        super(context, dbType, msgInfo);
        // The helper gets one density-independent pixel converted to pixels for the current
        // screen.
        mZanAnimationHelper = new ZanAnimationHelper(getContext(), ScreenTools.getInstanceWithContext(getContext()).dipToPxInt(1));
    }

    public MessageGoodsView(Context context, boolean isReceived, int msgType, IMBaseMessage msgInfo) {
        super(context, isReceived, msgType, msgInfo);
        mZanAnimationHelper = new ZanAnimationHelper(getContext(), ScreenTools.getInstanceWithContext(getContext()).dipToPxInt(1));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes any like popup still showing so it does not outlive the detached view.
        if(mZanAnimationHelper != null)
            mZanAnimationHelper.closeZanPopWin();
    }

    @Override
    public View createView(LayoutInflater inflater, boolean isMine) {
        // Sent messages use the sender layout and received ones the receiver layout; both must
        // contain every view id looked up below.
        if (isMine) {
            convertView = inflater.inflate(R.layout.im_ui_message_item_layout_512_goods_text_sender, null);
        } else {
            convertView = inflater.inflate(R.layout.im_ui_message_item_layout_512_goods_text_receiver, null);
        }
        goodsImage = (IMBaseImageView) convertView.findViewById(R.id.message_goods_image);
        goodsTitle = (TextView) convertView.findViewById(R.id.message_goods_title);
        goodPrice = (TextView) convertView.findViewById(R.id.message_goods_price);
        goodsDesc = (TextView) convertView.findViewById(R.id.message_goods_desc);
        goodsLikeLayout = (FrameLayout) convertView.findViewById(R.id.message_goods_like_icon_layout);
        goodsLikeImage = (ImageView) convertView.findViewById(R.id.message_goods_like_icon);
        goodsLikeText = (TextView) convertView.findViewById(R.id.message_goods_like_text);
        return convertView;
    }

    @Override
    public void setMessageInfo(int position, final IMBaseMessage msgInfo, int showTimeFlag) {
        // The menu is attached to the goods image before any type check, so it applies even when
        // the message is not rendered as a goods card.
        setMessageMenu(goodsImage, position, msgInfo);
        IMJsonMessage jsonMsg = null;
        if (msgInfo instanceof IMJsonMessage) {
            jsonMsg = (IMJsonMessage) msgInfo;
        }
        if (jsonMsg != null) {
            // Only jsonType 7 is rendered; the base class is then given the parsed GoodsMessage
            // rather than the raw message.
            if (jsonMsg.getJsonType() == 7) {
                GoodsMessage msg = new GoodsMessage(jsonMsg);
                msg.parseFromDb();
                super.setMessageInfo(position, msg, showTimeFlag);
                dealWithGoodsDetailMessage(msg, isMineMessage());
            }
        }

    }

    @Override
    protected ItemPickerDialog createMenuDialog(int position, final IMBaseMessage msgInfo, boolean isGroupChat) {
        // The list is final because the click handler maps the chosen index back to its label
        // string before handing it to the default menu handling.
        final List<String> groupChatMenuList = getDefaultMenuDialogList(isGroupChat, msgInfo);

        ItemPickerDialog dialog = new ItemPickerDialog(getContext(), groupChatMenuList, new ItemPickerDialog.ItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                String resString = groupChatMenuList.get(index);
                dealWithDefaultMenuDiaogItem(resString, msgInfo);
            }
        });

        return dialog;
    }

    private void dealWithGoodsDetailMessage(IMBaseMessage msgInfo, boolean isSender) {
        if (msgInfo != null && msgInfo instanceof GoodsMessage) {
            final GoodsMessage msg = (GoodsMessage) msgInfo;
            goodsImage.setDefaultImageRes(R.drawable.im_loading_image_default);
            goodsImage.setVisibility(VISIBLE);
            goodsImage.setCenterCrop(true);
            // The stored URL is first rewritten by getGoodsImageUrl to request the fixed-size
            // variant.
            goodsImage.setImageUrl(getGoodsImageUrl(msg.getImgUrl()));

            if (!TextUtils.isEmpty(msg.getDesc())) {
                goodsDesc.setText(msg.getDesc());
                goodsDesc.setVisibility(VISIBLE);
            } else {
                goodsDesc.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(msg.getTitle())) {
                goodsTitle.setText(msg.getTitle());
            } else {
                // An empty title falls back to a default string resource, so the title view is
                // never left blank.
                goodsTitle.setText(getContext().getResources().getString(R.string.im_goods_image_default_title));
            }

            OnClickListener goodsDetailClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {

                    EventTracker.logIidEvent(msg.getGoodsID());

                    if (getContext() != null) {
                        int objectType = msg.getObjectType();
                        String url = null;
                        // Object types 0 and 1 both open the goods detail page with mark=1
                        // appended; 3 opens the show detail page and 4 the lifestyle detail
                        // scheme.
                        if (1 == objectType || 0 == objectType) {
                            url = Urls.SchemeUrls.DETAIL_URL + msg.getGoodsID() + "&mark=1";
                        } else if (3 == objectType) {
                            url = Urls.SchemeUrls.SHOW_DETAIL_URL + msg.getGoodsID();
                        } else if (4 == objectType){
                            url = "mgj://lifestyledetail?iid=" + msg.getGoodsID();
                        }

                        // Any other object type leaves url null, and the tap is only logged.
                        if (url != null) {
                            UriNavigator.toUri(getContext(), url);
                        } else {
                            IMLogger.error(TAG, "wrong goods objectType " +  objectType);
                        }
                    }
                }
            };
            goodsImage.setOnClickListener(goodsDetailClickListener);
            goodsTitle.setOnClickListener(goodsDetailClickListener);

            // The price text is the yuan sign, the trimmed price and the buy label, e.g. "12.50"
            // shows as "¥12.5" followed by the label.
            if (!TextUtils.isEmpty(msg.getNowPrice())) {

                String nowPrice = getPriceRemoveZero(msg.getNowPrice());
                String imBuy = getContext().getResources().getString(R.string.im_buy_button);
                goodPrice.setText("¥" + nowPrice + " " + imBuy + " ");
                goodPrice.setVisibility(VISIBLE);
                goodPrice.setOnClickListener(goodsDetailClickListener);
            } else {
                goodPrice.setVisibility(GONE);
            }

            // 获取最新liked数据
            boolean isLiked = DataModel.getInstance().getGoodsLikeCache().get(msg.getMsgId(), msg.isLike());
            int resId = isLiked ? R.drawable.im_msg_liked : R.drawable.im_msg_like;
            goodsLikeImage.setImageResource(resId);
            // Tagging the icon with the message id lets the async callbacks below check that the
            // view has not been rebound to another message.
            goodsLikeImage.setTag(String.valueOf(msg.getMsgId()));

            final HashMap<String, String> params = new HashMap<>();
            params.put("objectId", msg.getGoodsID());
            // Object type 0 is sent as goods type 1, the same mapping doLikeOrUnlike applies.
            if (msg.getObjectType() == 0) {
                params.put("goodsType", String.valueOf(1));
            } else {
                params.put("goodsType", String.valueOf(msg.getObjectType()));
            }
            EasyRemote.getRemote()
                    .method(MethodEnum.GET)
                    .parameterIs(params)
                    .apiAndVersionIs("mwp.tomato.itemIsCollected", "1")
                    .asyncCall(new CallbackList.IRemoteCompletedCallback<GoodsLikeMeta>() {
                        @Override
                        public void onCompleted(IRemoteContext context, final IRemoteResponse<GoodsLikeMeta> response) {

                            // Only a successful response whose collected flag differs from the
                            // cache changes anything; the cache is updated even if the view was
                            // rebound, but the icon only when its tag still matches.
                            if (response.isApiSuccess()) {
                                boolean isLiked = DataModel.getInstance().getGoodsLikeCache().get(msg.getMsgId(), msg.isLike());
                                if (response.getData() != null
                                        && response.getData().isCollected != isLiked) {
                                    boolean isCollected = response.getData().isCollected;
                                    DataModel.getInstance().getGoodsLikeCache().put(msg.getMsgId(), isCollected);
                                    int resId = isCollected ? R.drawable.im_msg_liked : R.drawable.im_msg_like;
                                    if (String.valueOf(msg.getMsgId()).equals(goodsLikeImage.getTag())) {
                                        goodsLikeImage.setImageResource(resId);
                                    }
                                }
                            }
                        }
                    });

            OnClickListener goodsLikeLayoutClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, a toast is shown and nothing is toggled; a null context skips
                    // this check and goes straight to the toggle.
                    if (getContext() != null && !NetworkUtils2.isNetworkAvailable(getContext())) {
                        CustomToast.makeText(getContext(), getResources().getString(R.string.im_no_connection), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    doLikeOrUnlike(getContext(), msg, goodsLikeImage);
                }
            };
            goodsLikeLayout.setOnClickListener(goodsLikeLayoutClickListener);
            goodsLikeText.setOnClickListener(goodsLikeLayoutClickListener);

        }
    }

    /**
     * 喜欢操作
     *
     * @param context  调用该函数的Context
     * @param msg      消息
     * @param likeView 动画View
     */
    private void doLikeOrUnlike(Context context, final GoodsMessage msg, final ImageView likeView) {
        if (msg != null) {
            int objectType = 1;
            if (msg.getObjectType() == 0) {
                objectType = 1;
            } else {
                objectType = msg.getObjectType();
            }

            // The detail service is looked up by name on each tap.
            IDetailService iDetialService = (IDetailService) MGJComServiceManager.getComService("mgj_com_service_detail");

            // The value read before toggling, final so both failure callbacks can write it back
            // into the cache.
            final boolean isLiked = DataModel.getInstance().getGoodsLikeCache().get(msg.getMsgId(), msg.isLike());
            // Not liked: show the liked icon and animation, pass the new state to NovaManager,
            // then add the favourite; onSuccess needs no work because the UI already shows the
            // result.
            if (!isLiked) {
                likeView.setImageResource(R.drawable.im_msg_liked);
                mZanAnimationHelper.showToggleZanAni(likeView, true);
                NovaManager.sharedInstance().doGoodsLike(context, msg, true, likeView);

                iDetialService.addFav(objectType, msg.getGoodsID(), new ComServiceCallback() {
                    @Override
                    public void onSuccess(Map obj) {
                    }

                    @Override
                    public void onFailed(int errCode, String err) {
                        IMLogger.error(TAG, "Like fail");
                        // Rollback restores the pre-click value in the cache, and restores the
                        // icon only if it still shows this message.
                        DataModel.getInstance().getGoodsLikeCache().put(msg.getMsgId(), isLiked);
                        if (String.valueOf(msg.getMsgId()).equals(likeView.getTag())) {
                            likeView.setImageResource(R.drawable.im_msg_like);
                        }
                    }
                });
            } else {
                // Liked: the mirror path, which shows the unliked icon and removes the favourite,
                // with the same rollback on failure.
                likeView.setImageResource(R.drawable.im_msg_like);
                mZanAnimationHelper.showToggleZanAni(likeView, false);
                NovaManager.sharedInstance().doGoodsLike(context, msg, false, likeView);
                iDetialService.delFav(objectType, msg.getGoodsID(), new ComServiceCallback() {
                    @Override
                    public void onSuccess(Map obj) {
                    }

                    @Override
                    public void onFailed(int errCode, String err) {
                        IMLogger.error(TAG, "Dislike fail");
                        DataModel.getInstance().getGoodsLikeCache().put(msg.getMsgId(), isLiked);
                        if (String.valueOf(msg.getMsgId()).equals(likeView.getTag())) {
                            likeView.setImageResource(R.drawable.im_msg_liked);
                        }
                    }
                });
            }
        }
    }

    /**
     * Rewrites sized image URLs, e.g. "a.jpg_100x100.jpg" becomes "a.jpg_320x999.jpg" by keeping
     * everything up to the last underscore and appending the fixed size and the extension.
     */
    public String getGoodsImageUrl(String imgUrl) {
        String resUrl = imgUrl;
        // Empty, null or unmatched URLs, or a marker at index 0, are returned unchanged.
        if (!TextUtils.isEmpty(imgUrl)) {
            if (imgUrl.lastIndexOf(".jpg_") > 0) {
                resUrl = imgUrl.substring(0, imgUrl.lastIndexOf("_") + 1) + "320x999" + ".jpg";
            } else if (imgUrl.lastIndexOf(".jpeg_") > 0) {
                resUrl = imgUrl.substring(0, imgUrl.lastIndexOf("_") + 1) + "320x999" + ".jpeg";
            } else if (imgUrl.lastIndexOf(".png_") > 0) {
                resUrl = imgUrl.substring(0, imgUrl.lastIndexOf("_") + 1) + "320x999" + ".png";
            } else if (imgUrl.lastIndexOf(".webp_") > 0) {
                resUrl = imgUrl.substring(0, imgUrl.lastIndexOf("_") + 1) + "320x999" + ".webp";
            }
        }
        return resUrl;
    }

    /**
     * Trims trailing zeros from a decimal price, e.g. "12.50" gives "12.5" and "12.00" gives "12".
     */
    public static String getPriceRemoveZero(String nowPrice) {
        String price = nowPrice;
        // The string must contain a dot that is not its first character, so integers like "100"
        // keep their zeros.
        if (!TextUtils.isEmpty(price)
                && price.contains(".")
                && price.contains("0")
                && price.indexOf(".") > 0) {
            price = price.replaceAll("0+?$", "");//去掉多余的0
            price = price.replaceAll("[.]$", "");//如最后一位是.则去掉
        }

        return price;
    }
}
