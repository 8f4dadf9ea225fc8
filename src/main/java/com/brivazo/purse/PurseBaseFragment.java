/*
 * Abstract base fragment for purse pages that keeps the parent title resource, supplies empty
 * refresh hooks and defines the action string for an index refresh.
 */
package com.brivazo.purse;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.fragment.BaseFragment;

public abstract class PurseBaseFragment extends BaseFragment {
    
    public PurseBaseFragment() {
      // hotpatch preverify marker, never runs
      if (Boolean.FALSE)
      {
          try
          {
            Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
          }
          catch (Throwable e)
          {
          }
      }
    }

    @Override
    protected int getTitleRes() {
        return super.getTitleRes();
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void onPageRefresh() {
    }
    
    protected void onIndexRefresh() {

    }

    public static final String ACTION_INDEX_REFRESH = "action.index_refresh";
}
