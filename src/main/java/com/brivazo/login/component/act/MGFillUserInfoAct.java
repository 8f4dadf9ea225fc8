/*
 * Screen where a signed-in user picks a user name, and optionally an avatar, before leaving. The
 * server checks the name when the field loses focus or when the finish button is pressed. A taken
 * name shows two suggestions that slide in and push the button down. When a button-triggered check
 * passes, a changed avatar is uploaded first and its returned URI is passed to submitUserInfo;
 * otherwise the name is submitted alone, and success finishes the screen. The fields nameChecked,
 * avatarChanged, photoPath and recommendShown carry state between the text listeners, the picker
 * results and the network callbacks.
 */
package com.brivazo.login.component.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.image.url.ThumbnailHelper;
import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.login.R;
import com.brivazo.login.component.config.LoginUrls;
import com.brivazo.login.component.utils.AccountHelper;
import com.brivazo.login.coreapi.api.impl.DefaultFillUserInfoApi;
import com.brivazo.login.coreapi.event.AppEventPoster;
import com.brivazo.login.coreapi.helper.BitmapHelper2;
import com.brivazo.login.coreapi.helper.CircleImageHelper;
import com.brivazo.login.coreapi.helper.FilePathHelper;
import com.brivazo.login.coreapi.helper.IntentUtils;
import com.brivazo.login.coreapi.helper.LoginConfigHolder;
import com.brivazo.login.coreapi.data.AvatarData;
import com.brivazo.login.coreapi.data.RecommendUnameData;
import com.brivazo.login.coreapi.data.UsernameData;
import com.brivazo.login.coreapi.view.EditTextExt;
import com.brivazo.login.coreapi.view.FixedProportionImageView;

import java.io.File;

public class MGFillUserInfoAct extends MGBaseLyAct implements View.OnClickListener {

    private FixedProportionImageView avatarView;
    private TextView mButton;
    private EditText nameInput;
    private ImageView clearButton;
    private TextView mTips;

    private LinearLayout recommendLayout;
    private TextView recommendOne, recommendTwo;

    /**
     * Read from the launching intent (default false); when true, finish() runs
     * AccountHelper.checkCoupon after closing.
     */
    private boolean needCheckCoupon;
    /**
     * Prefill for the name field, taken from the page URI; onCreate turns a missing or empty value
     * into "", so it is never null afterwards.
     */
    private String recommendName;

    /**
     * True once the server has answered for the current text, on success or failure; every edit
     * resets it, so the next focus loss checks again.
     */
    private boolean nameChecked;

    /**
     * For the camera, set before the capture starts so the result handler knows which file was
     * written; for the album, set from the returned data. uploadAvatar reads it at submit time.
     */
    private String photoPath = null;

    /**
     * Request codes that onActivityResult uses to tell the camera result from the album result.
     */
    private static final int SELECT_PHOTO_BY_TAKE_PHOTO = 288;
    private static final int SELECT_PHOTO_FROM_ALBUM = 320;

    /**
     * Lets the text watcher skip the hide animation when no suggestions are on screen.
     */
    private boolean recommendShown = false;
    /**
     * Set only after a picked image has been decoded and shown; it decides whether submitting
     * uploads the avatar first.
     */
    private boolean avatarChanged = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        needCheckCoupon = IntentUtils.getBoolean(getIntent(), "key_need_check_coupon", false);

        // mUri comes from the base activity and may be null, in which case the prefill stays
        // empty.
        if (mUri != null) {
            recommendName = mUri.getQueryParameter("login_set_name_recommend");
        }
        if (TextUtils.isEmpty(recommendName)) {
            recommendName = "";
        }

        // The layout is inflated into the base class body, so every findViewById below has to come
        // after this call.
        LayoutInflater.from(this).inflate(com.brivazo.login.R.layout.login_act_fill_user_info_layout, mBodyLayout);

        setMGTitle(com.brivazo.login.R.string.pwd_set_title);
        mLeftBtn.setVisibility(View.VISIBLE);

        avatarView = (FixedProportionImageView) findViewById(com.brivazo.login.R.id.login_avatar);
        avatarView.setOnClickListener(this);
        mTips = (TextView) findViewById(com.brivazo.login.R.id.login_sns_tips);
        nameInput = (EditText) findViewById(com.brivazo.login.R.id.login_name_input);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus loss runs the check in non-submit mode (action false), so an available
                // name is only validated, never submitted, here.
                if (!nameInput.hasFocus() && !nameChecked) {
                    checkUserName(false);
                }
            }
        });

        mButton = (TextView) findViewById(com.brivazo.login.R.id.btn_set_password);
        mButton.setText(com.brivazo.login.R.string.finish);
        mButton.setOnClickListener(this);

        clearButton = (ImageView) findViewById(com.brivazo.login.R.id.login_clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameInput.setText(null);
            }
        });

        recommendLayout = (LinearLayout) findViewById(com.brivazo.login.R.id.login_name_recommend);
        recommendOne = (TextView) findViewById(com.brivazo.login.R.id.login_name_recommend1);
        recommendTwo = (TextView) findViewById(com.brivazo.login.R.id.login_name_recommend2);

        // The suggestion views stay disabled until a taken-name result fills them in.
        setRecommendEnabled(false);

        recommendOne.setOnClickListener(this);
        recommendTwo.setOnClickListener(this);

        // Each edit clears the previous check, hides any suggestions, shows the clear button only
        // for non-empty text, enables the button by emptiness alone and resets the tip to the red
        // prompt.
        nameInput.addTextChangedListener(new EditTextExt.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                nameChecked = false;
                if (recommendShown) {
                    hideRecommendations();
                }
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                updateButtonState();
                showTips(true, getString(R.string.login_name_need_to_set_tips));
            }
        });

        // Runs after the watcher is attached, so the prefill text that initView sets goes through
        // the watcher and sets the clear button, the button state and the tip.
        initView();

        // With no page URL, the fill-info page constant is reported instead.
        if (TextUtils.isEmpty(mPageUrl)) {
            pageEvent(LoginUrls.PAGE_SUB.FILL_USER_INFO);
        } else {
            pageEvent();
        }
    }

    /**
     * Reflects only whether the field is empty; taken names and failed checks disable the button
     * separately.
     */
    private void updateButtonState () {
        boolean enabled = !TextUtils.isEmpty(nameInput.getText().toString());

        mButton.setEnabled(enabled);
    }

    /**
     * An empty tip falls back to the default prompt; error selects red for both the tip and the
     * input text, and otherwise both turn pink.
     */
    private void showTips(boolean error, String tip) {
        if (TextUtils.isEmpty(tip)) {
            tip = getString(R.string.login_name_need_to_set_tips);
        }
        mTips.setText(tip);
        if (error) {
            mTips.setTextColor(getResources().getColor(com.brivazo.login.R.color.login_red));
            nameInput.setTextColor(getResources().getColor(com.brivazo.login.R.color.login_red));
        } else {
            mTips.setTextColor(getResources().getColor(com.brivazo.login.R.color.login_pink));
            nameInput.setTextColor(getResources().getColor(com.brivazo.login.R.color.login_pink));
        }
    }

    private void initView() {

        // The current login avatar is requested as a thumbnail 125dp high and drawn as a circle
        // whose first size argument is half of 125dp.
        String url = resizeAvatarUrl(MGFillUserInfoAct.this, LoginConfigHolder.getInstance().getLoginType().getAvatar(), ScreenTools.getInstance().dipToPx(125F));
        CircleImageHelper.setCircleImageUrl(avatarView, url, ScreenTools.getInstance().dipToPx(125 / 2F), ScreenTools.getInstance().dipToPx(2 * 12.5F));
        nameInput.setText(recommendName);
        nameInput.requestFocus();
        // The cursor moves to the end only when a prefill was placed.
        if (!TextUtils.isEmpty(recommendName)) {
            Selection.setSelection(nameInput.getText(), nameInput.getText().length());
        }
        updateButtonState();
	}

    /**
     * Returns the URL unchanged when it is empty or the size is not positive; otherwise returns
     * the thumbnail URL matched to that height.
     */
    private static String resizeAvatarUrl(Context context, String url, int size) {
        if (!TextUtils.isEmpty(url) && size > 0) {
            return ThumbnailHelper.thumbnailByHeight(context, url, size).getMatchUrl();
        }
        return url;
    }

    @Override
    public void onClick(View v) {
        int res = v.getId();
        if (com.brivazo.login.R.id.btn_set_password == res) {
            // The button is disabled at once so another press cannot start a second check while
            // this one is pending; checkUserName(true) submits if the name passes.
            mButton.setEnabled(false);
            this.checkUserName(true);
        }
        if (com.brivazo.login.R.id.login_name_recommend1 == res) {
            // setText fires the text watcher, which resets nameChecked; the cursor is then placed
            // after the chosen suggestion.
            nameInput.setText(recommendOne.getText());
            nameInput.setSelection(recommendOne.getText().length());
            hideRecommendations();
        }
        if (com.brivazo.login.R.id.login_name_recommend2 == res) {
            nameInput.setText(recommendTwo.getText());
            nameInput.setSelection(recommendTwo.getText().length());
            hideRecommendations();
        }

        if (com.brivazo.login.R.id.mgjlogin_back == res) {
            // Logs the back event and finishes, which also runs the optional coupon check.
            BufferedCollectionPipe.getInstance().event("19010");
            finish();
        }

        if(com.brivazo.login.R.id.login_avatar == res){
            showAlertDialog();
        }
    }

    /**
     * avatarUri is null when the avatar was not changed. On success the name is stored on the
     * login type, a profile refresh is posted and the screen closes; on failure the server message
     * is shown.
     */
    private void submitUserInfo(String avatarUri) {
        final String userName = nameInput.getText().toString();
        BufferedCollectionPipe.getInstance().event("19011");
        showProgress();
        DefaultFillUserInfoApi.getInstance().setUserInfo(userName, avatarUri, new ExtendableCallback<UsernameData>() {
            @Override
            public void onSuccess(MGBaseData result, UsernameData data) {
                hideProgress();
                LoginConfigHolder.getInstance().getLoginType().setUname(userName);
                AppEventPoster.refreshProfileEvent();
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                hideProgress();
                PinkToast.makeText(MGFillUserInfoAct.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * action is true only when the finish button started the check. An empty name shows a toast
     * and sends no request.
     */
    private void checkUserName(final boolean action){
        String name = nameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            PinkToast.makeText(this, R.string.login_name_need_to_set, Toast.LENGTH_LONG).show();
            nameChecked = false;
        } else {
            DefaultFillUserInfoApi.getInstance().checkUserName(name,
                    new ExtendableCallback<RecommendUnameData.Result>() {
                        @Override
                        public void onSuccess(MGBaseData result, RecommendUnameData.Result data) {
                            // A null payload is replaced with an empty result so the status reads
                            // below can run.
                            if (data == null) {
                                data = new RecommendUnameData.Result();
                            }
                            nameChecked = true;
                            // Status 1 means the name is taken. Suggestions appear only when at
                            // least two are returned; for example, with ["a","b","c"] the views
                            // show "a" and "b" and the button stays disabled.
                            if (data.status == 1) {
                                // The name is taken; offer the first two suggestions
                                PinkToast.makeText(MGFillUserInfoAct.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                                if (data.getRecommend() != null && data.getRecommend().size() >= 2) {
                                    recommendOne.setText(data.getRecommend().get(0));
                                    recommendTwo.setText(data.getRecommend().get(1));

                                    showRecommendations();
                                    mButton.setEnabled(false);
                                }
                            } else if (data.status == 0) {
                                // Status 0 means the name is available; only a button-triggered
                                // check goes on to upload or submit.
                                if(action) {
                                    mButton.setEnabled(false);
                                    if(avatarChanged) {
                                        uploadAvatar(photoPath);
                                    } else {
                                        submitUserInfo(null);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // A failure still marks the name as checked, so focus changes don't
                            // repeat the request until the text is edited; only code 4444444 shows
                            // the server message as a pink tip.
                            nameChecked = true;
                            if (4444444 == code) {
                                showTips(false, msg);
                            }
                            mButton.setEnabled(false);
                        }
                    });
        }
    }

    /**
     * Reads the image dimensions into size[0] and size[1] and loads a scaled bitmap. Nothing
     * happens when the path is empty or decoding fails. isFinishing() keeps the callbacks from
     * touching the UI after the screen has closed.
     */
    public void uploadAvatar(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            int[] size = new int[2];
            BitmapHelper2.readImageSize(filePath, size);
            Bitmap bitmapSmall = BitmapHelper2.loadScaledBitmap(filePath, size[0], size[1]);
            if (bitmapSmall != null) {
                showProgress();
                DefaultFillUserInfoApi.getInstance().postAvatar(bitmapSmall, new UICallback<AvatarData>() {
                    @Override
                    public void onSuccess(AvatarData result) {
                        if (!isFinishing()) {
                            hideProgress();
                            if (result != null) {
                                // The success toast appears only for a non-empty URI, but the URI
                                // is stored and submitted either way.
                                String uri = result.getResult().avatar;
                                if (!TextUtils.isEmpty(uri)) {
                                    PinkToast.makeText(MGFillUserInfoAct.this, getResources().getString(R.string.login_avatar_change_success), Toast.LENGTH_SHORT).show();
                                }
                                LoginConfigHolder.getInstance().getLoginType().setAvatar(uri);
                                AppEventPoster.refreshProfileEvent();
                                BufferedCollectionPipe.getInstance().event("03017");
                                submitUserInfo(uri);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        if (!isFinishing()) {
                            hideProgress();
                            PinkToast.makeText(MGFillUserInfoAct.this, errMsg, Toast.LENGTH_SHORT).show();
                            // After a failed upload the button is enabled again if the field still
                            // holds text.
                            updateButtonState();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled picker leaves the avatar untouched.
        if (-1 == resultCode) {
            if(requestCode == SELECT_PHOTO_BY_TAKE_PHOTO){
                // The camera wrote to the photoPath prepared before launch, so the path needs no
                // resolving here.
                showAvatarBitmap(photoPath);
            }else if (requestCode == SELECT_PHOTO_FROM_ALBUM) {
                // For the album, the file path is resolved from the returned intent data.
                photoPath = FilePathHelper.getPath(MGFillUserInfoAct.this, data);
                showAvatarBitmap(photoPath);
            }
        }
    }

    private void showAvatarBitmap(String path) {
        // avatarChanged flips only when a bitmap actually decodes, so an unreadable file keeps the
        // old avatar and skips the upload.
        if (!TextUtils.isEmpty(path)) {
            int[] size = new int[2];
            BitmapHelper2.readImageSize(path, size);
            Bitmap bitmapSmall = BitmapHelper2.loadScaledBitmap(path, size[0], size[1]);
            if (bitmapSmall != null) {
                CircleImageHelper.setCircleImageBitmap(avatarView, bitmapSmall, ScreenTools.getInstance().dipToPx(125 / 2F), ScreenTools.getInstance().dipToPx(2 * 12.5F));
                avatarChanged = true;
            }
        }
    }

    public void showAlertDialog() {
        BufferedCollectionPipe.getInstance().event("035001");
        // The item order matches the switch indexes below: 0 opens the camera and 1 opens the
        // album.
        String[] link = { getResources().getString(R.string.login_title_take_pic), getResources().getString(R.string.login_title_choose_pic) };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(link, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        BufferedCollectionPipe.getInstance().event("0x0b000003");
                        Intent takePhotoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                        // Each capture goes under an image folder in the external cache and gets a
                        // timestamp name, so earlier captures are not overwritten.
                        String sdPath = MGFillUserInfoAct.this.getExternalCacheDir() + "/image/";
                        File file = new File(sdPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        photoPath = sdPath + System.currentTimeMillis() + ".jpg";
                        // "output" is the MediaStore.EXTRA_OUTPUT key; it tells the camera app to
                        // write the full image to photoPath.
                        takePhotoIntent.putExtra("output", Uri.fromFile(new File(photoPath)));
                        takePhotoIntent.putExtra("android.intent.extra.videoQuality", 1);
                        // The catch turns a launch failure, such as no app handling the intent,
                        // into a toast instead of a crash.
                        try {
                            startActivityForResult(takePhotoIntent, SELECT_PHOTO_BY_TAKE_PHOTO);
                        } catch (Exception e) {
                            PinkToast.makeText(MGFillUserInfoAct.this, R.string.login_avatar_failure_for_camera,
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        BufferedCollectionPipe.getInstance().event("0x0b000004");
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        try {
                            // A launch failure shows the album-specific toast instead.
                            startActivityForResult(intent, SELECT_PHOTO_FROM_ALBUM);
                        } catch (Exception e) {
                            PinkToast.makeText(MGFillUserInfoAct.this, R.string.login_avatar_failure_for_album, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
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
        builder.create().show();
    }

	@Override
    public void finish() {
        // Clearing focus fires the focus listener, so an unchecked name still sends one non-submit
        // check. The keyboard is then hidden, and the coupon check runs after super.finish().
        nameInput.clearFocus();
        hideKeyboard();
        super.finish();
        if (needCheckCoupon) {
            AccountHelper.checkCoupon(this);
        }
    }

    /**
     * Hides the keyboard and enables the suggestions. After a 300ms delay, the suggestion row
     * fades in and both it and the button slide down by its measured height over 500ms; for
     * example, h = 120px moves both views down 120px.
     */
    private void showRecommendations() {
        this.hideKeyboard();

        recommendShown = true;

        setRecommendEnabled(true);

        int h = recommendLayout.getMeasuredHeight();

        ViewCompat
            .animate(recommendLayout)
            .alpha(1)
            .translationY(h)
            .setDuration(500)
            .setStartDelay(300)
            .start();

        ViewCompat
            .animate(mButton)
            .translationY(h)
            .setDuration(500)
            .setStartDelay(300)
            .start();
    }

    /**
     * Reverses showRecommendations with no delay: both views slide back to 0 and the row fades
     * out.
     */
    private void hideRecommendations() {
        recommendShown = false;

        setRecommendEnabled(false);

        ViewCompat
            .animate(recommendLayout)
            .translationY(0)
            .alpha(0)
            .setDuration(500)
            .start();

        ViewCompat
            .animate(mButton)
            .translationY(0)
            .setDuration(500)
            .start();
    }

    /**
     * Both suggestion views switch together, so a faded-out row cannot be tapped.
     */
    private void setRecommendEnabled(boolean enabled) {
        recommendOne.setEnabled(enabled);
        recommendTwo.setEnabled(enabled);
    }
}
