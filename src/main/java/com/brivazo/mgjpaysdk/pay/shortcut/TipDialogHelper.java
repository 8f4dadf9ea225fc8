/*
 * Shows a message dialog built from the shortcut sign-tip layout, with one positive button that
 * has no listener. When the current theme defines the tip-icon attribute, the icon is placed above
 * the tip text.
 */
package com.brivazo.mgjpaysdk.pay.shortcut;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpfbasesdk.widget.MessageDialog;

public class TipDialogHelper {
    public static void showTipDialog(final Context context) {
        final MessageDialog dialog = new MessageDialog.Builder(context)
                .setContentLayoutRes(R.layout.layout_shortcut_sign_tip)
                .setPositiveButton("\u77e5\u9053\u4e86", null)
                .create();

        final TypedValue value = new TypedValue();
        // The theme is resolved with resolveRefs true. If it lacks the attribute, the text is
        // shown without an icon.
        if (context.getTheme().resolveAttribute(R.attr.mgjpf_sign_tip_icon, value, true)) {
            View root = dialog.getWindow().getDecorView();
            TextView tv = (TextView) root.findViewById(R.id.mgjpf_tip_tv);
            // The drawable goes in the top slot, above the text, and its intrinsic size is used as
            // its bounds.
            tv.setCompoundDrawablesWithIntrinsicBounds(0, value.resourceId, 0, 0);
        }

        dialog.show();
    }
}
