/*
 * Displays the group tag screen by inflating its layout; all other behavior comes from the base
 * activity.
 */
package com.brivazo.im.ui.activity;

import android.os.Bundle;

import com.brivazo.im.R;
import com.brivazo.im.ui.base.IMBaseActivity;

public class GroupTagFragmentActivity extends IMBaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouptag_activity);
    }
}
