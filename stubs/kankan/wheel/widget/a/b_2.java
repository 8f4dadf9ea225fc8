package kankan.wheel.widget.a;

import android.content.Context;

/**
 * Stand-in for the wheel picker library's text adapter base (obfuscated "b"), which the tree
 * doesn't hold: the members that its adapters c, d and e call and override. The wheel view that
 * would show the items isn't in the tree.
 */
public abstract class b_2 {

    protected final Context context;

    protected b_2(Context context) {
        this.context = context;
    }

    /** The text shown for the item at index. */
    protected abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();
}
