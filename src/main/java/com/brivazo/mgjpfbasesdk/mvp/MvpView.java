package com.brivazo.mgjpfbasesdk.mvp;

/**
 * Every mvpView in MVP should implement this interface.
 */
public interface MvpView {

}
