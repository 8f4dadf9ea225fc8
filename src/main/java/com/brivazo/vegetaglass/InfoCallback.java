/*
 * Reports a result as a JSONObject on success, or as a code and message on failure.
 */
package com.brivazo.vegetaglass;

import org.json.JSONObject;

public interface InfoCallback {
	void onSuccess(JSONObject resp);
	void onFailed(int code, String msg);
}
