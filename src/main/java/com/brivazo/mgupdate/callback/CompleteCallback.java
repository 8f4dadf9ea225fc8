/*
 * Single-method listener invoked with no arguments to signal that some work has finished.
 */
package com.brivazo.mgupdate.callback;

public interface CompleteCallback {
	void onComplete();
}
