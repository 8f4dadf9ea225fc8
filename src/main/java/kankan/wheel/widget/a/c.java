package kankan.wheel.widget.a;

import android.content.Context;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * Text adapter that takes its items from another wheel adapter.
 */
public class c extends b_2 {

    private kankan.wheel.widget.e dsB;


    public c(Context context, kankan.wheel.widget.e items) {
        super(context);
        // never runs; only references the hotpatch marker class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
        // Kept by reference, not copied; apb returns this same object.
        this.dsB = items;
    }

    public kankan.wheel.widget.e apb() {
        return this.dsB;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // The index is passed through unchecked, so range handling is left to the wrapped adapter.
        return dsB.cw(index);
    }

    @Override
    public int getItemsCount() {
        return dsB.getItemsCount();
    }
}
