/*
 * Shows the outcome page of a card binding. startResultPage passes a success flag as an extra,
 * parseIntent reads it back, and initContentViews chooses the icon, message and button text from
 * that one flag. On both outcomes the action button only finishes the activity.
 */
package com.brivazo.mgjpfbindcard.bindcard;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfbindcard.R;

public class PFBindCardResultAct extends BaseCashierActivity {

    private static final String KEY_TYPE = "type";

    /**
     * This is false when the extra is missing, so a launch without it shows the failure page.
     */
    private boolean isSuccess;

    private ImageView iconView;
    private TextView messageView;
    private Button actionButton;

    public PFBindCardResultAct() {
        // Hotpatch preverification marker, never executed.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    protected void parseIntent(Intent intent) {
        isSuccess = intent.getBooleanExtra(KEY_TYPE, false);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.pf_bindcard_result_layout;
    }

    @Override
    protected int getTitleRes() {
        return R.string.pf_bind_card;
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Override
    protected void initContentViews() {
        iconView = (ImageView) contentContainer.findViewById(R.id.pf_bindcard_result_icon);
        messageView = (TextView) contentContainer.findViewById(R.id.pf_result_msg);
        actionButton = (Button) contentContainer.findViewById(R.id.pf_action);
        TypedValue typedValue = new TypedValue();
        // The bundled drawable is used when the current theme does not define the matching
        // attribute.
        int successIcon = isSuccess ? R.drawable.pf_bindcard_success : R.drawable.pf_bindcard_fail;
        // With resolveRefs set to true, resolveAttribute puts the final drawable id in
        // typedValue.resourceId and returns true; if the theme lacks the attribute it returns
        // false and the bundled drawable is used instead.
        int resId = getTheme().resolveAttribute(isSuccess ? R.attr.pf_attr_card_success_icon : R.attr.pf_attr_card_fail_icon, typedValue, true) ? typedValue.resourceId : successIcon;
        iconView.setImageDrawable(getResources().getDrawable(resId));
        if (isSuccess) {
            messageView.setText(getString(R.string.pf_bindcard_success));
            actionButton.setText(getString(R.string.pf_back_to_app));
            actionButton.setOnClickListener(new View.OnClickListener() {
                {
                    // Hotpatch preverification marker, never executed.
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverified = BreakPreverified.class;
                        } catch (Throwable ignored) {
                        }
                    }
                }

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            messageView.setText(getString(R.string.pf_bindcard_fail));
            // Like the success button, the retry button only finishes this activity.
            actionButton.setText(getString(R.string.pf_bindcard_retry));
            actionButton.setOnClickListener(new View.OnClickListener() {
                {
                    // Hotpatch preverification marker, never executed.
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverified = BreakPreverified.class;
                        } catch (Throwable ignored) {
                        }
                    }
                }

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Only the outcome flag is passed, so nothing else about the binding reaches this page.
     */
    public static void startResultPage(Context context, boolean isSuccess) {
        Intent intent = new Intent(context, PFBindCardResultAct.class);
        intent.putExtra(KEY_TYPE, isSuccess);
        context.startActivity(intent);
    }

    @Override
    protected String getPageUrl2() {
        // The same fixed page url is returned for both success and failure.
        return "mgjpay://bind_bankcard_result";
    }
}
