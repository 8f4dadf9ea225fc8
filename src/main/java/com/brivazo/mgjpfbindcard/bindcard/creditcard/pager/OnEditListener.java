/*
 * Receives an edited view with its text; CardPagerAdapter maps that view to its page.
 */
package com.brivazo.mgjpfbindcard.bindcard.creditcard.pager;

import android.view.View;

public interface OnEditListener {
    public void onEdit(View view, String text);
}
