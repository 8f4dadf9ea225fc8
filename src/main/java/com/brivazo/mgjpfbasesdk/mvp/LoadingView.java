/*
 * Adds progress showing, hiding and state queries, plus error-message display, to MvpView.
 */
package com.brivazo.mgjpfbasesdk.mvp;

/**
 * base mvpView 接口 定义了进度条的展示与取消
 */
public interface LoadingView extends MvpView {

    boolean isProgressShowing();

    void showProgress();

    void hideProgress();

    void showError(String errMsg);
}
