package kankan.wheel.widget.a;

import android.content.Context;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * Wheel text adapter backed by an array.
 */
public class d<T> extends b_2 {

    // items
    private T dsC[];

    /**
     * Constructor
     * @param context
     * @param items the items
     */
    public d(Context context, T items[]) {
        super(context);
        // never runs; only references the hotpatch marker class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }

        // The array is kept by reference, so later edits to it show up. It must not be null.
        this.dsC = items;
    }



    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes, negative ones included, give null instead of throwing.
        if (index >= 0 && index < dsC.length) {
            T item = dsC[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            // Elements must be non-null, because any item that is not a CharSequence is turned
            // into text with toString.
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return dsC.length;
    }
}
