/*
 * Bridges the SDK's own request and response types to the device-data RPC client. a(Context,
 * appId) lazily creates one shared instance and keeps the client from com.alipay.b.a.a.c.b_2.a in
 * static b. a(c) copies the request fields into a DeviceDataReportRequest, sends it through b and
 * maps the result back, while a(String) forwards error text to the same client.
 */
package com.alipay.b.a.a.c.b;

import android.content.Context;

import com.alipay.b.a.a.c.a.c;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;
import com.brivazo.hotpatch.BreakPreverified;

import org.json.JSONException;

public final class b_2 implements a_2 {

	private static a_2					a	= null;

	private static com.alipay.b.a.a.c.a_2	b	= null;

	public b_2() {
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> preverifyClass = BreakPreverified.class;
			} catch (Throwable e) {
			}
		}
	}

	public static a_2 a(Context context, String appId) {
		if (context != null) {
			// The instance and client are built on the first call with a non-null context; later
			// calls return that instance and ignore their appId.
			if (a == null) {
				b = context != null ? com.alipay.b.a.a.c.b_2.a(context, appId) : null;
				a = new b_2();
			}

			return a;
		}

		return null;
	}

	@Override
	public final com.alipay.b.a.a.c.a.b_2 a(c deviceReportRequest) throws InterruptedException {
		DeviceDataReportRequest request = new DeviceDataReportRequest();
		request.os = deviceReportRequest.a();
		request.apdid = deviceReportRequest.b();
		request.pubApdid = deviceReportRequest.c();
		request.priApdid = deviceReportRequest.d();
		request.token = deviceReportRequest.e();
		request.umidToken = deviceReportRequest.f();
		request.version = deviceReportRequest.g();
		request.lastTime = deviceReportRequest.h();
		request.dataMap = deviceReportRequest.i();
		DeviceDataReportResult result;
		// b is assigned only by the static factory, so it must have run before this call.
		result = b.a(request);
		com.alipay.b.a.a.c.a.b_2 response = new com.alipay.b.a.a.c.a.b_2();
		// A null RPC result gives a null response, not an empty one.
		if (result == null) {
			response = null;
		} else {
			response.a = result.success;
			response.b = result.resultCode;
			response.c = result.apdid;
			response.d = result.token;
			response.e = result.currentTime;
			response.f = result.version;
			response.g = result.vkeySwitch;
			response.i = result.appListVer;
			String bugTrackSwitch = result.bugTrackSwitch;
			// h and j start as "0"; h takes only the first character of bugTrackSwitch when a_2.b
			// accepts it and it is non-empty, so "1xyz" gives "1".
			response.h = "0";
			response.j = "0";
			if (com.alipay.b.a.a.a.a_2.b(bugTrackSwitch) && bugTrackSwitch.length() > 0) {
				response.h = bugTrackSwitch.charAt(0) + "";
			}
		}

		return response;
	}

	@Override
	public final boolean a(String errorInfo) throws JSONException {
		return b.a(errorInfo);
	}

}
