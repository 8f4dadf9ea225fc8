/*
 * Hosts one wallet fragment chosen at launch. parseIntent picks a fragment class from the host of
 * a mgjloader URI or from a Class extra, then builds it through its no-argument constructor. Later
 * hooks add the fragment as content, take the title from it and let it refresh on back navigation.
 * start builds the extra-based intent that feeds parseIntent.
 */
package com.brivazo.purse;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import com.brivazo.purse.balance.BalanceFragment;
import com.brivazo.purse.balance.details.BalanceDetailsFragment;

public class PurseFragmentContainerAct extends BaseCashierActivity {

    public static final String EXTRA_FRAGMENT_TYPE = "purse_fragment_type";
    public static final String SCHEME = "mgjloader";

    /**
     * Fragment class resolved in parseIntent; an instance is created only when it is a
     * PurseBaseFragment subclass.
     */
    private Class<?> clazz;
    private PurseBaseFragment fragment;

    public PurseFragmentContainerAct() {
        // Hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void parseIntent(Intent intent) {
        CheckUtils.assertTrue(intent != null, "intent == null!!!");
        if (intent != null) {
            Uri uri = intent.getData();
            ErrorLogger.debug("uri = " + uri);
            if (uri != null) {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                CheckUtils.assertTrue(SCHEME.equals(scheme), "scheme = " + scheme);
                CheckUtils.assertTrue(!TextUtils.isEmpty(host), "host = " + host);

                // Two known hosts map to fixed fragment classes. Any other host except
                // AuthInputInfoFragment falls back to the Class extra, as does an intent with no
                // data URI.
                if ("BalanceIndexFragment".equals(host)) {
                    clazz = BalanceFragment.class;
                } else if ("FundDetailListFragment".equals(host)) {
                    clazz = BalanceDetailsFragment.class;
                } else if (!"AuthInputInfoFragment".equals(host)) {
                    // The AuthInputInfoFragment host leaves clazz unchanged
                    clazz = (Class<?>) intent.getSerializableExtra(EXTRA_FRAGMENT_TYPE);
                }
            } else {
                clazz = (Class<?>) intent.getSerializableExtra(EXTRA_FRAGMENT_TYPE);
            }

            CheckUtils.assertTrue(clazz != null, "clazz == null!!!");

            // The isAssignableFrom check keeps the cast below from failing on a class of another
            // type; in that case fragment stays null.
            if (clazz != null && PurseBaseFragment.class.isAssignableFrom(clazz)) {
                try {
                    // newInstance needs an accessible no-argument constructor; either exception is
                    // only logged and leaves fragment null.
                    fragment = (PurseBaseFragment) clazz.newInstance();
                } catch (InstantiationException e) {
                    ErrorLogger.logException(e);
                } catch (IllegalAccessException e) {
                    ErrorLogger.logException(e);
                }
            }

            CheckUtils.assertTrue(fragment != null, "mFragment == null!!!");
        }
    }

    @Override
    protected int getTitleRes() {
        return fragment.getTitleRes();
    }

    @Override
    protected int getContentLayoutRes() {
        // Dynamically add the fragment in initContentViews
        return 0;
    }

    @Override
    protected void initContentViews() {
        addActiveFragment(fragment);
    }

    @Override
    protected void onBackButtonClick() {
        // The title-bar back button sends onPageRefresh to the fragment before the base class
        // handles it, while the system back key in handleBackPressed sends onIndexRefresh instead.
        fragment.onPageRefresh();
        super.onBackButtonClick();
    }

    @Override
    protected void handleBackPressed() {
        fragment.onIndexRefresh();
        super.handleBackPressed();
    }

    /**
     * The Class object travels as a Serializable extra, which parseIntent reads back when the
     * intent has no data URI; a null context starts nothing.
     */
    public static void start(Context context, Class<?> clz) {
        CheckUtils.assertTrue(context != null, "context == null!!!");

        if (context != null) {
            Intent intent = new Intent(context, PurseFragmentContainerAct.class);
            intent.putExtra(EXTRA_FRAGMENT_TYPE, clz);
            context.startActivity(intent);
        }
    }
}
