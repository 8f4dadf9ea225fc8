/*
 * Declares the page-level helper contract: a delayed progress overlay, soft keyboard control, a
 * dimming shadow view, a foreground check, toasts and event registration, which MGContextImpl
 * implements and MGBaseAct forwards to.
 */
package com.bellano;

import android.view.View;
import android.widget.Toast;

import com.brivazo.uikit.progressbar.IProgressBar;

public interface MGContext {

    public void showProgress();

    /**
     * isClickable is handed on to the progress bar's setProgressClickable.
     */
    public void showProgress(boolean isClickable);

    public void hideProgress();

    public boolean isProgressShowing();

    public void setProgressMargin(int left, int top, int right, int bottom);

    public void showKeyboard();

    public void hideKeyboard();

    public void showShadowView();

    public void hideShadowView();

    public View getShadowView();

    public IProgressBar getProgressBar();

    public boolean isForeground();

    public Toast showMsg(String msg);

    public Toast showMsgLong(String msg);

    public void registerEvent(Object o);

    public void unRegisterEvent(Object o);

}
