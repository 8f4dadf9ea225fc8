/*
 * Fragment-capable base activity with the same delegation as PFBaseAct. attachBaseContext creates
 * the configured PFContext helper, or PFDefaultContextImpl when none is set or instantiation
 * fails, and binds it to this activity. Every progress, keyboard and toast method then forwards to
 * that helper.
 */
package com.brivazo.mgjpfcommon;

import android.content.Context;
import android.text.TextUtils;

import com.brivazo.mgjpfcommon.utils.AbstractPFContext;
import com.brivazo.mgjpfcommon.utils.LogUtils;
import com.brivazo.mgjpfcommon.utils.PFContext;
import com.brivazo.mgjpfcommon.utils.PFDefaultContextImpl;
import com.brivazo.vegetaglass.PageFragmentActivity;

public class PFBaseFragmentAct extends PageFragmentActivity implements PFContext {
    protected AbstractPFContext mPFContext;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        attachPFContext();
    }

    private void attachPFContext() {
        Class<? extends AbstractPFContext> pfContext = PFCommonConfigManager.getInstance()
                .getPFContextImpl();
        if (pfContext == null) {
            mPFContext = new PFDefaultContextImpl();
        } else {
            try {
                // Reflection failures, such as a missing no-argument constructor, are logged and
                // fall back to the default helper, so later calls always have a target.
                mPFContext = pfContext.newInstance();
            } catch (Exception e) {
                LogUtils.logStackTrace(e);
                mPFContext = new PFDefaultContextImpl();
            }
        }
        mPFContext.attachActivity(this);
    }

    public PFContext getPFContext() {
        return mPFContext;
    }

    @Override
    public void showProgress() {
        mPFContext.showProgress();
    }

    @Override
    public void hideProgress() {
        mPFContext.hideProgress();
    }

    @Override
    public boolean isProgressShowing() {
        return mPFContext.isProgressShowing();
    }

    @Override
    public void showKeyboard() {
        mPFContext.showKeyboard();
    }

    @Override
    public void hideKeyboard() {
        mPFContext.hideKeyboard();
    }

    @Override
    public void showToast(String toast) {
        // Skips null or empty text instead of forwarding it to the helper.
        if (!TextUtils.isEmpty(toast)) {
            mPFContext.showToast(toast);
        }
    }

    @Override
    public void showToastLong(String toast) {
        if (!TextUtils.isEmpty(toast)) {
            mPFContext.showToastLong(toast);
        }
    }
}
