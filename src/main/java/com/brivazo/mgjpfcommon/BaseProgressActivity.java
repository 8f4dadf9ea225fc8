/*
 * Base activity that owns a progress helper, delayed keyboard display and a set of Rx
 * subscriptions. The helper is chosen in attachBaseContext, before onCreate, from the class
 * registered in PageClassRegistry, falling back to DefaultProgressHelper, and progress calls are
 * forwarded to it. Subscriptions added by subclasses are unsubscribed in onDestroy. Subclasses can
 * run code before the superclass onCreate by overriding beforeCreate.
 */
package com.brivazo.mgjpfcommon;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bellano.view.PinkToast;
import com.brivazo.mgjpfcommon.di.AppComponentHolder;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import com.brivazo.mgjpfcommon.util.PlatformChecks;
import com.brivazo.mgjpfcommon.util.ProgressAware;
import com.brivazo.mgjpfcommon.util.ProgressController;
import com.brivazo.mgjpfcommon.util.ProgressHelper;
import com.brivazo.mgjpfcommon.util.ProgressHost;
import com.brivazo.mgjpfcommon.util.DefaultProgressHelper;
import com.brivazo.mgjpfcommon.factory.ViewFactories;
import com.brivazo.vegetaglass.PageActivity;
import com.brivazo.vegetaglass.PageActivityProxy;

import java.lang.ref.WeakReference;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 带进度显示、软键盘控制和订阅管理的Activity基类
 */
public abstract class BaseProgressActivity extends PageActivity implements ProgressHost, ProgressAware {
    private CompositeSubscription subscriptions;
    /**
     * Records the flag passed to showProgress(boolean); the no-argument showProgress passes true.
     */
    protected boolean progressVisible;
    protected ProgressHelper progressHelper;

    /**
     * The handler keeps only a weak reference, so a pending delayed message does not keep a
     * finished activity alive.
     */
    private final KeyboardHandler keyboardHandler = new KeyboardHandler(this);;
    {
        progressVisible = true;
    }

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
                // A registered class needs a public no-argument constructor; any failure to
                // instantiate it is logged, and the default helper is used instead.
                progressHelper = pageClass.newInstance();
            } catch (Exception e) {
                ErrorLogger.log(e);
                progressHelper = new DefaultProgressHelper();
            }
        }
        // Whichever helper was chosen is attached to this activity as its host.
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
        showProgress(true);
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
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any exception, such as a null focused view, is swallowed, so calling this with
            // nothing focused does nothing.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }


    /**
     * 显示软键盘
     */
    public void showKeyboard() {
        // The keyboard is requested 100 ms later through the handler and then targets whichever
        // view has focus at that moment.
        keyboardHandler.sendEmptyMessageDelayed(KeyboardHandler.MSG_SHOW_KEYBOARD, 100);
    }

    @Override
    public void showError(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            // Null or empty messages are ignored; others go to the local store component for
            // display.
            AppComponentHolder.getComponent().localStore().showError(errorMsg);
        }
    }

    public void showToast(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            PinkToast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    protected void addSubscription(Subscription subscription) {
        // Created lazily and set back to null in onDestroy, so a subscription added afterwards
        // starts a fresh composite.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        super.onDestroy();
    }

    @Override
    protected PageActivityProxy getPageActivityProxy() {
        // Uses the factory-made proxy when the platform check passes, otherwise PageActivity's
        // default.
        return PlatformChecks.isSupported() ? ViewFactories.createView(this) : super
                .getPageActivityProxy();
    }

    @Override
    public void showProgress(boolean autoCancelable) {
        progressVisible = autoCancelable;
        progressHelper.showProgress();
    }

    /**
     * Runs messages on the looper of the thread that created the activity; each case does nothing
     * once the activity has been collected.
     */
    private static class KeyboardHandler extends Handler {
        static final int MSG_SHOW_KEYBOARD = 1;
        static final int MSG_HIDE_KEYBOARD = 2;

        WeakReference<BaseProgressActivity> activityRef;

        KeyboardHandler(BaseProgressActivity activity) {
            activityRef = new WeakReference<BaseProgressActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseProgressActivity act = activityRef.get();
            switch (msg.what) {
                case MSG_SHOW_KEYBOARD:
                    if (act != null) {
                        InputMethodManager keyboard = (InputMethodManager) act
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(act.getCurrentFocus(), 0);
                    }
                    break;
                case MSG_HIDE_KEYBOARD:
                    if (act != null) {
                        InputMethodManager keyboard = (InputMethodManager) act
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    
                        keyboard.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(),
                            0);
                    }
                    break;
            }
        
            super.handleMessage(msg);
        }
    }
}
