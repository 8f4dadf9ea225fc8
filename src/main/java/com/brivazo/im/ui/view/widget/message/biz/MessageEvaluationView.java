/*
 * Renders a rating card for evaluation JSON messages and submits the chosen score. createView
 * inflates the card and caches its child views, and setMessageInfo must run after it: for jsonType
 * 5 it parses an EvaluationMessage and shows star-indexed text from two string arrays. It also
 * either locks the card, if already evaluated, or wires the rating bar and submit button. A rating
 * change writes the star into the parsed message. A click posts the score, and on success marks
 * the message evaluated, rewrites its JSON content, posts UI and conversation-cache events and
 * resends it through IMMessageManager.
 */
package com.brivazo.im.ui.view.widget.message.biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.im.R;
import com.brivazo.utils2.event.EventBus;
import com.brivazo.im.biz.entity.expands.EvaluationMessage;
import com.brivazo.im.nova.event.ContactCacheEvent;
import com.brivazo.im.nova.event.UiEvent;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.imsdk.manager.IMMessageManager;
import com.brivazo.utils2.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class MessageEvaluationView extends MessageBaseView {
    private static final String TAG = "MessageEvaluationView";

    public MessageEvaluationView(Context context, int dbType, IMBaseMessage msgInfo) {
        super(context, dbType, msgInfo);
    }

    public MessageEvaluationView(Context context, boolean isReceived, int msgType, IMBaseMessage msgInfo) {
        super(context, isReceived, msgType, msgInfo);
    }

    /**
     * Child views cached by createView and reassigned by the rating listener; they stay null until
     * createView runs, so setMessageInfo depends on that call order.
     */
    private RatingBar mRatingBar;
    private TextView mScoreText;
    private TextView mScoreDescText;
    private Button mEvaluationBtn;
    private LinearLayout mEvaluationParentLayout;

    @Override
    protected ItemPickerDialog createMenuDialog(int position, IMBaseMessage msgInfo, boolean isGroupChat) {
        //不需要menu
        return null;
    }

    @Override
    public View createView(LayoutInflater inflater, boolean isMine) {
        // Inflated with a null root, so the explicit full-width, wrap-height params set below are
        // what size the card's parent layout.
        convertView = inflater.inflate(R.layout.im_ui_message_item_evaluation_layout, null);
        mRatingBar = (RatingBar) convertView.findViewById(R.id.message_item_evaluation_ratingbar);
        mScoreText = (TextView) convertView.findViewById(R.id.message_item_evaluation_score_text);
        mScoreDescText = (TextView) convertView.findViewById(R.id.message_item_evaluation_score_desc_text);
        mEvaluationBtn = (Button) convertView.findViewById(R.id.message_item_evaluation_btn);
        // Five stars, so a user rating yields star values 0 to 5; itemAt returns empty text for
        // any star beyond an array's length.
        mRatingBar.setNumStars(5);
        mEvaluationParentLayout = (LinearLayout) convertView.findViewById(R.id.message_item_evaluation_parent_layout);
        LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mEvaluationParentLayout.setLayoutParams(parentLayoutParams);
        return convertView;
    }

    @Override
    public void setMessageInfo(int position, final IMBaseMessage msgInfo, int showTimeFlag) {
        // Any message that is not an IMJsonMessage leaves jsonMsg null, and the views are left
        // untouched.
        IMJsonMessage jsonMsg = null;
        if (msgInfo instanceof IMJsonMessage) {
            jsonMsg = (IMJsonMessage) msgInfo;
        }

        if (jsonMsg != null) {
            if (jsonMsg.getJsonType() == 5) {
                // parseFromDb fills star, evaluated flag and IDs from the stored content; the
                // getters below read those parsed values.
                final EvaluationMessage msg = new EvaluationMessage(jsonMsg);
                msg.parseFromDb();
                // Parallel arrays indexed by star count, e.g. star 3 shows ratingDesc[3] and
                // ratingScore[3]; final so the listeners below can use them.
                final String[] ratingDesc = getContext().getResources().getStringArray(R.array.im_evaluation_star_desc_array);
                final String[] ratingScore = getContext().getResources().getStringArray(R.array.im_evaluation_star_score_array);
                mScoreDescText.setText(itemAt(ratingDesc, msg.getStar()));
                mScoreText.setText(itemAt(ratingScore, msg.getStar()));
                mRatingBar.setRating(msg.getStar());
                mScoreDescText.setVisibility(VISIBLE);
                mScoreText.setVisibility(VISIBLE);
                // An evaluated card is locked: grey disabled button and an indicator-only rating
                // bar the user cannot change.
                if (msg.isEvaluated()) {
                    mEvaluationBtn.setText(R.string.im_evaluation_rate_finish);
                    mEvaluationBtn.setBackgroundResource(R.drawable.im_bg_btn_shape);
                    mEvaluationBtn.setEnabled(false);
                    mRatingBar.setIsIndicator(true);
                } else {
                    mEvaluationBtn.setText(R.string.im_evaluation_rate_tip);
                    mEvaluationBtn.setBackgroundResource(R.drawable.im_bg_btn_green_shape);
                    mEvaluationBtn.setEnabled(true);
                    mRatingBar.setIsIndicator(false);
                    // Unevaluated with no star yet: hide both texts and disable the button until
                    // the rating listener sets a non-zero star and re-enables it.
                    if (msg.getStar() == 0) {
                        mScoreDescText.setVisibility(GONE);
                        mScoreText.setVisibility(GONE);
                        mEvaluationBtn.setBackgroundResource(R.drawable.im_bg_btn_shape);
                        mEvaluationBtn.setEnabled(false);
                    }
                }
                // The listener captures msg, so it reads the star current at click time, including
                // changes made by the rating listener.
                mEvaluationBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A star of 0, e.g. after the user drags the bar back to empty, only shows
                        // a toast and sends nothing.
                        if (msg.getStar() < 1) {
                            CustomToast.makeText(getContext(), getContext().getResources().getString(R.string.im_evaluation_not_select), Toast.LENGTH_SHORT).show();
                        } else {
                            // Disabled before the request so a second tap cannot submit twice
                            // while it is in flight; onFailure enables it again for a retry.
                            mEvaluationBtn.setEnabled(false);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("id", msg.getEvaluateID());
                            // The current time in milliseconds makes each request's parameter set
                            // distinct.
                            params.put("_", String.valueOf(System.currentTimeMillis()));
                            params.put("score", String.valueOf(msg.getStar()));
                            BaseApi.getInstance().post("http://www.shop.example/nmapi/im/v1/auth/do", params, MGBaseData.class, true, new UICallback<MGBaseData>() {
                                @Override
                                public void onSuccess(MGBaseData response) {
                                    // Order matters here: the flag is set before
                                    // buildEvalutionJson, so the rewritten content carries
                                    // evaluted=true, and the UI update and resend both see the new
                                    // content.
                                    LogUtils.debug(TAG, "doEvalution#onSuccess");
                                    if (mEvaluationBtn != null) {
                                        mEvaluationBtn.setEnabled(false);
                                        mEvaluationBtn.setText(R.string.im_evaluation_rate_finish);
                                        mEvaluationBtn.setBackgroundResource(R.drawable.im_bg_btn_shape);
                                    }
                                    if (msg != null) {
                                        msg.setEvaluated(true);
                                        updateEvaluationItem();
                                    }
                                    // The new JSON replaces the message content; if building
                                    // failed it is the empty result of buildEvalutionJson.
                                    String resultJsonMsg = buildEvalutionJson(msg);
                                    msg.setMsgContent(resultJsonMsg);
                                    // The UPDATE_MESSAGE event goes out first, then the updated
                                    // message is sent again through the message manager.
                                    EventBus.getInstance().post(new UiEvent(UiEvent.ChatAction.UPDATE_MESSAGE, msg));
                                    IMMessageManager.getInstance().sendMessage(msg);
                                }

                                @Override
                                public void onFailure(int errCode, String error) {
                                    // On failure the star and flag stay unchanged; only the button
                                    // is re-enabled and a toast is shown.
                                    LogUtils.error(TAG, "doEvalution#onFailure(%d,%s)", errCode, error);
                                    if (mEvaluationBtn != null) {
                                        mEvaluationBtn.setEnabled(true);
                                    }

                                    CustomToast.makeText(getContext(), getContext().getResources().getString(R.string.im_evaluation_rate_exception), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    }
                });

                mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // Changes after evaluation are ignored, matching the indicator-only bar
                        // set in setMessageInfo.
                        if (!msg.isEvaluated()) {
                            // The cast truncates half stars, e.g. 3.5 becomes 3 and 0.5 becomes 0.
                            msg.setStar((int) rating);
                            // A zero star is stored but the UI is left as it was, so the next
                            // click hits the toast branch.
                            if (msg.getStar() > 0) {
                                // Looks up the four child views again from getRootView() and
                                // stores them in the fields, so later clicks and callbacks use
                                // these references.
                                View convertView = getRootView();
                                mRatingBar = (RatingBar) convertView.findViewById(R.id.message_item_evaluation_ratingbar);
                                mScoreText = (TextView) convertView.findViewById(R.id.message_item_evaluation_score_text);
                                mScoreDescText = (TextView) convertView.findViewById(R.id.message_item_evaluation_score_desc_text);
                                mEvaluationBtn = (Button) convertView.findViewById(R.id.message_item_evaluation_btn);
                                updateEvaluationItem();
                                mScoreDescText.setVisibility(VISIBLE);
                                mScoreText.setVisibility(VISIBLE);
                                mScoreDescText.setText(itemAt(ratingDesc, msg.getStar()));
                                mScoreText.setText(itemAt(ratingScore, msg.getStar()));
                                // Puts the card into the same state setMessageInfo gives an
                                // unevaluated message with a non-zero star.
                                mEvaluationBtn.setBackgroundResource(R.drawable.im_bg_btn_green_shape);
                                mEvaluationBtn.setText(R.string.im_evaluation_rate_tip);
                                mEvaluationBtn.setEnabled(true);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Answers false to the base class's common-view visibility query for this item type.
     */
    @Override
    protected boolean isCommonViewVisible() {
        return false;
    }

    //转化为json
    private String buildEvalutionJson(EvaluationMessage msg) {
        // Starts empty; any exception from the JSON calls is swallowed and leaves this empty
        // result.
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("serviceID", msg.getServiceId());
            json.put("evaluted", msg.isEvaluated());
            json.put("evaluateID", msg.getEvaluateID());
            json.put("star", msg.getStar());
            // Type 5 is the same value setMessageInfo checks with getJsonType() before rendering
            // the card.
            json.put("type", 5);
            result = json.toString();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Bounds-checked lookup: a null array, a negative index or an index at or past the length,
     * e.g. star 5 in a five-item array, returns empty text.
     */
    private static String itemAt(String[] items, int index) {
        if (items == null || index < 0 || index >= items.length) {
            return "";
        }
        return items[index];
    }

    /**
     * Posts an UPDATE_CONTACT_CACHE event with no payload; it runs after a successful submit and
     * on each non-zero rating change.
     */
    private void updateEvaluationItem() {
        //更新会话
        EventBus.getInstance().post(new ContactCacheEvent(ContactCacheEvent.ContactAction.UPDATE_CONTACT_CACHE));

    }
}
