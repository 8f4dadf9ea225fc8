/*
 * Callback contract that receives either a typed result or a failure code with a message.
 */
package com.brivazo.purse.api;

public abstract interface TypedUICallback<T> {
  public abstract void onCompleted(T result);

  public abstract void onFailed(int code, String msg);
}
