/*
 * Shows the new-group-member screen by inflating its layout; this class handles no views,
 * fragments or extras itself.
 */
package com.brivazo.im.ui.activity;

import android.os.Bundle;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.R;
import com.brivazo.im.ui.base.IMBaseActivity;

public class NewGroupMemberFragmentActivity extends IMBaseActivity {

    public NewGroupMemberFragmentActivity() {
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
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.im_activity_new_group_member_fragment_layout);

    }

    @Override
    public void onResume() {
        // Does nothing beyond the base class's onResume.
        super.onResume();
    }
}
