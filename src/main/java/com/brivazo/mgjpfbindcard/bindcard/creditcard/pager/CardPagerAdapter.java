/*
 * Supplies the seven steps of the card-binding pager. Each page view is created on first request
 * and kept in a position-keyed cache for the adapter's lifetime. Because destroyItem only detaches
 * a view from the container, a page that re-enters the pager is the same instance, and its typed
 * input survives paging away. Each new page gets this adapter as its edit listener, and onEdit
 * maps the editing view back to its position before forwarding the text to the single
 * OnPageInputListener.
 */
package com.brivazo.mgjpfbindcard.bindcard.creditcard.pager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class CardPagerAdapter extends PagerAdapter implements OnEditListener {

    public static final int PAGE_COUNT = 7;

    public interface OnPageInputListener {
        public void onPageInput(int index, String text);
    }

    private Context mContext;
    private SparseArray<CardBaseView> pages;
    /**
     * Only one listener is held: setInputListener replaces any earlier one, and null makes onEdit
     * drop every edit.
     */
    private OnPageInputListener editListener;

    public CardPagerAdapter(Context context) {
        this.mContext = context;
        this.pages = new SparseArray<CardBaseView>();
    }

    /**
     * Calls onShow on the cached page only, so a position that was never instantiated is ignored.
     */
    public void notifyPageShown(int position) {
        if (pages.get(position) != null) {
            pages.get(position).onShow();
        }
    }

    public @Nullable
    <T extends CardBaseView> T getPage(int position, Class<T> pageClass) {
        // Returns null when the position is outside the pages, its page is not cached yet or the
        // cached page is not of the requested class.
        if (position < 0 || position >= PAGE_COUNT) {
            return null;
        }
        CardBaseView pageView = pages.get(position);
        if (pageClass.isInstance(pageView)) {
            return pageClass.cast(pageView);
        } else {
            return null;
        }
    }

    public void setInputListener(OnPageInputListener listener) {
        this.editListener = listener;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached view is re-added rather than rebuilt, so it keeps its state and the listener
        // set when it was created.
        CardBaseView view = pages.get(position);
        if (view != null) {
            container.addView(view);
        } else {
            switch (position) {
                case 0: {
                    view = new CardNumberView(mContext);
                    break;
                }
                case 1: {
                    view = new CardHolderNameView(mContext);
                    break;
                }
                case 2: {
                    view = new CardHolderCertNoView(mContext);
                    break;
                }
                case 3: {
                    view = new CardExpiryView(mContext);
                    break;
                }
                case 4: {
                    view = new CardCVVView(mContext);
                    break;
                }
                case 5: {
                    view = new CardPhoneView(mContext);
                    break;
                }
                case 6: {
                    view = new CardPhoneSmsView(mContext);
                    break;
                }
                // Any position outside 0 to 6 falls back to a card number page.
                default: {
                    view = new CardNumberView(mContext);
                    break;
                }
            }
            // The listener is set once, at creation, so cached pages keep reporting to this
            // adapter when reattached.
            view.setOnEditListener(this);
            container.addView(view);
            pages.put(position, view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in pages, so instantiateItem can reattach the same instance later.
        if (object != null) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onEdit(View view, String text) {
        // A view that is not in the cache gives -1, and its edit is dropped.
        int index = indexOfView(view);
        if (index >= 0 && editListener != null) {
            editListener.onPageInput(index, text);
        }
    }

    /**
     * Linear scan by identity that returns the SparseArray key, which is the pager position, not
     * the internal slot. With pages cached only at keys 0 and 5, the view in slot 1 yields 5.
     */
    private int indexOfView(View view) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.valueAt(i) == view) {
                return pages.keyAt(i);
            }
        }
        return -1;
    }

}
