/*
 * Adds a floating panel layer on top of the cashier shell. showFloatingFragment places an
 * AnimatedPanel in the floating container and remembers it. Back presses go to that panel while it
 * is showing, and to finishActivityOnBack otherwise.
 */
package com.brivazo.mgjpfbasesdk.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.fragment.AnimatedPanel;
import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.brivazo.mgjpfcommon.util.ErrorLogger;

public abstract class BaseFloatingActivity extends BaseCashierActivity {

    protected AnimatedPanel floatingFragment;

    public void showFloatingFragment(AnimatedPanel fragment) {
        ErrorLogger.d("PFFloatingFragmentAct.showFloatingFragment() called! fragment = " + fragment);
        CheckUtils.check(fragment != null, "fragment == null!!!");
        // The check only reports a null fragment; this guard is what actually prevents the
        // transaction. Replacing keeps one panel at a time, and the back stack entry lets platform
        // back handling pop it.
        if (fragment != null && !isFinishing()) {
            floatingFragment = fragment;
            FragmentManager fragmentManager = getFragmentManager();

            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.mgj_pf_floating_container, floatingFragment);
            ft.addToBackStack(null);
            // Allowing state loss keeps a late call from throwing. Running pending transactions at
            // once attaches the panel before this method returns.
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected final void handleBackPressed() {
        if (floatingFragment != null && floatingFragment.isShowing()) {
            floatingFragment.onBackPressed();
        } else {
            finishActivityOnBack();
        }
    }

    /**
     * Defaults to the base back handling; override this to change what happens when no panel is
     * showing.
     */
    protected void finishActivityOnBack() {
        super.handleBackPressed();
    }
}
