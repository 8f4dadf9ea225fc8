/*
 * Lets the user pick a recent user, shop or group session and, after a confirm dialog, either
 * forwards a message passed in the launching intent or shares a goods item described by the
 * intent's URI query. parseIntent reads the mode, goods id, owner id and type when the fragment is
 * created, and initViews then fills the list from NovaManager's filtered recent sessions. On
 * confirm, a forward is sent at once and the activity closes. A share instead stores the chosen
 * session in a field, takes the goods details from the DataModel cache or from one of three
 * endpoints chosen by type, builds a JSON message for that session and opens MessageActivity with
 * it. The share failure paths shown end in handleShareFailure, which shows a toast and finishes
 * the activity on the main thread.
 */
package com.brivazo.im.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.im.R;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.biz.entity.expands.GoodsMessage;
import com.brivazo.im.biz.task.biz.entity.GoodsMeta;
import com.brivazo.im.biz.task.biz.entity.LifeStyleOrBuyerShowMeta;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.NovaManager;
import com.brivazo.im.nova.MessageBuilder;
import com.brivazo.im.nova.message.presenter.MessageSendManager;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.im.ui.base.IMBaseFragment;
import com.brivazo.im.ui.view.adapter.ContactListAdapter;
import com.brivazo.im.util.SchemeUtils;
import com.brivazo.imsdk.data.domain.IMImageMessage;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.ShopContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMMessageManager;
import com.brivazo.imsdk.manager.IMShopManager;
import com.brivazo.imsdk.manager.IMUserManager;
import com.brivazo.uikit.dialog.ConfirmDialog;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 分享商品 选择联系人或者Group
 * <p>
 * 界面定义：
 * <p>
 * 界面存在情况【分享联系人】：【无转发】【有转发】
 */
public class RecentContactFragment extends IMBaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "RecentContactFragment";

    /**
     * Hint shown in place of the list when there are no recent sessions; initEmptyHint finds it
     * and starts it hidden.
     */
    private LinearLayout emptyHintLayout;

    private TextView emptyHintText;

    private ListView listView;

    /**
     * Holds the recent sessions; onItemClick reads the tapped session back from it by position.
     */
    private ContactListAdapter adapter;

    /** 是否有转发 */
    private boolean isTransmit;

    /** 待转发的消息 */
    private IMMessageEntity transmitMessage;

    /** 待分享goods的id */
    private String goodsId;

    /** 待分享goods的bid */
    private String ownerId;

    /** 待分享goods的类型 */
    private int type;

    /** 选中的某个联系人或者Group */
    private SessionInfo sessionInfo = null;

    /**
     * Bound to the main looper in the constructor, so the share result and failure steps touch
     * views and finish the activity on the UI thread whatever thread they are reached from.
     */
    private Handler mHandler;

    public RecentContactFragment() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseIntent must run before onCreateView, because initTitleBar picks the title bar style
        // from isTransmit.
        parseIntent();
        pageEvent(SchemeUtils.replaceScheme("mgjim://share_goods_to_contact"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Inflates into the base fragment's mRootView; when that is null no layout is built and
        // null is returned.
        if (mRootView != null) {
            view = inflater.inflate(R.layout.fragment_contact, mRootView);
            initViews(view);
        }
        return view;
    }

    private void parseIntent() {
        // Reads the hosting activity's intent, so the fragment must already be attached when
        // onCreate runs.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            //检测是否有转发
            isTransmit = intent.getBooleanExtra("is_transmit", false);
            if (isTransmit) {
                transmitMessage = (IMMessageEntity) intent.getSerializableExtra("transmit_msg");
            }
            //非转发 即为goods的分享
            else {
                Uri uri = intent.getData();
                // Only a URI whose text contains "share" is parsed; otherwise goodsId stays null
                // and a later confirm fails the share in requestShareGoods.
                if (uri != null && !TextUtils.isEmpty(uri.toString()) && uri.toString().contains("share")) {
                    IMLogger.debug(TAG, "分享 主客传入 " + uri.toString());
                    // Splits the query into name/value pairs decoded as UTF-8; a repeated name
                    // keeps its last value in the map. For example, ?iid=12&shopId=7&type=3 gives
                    // goodsId "12", ownerId "7" and type 3.
                    List<NameValuePair> queryParamMap = URLEncodedUtils.parse(URI.create(uri.toString()), "utf-8");
                    Map<String, String> params = new HashMap<String, String>();
                    for (NameValuePair param : queryParamMap) {
                        params.put(param.getName(), param.getValue());
                    }

                    String tmpOwnerId = params.get("shopId");
                    String tmpUserId = params.get("userId");
                    // A "type" that is absent or not a number leaves type at 0, which
                    // requestGoodsDetail treats as an unknown type.
                    try {
                        type = Integer.parseInt(params.get("type"));
                    } catch (NumberFormatException e) {
                        type = 0;
                    }
                    goodsId = params.get("iid");
                    // The literal text "null" is treated like a missing id and is not stored as
                    // DataModel's target goods id, though goodsId itself still keeps it.
                    if (!TextUtils.isEmpty(goodsId) && !"null".equals(goodsId)) {
                        DataModel.getInstance().setTargetGoodsId(goodsId);
                    }
                    ownerId = tmpOwnerId;
                }
            }
        }
    }

    private void initViews(View v) {
        initTitleBar(v);
        initEmptyHint(v);
        initContactList(v);
    }

    /**
     * Forward mode shows a back icon and share mode shows a cancel text instead; both are wired to
     * onClick, which finishes the activity.
     */
    private void initTitleBar(View v) {
        //存在转发
        if (isTransmit) {
            setLeftIcon(R.drawable.mgjim_ui_title_backicon);
            mLeftText.setVisibility(View.GONE);
            mLeftIcon.setOnClickListener(this);
        } else {
            setLeftIcon(-1);
            setLeftText(getString(R.string.btn_cancel));
            mLeftText.setOnClickListener(this);
        }
    }

    private void initEmptyHint(View v) {
        emptyHintLayout = (LinearLayout) v.findViewById(R.id.rl_empty_hint);
        emptyHintText = (TextView) v.findViewById(R.id.empty_hint_text);
        // INVISIBLE rather than GONE keeps the hint's space in the layout.
        emptyHintLayout.setVisibility(View.INVISIBLE);
    }

    private void initContactList(View v) {
        listView = (ListView) v.findViewById(R.id.contact_list);
        listView.setOnItemClickListener(this);

        adapter = new ContactListAdapter(getActivity());
        // A null or empty session list shows the no-session hint instead of rows.
        adapter.setContactList(NovaManager.sharedInstance().getFilteredRecentSessions());
        listView.setAdapter(adapter);
        if (adapter.getContactList() == null || adapter.getContactList().isEmpty()) {
            showEmptyHint(getActivity().getString(R.string.tip_no_session));
        } else {
            hideEmptyHint();
        }
    }

    private void hideEmptyHint() {
        // Returns quietly if initEmptyHint has not found the views yet.
        if (emptyHintText == null || emptyHintLayout == null) {
            return;
        }
        emptyHintText.setText("");
        emptyHintLayout.setVisibility(View.INVISIBLE);
    }

    private void showEmptyHint(String text) {
        if (emptyHintText == null || emptyHintLayout == null) {
            return;
        }
        emptyHintText.setText(text);
        emptyHintLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The cancel text and the back icon both just close the activity, with no result set.
        int id = view.getId();
        if (id == R.id.tv_left || id == R.id.iv_left) {
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When no session is found for the position, nothing happens and no dialog appears.
        final SessionInfo sessionInfo = adapter.getSession(position);
        if (sessionInfo != null) {
            // The name stays empty if the contact type matches none of the three or the contact is
            // not found locally, so the confirm line then shows no name.
            String text = "";
            // 3 群组 2 店铺 1 用户
            if (sessionInfo.getContactType() == GroupContact.CONTACT_TYPE) {
                GroupContact contact = IMGroupManager.getInstance().findGroup(sessionInfo.getTargetId());
                if (contact != null) {
                    text = contact.getName();
                }
            } else if (sessionInfo.getContactType() == ShopContact.CONTACT_TYPE) {
                ShopContact contact = IMShopManager.getInstance().findContact(sessionInfo.getTargetId());
                if (contact != null) {
                    text = contact.getShopOwnerName();
                }
            } else if (sessionInfo.getContactType() == UserContact.CONTACT_TYPE) {
                UserContact contact = IMUserManager.getInstance().findContact(sessionInfo.getTargetId());
                if (contact != null) {
                    text = contact.getName();
                }
            }
            ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder =
                    new ConfirmDialog.ConfirmDialogBuilder(getActivity());
            // The subtitle is the forward-confirm string followed directly by the contact name.
            confirmDialogBuilder.setSubTitleText(getString(R.string.forward_confirm) + text)
                    .setPositiveButtonText(getString(R.string.btn_confirm))
                    .setNegativeButtonText(getString(R.string.btn_cancel));
            ConfirmDialog confirmDialog = confirmDialogBuilder.build();
            confirmDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onOKButtonClick(ConfirmDialog dialog) {
                    //选中的某个session
                    RecentContactFragment.this.sessionInfo = sessionInfo;

                    //存在转发
                    if (isTransmit) {
                        // The success toast appears as soon as the send calls return, without
                        // waiting for delivery, and then the activity closes.
                        sendTransmitMessage(transmitMessage, sessionInfo);
                        dialog.dismiss();
                        getActivity().finish();

                    }
                    //分享goods
                    else {
                        IMLogger.debug(TAG, "分享 确认发送");
                        //分享
                        requestShareGoods(goodsId, ownerId, type);
                        // Progress starts only after the request has been issued. Even on the
                        // cached path, where sendGoodsMessage has already run, hideProgress still
                        // comes later because it is posted to the handler.
                        dialog.dismiss();
                        showProgress();
                    }
                }

                @Override
                public void onCancelButtonClick(ConfirmDialog dialog) {
                    //存在转发
                    if (isTransmit) {
                        // Cancelling a forward only closes the dialog so that another contact can
                        // be picked; cancelling a share shows a toast and closes the activity.
                        dialog.dismiss();
                    }
                    //关闭导致取消分享的Toast
                    else {
                        showToast(getString(R.string.cancel_share_text), false);
                        dialog.dismiss();
                        getActivity().finish();
                    }
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * 转发消息
     *
     * @param srcMessage 待转发的消息
     * @param sessionInfo 选中的某个可以转发的session
     */
    private void sendTransmitMessage(IMMessageEntity srcMessage, SessionInfo sessionInfo) {
        // A null message or session shows the forward-fail toast and sends nothing.
        if (srcMessage != null && sessionInfo != null) {
            // An image is rebuilt for the new session from its local path and remote url and sent
            // through MessageSendManager. Other messages get their base fields for the new session
            // from MessageBuilder.fillMessageBase and are sent through IMMessageManager.
            if (srcMessage instanceof IMImageMessage) {
                IMImageMessage originImageMessage = (IMImageMessage) srcMessage;
                String path = originImageMessage.getPath();
                String url = originImageMessage.getUrl();
                IMImageMessage imMessageEntity =
                        MessageBuilder.getInstance().buildImageMessage(sessionInfo, path, url);
                MessageSendManager.getInstance().sendImageMessage(imMessageEntity);
            } else {
                IMMessageEntity dstMessage = MessageBuilder.getInstance().fillMessageBase(sessionInfo, srcMessage);
                IMMessageManager.getInstance().sendMessage(dstMessage);
            }
            showToast(getString(R.string.forward_success), false);
        } else {
            showToast(getString(R.string.forward_fail), false);
        }
    }

    /**
     * 发起对commodity的分享
     *
     * @param goodsId   待分享的goods
     * @param ownerId   bid
     * @param goodsType 分享商品的类型
     */
    public void requestShareGoods(String goodsId, String ownerId, int goodsType) {
        IMLogger.debug(TAG, "分享 待分享的商品id " + goodsId);
        // A null or empty id fails the share at once, without any request.
        if (goodsId != null && !TextUtils.isEmpty(goodsId)) {
            requestGoodsDetail(goodsId, ownerId, goodsType);
        } else {
            handleShareFailure();
        }
    }

    /**
     * 分享商品之前获取相关的商品详情
     *
     * @param goodsId   分享的商品id
     * @param ownerId   bid
     * @param goodsType 分享商品的类型
     */
    public void requestGoodsDetail(String goodsId, String ownerId, int goodsType) {
        IMLogger.debug(TAG, "分享 请求分享商品的详情 id " + goodsId + ", ownerId " + ownerId + ", type " + goodsType);

        //分享的目标id为空 分享失败的Toast
        if (TextUtils.isEmpty(goodsId)) {
            handleShareFailure();
            return;
        }

        // The DataModel cache is checked first; a hit skips the network and sends the message
        // right away.
        GoodsMessage goodsMessage = DataModel.getInstance().getGoods(goodsId);

        //本地无goods相关的信息 走接口
        if (goodsMessage == null) {
            IMLogger.debug(TAG, "分享 请求分享商品的详情 本地无 需请求");
            String url;
            // Type 1 is goods, 3 buyer show, 4 lifestyle; any other type logs and fails the share.
            if (goodsType == 1) {
                //分享 商品 的接口
                url = "https://api.shop.example/nmapi/im/v1/auth/currentgoodsv3";
            } else if (goodsType == 3) {
                //分享 买家秀 的接口
                url = "https://api.shop.example/nmapi/im/v1/goods/buyershowv2";
            } else if (goodsType == 4) {
                //分享 生活 的接口
                url = "https://api.shop.example/nmapi/im/v1/goods/lifestylev2";
            } else {
                IMLogger.error(TAG, "requestShareGoodsDetail#wrong type");
                handleShareFailure();
                return;
            }

            // The same id is sent under both goodsId and iid, and ownerId is sent as bid.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("goodsId", goodsId);
            params.put("goodsType", String.valueOf(goodsType));
            params.put("iid", goodsId);
            params.put("bid", ownerId);

            // Type 1 asks for the reply as GoodsMeta; types 3 and 4 share the
            // LifeStyleOrBuyerShowMeta shape and its callback.
            if (goodsType == 1) {
                BaseApi.getInstance().post(url, params, GoodsMeta.class, true,
                        createGoodsCallback(goodsType));
            } else {
                BaseApi.getInstance().post(url, params, LifeStyleOrBuyerShowMeta.class, true,
                        createLifeStyleCallback(goodsId, goodsType));
            }
        }
        //本地有goods相关的信息
        else {
            IMLogger.debug(TAG, "分享 请求分享商品的详情 本地有");
            goodsMessage = DataModel.getInstance().getGoods(goodsId);
            // A cached item with object type 0 takes the requested type, while a non-zero cached
            // type is kept even if it differs. The description is cleared before sending, as it is
            // for freshly fetched items.
            if (goodsMessage.getObjectType() == 0) {
                goodsMessage.setObjectType(goodsType);
            }
            goodsMessage.setDesc("");
            sendGoodsMessage(goodsMessage);
        }
    }

    /**
     * The callback is a raw UICallback, so onSuccess receives an Object and casts it. The message
     * id comes from the captured request goodsId, not from the reply.
     */
    private UICallback<LifeStyleOrBuyerShowMeta> createLifeStyleCallback(final String goodsId, final int goodsType) {
        return new UICallback() {
            @Override
            public void onSuccess(Object o) {
                handleLifeStyleMeta((LifeStyleOrBuyerShowMeta) o);
            }

            public void handleLifeStyleMeta(LifeStyleOrBuyerShowMeta lifeStyleOrBuyerShowMeta) {
                IMLogger.debug(TAG, "requestLifeStyleOrBuyerShowGoodsInfo#onSuccess");
                // 获取商品信息API调用失败
                if (lifeStyleOrBuyerShowMeta == null) {
                    IMLogger.error(TAG, "分享 requestLifeStyleOrBuyerShowGoodsInfo lifeStyleOrBuyerShowMeta null");
                    handleShareFailure();
                    return;
                }
                // 无法获取商品详情信息
                LifeStyleOrBuyerShowMeta.Result result = lifeStyleOrBuyerShowMeta.getResult();
                if (result == null) {
                    IMLogger.error(TAG, "分享 requestLifeStyleOrBuyerShowGoodsInfo result null");
                    handleShareFailure();
                    return;
                }
                // Lifestyle and buyer-show items carry no price, so both prices are left empty and
                // the reply's desc becomes the title.
                GoodsMessage msg = new GoodsMessage();
                msg.setImgUrl(result.img);
                msg.setNowPrice("");
                msg.setTitle(result.desc);
                msg.setGoodsID(goodsId);
                msg.setOldPrice("");
                msg.setIsLike(result.isLike);
                msg.setObjectType(goodsType);
                msg.setDesc("");

                // Cached so that a later share of the same id takes the local path in
                // requestGoodsDetail.
                DataModel.getInstance().addGoods(msg);
                sendGoodsMessage(msg);
            }

            @Override
            public void onFailure(int errCode, String message) {
                IMLogger.error(TAG, "requestLifeStyleOrBuyerShowGoodsInfo#onFailure(%d,%s)", errCode, message);
                handleShareFailure();
            }
        };
    }

    private UICallback<GoodsMeta> createGoodsCallback(final int goodsType) {
        return new UICallback() {
            @Override
            public void onSuccess(Object o) {
                handleGoodsMeta((GoodsMeta) o);
            }

            public void handleGoodsMeta(GoodsMeta curGoodsMeta) {
                IMLogger.debug(TAG, "requestShareGoodsInfo#onSuccess");
                // 获取商品信息API调用失败
                if (curGoodsMeta == null) {
                    IMLogger.error(TAG, "分享 requestShareGoodsInfo goodsMeta null");
                    handleShareFailure();
                    return;
                }
                // 无法获取商品详情信息
                GoodsMeta.Result result = curGoodsMeta.getResult();
                if (result == null) {
                    IMLogger.error(TAG, "分享 requestShareGoodsInfo result null");
                    handleShareFailure();
                    return;
                }
                GoodsMessage msg = new GoodsMessage();
                // Here the id comes from the reply rather than from the requested goodsId, and the
                // reply's price is turned into text with String.valueOf.
                msg.setGoodsID(result.id);
                msg.setImgUrl(result.picUrl);
                msg.setNowPrice(String.valueOf(result.price));
                msg.setTitle(result.title);
                msg.setOldPrice("");
                msg.setIsLike(result.isLike);
                msg.setObjectType(goodsType);
                msg.setDesc("");

                // Cached under the reply's id, which a later requestGoodsDetail looks up by the
                // requested goodsId.
                DataModel.getInstance().addGoods(msg);
                sendGoodsMessage(msg);
            }

            @Override
            public void onFailure(int errCode, String message) {
                IMLogger.error(TAG, "requestShareGoodsInfo#onFailure(%d,%s)", errCode, message);
                handleShareFailure();
            }
        };
    }

    /**
     * Builds the JSON chat message for the session saved at confirm time; a null build fails the
     * share. Otherwise it passes the session and message to MessageActivity and closes this
     * activity.
     */
    private void sendGoodsMessage(GoodsMessage goods) {
        IMLogger.debug(TAG, "分享 待分享的商品详情获取成功 将商品详情等信息发送到ShareGoodsFragment处理");
        String goodsContent = goods.buildGoodsMessage();
        final IMJsonMessage msgContent = MessageBuilder.getInstance().buildJsonMessage(sessionInfo, goodsContent);
        if (msgContent != null) {
            IMLogger.debug(TAG, "分享 待分享的商品详情获取成功 组装商品消息 goodsContent = " + goodsContent + ", msgContent = " + msgContent.toString());
        } else {
            IMLogger.error(TAG, "分享 待分享的商品详情获取成功 组装商品消息 msgContent null");
            handleShareFailure();
            return;
        }
        // Posted so the activity switch happens on the main thread; the isAdded check skips it if
        // the fragment was detached while the request was pending.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IMLogger.debug(TAG, "分享 将待分享的商品消息传递给MessageActivity来处理");
                if (msgContent != null) {
                    if (isAdded()) {
                        hideProgress();
                        Intent intent = new Intent(getActivity(), MessageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("IS_FROM_CONTACT_ACTIVITY", true);
                        bundle.putBoolean("IS_FROM_SHARE_CONTACT_ACTIVITY", true);
                        bundle.putSerializable("session_info", sessionInfo);
                        bundle.putSerializable("goods", msgContent);

                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                }
            }
        });
    }

    /**
     * Posted to the main thread; if the fragment is no longer attached by then, no toast is shown
     * and the activity is not finished.
     */
    private void handleShareFailure() {
        IMLogger.debug(TAG, "分享 处理由于获取不到商品详情等引起过的分享失败的事件");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    hideProgress();
                    showToast(getString(R.string.share_fail_text), false);
                    getActivity().finish();
                }
            }
        });
    }
}
