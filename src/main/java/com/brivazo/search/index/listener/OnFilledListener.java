/*
 * Declares two callbacks: one receiving a keyword string, one taking no arguments.
 */
package com.brivazo.search.index.listener;

public interface OnFilledListener {
	public void onFilled(String keyword);
	public void onSearchBtnClick();
}
