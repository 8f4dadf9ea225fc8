/*
 * Base activity that forwards progress, keyboard and toast calls to a PFContext helper chosen
 * through PFCommonConfigManager. The helper is built and bound to this activity in
 * attachBaseContext, which runs before onCreate, so every delegating method can use it from then
 * on.
 */
package com.brivazo.mgjpfcommon;

import android.content.Context;
import android.text.TextUtils;

import com.brivazo.mgjpfcommon.utils.AbstractPFContext;
import com.brivazo.mgjpfcommon.utils.LogUtils;
import com.brivazo.mgjpfcommon.utils.PFContext;
import com.brivazo.mgjpfcommon.utils.PFDefaultContextImpl;
import com.brivazo.vegetaglass.PageActivity;

public abstract class PFBaseAct extends PageActivity implements PFContext {
    protected AbstractPFContext mPFContext;

    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        attachPFContext();
    }

    private void attachPFContext() {
        // A null class means nothing was configured, so the default helper is used.
        Class<? extends AbstractPFContext> pfContext = PFCommonConfigManager.getInstance()
                .getPFContextImpl();
        if (pfContext == null) {
            mPFContext = new PFDefaultContextImpl();
        } else {
            try {
                // newInstance needs an accessible no-argument constructor, and any failure is
                // logged and replaced by the default helper, so mPFContext is never left null.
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
    public void hideKeyboard() {
        mPFContext.hideKeyboard();
    }

    @Override
    public void showKeyboard() {
        mPFContext.showKeyboard();
    }

    @Override
    public void showToast(String toast) {
        // Null or empty messages are dropped here, so the helper never shows a blank toast.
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
