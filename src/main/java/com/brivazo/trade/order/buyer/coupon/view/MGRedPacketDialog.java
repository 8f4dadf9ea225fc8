/*
 * Rule dialog in a fixed style, assembled by its Builder from a title and a message. create
 * inflates the rule layout, sizes the window relative to the screen, fills the title and content
 * views, and wires the close button to dismiss the dialog. show does the same and then displays
 * the dialog.
 */
package com.brivazo.trade.order.buyer.coupon.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;

public class MGRedPacketDialog extends Dialog {

    public MGRedPacketDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    public static class Builder {
        private Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            this.mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.mMessage = message;
            return this;
        }

        public MGRedPacketDialog create() {
            MGRedPacketDialog dialog = new MGRedPacketDialog(mContext);
            dialog.setContentView(R.layout.trade_red_packet_rule_dialog);

            int screenWidth = ScreenTools.getInstance().getScreenWidth();
            int screenHeight = ScreenTools.getInstance().getScreenHeight();
            // Example: on a 1080 by 1920 screen the window becomes 810 by 1152 pixels, and the int
            // casts drop any fraction.
            dialog.getWindow().setLayout((int) (screenWidth * 0.75),
                    (int) (screenHeight * 0.6));

            // The listener receives the dialog being built, so tapping close dismisses this
            // dialog.
            dialog.findViewById(R.id.close).setOnClickListener(new DialogDismissListener(this, dialog));
            ((TextView) dialog.findViewById(R.id.title)).setText(mTitle);
            ((TextView) dialog.findViewById(R.id.content)).setText(mMessage);

            return dialog;
        }

        public MGRedPacketDialog show() {
            MGRedPacketDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
