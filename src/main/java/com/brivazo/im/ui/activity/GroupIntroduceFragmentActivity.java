package com.brivazo.im.ui.activity;

import android.os.Bundle;

import com.brivazo.im.R;
import com.brivazo.im.ui.base.IMBaseActivity;

/**
 * Shows the introduction of a group that the user was invited to, with its join button (GroupIntroduceFragment); the fragment reads the screen's intent.
 */
public class GroupIntroduceFragmentActivity extends IMBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_group_introduce_fragment_layout);
    }
}
