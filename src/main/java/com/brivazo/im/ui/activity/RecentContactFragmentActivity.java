/*
 * Only inflates im_activity_recent_contact_fragment_layout; picking a contact is not handled in
 * this class, which adds no views, listeners or fragments itself.
 */
package com.brivazo.im.ui.activity;

import android.os.Bundle;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.R;
import com.brivazo.im.ui.base.IMBaseActivity;

/**
 * 选择最近联系人(群或者个人)
 */
public class RecentContactFragmentActivity extends IMBaseActivity {

    public RecentContactFragmentActivity() {
        // 引用热修复类，避免本类被预校验
        if (Boolean.FALSE) {
            // Boolean.FALSE unboxes to false, so this try never runs.
            try {
                Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_recent_contact_fragment_layout);
    }
}
