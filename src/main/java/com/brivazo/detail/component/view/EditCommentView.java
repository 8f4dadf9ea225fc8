/*
 * Comment input bar that inflates its own layout holding an emoji-aware edit field, an emoji
 * toggle button, a post button, an emoji panel and a progress bar. setViewData must run first: it
 * hands the emoji panel the root layout and edit field, registers this view for keyboard show and
 * hide callbacks, and wires the toggle button. Those callbacks then drive visibility: when the
 * keyboard shows, the bar and shadow appear. When it hides, either the emoji panel takes over or
 * the bar and shadow collapse.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.detail.component.R;
import com.brivazo.emokeybord.EmoEditView;
import com.brivazo.emokeybord.EmoKeyView;
import com.brivazo.emokeybord.RootRelativeLayout;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class EditCommentView extends RelativeLayout implements EmoKeyView.KeybordStateListener {

    private Context mContext;
    /**
     * Dimming view supplied by setViewData and null until then; it is shown and hidden together
     * with this bar.
     */
    private View mShadowView;
    private ImageView mShowEmoji;
    private TextView mPostText;
    private EmoKeyView mEmoKeyView;
    private EmoEditView mEmoEditView;
    private SmoothProgressBar mProgressBar;

    /**
     * When true, clearEditTextFocus keeps the typed text instead of emptying the field.
     */
    public boolean keepEditContent = false;

    public EditCommentView(Context context) {
        this(context, null);
    }

    public EditCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * Both shorter constructors chain here, so init runs once for every construction path.
     */
    public EditCommentView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        this.mContext = getContext();

        LayoutInflater inflater =
                LayoutInflater.from(getContext());
        // Attaching to this view makes the inflated children its own, which is why the
        // findViewById calls below can find them right away.
        inflater.inflate(R.layout.detail_comment_edit_view, this,
                true);
        mShowEmoji = (ImageView) findViewById(R.id.show_emo_view);
        mEmoEditView = (EmoEditView) findViewById(R.id.detail_comment_edit);
        mPostText = (TextView) findViewById(R.id.detail_comment_post_btn);
        mProgressBar = (SmoothProgressBar) findViewById(R.id.edit_progress_bar);
        mEmoKeyView = (EmoKeyView) findViewById(R.id.emo_gridview);
    }

    public void setViewData(RootRelativeLayout rootView,
                            View shadowView) {
        mShadowView = shadowView;
        // The emoji panel gets both the root layout and this bar's edit field, so panel actions
        // work on the same field that getEditText reads.
        this.mEmoKeyView.setViewData(rootView, this.mEmoEditView);
        mEmoKeyView.setOnKeybordStateListener(this);

        // The toggle button is only wired here, so it does nothing until setViewData has been
        // called.
        setSwitchListener();
    }

    public void setOnEmoSwitchListener(EmoKeyView.EmoSwitchListener emoClickListener) {
        if (mEmoKeyView != null) {
            mEmoKeyView.setOnEmoSwitchListener(emoClickListener);
        }
    }

    public void setOnPostClickListener(View.OnClickListener listener) {
        mPostText.setOnClickListener(listener);
    }

    public void setPostBtnEnable(boolean enable) {
        mPostText.setEnabled(enable);
    }

    /**
     * Returns the field's text trimmed of surrounding whitespace and capped at 140 characters, or
     * an empty string when the field or its Editable is null.
     */
    public String getEditText() {
        String result = "";
        String trimmed = null;
        if (mEmoEditView != null) {
            Editable editable = mEmoEditView.getText();
            if (editable != null) {
                trimmed = editable.toString().trim();
                result = trimmed;
                // Example: 150 characters left after trimming are cut to the first 140. A text of
                // exactly 140 is returned unchanged.
                if (result.length() > 140) {
                    result = result.substring(0, 140);
                }
                return result;
            } else {
                return result;
            }
        } else {
            return result;
        }
    }

    /**
     * 获取焦点
     */
    public void setEditTextFocus() {
        mEmoEditView.setFocusable(true);
        mEmoEditView.requestFocus();
    }

    /**
     * 未设置保留内容时，删除输入的文字
     */
    public void clearEditTextFocus() {
        // With keepEditContent unset the text is wiped; in both cases any pending IME composition
        // is cleared below.
        if (!keepEditContent)
            mEmoEditView.setText("");

        mEmoEditView.clearComposingText();
    }

    public void clearText() {
        mEmoEditView.setText("");
    }

    public void setText(String message) {
        mEmoEditView.setMGText(message);
    }

    public void setEditTextHint(String hint) {
        mEmoEditView.setHint(hint);
    }

    public void appendAtStr(String atStr) {
        if (mEmoKeyView != null) {
            mEmoKeyView.insertSpan(atStr);
        }
    }

    /**
     * Uses mShadowView directly, so it expects setViewData to have supplied the shadow view.
     */
    public void hideEditCommentView() {
        mShadowView.setVisibility(View.GONE);
        setVisibility(View.GONE);
        mEmoKeyView.hideEmo();
    }

    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void dismissProgressBar() {
        // INVISIBLE rather than GONE keeps the bar's layout space, so the surrounding views do not
        // shift when the bar disappears.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    private void setSwitchListener() {
        mShowEmoji.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mEmoKeyView != null) {
                    mEmoKeyView.toggleEmo();
                }
            }
        });
    }

    public void setOnKeyAtListener(EmoKeyView.KeyAtListener listener) {
        if (mEmoKeyView != null) {
            mEmoKeyView.setOnKeyAtListener(listener);
        }
    }

    /**
     * 显示输入layout
     */
    @Override
    public void onKeyboardShown() {
        if (mShadowView != null) {
            mShadowView.setVisibility(View.VISIBLE);
        }
        setVisibility(View.VISIBLE);
        // While the keyboard is up, the toggle shows the emoji drawable; onKeyboardHidden switches
        // it to the keyboard drawable when the emoji panel replaces the keyboard.
        mShowEmoji.setImageResource(R.drawable.detail_emoji_icon);
    }

    /***
     *  键盘收起：显示表情layout，或隐藏输入layout并按需打开@页面
     */
    @Override
    public void onKeyboardHidden() {
        if (mEmoKeyView != null) {
            // Tells apart a keyboard hide caused by switching to emoji, which keeps the bar open
            // with the panel, from a plain dismissal, which collapses everything.
            if (mEmoKeyView.isToggleShown()) {
                mShowEmoji.setImageResource(R.drawable.detail_keyboard_icon);
                mEmoKeyView.showEmo();
            } else {
                mShadowView.setVisibility(View.GONE);
                setVisibility(View.GONE);
                mEmoKeyView.hideEmo();
                // On collapse, a pending @ action on the panel is reported as cancelled through
                // notifyAtCancel.
                if (mEmoKeyView.atTriggered) {
                    mEmoKeyView.notifyAtCancel();
                }
            }
        }
    }

}
