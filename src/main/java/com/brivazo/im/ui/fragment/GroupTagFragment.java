/*
 * Lets the user add tags to a group whose GroupContact comes from the host activity's intent under
 * "GROUP_USER". onCreate reads that contact, and onCreateView builds the form and shows any
 * existing tags through GroupTagAdapter. A text watcher caps the input at MAX_TAG_LENGTH
 * characters and keeps a "count/max" label up to date. Submitting sends the trimmed text to
 * IMGroupManager as a one-tag add request. On success the tag is appended to the adapter's list on
 * the main thread, the input is cleared and the contact's tag list is replaced; on failure a toast
 * is shown.
 */
package com.brivazo.im.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivazo.im.R;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.ui.base.IMBaseFragment;
import com.brivazo.im.ui.view.adapter.GroupTagAdapter;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.widget.scatteredview.HorizontalScatteredLayout;
import com.brivazo.im.util.SchemeUtils;
import com.brivazo.imsdk.callback.IMCallBack;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.manager.IMGroupManager;

import java.util.ArrayList;
import java.util.List;

public class GroupTagFragment extends IMBaseFragment implements View.OnClickListener {
    private final static String TAG = "GroupTagFragment";

    // 添加，编辑，删除群标签
    public final static int TAG_TYPE_ADD = 0;
    public final static int TAG_TYPE_EDIT = 1;
    public final static int TAG_TYPE_DELETE = 2;

    private static final int MAX_TAG_COUNT = 3; // 标签最多总数
    private static final int MAX_TAG_LENGTH = 16; // 标签的最大长度

    private EditText inputTag = null;
    private TextView tagCountView = null;
    private TextView btnSubmit = null;
    private View viewTagContainer = null;
    private HorizontalScatteredLayout tagLayout = null;

    private GroupTagAdapter tagAdapter = null;
    private GroupContact groupContact = null;

    /**
     * Handler bound to the main looper; request callbacks post the tag-list update and the failure
     * toast through it when they are not already on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        pageEvent(SchemeUtils.replaceScheme("mgjim://group_tag"));
    }

    /**
     * Views are built only when mRootView exists: inflating with a root attaches the layout to it
     * and returns that root. With no root, nothing is set up and null is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = null;
        if (mRootView != null) {
            contentView = inflater.inflate(R.layout.fragment_group_tag, mRootView);
            initViews(contentView);

            initData();
        }

        return contentView;
    }

    private void initViews(View view) {
        initTitleBar();

        inputTag = (EditText)view.findViewById(R.id.input_tag);
        tagCountView = (TextView)view.findViewById(R.id.tag_count);
        btnSubmit = (TextView)view.findViewById(R.id.btn_submit);

        viewTagContainer = view.findViewById(R.id.group_tag_container);
        // Stays hidden until initData or a successful add has at least one tag to show.
        viewTagContainer.setVisibility(View.GONE);

        tagLayout = (HorizontalScatteredLayout)view.findViewById(R.id.tag_content_layout);
        tagAdapter = new GroupTagAdapter(getActivity());
        tagLayout.setAdapter(tagAdapter);

        btnSubmit.setOnClickListener(this);

        inputTag.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final int selectionStart = inputTag.getSelectionStart();
                final int selectionEnd = inputTag.getSelectionEnd();

                final int lastTextLen = lastText.length();
                // The counter label is refreshed only while the length is within the limit; for
                // example, 12 characters shows "12/16".
                if (lastTextLen <= MAX_TAG_LENGTH) {
                    final int count = s.length();
                    tagCountView.setText(count + "/" + MAX_TAG_LENGTH);
                }

                // Example: 18 characters against a limit of 16 gives overSize 2. The span from two
                // characters before the selection start to the selection end is deleted, which for
                // a collapsed cursor trims the text back to 16. The text is then written back with
                // the cursor at its end.
                final int overSize = lastTextLen - MAX_TAG_LENGTH;
                if (overSize > 0) {
                    // 截取掉标签长度超出的字符
                    CustomToast.makeText(getActivity(), getString(R.string.im_group_tag_tip), Toast.LENGTH_SHORT).show();
                    s.delete(selectionStart - overSize, selectionEnd);

                    inputTag.setText(s);
                    inputTag.setSelection(s.length());
                }
            }
        });
    }

    private void initTitleBar() {
        setLeftIcon(R.drawable.btn_back_nor);

        setTitle(getString(R.string.im_group_add_tag));
        mLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores clicks that arrive after the fragment has been detached, when there is
                // no activity whose keyboard can be hidden or which can be finished.
                if (isAdded() && getActivity() != null) {
                    hideKeyboard(view);
                    goBack();
                }
            }
        });
    }

    /**
     * Shows existing tags only if the contact carries a non-empty tag list. With no contact from
     * the intent, this only logs, and submitTag later returns early.
     */
    private void initData() {
        if (groupContact == null) {
            IMLogger.debug(TAG, "GroupTagFragment initData groupUser is null");
        } else {
            List<String> tags = groupContact.getGroupTagList();
            if (tags != null && tags.size() > 0) {
                viewTagContainer.setVisibility(View.VISIBLE);
                tagAdapter.setData(getActivity(), groupContact, tags, viewTagContainer);
            } else {
                viewTagContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            submitTag();
        }
    }

    private void goBack() {
        if (isAdded() && getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Checks run in order: the fragment is attached, a contact is present, the trimmed input is
     * not empty, and fewer than MAX_TAG_COUNT tags are listed. For example, with 3 tags the
     * "exceed" toast appears and no request is sent. Duplicates of an existing tag are not checked
     * here.
     */
    private void submitTag() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        if (groupContact == null) {
            return;
        }

        final String tag = inputTag.getText().toString().trim();
        if (TextUtils.isEmpty(tag)) {
            CustomToast.makeText(getActivity(), getString(R.string.im_group_input_tag_tip), Toast.LENGTH_SHORT).show();
            return;
        }

        // The list is captured now; when the request succeeds, the new tag is appended to this
        // same list object.
        final List<String> list = tagAdapter.getTagList();
        if (list != null && list.size() >= MAX_TAG_COUNT) {
            CustomToast.makeText(getActivity(), getString(R.string.im_group_tag_exceed), Toast.LENGTH_SHORT).show();
            return;
        }

        // Both callback branches hide the progress indicator again.
        showProgressSafely();

        final ArrayList<String> tags = new ArrayList<String>();
        tags.add(tag);

        // 行为包含了add, edit, delete 这里直接用 add
        IMGroupManager.getInstance().reqGroupTagSetting(groupContact.getTargetId(), TAG_TYPE_ADD, tags, new IMCallBack() {
            @Override
            public void onSuccess() {
                hideProgressSafely();
                addTag(list, tag);
            }

            @Override
            public void onFailure(int code, String reason) {
                hideProgressSafely();
                showAddTagFailed();
            }
        });
    }

    private void addTag(List<String> tags, String newTag) {
        addTagOnMainThread(tags, newTag);
    }

    /**
     * Calls updateTagList directly on the main thread, otherwise posts it through the main-looper
     * handler, so the adapter and views are only touched from the UI thread.
     */
    private void addTagOnMainThread(final List<String> tags, final String newTag) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            updateTagList(tags, newTag);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateTagList(tags, newTag);
                }
            });
        }
    }

    /**
     * Uses the same thread check as addTagOnMainThread. The posted runnable checks attachment
     * again because the fragment may be detached by the time it runs.
     */
    private void showAddTagFailed() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (isAdded() && getActivity() != null) {
                CustomToast.makeText(getActivity(), getString(R.string.im_request_notice), Toast.LENGTH_SHORT).show();
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && getActivity() != null) {
                        CustomToast.makeText(getActivity(), getString(R.string.im_request_notice), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * A null list, meaning no tags before this add, starts a fresh one. The container is made
     * visible because it now holds at least one tag. The contact's stored tags are replaced so the
     * new tag stays with it; that cast needs the list to be an ArrayList.
     */
    private void updateTagList(List<String> tags, String newTag) {
        if (tags == null) {
            tags = new ArrayList<String>();
        }
        tags.add(newTag);

        if (tagAdapter != null) {
            tagAdapter.setData(getActivity(), groupContact, tags, viewTagContainer);
            viewTagContainer.setVisibility(View.VISIBLE);
            inputTag.setText("");

            if (groupContact != null) {
                groupContact.setGroupTagList((ArrayList<String>) tags);
            }
        }
    }

    /**
     * Failures such as a missing activity are caught and only printed, so a back press still goes
     * on to goBack.
     */
    private void hideKeyboard(View view) {
        // 收起软键盘
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no attached activity the contact stays null; otherwise it is read from the intent
     * extras as a Serializable.
     */
    private void initIntent() {
        if (getActivity() == null) {
            IMLogger.debug(TAG, "initIntent getActivity is null");
            return;
        }

        Intent it = getActivity().getIntent();
        if (it != null) {
            groupContact = (GroupContact) it.getExtras().getSerializable("GROUP_USER");
        }
    }

}
