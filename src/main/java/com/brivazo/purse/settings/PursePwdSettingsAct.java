/*
 * A settings screen with two rows: one opens the password-change screen and the other opens the
 * password-recovery screen. A static launch helper starts it from any Context, and the base
 * activity calls the overridden hooks to get its title, content layout and page address.
 */
package com.brivazo.purse.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfbasesdk.pwd.PFFindPwdAct;
import com.brivazo.mgjpfbasesdk.pwd.PFModifyPwdAct;
import com.brivazo.purse.R;

public class PursePwdSettingsAct extends BaseCashierActivity {
    private TextView modifyPwdText;
    private TextView findPwdText;

    public PursePwdSettingsAct() {
        if (Boolean.FALSE) {
            Class localClass = BreakPreverified.class;
        }
    }

    /**
     * Builds an explicit intent for this activity and starts it with the given context. No extras
     * are passed, so the screen needs no input.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, PursePwdSettingsAct.class);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleRes() {
        return 2131231994;
    }

    @Override
    protected int getContentLayoutRes() {
        return 2130969083;
    }

    @Override
    protected void initContentViews() {
        // Both lookups go through contentContainer, so the content layout must already be inflated
        // into it when this hook runs; otherwise the casts yield null and setOnClickListener
        // throws.
        modifyPwdText = (TextView) contentContainer.findViewById(R.id.modify_pwd);
        modifyPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModifyPwd();
            }
        });
        findPwdText = (TextView) contentContainer.findViewById(R.id.find_pwd);
        findPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PFFindPwdAct.launch(PursePwdSettingsAct.this);
            }
        });
    }

    @Override
    protected String getPageUrl2() {
        return "mgjpf://purse_pwdsettings";
    }

    private void openModifyPwd() {
        PFModifyPwdAct.launch(this);
    }
}
