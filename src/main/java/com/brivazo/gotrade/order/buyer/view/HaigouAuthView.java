/*
 * A LinearLayout form for identity verification: two text fields for the name and ID number, two
 * photo slots for the front and back of the card, a submit button, and an info line whose link
 * opens a dialog. Tapping a slot offers camera or album and starts the host activity for a result;
 * the host must forward onActivityResult here, which scales the picture, uploads it and stores the
 * returned URL in mFrontUrl or mBackUrl. Submitting runs checkBeforeSubmit, then sends name and
 * number. The context is cast to Activity and MGBaseAct, so it must be an MGBaseAct.
 */
package com.brivazo.gotrade.order.buyer.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseAct;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.haigouauth.act.HaigouAuthAct;
import com.brivazo.gotrade.haigouauth.act.HaigouImagePickerAct;
import com.brivazo.tradecomponent.act.ImagePickerAct;
import com.brivazo.mgjtradesdk.core.api.haigouauth.api.HaigouAuthApi;
import com.brivazo.mgjtradesdk.core.api.haigouauth.data.AuthInfoTips;
import com.brivazo.mgjtradesdk.core.api.haigouauth.data.HaigouAuthData;
import com.brivazo.mgjtradesdk.core.api.haigouauth.data.PhotoUploadData;
import com.brivazo.transformersdk.util.ImageOperatorInternal;
import com.brivazo.uikit.dialog.MGDialog;
import com.squareup.picasso.Callback;

import java.io.File;

public class HaigouAuthView extends LinearLayout {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; LEFT goes
     * with slot 0 (front) and RIGHT with slot 1 (back).
     */
    public static final int LEFT_REQ_FROM_CAMERA = 17;
    public static final int RIGHT_REQ_FROM_CAMERA = 18;
    public static final int LEFT_REQ_FROM_ALBUM = 19;
    public static final int RIGHT_REQ_FROM_ALBUM = 20;

    /**
     * Display URLs of the uploaded front and back photos; null or "" means the slot is empty, and
     * checkBeforeSubmit reports a missing photo until both are set.
     */
    private String mFrontUrl;
    private String mBackUrl;

    private Context mCtx;

    private TextView mBaseInfoTv;

    private EditText mNameEt;
    private EditText mNumEt;

    private ImageView mDelBtn1;
    private ImageView mDelBtn2;

    private View mPhotoContainer1;
    private View mPhotoContainer2;

    private WebImageView mPhotoIv1;
    private WebImageView mPhotoIv2;

    private Button mSubmitBtn;

    /**
     * Tips from the backend, set only through setAuthInfoData with a non-null value; updateViews
     * and showPop read their text from it.
     */
    private AuthInfoTips mData;

    /**
     * When true and mReceiverName is non-empty, the entered name must equal the receiver name
     * before submission is allowed.
     */
    private boolean mNeedCheckReceiverName;

    /**
     * Compared with the entered name in checkBeforeSubmit and also sent as the first argument of
     * uploadAuthInfo.
     */
    private String mReceiverName;

    private SubmitSuccessListener mSubmitSuccessListener;

    public interface SubmitSuccessListener {
        void onSubmitSuccess();
    }

    public HaigouAuthView(Context context) {
        this(context, null);
    }

    public HaigouAuthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so every instance inflates the layout and wires its views
     * before any public method can be called.
     */
    public HaigouAuthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCtx = context;
        inflate(context, R.layout.gotrade_haigou_auth_ly, this);
        setupViews();
    }

    private void setupViews() {
        mBaseInfoTv = (TextView) findViewById(R.id.auth_base_info_tv);
        mNameEt = (EditText) findViewById(R.id.auth_ID_card_name_et);
        mNumEt = (EditText) findViewById(R.id.auth_ID_card_num_et);
        mDelBtn1 = (ImageView) findViewById(R.id.id_card_up_del_btn_1);
        mDelBtn2 = (ImageView) findViewById(R.id.id_card_up_del_btn_2);
        mPhotoContainer1 = findViewById(R.id.id_card_up_ly_1);
        mPhotoContainer2 = findViewById(R.id.id_card_up_ly_2);
        //按750宽的设计稿等比缩放照片区域
        int screenWidth = ScreenTools.instance(mCtx).getScreenWidth();
        // Example: on a 1080 px wide screen the factor is 1.44, so each slot becomes 475 px wide
        // (330 × 1.44 = 475.2) and 316 px high (220 × 1.44 = 316.8), truncated by the int casts.
        float ltwh = screenWidth / 750f;
        float ltHeight = 220 * ltwh;
        float ltWidth = 330 * ltwh;
        mPhotoContainer1.getLayoutParams().width = (int) ltWidth;
        mPhotoContainer1.getLayoutParams().height = (int) ltHeight;
        mPhotoContainer2.getLayoutParams().width = (int) ltWidth;
        mPhotoContainer2.getLayoutParams().height = (int) ltHeight;
        mPhotoIv1 = (WebImageView) findViewById(R.id.id_card_iv_1);
        mPhotoIv2 = (WebImageView) findViewById(R.id.id_card_iv_2);
        mSubmitBtn = (Button) findViewById(R.id.submit_button);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only SUBMIT_CHECK_FULL_FILL and SUBMIT_CHECK_NAME_MATCH_AND_FULL_FILL submit here,
                // and that submit jumps to HaigouAuthAct on success; the other handled codes show a toast.
                int result = checkBeforeSubmit();
                // Codes outside the handled set fall to default and do nothing.
                switch (result) {
                    case SUBMIT_CHECK_EMPTY:
                        PinkToast.makeText(mCtx, R.string.mgtrade_auth_check_empty, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case SUBMIT_CHECK_NAME_EMPTY:
                        PinkToast
                                .makeText(mCtx, R.string.mgtrade_auth_check_empty_name, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case SUBMIT_CHECK_NUM_EMPTY:
                        PinkToast.makeText(mCtx, R.string.mgtrade_auth_check_empty_num, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case SUBMIT_CHECK_NUM_ERROR:
                        PinkToast
                                .makeText(mCtx, R.string.mgtrade_auth_check_error_num, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case SUBMIT_CHECK_PHOTO_LOST:
                        PinkToast.makeText(mCtx, R.string.mgtrade_auth_check_lost_photo, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case SUBMIT_CHECK_FULL_FILL:
                    case SUBMIT_CHECK_NAME_MATCH_AND_FULL_FILL:
                        doSubmit();
                        break;
                    case SUBMIT_CHECK_ALL_FILL_BUT_NAME_NOT_MATCH:
                        PinkToast
                                .makeText(mCtx, R.string.mgtrade_auth_check_name_not_match, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    default:
                        break;
                }
            }
        });
        // Slot 0 is the front of the card and slot 1 the back; the index picks the request code
        // and, later, the URL field and image view.
        mPhotoContainer1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImageAndUpdateIv(0);
            }
        });

        mPhotoContainer2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImageAndUpdateIv(1);
            }
        });
    }

    /** Fills the form with the tips of the user's auth status at the backend. */
    public void loadAuthInfo() {
        // On failure nothing changes, so the form keeps whatever tips it showed before.
        HaigouAuthApi.ins().getAuthStatus(new ExtendableCallback<HaigouAuthData.Result>() {
            @Override
            public void onSuccess(MGBaseData data, HaigouAuthData.Result result) {
                // A null tips object is ignored by setAuthInfoData, leaving the previous data in
                // place.
                setAuthInfoData(result.getAuthInfoTips());
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * A null argument neither clears mData nor refreshes the views.
     */
    public void setAuthInfoData(AuthInfoTips data) {
        if (data != null) {
            mData = data;
            updateViews();
        }
    }

    /**
     * Passing needCheck false turns off the name-match step in checkBeforeSubmit; the receiver
     * name is still sent on submit.
     */
    public void setReceiverName(String receiverName, boolean needCheck) {
        mNeedCheckReceiverName = needCheck;
        mReceiverName = receiverName;
    }

    /**
     * Enables name matching by default.
     */
    public void setReceiverName(String receiverName) {
        setReceiverName(receiverName, true);
    }

    public void setSubmitSuccessListener(SubmitSuccessListener submitSuccessListener) {
        this.mSubmitSuccessListener = submitSuccessListener;
    }

    /**
     * 显示提交按钮
     */
    public void showSubmitBtn() {
        // Nothing in this class hides the button again once shown.
        mSubmitBtn.setVisibility(VISIBLE);
    }

    private void updateViews() {
        if (mData == null) {
            mBaseInfoTv.setVisibility(View.GONE);
        } else {
            mBaseInfoTv.setVisibility(View.VISIBLE);
            String baseInfo = mData.getBaseInfoShort();
            String buttonText = mData.getButtonText();
            // The button text follows the base info, so both spans cover exactly its range; with
            // base info of length 3 and button text of length 2, the spans run from index 3 to 5.
            SpannableString spannableString = new SpannableString(baseInfo + buttonText);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showPop();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Draws the link in the paint's link color without an underline; the
                    // foreground span below then sets the visible color.
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, baseInfo.length(), baseInfo.length() + buttonText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#22aadd")),
                    baseInfo.length(),
                    baseInfo.length() + buttonText.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mBaseInfoTv.setText(spannableString);
            // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan,
            // so showPop would never run.
            mBaseInfoTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Built once on first use and reused; its text comes from mData at that moment, so later tips
     * do not change an already-built dialog.
     */
    MGDialog mInfoDialog = null;

    private void showPop() {
        if (mInfoDialog == null) {
            MGDialog.DialogBuilder builder = new MGDialog.DialogBuilder(mCtx);
            // Needs mData, which is set whenever the link exists, since the link is only created
            // by updateViews with non-null data.
            builder.setSubTitleText(mData.getPopContent())
                    .setPositiveButtonText(mCtx.getString(R.string.mgtrade_confirm));

            mInfoDialog = builder.build();

            mInfoDialog.setOnButtonClickListener(
                    new MGDialog.OnButtonClickListener() {
                        @Override
                        public void onOKButtonClick(MGDialog dialog) {
                            // Both buttons just dismiss the dialog.
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelButtonClick(MGDialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
        mInfoDialog.show();
    }

    /**
     * Results of checkBeforeSubmit, handled by the submit button's switch.
     */
    public static final int SUBMIT_CHECK_EMPTY = 1;
    public static final int SUBMIT_CHECK_NAME_EMPTY = 2;
    public static final int SUBMIT_CHECK_NUM_EMPTY = 3;
    public static final int SUBMIT_CHECK_NUM_ERROR = 4;
    public static final int SUBMIT_CHECK_PHOTO_LOST = 5;
    public static final int SUBMIT_CHECK_FULL_FILL = 6;
    public static final int SUBMIT_CHECK_ALL_FILL_BUT_NAME_NOT_MATCH = 7;
    public static final int SUBMIT_CHECK_NAME_MATCH_AND_FULL_FILL = 8;

    /**
     * Checks run in a fixed order and the first failing one wins: empty fields, then the number
     * length, then the photos, then the optional name match. Example: name "A" with a 14-character
     * number gives NUM_ERROR even if no photo is uploaded; with an 18-character number and no back
     * photo it gives PHOTO_LOST.
     */
    public int checkBeforeSubmit() {
        String name = mNameEt.getText().toString();
        String num = mNumEt.getText().toString();
        int result;
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(num)) {
            result = SUBMIT_CHECK_EMPTY;
        } else if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(num)) {
            result = SUBMIT_CHECK_NAME_EMPTY;
        } else if (!TextUtils.isEmpty(name) && TextUtils.isEmpty(num)) {
            result = SUBMIT_CHECK_NUM_EMPTY;
        } else if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(num) &&
                (num.length() < 15 || num.length() > 18)) {
            // Only the length is checked, not the characters: 15 through 18 characters pass, while
            // 14 or 19 land here.
            result = SUBMIT_CHECK_NUM_ERROR;
        } else if (TextUtils.isEmpty(mFrontUrl) || TextUtils.isEmpty(mBackUrl)) {
            result = SUBMIT_CHECK_PHOTO_LOST;
        } else {
            result = SUBMIT_CHECK_FULL_FILL;
        }

        // The name match only refines a full result, so earlier errors are never replaced; the
        // comparison is exact, so any extra space or different case counts as a mismatch.
        if (mNeedCheckReceiverName && result == SUBMIT_CHECK_FULL_FILL && !TextUtils.isEmpty(mReceiverName)) {
            result = mReceiverName.equals(name) ? SUBMIT_CHECK_NAME_MATCH_AND_FULL_FILL :
                    SUBMIT_CHECK_ALL_FILL_BUT_NAME_NOT_MATCH;
        }

        return result;
    }

    /**
     * Only opens the source chooser; the upload itself happens later from onActivityResult.
     */
    private void uploadImageAndUpdateIv(int pos) {
        initAlertDialog(pos);
    }

    /**
     * Shows the host's progress indicator, then sends receiver name, card name and number; on
     * success it notifies the listener before optionally opening HaigouAuthAct, and on failure it
     * only hides the progress.
     */
    private void doSubmit(final boolean needJump) {
        String idCardName = mNameEt.getText().toString();
        String idCardNum = mNumEt.getText().toString();
        ((MGBaseAct) mCtx).showProgress();
        HaigouAuthApi.ins().uploadAuthInfo(mReceiverName, idCardName, idCardNum, new
                ExtendableCallback<Object>() {

                    @Override
                    public void onSuccess(MGBaseData mgBaseData, Object data) {
                        ((MGBaseAct) mCtx).hideProgress();
                        if (mSubmitSuccessListener != null) {
                            mSubmitSuccessListener.onSubmitSuccess();
                        }
                        if (needJump) {
                            HaigouAuthAct.show(mCtx);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        ((MGBaseAct) mCtx).hideProgress();
                    }
                });
    }

    /**
     * Runs no validation and never opens HaigouAuthAct, so callers are expected to call
     * checkBeforeSubmit first.
     */
    public void submit() {
        doSubmit(false);
    }

    /**
     * Used by the submit button after a passing check, and jumps to HaigouAuthAct on success.
     */
    private void doSubmit() {
        doSubmit(true);
    }

    /**
     * Extra key read by the picture picker (ImagePickerAct); the value 1 is passed with it.
     */
    public static final String IMAGE_COUNT_LIMIT_FLAG = "image_count_limit_flag";
    /**
     * Path of the pending picture, written when the camera is launched or when an album result
     * arrives, and read in onActivityResult; it is shared by both slots.
     */
    private String capturePath = null;

    /**
     * Item 0 launches the camera and item 1 the album picker; pos decides which request code is
     * used, so the result is routed back to the right slot.
     */
    private void initAlertDialog(final int pos) {
        String[] choices = new String[] {
                getResources().getString(R.string.mgtrade_user_info_upload_from_camera),
                getResources().getString(R.string.mgtrade_user_info_upload_from_album)};
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        String out_file_path = mCtx.getExternalCacheDir() + "/image/";
                        File dir = new File(out_file_path);

                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        // A timestamped name gives each capture its own file, so a new shot does
                        // not overwrite the previous one.
                        capturePath = out_file_path + System.currentTimeMillis() + ".jpg";
                        // The camera writes the full picture to this file, which is why camera
                        // results are read from capturePath rather than from the returned intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
                        intent.putExtra("android.intent.extra.videoQuality", 1);
                        // Starting the activity can throw, for example when no camera app handles
                        // the intent; the user then gets a toast instead of a crash.
                        try {
                            if (pos == 0) {
                                ((Activity) mCtx).startActivityForResult(intent, LEFT_REQ_FROM_CAMERA);
                            } else {
                                ((Activity) mCtx).startActivityForResult(intent, RIGHT_REQ_FROM_CAMERA);
                            }
                        } catch (Exception e) {
                            PinkToast.makeText(
                                    mCtx,
                                    R.string.mgtrade_user_info_camera_open_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }

                    case 1: {
                        Intent getImage = new Intent(getContext(),
                                ImagePickerAct.class);
                        // Asks the picker for a single image, matching the first-entry read in
                        // getImagePathFromAlbum.
                        getImage.putExtra(IMAGE_COUNT_LIMIT_FLAG, 1);
                        try {
                            if (pos == 0) {
                                ((Activity) mCtx).startActivityForResult(getImage, LEFT_REQ_FROM_ALBUM);
                            } else {
                                ((Activity) mCtx).startActivityForResult(getImage, RIGHT_REQ_FROM_ALBUM);
                            }
                        } catch (Exception e) {
                            PinkToast.makeText(
                                    mCtx,
                                    R.string.mgtrade_user_info_album_not_found,
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                }
                // The chooser closes after either choice, including when launching failed.
                dialog.dismiss();
            }
        });

        builder.setCancelable(true);

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The host activity must call this from its own onActivityResult. resultCode is not consulted;
     * camera results rely on capturePath set at launch, and album results are used only when an
     * intent came back.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LEFT_REQ_FROM_CAMERA) {
            uploadImage(0, capturePath);
        } else if (requestCode == RIGHT_REQ_FROM_CAMERA) {
            uploadImage(1, capturePath);
        } else if (requestCode == LEFT_REQ_FROM_ALBUM) {
            if (data != null) {
                capturePath = getImagePathFromAlbum(data);
                uploadImage(0, capturePath);
            }
        } else if (requestCode == RIGHT_REQ_FROM_ALBUM) {
            if (data != null) {
                capturePath = getImagePathFromAlbum(data);
                uploadImage(1, capturePath);
            }
        }
    }

    /**
     * 取相册返回的第一张图片路径
     */
    private String getImagePathFromAlbum(Intent data) {
        // The picker returns paths as a string array under "selected_image_path"; an absent or
        // empty array gives null, which uploadImage ignores.
        String[] images = data.getStringArrayExtra("selected_image_path");
        if (images != null && images.length > 0) {
            return images[0];
        } else {
            return null;
        }
    }


    /**
     * Decodes the picture at 720 px wide with the height scaled by the same ratio. Example: a 3000
     * × 4000 image gives a ratio of about 4.17 and a requested size of 720 × 960. A null or empty
     * path, or a failed decode, returns before any progress is shown.
     */
    private void uploadImage(final int pos, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        int[] dimension = new int[2];
        ImageOperatorInternal.getImageDimension(imagePath, dimension);
        int imageW = dimension[0];
        int imageH = dimension[1];
        int bmpW = 720;
        float se = imageW / (float) 720;
        int bmpH = (int) (imageH / se);   //非真实尺寸
        Bitmap bitmap = ImageOperatorInternal.getDiskBitmapSync(imagePath, bmpW, bmpH);

        if (bitmap == null) {
            return;
        }

        ((MGBaseAct) mCtx).showProgress();
        // The boolean tells the upload which side it is (true for the front); the returned id is
        // queued with the activity after the call.
        int id = HaigouAuthApi.ins().uploadPhoto(pos == 0, bitmap,
                new UICallback<PhotoUploadData>() {
                    @Override
                    public void onSuccess(PhotoUploadData photoUploadData) {
                        // If the activity is finishing, the result is dropped and no view is
                        // touched.
                        if (!((MGBaseAct) mCtx).isFinishing()) {
                            ((MGBaseAct) mCtx).hideProgress();
                            String url = photoUploadData.getResult().getUrl();
                            if (!TextUtils.isEmpty(url)) {
                                // The returned URL is passed through BaseApi.makeUrl before it is
                                // shown or stored; an empty URL skips the whole update.
                                url = BaseApi.getInstance().makeUrl(url, null, false);
                            }
                            if (!TextUtils.isEmpty(url)) {
                                if (pos == 0) {
                                    mPhotoIv1.setImageUrl(url, null, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            mPhotoIv1.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onError() {

                                        }
                                    });
                                    // The URL is stored at once, so the check can pass even before
                                    // the image view finishes loading; the view becomes visible
                                    // only when the load succeeds.
                                    mFrontUrl = url;
                                } else {
                                    mPhotoIv2.setImageUrl(url, null, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            mPhotoIv2.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onError() {

                                        }
                                    });
                                    mBackUrl = url;
                                }
                                // Runs only after a non-empty URL was stored for this slot.
                                showDelBtn(pos);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ((MGBaseAct) mCtx).hideProgress();
                    }
                });
        ((MGBaseAct) mCtx).addIdToQueue(id);
    }

    /**
     * @param pos 0 正面 1 反面
     */
    private void showDelBtn(final int pos) {
        // While a photo is present its slot stops responding to taps, so a replacement needs the
        // delete button first. Deleting sets the URL to "", which checkBeforeSubmit treats as
        // missing, hides the image and makes the slot tappable again.
        if (pos == 0) {
            mPhotoContainer1.setClickable(false);
            mDelBtn1.setVisibility(VISIBLE);
            mDelBtn1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPhotoContainer1.setClickable(true);
                    mFrontUrl = "";
                    mPhotoIv1.setVisibility(INVISIBLE);
                    hideDelBtn(pos);
                }
            });
        } else {
            mPhotoContainer2.setClickable(false);
            mDelBtn2.setVisibility(VISIBLE);
            mDelBtn2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPhotoContainer2.setClickable(true);
                    mBackUrl = "";
                    mPhotoIv2.setVisibility(INVISIBLE);
                    hideDelBtn(pos);
                }
            });
        }
    }

    /**
     * Only the button is hidden; the slot's URL and image were already reset by the delete
     * handler.
     */
    private void hideDelBtn(int pos) {
        if (pos == 0) {
            mDelBtn1.setVisibility(GONE);
        } else {
            mDelBtn2.setVisibility(GONE);
        }
    }
}
