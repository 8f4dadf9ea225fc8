/*
 * Declares one no-argument callback, onResume, for implementers to handle.
 */
package com.brivazo.search.index.listener;

public interface OnFragmentInitDoneListener {
	void onResume();
}
