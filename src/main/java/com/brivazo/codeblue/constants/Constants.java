/*
 * Shared keys, file names and numeric limits for the hot-patch code; HotPatchInstaller writes
 * READ_WRONG_VERSION and HOTFIX_INSTALL_ERROR as keys into its safe-mode preferences, and
 * HOTPATCH_FILE_NAME holds the same apk name it looks for in the patch directories.
 */
package com.brivazo.codeblue.constants;

import com.brivazo.hotpatch.BreakPreverified;

public class Constants {

    /** appid */
    public static final String APPID = "appid";

    /** 修复的进程后缀名 */
    public final static String REPAIR_SUFFIX = ":repair";

    public final static String REMOVE_FILES_SUCCESS = "remove_files_success";

    public final static String DELETE_FILES_SUCCESS = "delete_files_success";

    public final static String ENTER_SAFEMODE = "enter_safemode";

    /**
     * Key for the diagnostic string saved when a patch fails its version check.
     */
    public final static String READ_WRONG_VERSION = "read_wrong_version";

    /**
     * Key for the stack trace of the first exception reported by a patch dex install.
     */
    public final static String HOTFIX_INSTALL_ERROR = "hotfix_install_error";

    public final static String GUARDER_CRASH = "guarder_crash";

    public final static String MSG_FROM_CONFIGCENTER = "msg_from_configcenter";

    /** 最大百分比 */
    public static final int MAX_PERCENT = 100;

    /** 最大重试次数 */
    public static final int MAX_RETRIES = 3;

    // 记录是来自正常code的上报
    public static final int TYPE_NORMAL = 1;
    // 记录是来自安全模式的上报
    public static final int TYPE_SAFE = 2;

    /** 下载后替换次数上限 */
    public static final int RETRY_LIMIT = 3;

    public final static String UPLOAD_FILE_URL = "upload_file_url";

    public final static String HOT_PATCH_URL = "hot_patch_url";

    public final static String UPLOAD_LOG_URL = "upload_log_url";

    public final static String HOTPATCH_FILE_NAME = "hotpatch.apk";

    public final static String UPLOAD_FILE_MD5 = "upload_file_md5";

    public final static String UPLOAD_FILE_ON_MORE_TIME = "uploadfile_onmoretime";

    /**
     * The guarded block never runs, since Boolean.FALSE unboxes to false.
     */
    public Constants() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

}
