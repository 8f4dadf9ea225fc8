/*
 * Shows every item of the emoji sets EmojiHelper holds as text cells in a seven-column grid above
 * a backspace button, and reports taps through EventListener. Items are loaded only when a
 * listener is set, so the grid stays empty until then; release clears both. A tap is routed by the
 * item's type: GIF items and special items go out as items, and every other type goes out as its
 * connName text.
 */
package com.brivazo.im.libs.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.im.libs.emoji.model.Emoji;
import com.brivazo.im.libs.emoji.model.EmojiItem;
import com.brivazo.im.libs.emoji.utils.EmojiHelper;
import com.brivazo.im.libs.emoji.utils.EmojiParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel under the chat's input: the emojis of the loaded emoji sets in a grid and a
 * backspace key. A picked emoji of a static set goes to the input as its tag, a GIF or an image
 * emotion is sent as one.
 */
public class EmojiView extends LinearLayout {

    public interface EventListener {
        void onBackspace();

        void onEmojiSelected(String text);

        void onGifSelected(EmojiItem item);

        void onImageSelected(EmojiItem item);
    }

    /**
     * Null before setEventListener and after release; taps then do nothing.
     */
    private EventListener mEventListener;
    private final List<EmojiItem> mItems = new ArrayList<EmojiItem>();
    private final BaseAdapter mAdapter;

    public EmojiView(Context context) {
        this(context, null);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled cell when it is a TextView. Each cell shows only the item's
                // connName as text.
                TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                cell.setText(mItems.get(position).connName);
                return cell;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(mItems.get(position));
            }
        });
        // A height of 0 with weight 1 lets the grid take all the height the backspace button
        // leaves.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        Button backspace = new Button(context);
        backspace.setText("\u232b");
        backspace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onBackspace();
                }
            }
        });
        addView(backspace, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
        // Reloads the items on each call, so setting a listener again also picks up sets
        // EmojiHelper has gained since.
        loadItems();
    }

    private void loadItems() {
        // Cleared first so a reload doesn't duplicate items; a null list from EmojiHelper leaves
        // the grid empty.
        mItems.clear();
        List<Emoji> emojis = EmojiHelper.getInstance().getEmojis();
        if (emojis != null) {
            for (Emoji emoji : emojis) {
                // Sets keep EmojiHelper's order, and items keep their order within each set.
                mItems.addAll(emoji.items);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    void select(EmojiItem item) {
        if (mEventListener == null) {
            return;
        }
        // GIF and special types are checked first. Any other type, including an unknown one, is
        // treated as a static emoji, and its tag text is sent.
        if (item.type == EmojiParser.TYPE_GIF) {
            mEventListener.onGifSelected(item);
        } else if (item.type == EmojiParser.TYPE_SPECIAL) {
            mEventListener.onImageSelected(item);
        } else {
            mEventListener.onEmojiSelected(item.connName);
        }
    }

    /** Lets go of the listener and the items when the chat closes. */
    public void release() {
        mEventListener = null;
        mItems.clear();
        // Tells the grid the list is now empty, so it stops showing cells for the cleared items.
        mAdapter.notifyDataSetChanged();
    }
}
