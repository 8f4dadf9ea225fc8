package com.brivazo.mgupdate.callback;

public interface UpdateCallback {
	void onMessageX(String xisVip, String xversion, String xmessage);

	void onMessageY(String yisVip, String yversion, String ymessage);

	/**
	 * Both counts are int, so sizes above Integer.MAX_VALUE cannot be reported.
	 */
	void onBytes(int curr, int total);

	void onStep(String step, int total);

	void onError(String stepName, String error, Exception e);
}
