/*
 * Shows the send-join-group screen by inflating its layout; this class reads no extras and adds no
 * views or fragments itself.
 */
package com.brivazo.im.ui.activity;

import android.os.Bundle;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.R;
import com.brivazo.im.ui.base.IMBaseActivity;

public class SendJoinGroupFragmentActivity extends IMBaseActivity {

    public SendJoinGroupFragmentActivity() {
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
        setContentView(R.layout.im_activity_send_join_group_fragment_layout);

    }

}
