/*
 * Draws a discount coupon message bubble and runs the claim flow behind it. setMessageInfo wraps
 * the JSON message in DiscountCouponMessage and fills in the title, count and validity. Tapping a
 * received coupon posts its id to fetch details, and a successful reply opens a dialog whose
 * button depends on the returned coupon state. Claiming posts again, updates the remaining count,
 * plays a two-step text animation and, in group sessions, sends a JSON notice. mCouponDialog is
 * the shared state: it holds the open dialog and is cleared on dismiss or when the view leaves the
 * window.
 */
package com.brivazo.im.ui.view.widget.message.biz;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.im.R;
import com.brivazo.im.libs.animation.AnimationType;
import com.brivazo.im.libs.animation.ViewAnimator;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.message.presenter.MessageSendManager;
import com.brivazo.im.util.ScreenUtils;
import com.brivazo.im.util.UriNavigator;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.biz.entity.expands.DiscountCouponMessage;
import com.brivazo.im.biz.task.biz.entity.CouponDetailMeta;
import com.brivazo.im.biz.task.biz.entity.CouponGetMeta;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.ContactEntity;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMSessionManager;
import com.brivazo.imsdk.manager.IMUserManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDiscountCouponView extends MessageBaseView {

    private static final String TAG = MessageDiscountCouponView.class.getName();

    private TextView tipText;

    private TextView countText;

    private TextView validityText;

    /**
     * Holds the dialog while it is showing. Null means none is open, and requestCouponDetail
     * checks this so that repeated taps do not stack dialogs.
     */
    private Dialog mCouponDialog = null;

    public MessageDiscountCouponView(Context context, int resFrom, IMBaseMessage msgInfo) {
        super(context, resFrom, msgInfo);
    }

    public MessageDiscountCouponView(Context context, boolean isMine, int resFrom, IMBaseMessage msgInfo) {
        super(context, isMine, resFrom, msgInfo);
    }

    @Override
    protected ItemPickerDialog createMenuDialog(int resFrom, IMBaseMessage msgInfo, boolean isMine) {
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closing the dialog and the activity's progress indicator here keeps them from outliving
        // the bubble once it is removed from the window.
        dismissCouponDialog();
        hideProgress();
        super.onDetachedFromWindow();
    }

    @Override
    public View createView(LayoutInflater inflater, boolean isMine) {
        // Sent coupons use the right-hand layout and received ones the left. Both layouts must
        // provide tip_txt, count_txt and validity_txt.
        if (isMine) {
            convertView = inflater.inflate(R.layout.message_promotion_coupon_right,null);
        } else {
            convertView = inflater.inflate(R.layout.message_promotion_coupon_left, null);
        }
        tipText = (TextView)convertView.findViewById(R.id.tip_txt);
        countText = (TextView)convertView.findViewById(R.id.count_txt);
        validityText = (TextView)convertView.findViewById(R.id.validity_txt);
        return convertView;
    }

    @Override
    public void setMessageInfo(int resFrom, IMBaseMessage msgInfo, int position) {
        // A null or non-JSON message returns before the base bind, which leaves the previous
        // content in the views.
        if (msgInfo == null || !(msgInfo instanceof IMJsonMessage)) {
            return;
        }
        IMJsonMessage jsonMessage = (IMJsonMessage) msgInfo;
        // The wrapped DiscountCouponMessage, not the raw JSON message, is what the base class bind
        // receives.
        DiscountCouponMessage discCouponMessage = new DiscountCouponMessage(jsonMessage);
        super.setMessageInfo(resFrom, discCouponMessage, position);

        dealWithDiscountCouponMessage(discCouponMessage, isMineMessage());
    }

    private void dealWithDiscountCouponMessage(final DiscountCouponMessage discountCouponMessage, final boolean isMine){
        // parseFromDb runs before any getter below is read.
        discountCouponMessage.parseFromDb();
        tipText.setText(discountCouponMessage.getCouponTitle());

        // Both labels come from resource format strings filled by String.format, so each
        // placeholder must match the type its getter returns.
        String countStr = String.format(getContext().getResources().getString(R.string.coupon_count_tip), discountCouponMessage.getCouponCount());
        countText.setText(countStr);

        String validityStr = String.format(getContext().getResources().getString(R.string.coupon_validity_tip), discountCouponMessage.getCouponPeriod());
        validityText.setText(validityStr);

        // The listener is replaced on every bind. Only received coupons react, so a tap on the
        // user's own coupon does nothing.
        messageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMine) {
                    requestCouponDetail(discountCouponMessage);
                }
            }
        });
    }

    private void requestCouponDetail(DiscountCouponMessage discountCouponMessage) {
        // Without a context there is nothing to show progress or a dialog on, so no request is
        // made.
        if (getContext() == null) {
            return;
        }

        showProgress();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("couponId", discountCouponMessage.getCouponId());
        // The request posts couponId, and the callback delivers a parsed CouponDetailMeta. Both
        // success and failure remove the progress indicator first.
        BaseApi.getInstance().post("http://www.shop.example/nmapi/im/v2/promotion/couponInfo", params,
                CouponDetailMeta.class, false, new UICallback<CouponDetailMeta>() {
                    @Override
                    public void onSuccess(CouponDetailMeta object) {
                        hideProgress();

                        if(object == null){
                            IMLogger.debug(TAG, "requestCouponDetail#onSuccess meta is null");
                            return;
                        }
                        // The result is logged and passed on even when it is null;
                        // showDiscountCouponDialog then returns early.
                        CouponDetailMeta.Result result = object.getResult();
                        IMLogger.debug(TAG, "requestCouponDetail##detail result = " + result);
                        // If a dialog is already open, for instance from an earlier tap whose
                        // reply came first, this result is dropped.
                        if (mCouponDialog == null) {
                            showDiscountCouponDialog(result);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        hideProgress();
                    }
                });
    }

    private void showDiscountCouponDialog(final CouponDetailMeta.Result result) {
        if (result == null || getContext() == null) {
            return;
        }
        // The dialog needs the sender's avatar and name, so a sender unknown to IMUserManager
        // means no dialog is shown.
        final UserContact contact = IMUserManager.getInstance().findContact(result.senderId);
        if (contact == null) {
            return;
        }

        mCouponDialog = new Dialog(getContext(),R.style.theme_dialog);
        mCouponDialog.setContentView(R.layout.frag_dialog_coupon);
        final IMBaseImageView avatarImg = (IMBaseImageView) mCouponDialog.findViewById(R.id.avatar_img);
        final ImageView closeImg = (ImageView) mCouponDialog.findViewById(R.id.close_img);
        final TextView nameText = (TextView) mCouponDialog.findViewById(R.id.name_txt);
        final TextView titleText = (TextView) mCouponDialog.findViewById(R.id.title_txt);
        final TextView validText = (TextView) mCouponDialog.findViewById(R.id.valid_txt);
        final TextView freeCountText = (TextView) mCouponDialog.findViewById(R.id.free_count_txt);
        final TextView applyCouponText = (TextView) mCouponDialog.findViewById(R.id.apply_coupon_txt);
        final ProgressBar applyCouponProgress = (ProgressBar) mCouponDialog.findViewById(R.id.apply_coupon_pro);
        final LinearLayout applyCouponItem = (LinearLayout) mCouponDialog.findViewById(R.id.apply_coupon_item);

        avatarImg.setDefaultImageRes(R.drawable.icon_default_user_avatar);
        avatarImg.setAvatarAppend("_100x100.jpg");
        avatarImg.setCorner(1);
        avatarImg.setImageUrl(contact.getAvatar());

        nameText.setText(contact.getName());
        titleText.setText(result.couponTitle);
        String validTimeStr = String.format(getContext().getResources().getString(R.string.coupon_validity_tip), result.couponPeriod);
        validText.setText(validTimeStr);
        String countFmtStr = String.format(getContext().getResources().getString(R.string.coupon_free_count_tip), result.couponLeft);
        freeCountText.setText(countFmtStr);
        // couponState picks the button. 0 shows the use text and 1 the check text, both enabled. 2
        // and 3 show the less and expired texts, disabled and with the item background removed.
        // Any other value shows the check text but disabled.
        final int status = result.couponState;
        if (status == 0) {
            applyCouponText.setText(getContext().getResources().getString(R.string.coupon_apply_use));
            applyCouponText.setEnabled(true);
        } else if (status == 1) {
            applyCouponText.setText(getContext().getResources().getString(R.string.coupon_apply_check));
            applyCouponText.setEnabled(true);
        } else if (status == 2) {
            applyCouponText.setText(getContext().getResources().getString(R.string.coupon_apply_less));
            applyCouponText.setEnabled(false);
            applyCouponItem.setBackgroundDrawable(null);
        } else if (status == 3) {
            applyCouponText.setText(getContext().getResources().getString(R.string.coupon_apply_expired));
            applyCouponText.setEnabled(false);
            applyCouponItem.setBackgroundDrawable(null);
        } else {
            //异常情况不可点击
            applyCouponText.setText(getContext().getResources().getString(R.string.coupon_apply_check));
            applyCouponText.setEnabled(false);
        }

        // status is captured when the dialog is built. This listener only starts a claim for state
        // 0 or opens the coupon page for state 1. Disabling applyCouponText does not block clicks
        // on applyCouponItem, so this check is what keeps the other states inert. After a
        // successful claim, dealWithGetCoupon replaces this listener.
        applyCouponItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 0) {
                    dealWithGetCoupon(result.couponId, result.senderId, freeCountText, applyCouponText, applyCouponProgress, applyCouponItem);
                } else if (status == 1) {
                    dealWithCheckCoupon(result.couponId);
                }
            }
        });

        closeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCouponDialog();
            }
        });

        // The field is cleared on any dismissal, including the back key or an outside touch, so
        // the next tap can open a new dialog.
        mCouponDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(mCouponDialog != null){
                    mCouponDialog = null;
                }
            }
        });
        mCouponDialog.setCancelable(true);
        mCouponDialog.setCanceledOnTouchOutside(true);
        // 设置宽度
        Window window = mCouponDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The size is fixed at 280 by 330 dp, converted to pixels by ScreenUtils.dp2px and applied
        // through the window attributes.
        layoutParams.width = ScreenUtils.dp2px(280);
        layoutParams.height = ScreenUtils.dp2px(330);
        window.setAttributes(layoutParams);
        mCouponDialog.show();
    }

    /**
     * Does nothing when no dialog is open. Otherwise it dismisses the dialog and clears the field,
     * which the dismiss listener also does.
     */
    public void dismissCouponDialog() {
        if(mCouponDialog != null){
            mCouponDialog.dismiss();;
            mCouponDialog = null;
        }
    }

    /**
     * Progress is shown only when the context is a MessageActivity; in any other context this and
     * hideProgress do nothing.
     */
    private void showProgress(){
        if (getContext() != null && getContext() instanceof MessageActivity) {
            ((MessageActivity)getContext()).showProgressSafely();
        }
    }

    public void hideProgress(){
        if (getContext() != null && getContext() instanceof  MessageActivity){
            ((MessageActivity)getContext()).hideProgressSafely();
        }
    }

    /**
     * Claims the coupon. The button shows the applying text with a spinner while couponId is
     * posted, and every outcome hides the spinner again.
     */
    private void dealWithGetCoupon(final String couponId, final String senderId, final TextView freeCouponTextView
            , final TextView applyCouponText, final ProgressBar applyCouponProgress, final LinearLayout applyCouponItem) {

        applyCouponText.setText(getContext().getResources().getString(R.string.coupon_applying));
        applyCouponProgress.setVisibility(View.VISIBLE);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("couponId", couponId);
        BaseApi.getInstance().post("http://www.shop.example/nmapi/im/v2/promotion/getCoupon", params,
                CouponGetMeta.class, false, new UICallback<CouponGetMeta>() {
                    @Override
                    public void onSuccess(CouponGetMeta object) {
                        // A reply without a body is handled as a failed claim, and the button is
                        // disabled.
                        if(object == null){
                            IMLogger.debug(TAG, "getCouponRequest#onSuccess meta is null");
                            applyCouponProgress.setVisibility(View.GONE);
                            applyCouponText.setText(getContext().getResources().getString(R.string.coupon_apply_fail));
                            applyCouponText.setEnabled(false);
                            applyCouponItem.setBackgroundDrawable(null);
                            return;
                        }
                        CouponGetMeta.Result result = object.getResult();
                        IMLogger.debug(TAG, "getCouponRequest##get result = " + result);
                        // The remaining count is refreshed only when the reply carries a result;
                        // the success display below runs either way.
                        if (result != null) {
                            String countFmtStr = String.format(getContext().getResources().getString(R.string.coupon_free_count_tip), result.couponLeft);
                            freeCouponTextView.setText(countFmtStr);
                        }
                        applyCouponProgress.setVisibility(View.GONE);
                        String startText = getContext().getResources().getString(R.string.coupon_apply_start);
                        String endText = getContext().getResources().getString(R.string.coupon_apply_check);
                        showCouponApplyAnimation(applyCouponText, startText, endText);
                        // After the animation starts, a notice goes to the current group session.
                        // The button is then rebound so that later taps open the coupon page
                        // instead of claiming again.
                        sendCouponApplyMessage(senderId);

                        applyCouponItem.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dealWithCheckCoupon(couponId);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        applyCouponProgress.setVisibility(View.GONE);
                        // Error code 8100007 shows the less text and 8000007 the expired text, the
                        // same labels as dialog states 2 and 3. Any other code shows the fail
                        // text. Every branch disables the button and removes its background.
                        if (errorCode == 8100007) {
                            String endText = getContext().getResources().getString(R.string.coupon_apply_less);
                            applyCouponText.setText(endText);
                            applyCouponText.setEnabled(false);
                            applyCouponItem.setBackgroundDrawable(null);
                        } else if (errorCode == 8000007) {
                            String endText = getContext().getResources().getString(R.string.coupon_apply_expired);
                            applyCouponText.setText(endText);
                            applyCouponText.setEnabled(false);
                            applyCouponItem.setBackgroundDrawable(null);
                        } else {
                            String endText = getContext().getResources().getString(R.string.coupon_apply_fail);
                            applyCouponText.setText(endText);
                            applyCouponText.setEnabled(false);
                            applyCouponItem.setBackgroundDrawable(null);
                        }

                    }
                });
    }

    private void dealWithCheckCoupon(String couponId) {
        if (getContext() != null) {
            // Opens UriNavigator's default destination for the current context, and only when a
            // context exists.
            UriNavigator.toUriDefault(getContext());
        }
    }

    private void showCouponApplyAnimation(final TextView applyCouponText, final String startText, final String endText) {
        // The text is enabled, shows startText and slides with CouponTranslateLeft for 500 ms.
        // When that ends it switches to endText and plays CouponTranslateRightToLeft for another
        // 500 ms, so the change takes about one second in all.
        applyCouponText.setEnabled(true);
        applyCouponText.setText(startText);
        ViewAnimator.animate(AnimationType.CouponTranslateLeft).duration(500).interpolator(new AccelerateDecelerateInterpolator())
                .listener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        applyCouponText.setText(endText);
                        ViewAnimator.animate(AnimationType.CouponTranslateRightToLeft).duration(500).interpolator(new AccelerateDecelerateInterpolator())
                                .listener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // endText is set again when the second step ends, leaving
                                        // the final label in place after the animation.
                                        applyCouponText.setText(endText);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }).into(applyCouponText);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).into(applyCouponText);
    }

    private void sendCouponApplyMessage(String senderId) {
        String loginUserId = IMConnApi.getInstance().getLoginUserId();
        UserContact loginContact = IMUserManager.getInstance().findContact(loginUserId);
        SessionInfo sessionInfo = DataModel.getInstance().getNovaTargetSession();
        // Only a current target session whose contact is a GroupContact gets the notice. Other
        // sessions, and a missing session or contact, return without sending.
        if (sessionInfo != null) {
            ContactEntity contactEntity = IMSessionManager.getInstance().findContact(sessionInfo.getTargetId(), sessionInfo.getContactType());
            if(contactEntity == null
                    || !(contactEntity instanceof GroupContact)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                // The notice carries JSON type 22, the coupon sender's id and the claimer's name.
                // MessageSendManager turns it into a JSON message for the session.
                jsonObject.put("type", 22);
                jsonObject.put("senderId", senderId);
                // receiptorName falls back to an empty string when the logged-in user is not among
                // IMUserManager's contacts.
                jsonObject.put("receiptorName", (loginContact == null ? "" : loginContact.getName()));

                String messageJson = jsonObject.toString();
                MessageSendManager.getInstance().createJsonMessage(sessionInfo, messageJson);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }
}
