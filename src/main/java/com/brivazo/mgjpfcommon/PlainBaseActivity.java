/*
 * Same progress helper selection, keyboard helpers and error display as BaseProgressActivity, but
 * built on PlainActivity and without a cancel flag for progress. Its subscription composite is
 * created eagerly and unsubscribed in onDestroy.
 */
package com.brivazo.mgjpfcommon;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixronex.utils.AppGlobals;
import com.bellano.view.PinkToast;
import com.brivazo.mgjpfcommon.di.AppComponentHolder;
import com.brivazo.mgjpfcommon.util.DefaultProgressHelper;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import com.brivazo.mgjpfcommon.util.PlatformChecks;
import com.brivazo.mgjpfcommon.util.ProgressController;
import com.brivazo.mgjpfcommon.util.ProgressHelper;
import com.brivazo.mgjpfcommon.factory.ViewFactories;
import com.brivazo.vegetaglass.PageActivityProxy;
import com.brivazo.vegetaglass.PlainActivity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PlainBaseActivity extends PlainActivity implements ProgressController {
    /**
     * Never replaced, so once onDestroy unsubscribes it, RxJava unsubscribes any subscription
     * added later right away.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    protected ProgressHelper progressHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        initProgressHelper();
    }

    private void initProgressHelper() {
        Class<? extends ProgressHelper> pageClass = PageClassRegistry.getInstance().getPageClass();
        if (pageClass == null) {
            progressHelper = new DefaultProgressHelper();
        } else {
            try {
                // An instantiation failure, such as a class without a public no-argument
                // constructor, is logged, and the default helper is used instead.
                progressHelper = pageClass.newInstance();
            } catch (Exception e) {
                ErrorLogger.log(e);
                progressHelper = new DefaultProgressHelper();
            }
        }
        progressHelper.attachHost(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        beforeCreate();
        super.onCreate(savedInstanceState);
    }

    protected void beforeCreate() {
        // do nothing
    }

    public ProgressController getProgress() {
        return progressHelper;
    }

    @Override
    public void showProgress() {
        progressHelper.showProgress();
    }

    @Override
    public void hideProgress() {
        progressHelper.hideProgress();
    }

    @Override
    public boolean isProgressShowing() {
        return progressHelper.isProgressShowing();
    }

    public void hideKeyboard() {
        try {
            InputMethodManager keyboard = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Exceptions, such as a null focused view, are ignored.
            keyboard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }


    /**
     * 显示软键盘
     */
    public void showKeyboard() {
        // Posted to the shared main handler with a 100 ms delay; the runnable holds this activity
        // until it runs, then shows the keyboard for whatever view has focus.
        AppGlobals.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // 显示软键盘
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(getCurrentFocus(), 0);
                } catch (Exception e) {
                }
            }
        }, 100);
    }

    public void showError(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            // Null or empty messages are dropped; others are shown through the local store
            // component.
            AppComponentHolder.getComponent().localStore().showError(errorMsg);
        }
    }

    public void showToast(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            // Uses a short toast, where BaseProgressActivity uses a long one.
            PinkToast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected PageActivityProxy getPageActivityProxy() {
        // Factory proxy when the platform check passes, otherwise PlainActivity's default.
        return PlatformChecks.isSupported() ? ViewFactories.createView(this) : super
                .getPageActivityProxy();
    }


    protected void addSubscription(Subscription subscription) {
        this.subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
