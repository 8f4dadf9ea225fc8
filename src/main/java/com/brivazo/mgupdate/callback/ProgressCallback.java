/*
 * Listener that receives a current progress value with its maximum; NumberProgressBar calls it
 * from incrementProgressBy.
 */
package com.brivazo.mgupdate.callback;

public interface ProgressCallback {
	void onProgress(int progress,int maxSize);
}
