/*
 * Task ID numbers in one flat class. The values 1 and 3 to 7 are assigned, 2 is not, and each
 * value is distinct.
 */
package com.brivazo.im.biz.config;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * 任务的常量类，这里保存系统公用的任务ID和状态保存的ID
 */
public class TaskConstant {
	
	/**
	 * Hex literals equal to their decimal values; 0x07 is 7.
	 */
	public static final int TASK_UPLOAD_IMAGE = 0x01;
	public static final int TASK_SAVE_CONTACT_DATA = 0x03;
	public static final int TASK_LOAD_ALBUM_DATA = 0x04;
	public static final int TASK_LOAD_CONTACT_HISTORY_DATA = 0x05;
	public static final int TASK_JOIN_GROUP = 0x06;
	public static final int TASK_LOAD_CONTACT_DATA = 0x07;

	public TaskConstant() {
		try {
			Class<BreakPreverified> c = BreakPreverified.class;
		} catch (Throwable e) {}
	}

}
