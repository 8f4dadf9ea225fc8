/*
 * Shows the outcome of a card binding. start passes a success flag, parseIntent reads it, and
 * initView picks the icon, message and button text for success or failure. The icon comes from a
 * theme attribute when the theme resolves one and from a built-in drawable otherwise, and the
 * button closes the page in both cases.
 */
package com.brivazo.mgjpfbasesdk.bindcard;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.ResourceIds;

public class PFBindCardResultAct extends com.brivazo.mgjpfcommon.PFBaseAct {

    private static final String TYPE_KEY = "type";
    private boolean isSuccess;
    private ImageView iconView;
    private TextView msgView;
    private Button actionButton;


    public static void start(Context context, boolean isSuccess) {
        Intent intent = new Intent(context, PFBindCardResultAct.class);
        intent.putExtra(TYPE_KEY, isSuccess);
        context.startActivity(intent);
    }

    @Override
    protected void parseIntent(Intent intent) {
        // A missing extra counts as failure.
        isSuccess = intent.getBooleanExtra(TYPE_KEY, false);
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutRes.mgjpf_bind_card_result_act;
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.StringRes.mgjpf_bind_card_title;
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Override
    protected void initView() {
        iconView = (ImageView) rootView.findViewById(ResourceIds.IdRes.icon);
        msgView = (TextView) rootView.findViewById(ResourceIds.IdRes.msg);
        actionButton = (Button) rootView.findViewById(ResourceIds.IdRes.btn);
        // Built-in icon, used unless the theme supplies its own below.
        int resId = isSuccess ? ResourceIds.DrawableRes.mgjpf_circle_success_icon : ResourceIds.DrawableRes.mgjpf_circle_fail_icon;

        TypedValue typedValue = new TypedValue();
        // Prefer the themed indicator when the theme defines one
        if (getTheme().resolveAttribute(isSuccess ? ResourceIds.AttrRes.pf_op_indicator_success : ResourceIds.AttrRes.pf_op_indicator_failure, typedValue, true)) {
            // resolveAttribute is called with resolveRefs true, so resourceId is the final
            // drawable rather than a reference.
            resId = typedValue.resourceId;
        }

        iconView.setImageDrawable(getResources().getDrawable(resId));
        // Only the texts differ between the branches, since both buttons just finish this page.
        if (isSuccess) {
            msgView.setText(getString(ResourceIds.StringRes.mgjpf_bind_card_result_success_msg));
            actionButton.setText(getString(ResourceIds.StringRes.mgjpf_bind_card_result_success_btn));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            msgView.setText(getString(ResourceIds.StringRes.mgjpf_bind_card_result_fail_msg));
            actionButton.setText(getString(ResourceIds.StringRes.mgjpf_bind_card_result_fail_btn));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected String getPageUrl() {
        return "mgjpay://bind_bankcard_result";
    }

}
