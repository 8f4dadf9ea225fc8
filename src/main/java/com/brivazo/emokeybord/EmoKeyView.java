/*
 * An emoji grid panel that edits a bound EmoEditView and turns layout resizes into keyboard shown
 * or hidden events. setViewData wires everything: grid clicks either insert an emoji or, on the
 * last cell of a page, delete backwards, and a TextWatcher keeps "@name " mentions whole and
 * re-renders the text when a "#" is typed or removed. The watcher records what changed in
 * beforeTextChanged and onTextChanged and acts on it in afterTextChanged. The shared
 * suppressWatcher flag is raised around this class's own edits so that those edits skip the
 * watcher's logic. Root layout resizes are posted through a handler and reach
 * KeybordStateListener, which EmoKeybordView implements to decide what to show.
 */
package com.brivazo.emokeybord;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixronex.utils.ScreenTools;
import com.brivazo.base.utils.WeakHandler;
import com.brivazo.uikit.textview.a.RichTextBuilder;
import com.brivazo.user.manager.MGUserManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoKeyView extends EmoGridView implements RootRelativeLayout.OnResizeListener {

    public static final int EMO_PAGE_LIMIT = 5000;
    private static final int MSG_KEYBOARD_SHOWN = 0x1003;
    private static final int MSG_KEYBOARD_HIDDEN = 0x1004;
    private RootRelativeLayout rootLayout;
    private EmoEditView editView;
    /**
     * Each grid page has 21 cells: 20 emoji and a final delete cell. The index math in
     * setItemClickListener relies on this.
     */
    private static final int pageSize = 21;

    public interface KeybordStateListener {
        public void onKeyboardShown();

        public void onKeyboardHidden();
    }

    public interface EmoStateListener {
        public void onEmoShown();

        public void onEmoHidden();
    }

    private EmoStateListener stateListener;
    private KeybordStateListener keybordStateListener;
    private boolean toggleShown = false;
    private Activity mActivity;

    public EmoKeyView(Context context) {
        super(context);
        init();
    }

    public EmoKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private Handler mHandler;
    private void init(){
        // mCallback is a field initializer, which Java runs after super() returns and before
        // init(), so the callback passed here is already set.
        mHandler = new WeakHandler(mCallback);
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException. When editView is
     * null, neither grid clicks nor text watching are wired.
     */
    public void setViewData(RootRelativeLayout layout, EmoEditView editView) {
        this.mActivity = (Activity) getContext();
        this.rootLayout = layout;
        this.rootLayout.setOnResizeListener(this);
        this.editView = editView;
        if (this.editView != null) {
            setItemClickListener();
            setEditTouchListener();
        }
    }

    public void setItemClickListener() {
        setOnEmoGridViewItemClick(new EmoGridView.OnItemClickListener2() {

            @Override
            public void onItemClick(int selectIndex, int currentPage) {
                // This is the global index of the delete cell on the page, counting 20 emoji per
                // page. Page 0 gives 20; page 1 gives 40, capped to 35 when only 35 emoji exist,
                // so a click on index 35 deletes.
                int maxPageSize = (currentPage + 1) * (pageSize - 1);
                int emoSize = EmoResourceManager.getInstance(getContext().getApplicationContext()).getEmoIds().length;

                if (maxPageSize > emoSize) {
                    maxPageSize = emoSize;
                }
                if (maxPageSize == selectIndex) {
                    deleteEmoOrChar();
                } else {
                    insertEmoAt(selectIndex);
                }
            }

        });
        setAdapter();
    }

    public void setEditTouchListener() {
        // A tap can move the cursor, so any mention state recorded earlier is cleared. Returning
        // false lets EditText handle the touch as usual.
        editView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                suppressWatcher = false;
                hasAtRange = false;
                atTriggered = false;
                return false;
            }
        });
        editView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!suppressWatcher) {
                    hasAtRange = false;
                    atTriggered = false;
                    // This runs before the edit, so checkAtPosition sees the old text and cursor.
                    // A change of exactly one character is treated as a removal. Deletions of
                    // several characters match neither branch and leave hasAtRange false.
                    if (count == 1) {
                        // one character is removed or replaced
                        inserting = false;
                        lastRemoved = s.subSequence(start, start + count);
                        hasAtRange = checkAtPosition();
                    } else if (after > 0) {
                        // insert or paste operation
                        inserting = true;
                        hasAtRange = checkAtPosition();
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!suppressWatcher) {
                    // For a pure deletion, count is 0, so lastInput becomes empty.
                    lastInput = s.subSequence(start, start + count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!suppressWatcher) {
                    // The order matters: a broken mention is removed first, then an "@" or text
                    // typed inside a mention is handled, then the "#" check runs on the resulting
                    // text.
                    deleteAtRange();
                    handleAtInput();
                    String str = editView.getText().toString();
                    if (str.contains("#")) {
                        boolean isTOpic = true;
                        // A lone "#" being inserted does not re-render, because a topic needs a
                        // second "#". Inserting into "ab" to get "ab#" does nothing, while "#ab"
                        // becoming "#ab#" re-renders.
                        if (inserting && str.indexOf("#") == str.lastIndexOf("#")) {
                            isTOpic = false;
                        }
                        if (("#".equals(lastRemoved.toString()) || "#".equals(lastInput.toString())) && isTOpic) {
                            Editable edit = editView.getEditableText();
                            int cursor = editView.getSelectionStart();
                            suppressWatcher = true;
                            // The whole text is removed and appended back as RichTextBuilder
                            // output while suppressWatcher is set, so these two edits skip the
                            // watcher. The old cursor is restored only if it still fits.
                            edit.delete(0, str.length());
                            suppressWatcher = true;
                            edit.append(RichTextBuilder.buildSpannable(getContext(), str, (int) editView.getTextSize(), true, true, true, false));
                            if (cursor <= edit.length()) {
                                Selection.setSelection(edit, cursor);
                            }
                            // Cleared so that the next change does not react to this "#" again.
                            lastInput = "";
                            lastRemoved = "";
                            suppressWatcher = false;
                        }
                    }
                }

            }
        });
    }

    /**
     * atStart and atEnd are the whole-text start and exclusive end of the last mention or link
     * that checkAtPosition examined. They stay set even when it returns false.
     */
    private int atStart = 0, atEnd = 0;
    public boolean atTriggered = false;
    private boolean hasAtRange = false;
    private boolean suppressWatcher = false;
    private boolean inserting = false;
    private CharSequence lastInput = "", lastRemoved = "";

    private void deleteAtRange() {
        if (!inserting && hasAtRange) {
            int start = atStart;
            int end = atEnd - 1;
            if (start >= 0 && start <= end) {
                editView.getEditableText().delete(start, end);
            }
        }
    }

    private void handleAtInput() {
        if (inserting) {
            Editable edit = editView.getEditableText();
            int cursor = editView.getSelectionStart();
            if (lastInput.toString().equals("@") || lastInput.toString().equals("＠")) {
                triggerAt();
            } else {
                if (hasAtRange) {
                    suppressWatcher = true;
                    // This is where the new text begins, since the cursor now sits just after it.
                    int start = cursor - lastInput.length();
                    if (start >= 0 && start <= cursor) {
                        edit.delete(start, cursor);
                        if (atEnd >= 0 && atEnd <= edit.length()) {
                            Selection.setSelection(edit, atEnd);
                            insertText(lastInput);
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only for a logged-in user. It removes the "@" just typed, moves the cursor past the
     * mention it landed in, marks atTriggered and hides the emoji panel. If the mention end no
     * longer fits the text, it returns before marking atTriggered.
     */
    private void triggerAt() {
        MGUserManager userManager = MGUserManager.getInstance(mActivity.getApplicationContext());
        if (userManager.isLogin()) {
            Editable edit = editView.getEditableText();
            int cursor = editView.getSelectionStart();
            suppressWatcher = true;
            int start = cursor - 1;
            if (start >= 0 && start <= cursor) {
                edit.delete(start, cursor);
                suppressWatcher = false;
                if (hasAtRange) {
                    if (atEnd >= 0 && atEnd <= edit.length()) {
                        Selection.setSelection(edit, atEnd);
                    } else {
                        return;
                    }
                }
                atTriggered = true;
                hideEmo();
            }
        }
    }

    public void notifyAtCancel() {
        atTriggered = false;
        if (keyAtListener != null) {
            keyAtListener.onAtCancel();
        }
    }

    public static interface KeyAtListener {
        public void onAtCancel();
    }

    private KeyAtListener keyAtListener;

    public void setOnKeyAtListener(KeyAtListener listener) {
        this.keyAtListener = listener;
    }

    /**
     * Inserts at the cursor when it is inside the text and appends otherwise. Afterwards it clears
     * suppressWatcher and lastInput even when text is null.
     */
    public void insertText(CharSequence text) {
        int curStart = editView.getSelectionStart();
        Editable edit = editView.getEditableText();
        if (curStart >= 0 && curStart < edit.length()) {
            if (text != null) {
                suppressWatcher = true;
                edit.insert(curStart, text);
            }
        } else {
            if (text != null) {
                suppressWatcher = true;
                edit.append(text);
            }
        }
        suppressWatcher = false;
        lastInput = "";
    }

    /**
     * Every character except the last gets the tc_c color, and the exact string "@ " gets no
     * color. text must not be null.
     */
    public void insertSpan(String text) {
        int curStart = editView.getSelectionStart();
        Editable edit = editView.getEditableText();
        SpannableString sp = new SpannableString(text);
        if (!text.equals("@ ")) {
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tc_c)), 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (curStart >= 0 && curStart < edit.length()) {
            suppressWatcher = true;
            edit.insert(curStart, sp);
        } else {
            suppressWatcher = true;
            edit.append(sp);
        }
        suppressWatcher = false;
    }

    private boolean checkAtPosition() {
        int cursor = editView.getSelectionStart();
        String str = editView.getText().toString();
        int length = str.length();
        if (str.contains("@")) {
            Pattern pattern = Pattern.compile("@.*?\\s"
                    + "|"
                    + "\\w+://([-A-Z0-9a-z_\\$\\.\\+!\\*\\(\\)//,:;@&=\\?~#%]*)*");
            while (str.length() != 0) {
                Matcher m = pattern.matcher(str);
                if (m.find()) {
                    if (Pattern.matches("\\w+://([-A-Z0-9a-z_\\$\\.\\+!\\*\\(\\)//,:;@&=\\?~#%]*)*",
                            m.group())) {
                        atStart = length - str.length() + m.start();
                        atEnd = length - str.length() + m.end();

                        if (inserting) {
                            if (cursor > atStart && cursor < atEnd) {
                                return false;
                            }
                        } else {
                            // A deletion may sit right at the mention end, which means deleting
                            // its trailing space, while an insertion there may not. In "hi @bob x"
                            // the mention spans 3..8: a cursor at 8 counts when deleting but not
                            // when inserting.
                            if (cursor > atStart && cursor <= atEnd) {
                                return false;
                            }
                        }
                    } else if (Pattern.matches("@.*?\\s", m.group())) {
                        if (m.group().equals("@ ")) {
                            str = str.substring(m.end(), str.length());
                            continue;
                        }
                        atStart = length - str.length() + m.start();
                        atEnd = length - str.length() + m.end();

                        if (inserting) {
                            if (cursor > atStart && cursor < atEnd) {
                                return true;
                            }
                        } else {
                            if (cursor > atStart && cursor <= atEnd) {
                                return true;
                            }
                        }
                    }
                    str = str.substring(m.end(), str.length());
                    continue;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Backspace for the grid's delete cell. A "]" before the cursor deletes back to the nearest
     * "[", so "ok[abc]" with the cursor at 7 removes 2..7. A cursor at 0 deletes nothing.
     */
    private void deleteEmoOrChar() {
        String str = editView.getText().toString();
        if (!str.isEmpty()) {
            Editable edit = editView.getEditableText();
            int cursor = editView.getSelectionStart();

            if (cursor > 0) {
                String last = str.substring(cursor - 1, cursor);
                if ("]".equals(last)) {
                    String small = str.substring(0, cursor);
                    int i = small.lastIndexOf("[");
                    // a "]" without an opening "[" is removed as a single character
                    edit.delete(i >= 0 ? i : cursor - 1, cursor);
                } else {
                    edit.delete(cursor - 1, cursor);
                }
            }
        }
    }

    /**
     * Maps the grid index to a resource id and then to its name. If the name is null or empty,
     * buildEmoSpannable returns null and nothing is inserted. The watcher is not suppressed here.
     */
    private void insertEmoAt(int index) {
        int id = EmoResourceManager.getInstance(getContext().getApplicationContext()).getEmoIds()[index];
        String name = EmoResourceManager.getInstance(getContext().getApplicationContext()).getEmoNameMap().get(id);
        CharSequence spannable = editView.buildEmoSpannable(name);
        int curStart = editView.getSelectionStart();
        Editable edit = editView.getEditableText();
        if (curStart >= 0 && curStart < edit.length()) {
            if (spannable != null) {
                edit.insert(curStart, spannable);
            }
        } else {
            if (spannable != null) {
                edit.append(spannable);
            }
        }
    }

    /**
     * When the panel is hidden, this does not show it. It only marks toggleShown and notifies the
     * listener, and EmoKeybordView.onKeyboardHidden later calls showEmo once the keyboard is gone.
     */
    public void toggleEmo() {
        if (this.isShown()) {
            toggleShown = false;
            if (switchListener != null) {
                switchListener.onSwitchChanged(false);
            }
            hideEmoPanel();
        } else {
            toggleShown = true;
            if (switchListener != null) {
                switchListener.onSwitchChanged(true);
            }
        }
    }

    /**
     * onEmoHidden fires only if the panel was visible. Unlike hideEmoPanel, this also asks the
     * listener to switch to the keyboard.
     */
    public void hideEmo() {
        if (stateListener != null && this.isShown()) {
            stateListener.onEmoHidden();
        }
        this.setVisibility(View.GONE);
        if (switchListener != null) {
            switchListener.onSwitchToKeyboard();
        }
    }

    /**
     * Clears the pending toggle and reports onEmoShown only on a hidden-to-visible change.
     */
    public void showEmo() {
        boolean wasShown = this.isShown();
        this.setVisibility(View.VISIBLE);
        toggleShown = false;
        if (stateListener != null && !wasShown) {
            stateListener.onEmoShown();
        }
    }

    public void hideEmoPanel() {
        boolean wasShown = this.isShown();
        this.setVisibility(View.GONE);
        if (stateListener != null && wasShown) {
            stateListener.onEmoHidden();
        }
    }

    public boolean isToggleShown() {
        return toggleShown;
    }

    /**
     * A height gain means the keyboard was hidden. A loss larger than the status bar height means
     * it was shown: 1800 to 1000 px is an 800 px loss. Smaller losses are ignored.
     */
    @Override
    public void onResize(int w, int h, int oldw, int oldh) {
        // no previous size yet, nothing to compare
        if (oldw == 0 && oldh == 0) {
            return;
        }
        int diffHeight = oldh - h;
        // the layout grew: the soft keyboard was hidden
        if (diffHeight < 0) {
            Message message = mHandler.obtainMessage(MSG_KEYBOARD_HIDDEN);
            mHandler.sendMessage(message);
        } else {
            if (diffHeight > ScreenTools.getInstanceWithContext(getContext()).getStatusBarHeight()) { // keyboard probably just became visible
                Message message = mHandler.obtainMessage(MSG_KEYBOARD_SHOWN);
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Runs the keyboard callbacks from the posted messages and returns true to mark each message
     * handled.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MSG_KEYBOARD_SHOWN:
                    if (keybordStateListener != null) {
                        keybordStateListener.onKeyboardShown();
                    }
                    break;
                case MSG_KEYBOARD_HIDDEN:
                    if (keybordStateListener != null) {
                        keybordStateListener.onKeyboardHidden();
                    }
                    break;
                default:
                    break;

            }
            return true;
        }
    };

    private EmoSwitchListener switchListener;

    public void setOnEmoSwitchListener(EmoSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public void setOnEmoStateListener(EmoStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setOnKeybordStateListener(KeybordStateListener stateListener) {
        this.keybordStateListener = stateListener;
    }

    /**
     * onSwitchChanged reports the emoji panel state the user asked for; onSwitchToKeyboard is sent
     * after hideEmo.
     */
    public static interface EmoSwitchListener {
        public void onSwitchChanged(boolean isEmoPanelShown);

        public void onSwitchToKeyboard();
    }

}
