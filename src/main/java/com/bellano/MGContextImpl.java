/*
 * Implements MGContext for one Activity by lazily adding overlays on top of its content: a
 * progress bar built on the first show that actually runs, and a shadow view built on the first
 * showShadowView. showProgress only schedules a shared ProgressRunnable 300 ms later, and
 * hideProgress cancels that pending run before hiding, so a hide arriving within the delay keeps
 * the bar from ever appearing. Keyboard, toast, foreground and event calls go straight to system
 * services or helpers.
 */
package com.bellano;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.utils.MainHandler;
import com.bellano.view.PinkToast;
import com.brivazo.uikit.progressbar.IProgressBar;
import com.brivazo.uikit.progressbar.MGProgressbar;

import java.lang.reflect.Constructor;
import java.util.List;

public class MGContextImpl implements MGContext {

    private Activity mOuterActivity;

    protected IProgressBar mProgressbar;
    protected View mShadowView;

    /**
     * One runnable is reused for every show request, so removeCallbacks in hideProgress cancels
     * all pending shows at once.
     */
    private ProgressRunnable mProgressRunnable;

    public MGContextImpl(Activity act) {
        mProgressRunnable = new ProgressRunnable();
        mOuterActivity = act;
    }

    @Override
    public void showProgress() {
        showProgress(false);
    }

    @Override
    public void showProgress(boolean isClickable) {
        // The flag is read when the runnable runs, so two calls inside 300 ms both show with the
        // last value passed, and the runnable may be queued twice.
        mProgressRunnable.clickable = isClickable;
        MainHandler.getHandler().postDelayed(mProgressRunnable, 300);
    }

    private void showProgressInternal(boolean isClickable){
        // The bar and its container are built on the first show that actually runs, not in the
        // constructor.
        if (mProgressbar == null) {
            initProgressBar();
        }
        mProgressbar.showProgress();
        mProgressbar.setProgressClickable(isClickable);
    }

    @Override
    public void hideProgress() {
        // Drops any still-queued show first; without this a show posted less than 300 ms ago would
        // reopen the bar after this hide.
        MainHandler.getHandler().removeCallbacks(mProgressRunnable);
        hideProgressInternal();
    }

    private void hideProgressInternal() {
        if (mProgressbar != null) {
            mProgressbar.hideProgress();
        }
    }

    @Override
    public boolean isProgressShowing() {
        return mProgressbar != null ? mProgressbar.isProgressShowing() : false;
    }

    @Override
    public void setProgressMargin(int left, int top, int right, int bottom) {
        // Before the bar exists this call is dropped, not remembered, so margins must be set after
        // a show has run.
        if (mProgressbar != null) {
            mProgressbar.setProgressMargin(left, top, right, bottom);
        }
    }

    @Override
    public void showKeyboard() {

        // 延后显示当前焦点控件的软键盘
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Focus is read inside the delayed run, so the view focused 100 ms later gets the
                // keyboard; any exception is swallowed.
                InputMethodManager inputMethodManager =
                        (InputMethodManager) mOuterActivity
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                try {
                    inputMethodManager.showSoftInput(mOuterActivity.getCurrentFocus(),
                            0);
                } catch (Exception e) {
                }
            }
        }, 100);
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) mOuterActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        try {
            // With no focused view getCurrentFocus() returns null, the resulting
            // NullPointerException is caught and nothing is hidden.
            inputMethodManager.hideSoftInputFromWindow(mOuterActivity.getCurrentFocus().getWindowToken(),
                    0);

        } catch (Exception e) {
        }
    }

    @Override
    public void showShadowView() {
        if (mShadowView == null) {
            initShadowView();
        }
        mShadowView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideShadowView() {
        if (mShadowView != null) {
            mShadowView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getShadowView() {
        return mShadowView;
    }

    @Override
    public IProgressBar getProgressBar() {
        return mProgressbar;
    }

    @Override
    public boolean isForeground() {
        // Returns true only when a running process whose name equals the package name is at
        // IMPORTANCE_FOREGROUND; a null process list or no match gives false.
        ActivityManager am = (ActivityManager)mOuterActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        if(procs != null) {
            String pkgName = mOuterActivity.getPackageName();
            for(ActivityManager.RunningAppProcessInfo proc : procs) {
                if(proc.processName.equals(pkgName)
                        && proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Toast showMsg(String msg) {
        Toast toast = PinkToast.makeText(mOuterActivity, msg, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    @Override
    public Toast showMsgLong(String msg) {
        Toast toast = PinkToast.makeText(mOuterActivity, msg, Toast.LENGTH_LONG);
        toast.show();
        return toast;
    }

    @Override
    public void registerEvent(Object o) {
        MgEventHelper.register(o);
    }

    @Override
    public void unRegisterEvent(Object o) {
        MgEventHelper.unregister(o);
    }

    private void initProgressBar() {
        // Inflated with a null parent; it is attached with full-screen params only at the end by
        // addContentView, above the existing content.
        ViewGroup progressBarContainer = (ViewGroup) LayoutInflater.from(mOuterActivity)
                .inflate(R.layout.mgi_progress_bar, null);

        //首先解析是否能通过系统的theme，获取到theme来进行动态加载
        mProgressbar = resolveContextTheme();

        //如果提取不到，则走默认的流程
        if (mProgressbar == null) {
            mProgressbar = obtainProgress();
        }

        // Either source may yield an object that is not a View, which could not be added to the
        // container, so this fails fast.
        if (!(mProgressbar instanceof View)) {
            throw new IllegalArgumentException("Object which returned from method" +
                    " obtainProgress must be an subclass of View!");
        }

        View innerProgressBar = (View) mProgressbar;
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        innerProgressBar.setLayoutParams(layoutParams);

        progressBarContainer.addView(innerProgressBar);

        // Runs while ProgressRunnable is executing: it clears other queued shows and leaves the
        // new bar hidden, and showProgressInternal shows it right after.
        hideProgress();

        mOuterActivity.addContentView(progressBarContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 解析context中的配置
     */
    private IProgressBar resolveContextTheme() {
        TypedValue outValue = new TypedValue();
        // Reads the theme attribute vg_progress_class as a fully qualified class name; the class
        // needs a constructor taking Context, which may be non-public.
        mOuterActivity.getTheme().resolveAttribute(R.attr.vg_progress_class, outValue, true);
        //如果找到了这个属性
        if (!TextUtils.isEmpty(outValue.string)) {
            String clzPath = outValue.string.toString();
            try {
                Class<?> clz = Class.forName(clzPath);
                Constructor<?> clzConstructor = clz.getDeclaredConstructor(Context.class);
                clzConstructor.setAccessible(true);
                // A missing class, missing constructor, failed instantiation or a result that is
                // not an IProgressBar all end in the catch and yield null, so the default bar is
                // used.
                return (IProgressBar) clzConstructor.newInstance(mOuterActivity);
            } catch (Exception e) {
            }
        }
        return null;
    }

    protected IProgressBar obtainProgress(){
        return new MGProgressbar(mOuterActivity);
    }

    protected void initShadowView() {
        mShadowView = new View(mOuterActivity);
        // Parsed as ARGB, giving a partly transparent black tint; the view starts GONE so creating
        // it does not show it.
        mShadowView.setBackgroundColor(Color.parseColor("#55000000"));
        mShadowView.setVisibility(View.GONE);
        mOuterActivity.addContentView(mShadowView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }


    private class ProgressRunnable implements Runnable {

        boolean clickable;

        @Override
        public void run() {
            showProgressInternal(clickable);
        }
    }

}
