/*
 * Builds a confirm dialog in code: a vertical column of three centred text rows over a row of two
 * equal-width buttons, all hidden at first. ConfirmDialogBuilder collects the texts and an order
 * flag. Its build method then makes the dialog, swaps the buttons if asked, and shows each view
 * whose text is non-empty. A button press goes to the listener set with setOnButtonClickListener,
 * which then decides whether to dismiss; with no listener the press only dismisses.
 */
package com.brivazo.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog that asks the user to confirm: a title, a subtitle, a body and two buttons. The
 * positive button confirms (onOKButtonClick), the negative one declines (onCancelButtonClick); a
 * button without text is not shown.
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmDialogListener {
        void onOKButtonClick(ConfirmDialog dialog);

        void onCancelButtonClick(ConfirmDialog dialog);
    }

    /**
     * Null until setOnButtonClickListener is called; it is read at click time, so it may be set
     * after build.
     */
    private ConfirmDialogListener listener;
    final TextView titleText;
    final TextView subTitleText;
    final TextView bodyText;
    final Button negativeButton;
    final Button positiveButton;

    /**
     * Package-private, so dialogs are made through ConfirmDialogBuilder, which fills in the views
     * after construction.
     */
    ConfirmDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 density-independent pixels converted to whole pixels, truncated; at density 2.0 this
        // is 32.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleText = addText(root);
        subTitleText = addText(root);
        bodyText = addText(root);
        LinearLayout buttons = new LinearLayout(context);
        // Negative is added first, so by default it sits before the positive one; build may move
        // the positive one in front.
        negativeButton = addButton(buttons, false);
        positiveButton = addButton(buttons, true);
        root.addView(buttons);
        setContentView(root);
    }

    private TextView addText(LinearLayout root) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        // Stays hidden until show gives it non-empty text, so an unset row takes no space.
        text.setVisibility(View.GONE);
        root.addView(text);
        return text;
    }

    private Button addButton(LinearLayout buttons, final boolean confirms) {
        Button button = new Button(getContext());
        button.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener either button just closes the dialog; with one, the dialog
                // stays open unless the listener dismisses it.
                if (listener == null) {
                    dismiss();
                } else if (confirms) {
                    listener.onOKButtonClick(ConfirmDialog.this);
                } else {
                    listener.onCancelButtonClick(ConfirmDialog.this);
                }
            }
        });
        // Width 0 with weight 1 makes the visible buttons share the row equally; a GONE button
        // leaves its share to the other.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setOnButtonClickListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Also used for the buttons, since a Button is a TextView; null or empty text hides the view.
     */
    private static void show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public static class ConfirmDialogBuilder {
        private final Context context;
        private CharSequence title;
        private CharSequence subTitle;
        private CharSequence body;
        private CharSequence negative;
        private CharSequence positive;
        /**
         * Set only by inverseButton and never cleared, so a builder reused after that call keeps
         * the swapped order.
         */
        private boolean inverse;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialogBuilder setTitleText(String text) {
            title = text;
            return this;
        }

        public ConfirmDialogBuilder setSubTitleText(String text) {
            subTitle = text;
            return this;
        }

        /**
         * Reads the string resource with its styling kept, since body is a CharSequence.
         */
        public ConfirmDialogBuilder setBodyText(int resId) {
            body = context.getText(resId);
            return this;
        }

        public ConfirmDialogBuilder setBodyText(String text) {
            body = text;
            return this;
        }

        public ConfirmDialogBuilder setNegativeButtonText(String text) {
            negative = text;
            return this;
        }

        public ConfirmDialogBuilder setPositiveButtonText(String text) {
            positive = text;
            return this;
        }

        /** Puts the positive button first and the negative second. */
        public ConfirmDialogBuilder inverseButton() {
            inverse = true;
            return this;
        }

        public ConfirmDialog build() {
            ConfirmDialog dialog = new ConfirmDialog(context);
            if (inverse) {
                // Moves the positive button to index 0 of its row, putting it before the negative
                // one.
                LinearLayout buttons = (LinearLayout) dialog.positiveButton.getParent();
                buttons.removeView(dialog.positiveButton);
                buttons.addView(dialog.positiveButton, 0);
            }
            // Texts are applied after construction, so build can be called again to get a new
            // dialog with the same texts.
            show(dialog.titleText, title);
            show(dialog.subTitleText, subTitle);
            show(dialog.bodyText, body);
            show(dialog.negativeButton, negative);
            show(dialog.positiveButton, positive);
            return dialog;
        }
    }
}
