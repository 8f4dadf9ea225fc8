package com.brivazo.im.ui.activity;

import android.os.Bundle;

import com.brivazo.im.R;
import com.brivazo.im.ui.base.IMBaseActivity;

/**
 * Shows the share card of a group (CreateGroupShareFragment), opened after a group is created or from its details; the fragment reads the screen's intent.
 */
public class CreateGroupShareFragmentActivity extends IMBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_create_group_share_fragment_layout);
    }
}
