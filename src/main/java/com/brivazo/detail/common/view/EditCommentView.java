/*
 * Wraps an inflated reply layout made of an emoji edit field, the emoji keyboard bound to it, a
 * post button and a progress bar. The host first calls setViewData, which ties the keyboard to the
 * root layout and hands over the shadow. It then wires the @, emoji-switch and post listeners and
 * reads the text with getText. hideComment closes the soft keyboard and hides both the editor and
 * the shadow.
 */
package com.brivazo.detail.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.detail.component.R;
import com.brivazo.emokeybord.EmoEditView;
import com.brivazo.emokeybord.EmoKeyView;
import com.brivazo.emokeybord.EmoKeybordView;
import com.brivazo.emokeybord.RootRelativeLayout;

/**
 * The reply editor under a rate list: a text field with its emoji keyboard and a post button;
 * shown over a shadow that hides it when tapped.
 */
public class EditCommentView extends RelativeLayout {
    private EmoEditView editView;
    private EmoKeybordView keybordView;
    private TextView postButton;
    private ProgressBar progress;
    /**
     * Null until setViewData is called; hideComment skips it while it is unset.
     */
    private View shadowView;

    public EditCommentView(Context context) {
        super(context);
        init(context);
    }

    public EditCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflates into this layout itself, so the findViewById calls below find the children
        // right away.
        inflate(context, R.layout.detail_edit_comment_view, this);
        editView = (EmoEditView) findViewById(R.id.comment_edit);
        keybordView = (EmoKeybordView) findViewById(R.id.comment_emo_keybord);
        postButton = (TextView) findViewById(R.id.comment_post);
        progress = (ProgressBar) findViewById(R.id.comment_progress);
    }

    public void setViewData(RootRelativeLayout rootLayout, View shadowView) {
        this.shadowView = shadowView;
        // The keyboard needs both the root layout and the edit field before it can insert emoji or
        // spans.
        keybordView.setViewData(rootLayout, editView);
    }

    public void setOnKeyAtListener(EmoKeyView.KeyAtListener listener) {
        keybordView.setOnKeyAtListener(listener);
    }

    public void setOnEmoSwitchListener(EmoKeyView.EmoSwitchListener listener) {
        keybordView.setOnEmoSwitchListener(listener);
    }

    public void setOnPostClickListener(View.OnClickListener listener) {
        postButton.setOnClickListener(listener);
    }

    public void setEditTextFocus() {
        editView.requestFocus();
    }

    /** Inserts an @-ed name at the cursor. */
    public void insertText(String text) {
        // Goes through the emoji keyboard, which writes into the field it was given in
        // setViewData.
        keybordView.insertSpan(text);
    }

    public String getText() {
        return editView.getText().toString();
    }

    public void setPostBtnEnable(boolean enable) {
        postButton.setEnabled(enable);
    }

    public void showProgress() {
        progress.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        // GONE rather than INVISIBLE, so the hidden progress bar takes no room in the layout.
        progress.setVisibility(GONE);
    }

    public void resetInput() {
        editView.setText("");
    }

    /** Hides the editor, its shadow and the soft keyboard. */
    public void hideComment() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the edit field's window token, so the keyboard opened for that field is the one
        // closed.
        imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
        setVisibility(GONE);
        if (shadowView != null) {
            shadowView.setVisibility(GONE);
        }
    }
}
