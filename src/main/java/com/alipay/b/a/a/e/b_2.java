/*
 * Sends the newest finished log in a directory to the report service and deletes older logs. a()
 * starts a thread running c, which calls b(). b() sorts the file names and passes over today's
 * yyyyMMdd.log. It then reads the chosen file through com.alipay.b.a.a.a.b_2.a, wraps the text as
 * JSON with type "id", sends it, and deletes files from the front of the sorted list.
 */
package com.alipay.b.a.a.e;

import com.brivazo.hotpatch.BreakPreverified;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class b_2 {

	private File						a	= null;

	private com.alipay.b.a.a.c.b.a_2	b	= null;

	public b_2(String logDirPath, com.alipay.b.a.a.c.b.a_2 reportService) {
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> preverifyClass = BreakPreverified.class;
			} catch (Throwable e) {
			}
		}
		this.a = new File(logDirPath);
		this.b = reportService;
	}

	private static String a(String errorInfo) {
		JSONObject jsonObject;
		jsonObject = new JSONObject();
		String errorJson = "";
		try {
			jsonObject.put("type", "id");
			jsonObject.put("error", errorInfo);
		} catch (Exception e) {
			return errorJson;
		}
		errorJson = jsonObject.toString();
		return errorJson;
	}

	final synchronized void b() throws JSONException {
		if (this.a != null && this.a.exists() && this.a.isDirectory() && this.a.list().length != 0) {
			List<String> logNames = new ArrayList<String>();
			String[] names = this.a.list();
			for (String name : names) {
				logNames.add(name);
			}

			// For names in the yyyyMMdd.log form, sorting puts the newest last.
			Collections.sort(logNames);
			String newestLogName = logNames.get(logNames.size() - 1);
			int sendCount = logNames.size();
			Calendar calendar = Calendar.getInstance();
			Date currentDate = calendar.getTime();
			if (newestLogName.equals(new SimpleDateFormat("yyyyMMdd").format(currentDate) + ".log")) {
				// When today's log is the only file, nothing is sent or deleted.
				if (logNames.size() < 2) {
					return;
				}
				newestLogName = logNames.get(logNames.size() - 2);
				--sendCount;
			}
			String errorInfo = com.alipay.b.a.a.a.b_2.a(this.a.getAbsolutePath(), newestLogName);
			String errorJson = a(errorInfo);
			boolean isFileExist = this.b.a(errorJson);
			int i = 0;
			// With sorted files A, B and today's T, sendCount is 2. On success A and B are
			// deleted; on failure only A is, and B stays to be picked again by the next run.
			if(!isFileExist){
				--sendCount;
			}
			for (i = 0; i < sendCount; ++i) {
				String sendLogName = logNames.get(i);
				new File(this.a, sendLogName).delete();
			}
		}
	}

	public final void a() {
		new Thread(new c(this)).start();
	}

}
