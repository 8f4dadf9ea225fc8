/*
 * Hosts either the create-group or the my-groups fragment in R.id.content_view, chosen once from
 * the GOTO_ALLGROUP intent extra. onCreate reads the extra before choosing, and adds a fragment
 * only when the container is empty. Back handling depends on the public finishOnBack flag, which
 * other code can set so that back closes the screen outright.
 */
package com.brivazo.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.R;
import com.brivazo.im.ui.base.IMBaseActivity;
import com.brivazo.im.ui.fragment.AllGroupFragment;
import com.brivazo.im.ui.fragment.CreateGroupFragment;

/**
 * 默认显示建群界面，GOTO_ALLGROUP 为 true 时显示我的群界面
 */
public class IMCreateGroupActivity extends IMBaseActivity {
    /**
     * Filled by readIntentExtras; it stays false when there is no intent or no extra, so the
     * create-group screen is the default.
     */
    private boolean gotoAllGroup = false;
    /** 为 true 时点返回直接销毁(finish) */
    public boolean finishOnBack = false;

    public IMCreateGroupActivity() {
        // 引用热修复类，避免本类被预校验
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.im_activity_create_group_fragment_layout);

        readIntentExtras();

        // After recreation the fragment manager restores the earlier fragment into the container,
        // so adding again would stack a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.content_view) == null) {
            showGroupFragment(gotoAllGroup);
        }
    }

    private void readIntentExtras() {
        Intent it = getIntent();
        if (it != null) {
            gotoAllGroup = it.getBooleanExtra("GOTO_ALLGROUP", false);
        }
    }

    private void showGroupFragment(boolean isAllGroup) {
        if (isAllGroup) {
            showAllGroupFragment();
        } else {
            showCreateGroupFragment();
        }
    }

    private void showAllGroupFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            AllGroupFragment fragment = new AllGroupFragment();
            transaction.add(R.id.content_view, fragment);
            // Unlike commit, this does not throw if the activity state was already saved; the add
            // may then be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    private void showCreateGroupFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            CreateGroupFragment fragment = new CreateGroupFragment();
            transaction.add(R.id.content_view, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        if (finishOnBack) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
