package kankan.wheel.widget;

/**
 * Stand-in for the wheel picker library's item source (obfuscated "e"), which the tree doesn't
 * hold: the members that the text adapter kankan.wheel.widget.a.c reads.
 */
public interface e {

    /** The text of the item at index. */
    CharSequence cw(int index);

    int getItemsCount();
}
