/*
 * Opens the contacts screen. It raises the data model's contact-activity flag before inflating the
 * contacts layout, and its onDestroy adds nothing to the base behavior.
 */
package com.brivazo.im.ui.activity;

import android.os.Bundle;

import com.brivazo.im.R;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.ui.base.IMBaseActivity;

/**
 * 通讯录相关页面activity
 *
 */
public class ContactFragmentActivity extends IMBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataModel.getInstance().setIsLoadContactFramentActivity(true);

        setContentView(R.layout.activity_contact_fragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
