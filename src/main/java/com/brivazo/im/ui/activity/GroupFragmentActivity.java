/*
 * Shows the group menu screen by inflating its layout; everything else comes from the base
 * activity.
 */
package com.brivazo.im.ui.activity;

import android.os.Bundle;

import com.brivazo.im.R;
import com.brivazo.im.ui.base.IMBaseActivity;

/**
 * 群组菜单相关页面Activity
 *
 */
public class GroupFragmentActivity extends IMBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_fragment);
    }
}
