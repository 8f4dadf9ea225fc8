/*
 * A bar that inflates a toggle button, a close button and an EmoKeyView, and ties its own
 * visibility to the edit view's focus and to keyboard events. setViewData must come before
 * showPanel, because it binds the edit view, registers this bar as the keyboard listener and
 * installs the focus listener. When the keyboard appears, the bar shows if the edit view is
 * focused. When the keyboard goes away, the bar either reveals a toggled emoji grid or hides,
 * cancelling a pending "@" request.
 */
package com.brivazo.emokeybord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class EmoKeybordView extends RelativeLayout implements View.OnClickListener, EmoKeyView.KeybordStateListener {

    private EmoKeyView emoKeyView;
    private ImageView toggleButton;
    private ImageView closeButton;
    private EmoEditView editView;
    /**
     * Mirrors the edit view's focus and is read when keyboard events arrive.
     */
    private boolean editFocused = false;

    public EmoKeybordView(Context context) {
        super(context);
        init();
    }

    public EmoKeybordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmoKeybordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setBackgroundResource(R.drawable.selector_emokeybord_bg);
        LayoutInflater.from(getContext()).inflate(R.layout.view_emokeybord_content, this, true);
        toggleButton = (ImageView) findViewById(R.id.toggleBtn);
        closeButton = (ImageView) findViewById(R.id.closeBtn);
        emoKeyView = (EmoKeyView) findViewById(R.id.emoKeyView);
        toggleButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * EmoKeyView is bound first so its listeners exist before this bar starts listening and takes
     * focus.
     */
    public void setViewData(RootRelativeLayout layout, EmoEditView editView) {
        this.editView = editView;
        emoKeyView.setViewData(layout, this.editView);
        emoKeyView.setOnKeybordStateListener(this);
        setEditListener();
    }

    public void setOnEmoSwitchListener(EmoKeyView.EmoSwitchListener switchListener) {
        if (emoKeyView != null) {
            emoKeyView.setOnEmoSwitchListener(switchListener);
        }
    }

    public void setOnEmoStateListener(EmoKeyView.EmoStateListener stateListener) {
        if (emoKeyView != null) {
            emoKeyView.setOnEmoStateListener(stateListener);
        }
    }

    /**
     * editView is set only by setViewData, so this must follow it.
     */
    public void showPanel() {
        editView.requestFocus();
        setPanelVisibility(VISIBLE);
        editFocused = true;
    }

    /**
     * editFocused is set true as soon as focus is requested. Losing focus later hides the whole
     * bar.
     */
    public void setEditListener() {
        if (editView != null) {
            editView.setFocusable(true);
            editView.requestFocus();
            editFocused = true;
            editView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        setPanelVisibility(VISIBLE);
                    } else {
                        setPanelVisibility(GONE);
                    }
                    editFocused = hasFocus;
                }

            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toggleBtn) {
            if (emoKeyView != null) {
                emoKeyView.toggleEmo();
            }
        } else if (v.getId() == R.id.closeBtn) {
            if (emoKeyView != null) {
                emoKeyView.hideEmo();
            }
        }
    }

    public static interface VisibleChangeListener {
        public void onVisibilityChanged(int visibility);
    }

    public static interface SizeChangeListener {
        public void onSizeMeasured(int w, int h, int oldw, int oldh);
    }

    /**
     * The emoji grid is hidden on every call, so showing the bar shows only its buttons until
     * showEmo runs. The listener is notified even when visibility does not change.
     */
    public void setPanelVisibility(int visibility) {
        emoKeyView.hideEmoPanel();
        this.setVisibility(visibility);
        if (visibleListener != null) {
            visibleListener.onVisibilityChanged(visibility);
        }
    }

    private VisibleChangeListener visibleListener;

    @Override
    public void onKeyboardShown() {
        if (editFocused) {
            setPanelVisibility(VISIBLE);
        } else {
            setPanelVisibility(GONE);
        }
    }

    /**
     * With focus and a pending toggle, the emoji grid replaces the keyboard. With focus and the
     * grid hidden, the bar hides and a pending "@" request is cancelled. Without focus, the bar
     * hides.
     */
    @Override
    public void onKeyboardHidden() {
        if (emoKeyView != null) {
            if (editFocused) {
                if (emoKeyView.isToggleShown()) {
                    emoKeyView.showEmo();
                } else if (!emoKeyView.isShown()) {
                    setPanelVisibility(GONE);
                    if (emoKeyView.atTriggered) {
                        emoKeyView.notifyAtCancel();
                    }
                }

            } else {
                setPanelVisibility(GONE);
            }
        }
    }

    public void insertSpan(String span) {
        if (emoKeyView != null) {
            emoKeyView.insertSpan(span);
        }
    }

    public void setOnKeyAtListener(EmoKeyView.KeyAtListener keyAtListener) {
        if (emoKeyView != null) {
            emoKeyView.setOnKeyAtListener(keyAtListener);
        }
    }

    /**
     * Each size change is forwarded with the old and new sizes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            sizeListener.onSizeMeasured(w, h, oldw, oldh);
        }
    }

    private SizeChangeListener sizeListener;

    public void setOnSizeChangeListener(SizeChangeListener listener) {
        this.sizeListener = listener;
    }

    public void setOnViewVisibleChangeListener(VisibleChangeListener listener) {
        this.visibleListener = listener;
    }
}
