/*
 * Shows a list of group sessions and returns the tapped one to the calling activity as a
 * GroupContact under the "GROUP_USER" extra with RESULT_OK, then finishes. The group is looked up
 * in IMGroupManager's local store first. If it is not there, its info is requested, and the
 * contact is returned from the success callback. A failed request only shows a toast and leaves
 * the list open, and the back icon finishes without setting a result.
 */
package com.brivazo.im.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivazo.im.R;
import com.brivazo.im.ui.base.IMBaseFragment;
import com.brivazo.im.ui.view.adapter.GroupSessionAdapter;
import com.brivazo.im.util.SchemeUtils;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.manager.IMGroupManager;

public class SendJoinGroupFragment extends IMBaseFragment {
    private ListView mListView;
    /**
     * Created in initViews; the item click listener reads sessions back from it by position.
     */
    private GroupSessionAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageEvent(SchemeUtils.replaceScheme("mgjim://send_join_group_invitation"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // When the base fragment's mRootView is null, no layout is built and null is returned.
        if (mRootView != null) {
            view = inflater.inflate(R.layout.fragment_send_join_group, mRootView);
            initViews(view);
        }
        return view;
    }

    private void initViews(View view) {
        setLeftIcon(R.drawable.mgjim_ui_title_backicon);
        setTitle(getString(R.string.forward_group));
        mLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded() && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        mListView = (ListView) view.findViewById(R.id.group_list_view);
        adapter = new GroupSessionAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item is cast to SessionInfo, and its target id serves as the group
                // id for both the local lookup and the remote request.
                SessionInfo sessionInfo = (SessionInfo) adapter.getItem(position);
                final GroupContact groupContact = IMGroupManager.getInstance().findGroup(sessionInfo.getTargetId());
                if (groupContact != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("GROUP_USER", groupContact);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    IMGroupManager.getInstance().reqGroupInfo(sessionInfo.getTargetId(), new IMValueCallback<GroupContact>() {
                        @Override
                        public void onSuccess(final GroupContact contact) {
                            // The request may complete after the activity has gone; a null
                            // activity drops the result.
                            if (getActivity() == null) {
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("GROUP_USER", contact);
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            if(getActivity() != null){
                                // Error code 1 gets the no-permission toast and any other code
                                // gets the no-such-group toast; either way nothing is returned and
                                // the picker stays open.
                                if(code == 1){
                                    // 无此权限
                                    showToast(getString(R.string.manager_priv_err),false);
                                }else {
                                    // 无此群不能分享
                                    showToast(getString(R.string.here_has_no_group),false);
                                }
                            }
                        }
                    });
                }

            }
        });
    }
}
