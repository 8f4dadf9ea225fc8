/*
 * Profile screen listing avatar, nickname, mobile and address rows. onCreate builds the rows and
 * the avatar popup, then fetches the profile; showProfile fills the rows and attaches the row
 * listeners only after that fetch succeeds, storing nickname and mobile in fields the listeners
 * read. Edits return through onActivityResult: a picked image is scaled, uploaded, then saved as
 * the avatar path, and a returned nickname updates its row. Avatar and nickname changes post a
 * PROFILE_UPDATE_ACTION Intent on the event bus, and a posted EVENT_REGISTER_SUCCESS_SOCIAL Intent
 * reloads the profile.
 */
package com.brivazo.vwcheaper.setting.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.UICallback;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.transformersdk.util.BitmapUtil2;
import com.brivazo.vwcheaper.setting.data.ImageResult;
import com.brivazo.vwcheaper.setting.data.ImageUploadApi;
import com.brivazo.vwcheaper.setting.data.ProfileData;
import com.brivazo.vwcheaper.setting.data.SettingProfileData;
import com.brivazo.vwcheaper.setting.data.api.SettingProfileApi;
import com.brivazo.vwcheaper.qr.FilePathUtils;
import com.brivazo.vwcheaper.setting.views.AvatarSelectPopup;
import com.brivazo.vwcheaper.setting.views.SettingItemView;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class ProfileAct extends MGBaseLyAct {

    /**
     * Action of the Intent posted on MgEventHelper's bus after a nickname or avatar change.
     */
    public static final String PROFILE_UPDATE_ACTION = "profile_updata";
    public static final String EVENT_REGISTER_SUCCESS_SOCIAL = "event_register_success_social";
    public static final String EVENT_BIND_PHONE_SUCCESS = "event_bind_phone_success";
    public static final int REQUEST_CODE_AVATAR_CAMERA = 2333;
    public static final int REQUEST_CODE_AVATAR_GALLERY = 2334;
    /**
     * ProfileAct$3 passes the literal 2335 rather than this constant, so changing one without the
     * other stops edited names from arriving.
     */
    private static final int REQUEST_CODE_EDIT_NAME = 2335;
    private static final int REQUEST_CODE_EDIT_MOBILE = 2336;
    private LinearLayout itemContainer;
    private SettingItemView avatarItem;
    private SettingItemView nameItem;
    private SettingItemView mobileItem;
    private SettingItemView addressItem;
    /**
     * Package-private so ProfileAct$3 and ProfileAct$4 can read them. They are set from the loaded
     * profile and updated from returned edit results.
     */
    String nickname;
    String mobile;
    /**
     * Created in initViews and shown by ProfileAct$2; onActivityResult asks it for the camera
     * photo path.
     */
    AvatarSelectPopup avatarPicker;

    public ProfileAct() {
        // hotpatch marker, never runs
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(2130969043, mBodyLayout);
        initViews();
        loadProfile();
        pageEvent();
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    private void initViews() {
        itemContainer = (LinearLayout) findViewById(2131691356);
        avatarItem = new SettingItemView(this);
        nameItem = new SettingItemView(this);
        mobileItem = new SettingItemView(this);
        addressItem = new SettingItemView(this);
        // Rows appear top to bottom in the order they are added: avatar, name, mobile, address.
        // The avatar row is 81 dp tall and the others are 50 dp, converted to pixels by
        // ScreenTools.
        itemContainer.addView(avatarItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ScreenTools.getInstance().dipToPx(81.0F)));
        itemContainer.addView(nameItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ScreenTools.getInstance().dipToPx(50.0F)));
        itemContainer.addView(mobileItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ScreenTools.getInstance().dipToPx(50.0F)));
        itemContainer.addView(addressItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ScreenTools.getInstance().dipToPx(50.0F)));

        avatarItem.setData(getString(2131231904), 0);
        nameItem.setData(getString(2131231906), 0);
        mobileItem.setData(getString(2131231905), 0);
        addressItem.setData(getString(2131231903), "go://address", View.GONE, true);

        avatarPicker = new AvatarSelectPopup(this, mBodyLayout);
        setMGTitle(2131231907);
    }

    private void loadProfile() {
        // Each path through the callback below hides the progress indicator again, on both success
        // and failure.
        this.showProgress();
        SettingProfileApi.getProfile(new UICallback<ProfileData>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(ProfileData result) {
                onProfileLoaded(result);
            }

            private void onProfileLoaded(ProfileData result) {
                hideProgress();
                showProfile(result);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // On failure showProfile is skipped, so the avatar, name and mobile rows get no
                // values and no click listeners from this load.
                hideProgress();
            }
        });
    }

    private void showProfile(ProfileData data) {
        ProfileData.Result result = data.result;
        // A response without a result leaves the rows and fields as they were; on the first load,
        // nickname and mobile stay null.
        if (result != null) {
            //show avatar
            avatarItem.setSubAvatar(result.avatar);
            avatarItem.setOnClickListener(new ProfileAct$2(this));

            //show nickname
            nameItem.setSubTitle(result.uname);
            nickname = result.uname;
            nameItem.setOnClickListener(new ProfileAct$3(this));

            //show mobile
            mobile = result.mobile;
            // A null or empty mobile shows a placeholder string, while the field keeps the empty
            // value so that ProfileAct$4 picks the binding link.
            mobileItem.setSubTitle(TextUtils.isEmpty(mobile) ? getString(2131231908) : mobile);
            mobileItem.setOnClickListener(new ProfileAct$4(this));

        }
    }

    /**
     * Helper for ProfileAct$3. The URI is sent as an ACTION_VIEW intent, and its result returns to
     * onActivityResult under the given requestCode.
     */
    final void openForResult(String uri, int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code, so the rows keep their
        // current values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_AVATAR_CAMERA:
                    setAvatar(avatarPicker.getPhotoPath());
                    break;
                case REQUEST_CODE_AVATAR_GALLERY:
                    // A gallery result carries a content Uri in data, which FilePathUtils turns
                    // into a file path; setAvatar skips an empty path.
                    setAvatar(FilePathUtils.getRealPathFromUri(this, data.getData()));
                    break;
                case REQUEST_CODE_EDIT_NAME:
                    // The name comes from NickNameAct$3$1, which puts the submitted text in this
                    // extra before it finishes.
                    nickname = data.getStringExtra("result");
                    nameItem.setSubTitle(nickname);
                    MgEventHelper.getBus().post(new Intent(PROFILE_UPDATE_ACTION));
                    break;
                case REQUEST_CODE_EDIT_MOBILE:
                    mobile = data.getStringExtra("result");
                    mobileItem.setSubTitle(mobile);
                    break;
            }
        }
    }

    /**
     * Loads the image at a width of 512 pixels, keeping its aspect ratio, and uploads it. The
     * returned path is saved to the profile, while the returned url is what the avatar row
     * displays. An empty fileName does nothing and shows no progress.
     */
    private void setAvatar(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            int[] imageBounds = new int[2];
            BitmapUtil2.readImageBounds(fileName, imageBounds);
            // With imageBounds {2000, 1500}, 512 * 1.0 * 1500 / 2000 gives 384. The 1.0 forces
            // double arithmetic, so the ratio is not truncated by integer division.
            int height = (int) (512 * 1.0 * imageBounds[1] / imageBounds[0]);
            this.showProgress();
            Bitmap bitmap = BitmapUtil2.loadScaledBitmap(fileName, 512, height);
            // A null bitmap ends in the else branch, with progress hidden and no upload.
            if (bitmap != null) {
                ImageUploadApi.uploadSingleImg(bitmap, ImageResult.class, new UICallback<ImageResult>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> c = BreakPreverified.class;
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ImageResult result) {
                        onImageUploaded(result);
                    }

                    private void onImageUploaded(final ImageResult imageResult) {
                        // Both path and url must be non-empty: path is what modifyData saves, and
                        // url is what the row shows afterwards. Otherwise the flow stops here with
                        // progress hidden.
                        if (imageResult != null && !TextUtils.isEmpty(imageResult.getResult
                                ().path) && !TextUtils.isEmpty(imageResult.getResult()
                                .url)) {
                            HashMap<String, String> data = new HashMap<String, String>(1);
                            data.put("avatar", imageResult.getResult().path);
                            SettingProfileApi.modifyData(data, new UICallback<SettingProfileData>() {
                                {
                                    if (Boolean.FALSE) {
                                        try {
                                            Class<BreakPreverified> c = BreakPreverified.class;
                                        } catch (Throwable e) {
                                        }
                                    }
                                }

                                @Override
                                public void onSuccess(SettingProfileData result) {
                                    onAvatarSaved(result);
                                }

                                private void onAvatarSaved(SettingProfileData result) {
                                    hideProgress();
                                    // The row changes only after the server accepts the new
                                    // avatar, and it uses the upload's url rather than the saved
                                    // path.
                                    avatarItem.setSubAvatar(imageResult.getResult().url);
                                    MgEventHelper.getBus().post(new Intent(PROFILE_UPDATE_ACTION));
                                }

                                @Override
                                public void onFailure(int statusCode, String msg) {
                                    hideProgress();
                                }
                            });
                        } else {
                            hideProgress();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        hideProgress();
                    }
                });
            } else {
                hideProgress();
            }
        }
    }

    /**
     * Otto calls this for each Intent posted on the bus while this object is registered with it.
     */
    @Subscribe
    public void onEvent(Intent intent) {
        // A null or empty action is skipped before the switch, which would throw on a null string.
        // Only EVENT_REGISTER_SUCCESS_SOCIAL has a case, so any other action, including
        // PROFILE_UPDATE_ACTION, is left alone.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            switch (intent.getAction()) {
                case EVENT_REGISTER_SUCCESS_SOCIAL:
                    // Reloading runs showProfile again, which attaches new listener instances to
                    // the rows.
                    loadProfile();
                    break;
            }
        }
    }
}
