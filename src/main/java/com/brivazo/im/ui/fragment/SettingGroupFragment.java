/*
 * Edits a group's name or description, chosen by the SETTING_FLAG extra, and saves it through
 * IMGroupManager. onCreate builds the handler and reads the group, the flag and the manager flag
 * from the activity intent before onCreateView inflates the layout, so initViews and initData can
 * set the hint, title, editability and starting text from them. Only managers get an editable
 * field and a save button. saveGroupInfo checks the input and sends name and description together.
 * On success it updates the local group, posts a contact cache event and hands the group to the
 * handler, which returns it to the calling activity as the result.
 */
package com.brivazo.im.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.brivazo.utils2.event.EventBus;
import com.brivazo.im.R;
import com.brivazo.im.ui.base.IMBaseFragment;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.im.util.SchemeUtils;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.callback.IMCallBack;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.event.ContactCacheEvent;

public class SettingGroupFragment extends IMBaseFragment {

    private static final String TAG = "SettingGroupFragment";

    private static final int MODE_NAME = 0;
    private static final int MODE_DESC = 1;
    private static final int MODE_OTHER = 2;

    /**
     * Values of the SETTING_FLAG extra: 0 edits the name and 1 the description; a missing extra
     * reads as 0.
     */
    private static final int FLAG_NAME = 0;

    private static final int FLAG_DESC = 1;
    private EditText inputEdit;

    private GroupContact groupContact = null;

    private int settingFlag = FLAG_NAME;

    /**
     * Decides whether the field is editable and whether a save button exists; false unless the
     * intent sets it.
     */
    private boolean isManager = false;

    /**
     * Created in onCreate on the main thread, so messages the SDK callbacks send to it are handled
     * on the main thread.
     */
    private Handler handler;

    private SessionInfo sessionInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initHandler();

        // Intent data must be read here, before onCreateView uses settingFlag and isManager.
        initIntent();

        pageEvent(SchemeUtils.replaceScheme("mgjim://setting_group_introduce"));

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated into the base class's mRootView, which inflate then returns; when
        // mRootView is null nothing is built and null is returned.
        View ret = null;
        if (mRootView != null) {
            ret = inflater.inflate(R.layout.setting_group_fragment, mRootView);
            initViews(ret);
            initData();
        }

        return ret;
    }

    private void initViews(View rootView) {
        initTitleBar();

        inputEdit = (EditText) rootView.findViewById(R.id.input_edit);

        if (settingFlag == FLAG_NAME) {
            inputEdit.setHint(getString(R.string.contact_limit_name));
        } else if (settingFlag == FLAG_DESC) {
            inputEdit.setHint(getString(R.string.contact_limit_desc));
        }

        // Non-managers see the text read-only, neither enabled nor focusable.
        if (isManager) {
            inputEdit.setEnabled(true);
            inputEdit.setFocusable(true);
        } else {
            inputEdit.setEnabled(false);
            inputEdit.setFocusable(false);
        }

        inputEdit.addTextChangedListener(new TextWatcher() {

            // Holds the sequence passed to beforeTextChanged; afterTextChanged measures the
            // overflow from its length.
            private CharSequence previousText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s;

            }

            @Override
            public void afterTextChanged(Editable s) {
                // drop the characters typed past the length limit
                try {
                    int startPos = inputEdit.getSelectionStart();
                    int endPos = inputEdit.getSelectionEnd();

                    // Trims input back to the limit, 8 for a name and 80 for a description: if
                    // previousText's length is 10 with the cursor at 10, count is 2 and
                    // s.delete(8, 10) drops the last two characters, then the text is set again
                    // with the cursor moved to the end.
                    if (settingFlag == FLAG_NAME) {
                        int count = previousText.length() - 8;
                        if (count > 0) {
                            int overCount = count;
                            CustomToast.makeText(getActivity(), getActivity().getString(R.string.input_over_limit_name), Toast.LENGTH_SHORT).show();

                            s.delete(startPos - overCount, endPos);
                            inputEdit.setText(s);
                            inputEdit.setSelection(s.length());
                        }
                    } else if (settingFlag == FLAG_DESC) {
                        int count = previousText.length() - 80;
                        if (count > 0) {
                            int overCount = count;
                            CustomToast.makeText(getActivity(), getActivity().getString(R.string.input_over_limit_desc), Toast.LENGTH_SHORT).show();
                            s.delete(startPos - overCount, endPos);
                            inputEdit.setText(s);
                            inputEdit.setSelection(s.length());
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void initTitleBar() {
        setLeftIcon(R.drawable.nav_back_btn_bg);

        if (settingFlag == FLAG_NAME) {
            setTitle(getString(R.string.contact_modify_group_name_title));
        } else if (settingFlag == FLAG_DESC) {
            setTitle(getString(R.string.contact_modify_group_desc_title));
        }

        // Back finishes with RESULT_OK but no data, so the caller gets no group.
        mLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded() && getActivity() != null) {
                    hideKeyboard(v);

                    finishWithResult(null);
                }
            }
        });

        // Only managers get a save button; everyone else can only go back.
        if (isManager) {
            setRightText(getString(R.string.contact_save_btn_txt));
            mRightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard(v);

                    saveGroupInfo();
                }
            });
        }

    }

    /**
     * Checks run in order and each stops with a toast: missing group, empty trimmed input, input
     * equal to the current value, then offline. Progress is shown and the request sent only after
     * all pass.
     */
    private void saveGroupInfo() {

        final String input = inputEdit.getText().toString().trim();
        if (groupContact == null) {
            CustomToast.makeText(getActivity(), getActivity().getString(R.string.contact_group_data_error), Toast.LENGTH_SHORT).show();
            return;

        }
        if (settingFlag == FLAG_NAME && TextUtils.isEmpty(input)) {
            CustomToast.makeText(getActivity(), getActivity().getString(R.string.contact_group_name_null), Toast.LENGTH_SHORT).show();
            return;
        }

        if (settingFlag == FLAG_DESC && TextUtils.isEmpty(input)) {
            CustomToast.makeText(getActivity(), getActivity().getString(R.string.contact_group_desc_null), Toast.LENGTH_SHORT).show();
            return;
        }

        if ((settingFlag == FLAG_DESC && input.equals(groupContact.getDesc())) ||
                (settingFlag == FLAG_NAME && input.equals(groupContact.getName()))) {
            CustomToast.makeText(getActivity(), getActivity().getString(R.string.contact_group_info_no_change), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!IMConnApi.getInstance().isOnline()) {
            CustomToast.makeText(getActivity(), getActivity().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        if (isAdded() && !getActivity().isFinishing()) {
            showProgressSafely();
        }
        // The request always carries both fields: the edited one comes from the input and the
        // other from the current group, so a name change resends the current description
        // unchanged.
        String desc = "";
        String name = "";
        if (settingFlag == FLAG_NAME) {
            desc = groupContact.getDesc();
            name = input;
        } else if (settingFlag == FLAG_DESC) {
            desc = input;
            name = groupContact.getName();
        }

        final String finalDesc = desc;
        final String finalName = name;
        IMGroupManager.getInstance().reqUpdateGroupBaseInfo(groupContact.getTargetId(), name, desc, new IMCallBack() {
            @Override
            public void onSuccess() {
                hideProgressSafely();

                // The local group changes only on success, so a failed save leaves the stored
                // values as they were.
                groupContact.setName(finalName);
                groupContact.setDesc(finalDesc);

                EventBus.getInstance().post(new ContactCacheEvent(ContactCacheEvent.ContactAction.UPDATE_CONTACT_DB));

                // Result handling moves to the handler: what 0 carries the updated group, and
                // failures send what 1.
                Message message = new Message();
                message.obj = groupContact;
                message.what = 0;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgressSafely();

                handler.sendEmptyMessage(1);
            }
        });


    }

    private void hideKeyboard(View v) {
        try {
            ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the extras set by the launching activity; with no activity, the defaults stay, so
     * settingFlag remains FLAG_NAME and isManager stays false.
     */
    private void initIntent() {
        if (getActivity() == null) {
            IMLogger.debug(TAG, "#SettingGruop# initIntent getActivity is null");
            return;
        }

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            groupContact = (GroupContact) bundle.getSerializable("GROUP_USER");
            settingFlag = bundle.getInt("SETTING_FLAG");
            isManager = bundle.getBoolean("IS_MANAGER");

            sessionInfo = (SessionInfo) bundle.getSerializable("SESSION_INFO");
        }
    }


    private void initHandler() {
        handler = new GroupSettingHandler();
    }

    /**
     * Prefills the field with the current name or description; inputEdit must already be set by
     * initViews.
     */
    private void initData() {

        if (getActivity() == null) {
            IMLogger.debug(TAG, "#SettingGruop# initData getActivity is null");
            return;
        }

        if (groupContact == null) {
            IMLogger.debug(TAG, "#SettingGruop# initData groupUser is null");
            return;
        }

        if (settingFlag == FLAG_NAME) {
            inputEdit.setText(groupContact.getName());
        } else if (settingFlag == FLAG_DESC) {
            inputEdit.setText(groupContact.getDesc());
        }
    }

    /**
     * Both branches report RESULT_OK; only the save path passes an intent carrying GROUP_USER.
     */
    private void finishWithResult(Intent intent) {
        if (getActivity() == null) {
            return;

        }
        if (intent != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }


    class GroupSettingHandler extends Handler {

        GroupSettingHandler() {

        }

        /**
         * Case 0 returns the saved group to the caller and finishes, case 1 shows the SDK error
         * toast and case 2 the data error toast. Each case first checks that the fragment is still
         * added, since the reply can arrive after it is detached.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    CustomToast.makeText(getActivity(), getActivity().getString(R.string.contact_save_succ), Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent();
                    GroupContact groupUser = (GroupContact) msg.obj;
                    intent.putExtra("GROUP_USER", groupUser);

                    finishWithResult(intent);
                    break;

                case 1:
                    if (isAdded()) {
                        CustomToast.makeText(getActivity(), getActivity().getString(R.string.toast_sdk_error), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    if (isAdded()) {
                        CustomToast.makeText(getActivity(), getActivity().getString(R.string.data_error), Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:

                    break;
            }

        }
    }

    /**
     * Removes any progress indicator still shown by a pending save when the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideProgressSafely();
    }
}
