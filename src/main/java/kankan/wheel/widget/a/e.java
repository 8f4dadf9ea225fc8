package kankan.wheel.widget.a;

import android.content.Context;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * Numeric Wheel View adapter.
 */
public class e extends b_2 {

    // Default values
    public static final int dsD = 9;
    private static final int dsE = 0;

    // Values
    private int dsF;
    private int dsG;

    // format
    private String yQ;

    /**
     * Default constructor
     * @param context the current context
     */
    public e(Context context) {
        // The default range is 0 to 9, which is ten items.
        this(context, dsE, dsD);
        // never runs; only references the hotpatch marker class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public e(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

     /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format the format string
     */
    public e(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.dsF = minValue;
        this.dsG = maxValue;
        this.yQ = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // Index 0 is the min value, so with min 5, index 3 shows 8.
            int value = dsF + index;
            // The format gets one int argument, so "%02d" turns 8 into "08".
            return yQ != null ? String.format(yQ, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Both ends count, so min 0 and max 9 give 10 items. With max below min the count is zero
        // or less, so getItemText returns null for every index.
        return dsG - dsF + 1;
    }
}
