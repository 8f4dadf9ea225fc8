/*
 * Builds in code a titled dialog with a numeric, masked field and confirm and cancel buttons, and
 * reports each close to a PasswordInputListener. Confirm passes the field's text as typed, with no
 * length check, so an empty string can reach onPasswordInput. Back, an outside touch or the cancel
 * button reach onCancel.
 */
package com.brivazo.mgjpfbasesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brivazo.mgjpfbasesdk.R;

/**
 * Asks for the six-digit payment password; the listener gets what was typed, or hears that the
 * user cancelled.
 */
public class PasswordDialog extends Dialog {
    private final PasswordInputListener listener;

    public PasswordDialog(Activity activity, PasswordInputListener listener) {
        super(activity);
        this.listener = listener;
        // back or a touch outside cancels the dialog; the cancel button only dismisses it
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pf_password_dialog_title);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(getContext());
        // Uses the number keypad, with the typed digits shown masked.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        content.addView(input);
        Button confirm = new Button(getContext());
        confirm.setText(R.string.pf_password_dialog_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not fire the cancel listener, so confirming does not also report
                // onCancel; the text is read after dismiss, from the field that still holds it.
                dismiss();
                listener.onPasswordInput(input.getText().toString());
            }
        });
        content.addView(confirm);
        Button cancel = new Button(getContext());
        cancel.setText(R.string.pf_password_dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // onCancel is called here directly because dismiss alone does not reach the cancel
                // listener set in the constructor, so this path reports the cancel once.
                listener.onCancel();
            }
        });
        content.addView(cancel);
        setContentView(content);
    }

    public interface PasswordInputListener {
        void onPasswordInput(String password);

        void onCancel();
    }
}
