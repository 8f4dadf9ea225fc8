/*
 * Declares five callbacks reporting download completion, MD5 mismatch, byte and step progress, and
 * errors for an update operation.
 */
package com.brivazo.mgupdate.callback;

public interface UpdateCallback {
	void onDownloadComplete(String url, String localPath, String newMd5);

	void onMd5Mismatch(String url, String fileMd5, String newMd5);

	void onBytes(int curr, int total);

	void onStep(String step, int total);

	void onError(String stepName, String error, Exception e);
}
