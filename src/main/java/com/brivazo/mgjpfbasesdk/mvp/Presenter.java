package com.brivazo.mgjpfbasesdk.mvp;

/**
 * Every presenter in the app must either implement this interface or extend BasePresenter
 * indicating the MvpView type that wants to be attached with.
 */
public interface Presenter<T extends MvpView> {

  /**
   * Must be called before the presenter requests data for the view; detachView() releases it.
   */
  void attachView(T mvpView);

  void detachView();
}
