/*
 * Collects a group name, a description and a public flag as the first step of creating a group,
 * then passes a new group contact on to the step that adds members. The title bar's right text
 * runs gotoNext, which checks the two trimmed fields, reads the logged-in user id and builds the
 * contact. gotoAddMember then either swaps in GroupAddMemberFragment when the host is
 * IMCreateGroupActivity, or starts AddGroupMemberFragmentActivity with request code 10;
 * onActivityResult turns that activity's success result into a toast and finishes the host. Two
 * text watchers keep the name and description within their length caps as the user types.
 */
package com.brivazo.im.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brivazo.im.R;
import com.brivazo.im.nova.entity.IMMgjGroupContact;
import com.brivazo.im.ui.activity.AddGroupMemberFragmentActivity;
import com.brivazo.im.ui.activity.IMCreateGroupActivity;
import com.brivazo.im.ui.base.IMBaseFragment;
import com.brivazo.im.util.SchemeUtils;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.data.entity.GroupContact;

public class CreateGroupFragment extends IMBaseFragment
{
    private static final String TAG = "CreateGroupFragment";
    /**
     * The three view fields are set only in bindViews, which runs only when onCreateView finds a
     * non-null mRootView; gotoNext reads all three without null checks.
     */
    private CheckBox publicCheckBox;
    private EditText groupDescEdit = null;
    private EditText groupNameEdit = null;

    private void bindViews(View view)
    {
        this.groupNameEdit = ((EditText)view.findViewById(R.id.edt_group_name));
        // Name watcher: beforeTextChanged stores the sequence and afterTextChanged cuts anything
        // beyond 8 characters.
        this.groupNameEdit.addTextChangedListener(new TextWatcher()
        {
            // Holds the sequence handed to beforeTextChanged; afterTextChanged reads its length,
            // and any exception in that path is caught and printed.
            private CharSequence lastText;

            @Override
            public void afterTextChanged(Editable s)
            {
                try
                {
                    int i = CreateGroupFragment.this.groupNameEdit.getSelectionStart();
                    int j = CreateGroupFragment.this.groupNameEdit.getSelectionEnd();
                    // Cut the input back to at most 8 characters
                    int k = 8;
                    // k becomes the overflow count: a length of 11 gives 11 - 8 = 3, while a
                    // length of 8 or less gives zero or a negative value, and nothing is cut.
                    k = this.lastText.length() - k;
                    if (k > 0)
                    {
                        CustomToast.makeText(CreateGroupFragment.this.getActivity(), CreateGroupFragment.this.getActivity().getString(2131230840), Toast.LENGTH_SHORT).show();
                        // Removes k characters ending at the selection end. With the caret at 11
                        // and k = 3, i = j = 11 and the range 8 to 11 is deleted. setText fires
                        // this watcher again, but the length is then within the cap, so k is not
                        // positive and nothing further happens; the caret is then moved to the end
                        // of the shortened text.
                        s.delete(i - k, j);
                        CreateGroupFragment.this.groupNameEdit.setText(s);
                        CreateGroupFragment.this.groupNameEdit.setSelection(s.length());
                    }
                    return;
                }
                catch (Exception localException)
                {
                    localException.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                this.lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });

        this.groupDescEdit = ((EditText)view.findViewById(R.id.edt_group_desc));
        // Description watcher: same trimming as the name watcher, with a cap of 80, so an
        // 83-character text gives k = 3.
        this.groupDescEdit.addTextChangedListener(new TextWatcher()
        {
            private CharSequence lastText;

            @Override
            public void afterTextChanged(Editable s)
            {
                try
                {
                    int i = CreateGroupFragment.this.groupDescEdit.getSelectionStart();
                    int j = CreateGroupFragment.this.groupDescEdit.getSelectionEnd();
                    // Cut the input back to at most 80 characters
                    int k = 80;
                    k = this.lastText.length() - k;
                    if (k > 0)
                    {
                        CustomToast.makeText(CreateGroupFragment.this.getActivity(), CreateGroupFragment.this.getActivity().getString(2131230839), Toast.LENGTH_SHORT).show();
                        s.delete(i - k, j);
                        CreateGroupFragment.this.groupDescEdit.setText(s);
                        CreateGroupFragment.this.groupDescEdit.setSelection(s.length());
                    }
                    return;
                }
                catch (Exception localException)
                {
                    localException.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                this.lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });
        publicCheckBox = ((CheckBox)view.findViewById(R.id.create_group_cb_public));
    }

    /**
     * Puts the contact under GROUP_USER with CREATE_GROUP set to true. The type of the host
     * activity decides between an in-place fragment swap and a separate activity. If the fragment
     * is detached it returns at once, since both paths need the activity.
     */
    private void gotoAddMember(IMMgjGroupContact groupContact)
    {
        if (getActivity() == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("GROUP_USER", groupContact);
        bundle.putBoolean("CREATE_GROUP", true);

        if ((getActivity() instanceof IMCreateGroupActivity)) {
            addMemberFragment(bundle);
        } else {
            startAddMemberActivity(bundle);
        }
    }

    /**
     * Inside IMCreateGroupActivity this pops the previous step when the back stack has one, and
     * finishes the activity when the stack is empty. Any other host is simply finished.
     */
    private void goBack()
    {
        if (getActivity() != null)
        {
            if (!(getActivity() instanceof IMCreateGroupActivity)) {
                getActivity().finish();
            } else {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                if (manager.getBackStackEntryCount() > 0)
                {
                    manager.popBackStack();
                }
                else
                {
                    getActivity().finish();
                }
            }
        }
    }

    private void gotoNext()
    {
        String groupName = this.groupNameEdit.getText().toString().trim();
        String groupDesc = this.groupDescEdit.getText().toString().trim();

        // Both fields are checked after trim, so text made only of spaces counts as empty and only
        // brings up the tip.
        if ((TextUtils.isEmpty(groupName)) || (TextUtils.isEmpty(groupDesc)))
        {
            CustomToast.makeText(getActivity(), getActivity().getString(R.string.mgjim_im_group_desc_create_error_tip), Toast.LENGTH_SHORT).show();
            return;
        }

        // The logged-in id becomes the owner of the new group. With no login the method only logs,
        // and the user stays on this screen.
        String loginUserId = IMConnApi.getInstance().getLoginUserId();
        if (loginUserId != null)
        {
            GroupContact netgroup = new GroupContact();
            netgroup.setName(groupName);
            netgroup.setDesc(groupDesc);
            netgroup.setOwnerId(loginUserId);

            // An unchecked box leaves the value at 1; a checked box makes it 2.
            int ispublic = 1;
            if(publicCheckBox.isChecked()) {
                ispublic = 2;
            }
            netgroup.setIsGroupPublic(ispublic);
            IMMgjGroupContact group = new IMMgjGroupContact(netgroup);
            gotoAddMember(group);
        }
        else
        {
            IMLogger.debug("CreateGroupFragment", "##CreateGroupFragment## gotoNext loginUser is null");
        }
    }

    /**
     * Any exception, such as getActivity returning null once detached, is caught and printed, so
     * the navigation call that follows in the click handlers still runs.
     */
    private void hideKeyboard(View view)
    {
        try
        {
            InputMethodManager localInputMethodManager = (InputMethodManager)getActivity().getSystemService("input_method");
            localInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * Both title buttons hide the soft keyboard first; the back icon then calls goBack and the
     * right text calls gotoNext.
     */
    private void initTitle()
    {
        setLeftIcon(R.drawable.mgjim_icon_back);
        setTitle(getActivity().getString(R.string.mgjim_im_group_desc_create_title));
        setRightText(getActivity().getString(R.string.mgjim_im_next));

        this.mLeftIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CreateGroupFragment.this.hideKeyboard(v);
                CreateGroupFragment.this.goBack();
            }
        });
        this.mRightText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CreateGroupFragment.this.hideKeyboard(v);
                CreateGroupFragment.this.gotoNext();
            }
        });
    }

    /**
     * Replaces the content of create_group_layout_container with the member step and records the
     * swap on the back stack as groupAddMember, which lets goBack pop back to this form.
     * commitAllowingStateLoss lets the commit go ahead even after the host has saved its state.
     */
    private void addMemberFragment(Bundle args)
    {
        if ((getActivity() == null) ||  (args == null)) {
            return;
        }

        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        FragmentTransaction localFragmentTransaction = fragmentManager.beginTransaction();
        GroupAddMemberFragment localAddMemberFragment = new GroupAddMemberFragment();
        localAddMemberFragment.setArguments(args);
        localFragmentTransaction.replace(R.id.create_group_layout_container, localAddMemberFragment);
        localFragmentTransaction.addToBackStack("groupAddMember");
        localFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The title is set up first, then the form fields and the checkbox are bound.
     */
    private void setupViews(View view)
    {
        initTitle();
        bindViews(view);
    }

    /**
     * Request code 10 links this launch to the check in onActivityResult.
     */
    private void startAddMemberActivity(Bundle args)
    {
        if ((getActivity() == null) || (args == null)) {
            return;
        }

        Intent intent = new Intent(getActivity(), AddGroupMemberFragmentActivity.class);
        intent.putExtras(args);
        startActivityForResult(intent, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The host finishes only when the fragment is still attached, the result is OK, the
        // request code is 10 and the returned extras carry success set to true.
        if ((isAdded()) && (Activity.RESULT_OK == resultCode) && (requestCode == 10) && data.getExtras().getBoolean("success"))
        {
            CustomToast.makeText(getActivity(), getActivity().getString(R.string.mgjim_im_group_create_success), Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Sends the page event for the creation page, using the path passed through
        // SchemeUtils.replaceScheme.
        this.pageEvent(SchemeUtils.replaceScheme("mgjim://create_group"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        // The two-argument inflate attaches the layout to mRootView and returns mRootView itself,
        // so setupViews searches the whole root. Without a root the method returns null and no
        // views are bound.
        if (mRootView != null)
        {
            View fragmentView = inflater.inflate(R.layout.mgjim_create_group_fragment, mRootView);
            setupViews(fragmentView);
            return fragmentView;
        }

        return null;
    }
}
