/*
 * Implements the empty-input listener callback as a no-op and adds nothing else to its base
 * fragment.
 */
package com.brivazo.search.index.fragment;

import com.bellano.fragment.MGBaseFragment;
import com.brivazo.search.index.listener.OnEmptyListener;

public class EmptyFragment extends MGBaseFragment implements OnEmptyListener {

    @Override
    public void onEmpty() {}

}
