package com.brivazo.im.libs.emoji;

import android.os.Environment;

/**
 * Where the downloaded emoji groups live: the tab list, each group's package and config (by group
 * id and version) and its pictures.
 */
public class EmojiConstants {
    public static final String EMOJI_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/brivazo/im/emoji";
    public static final String LOCAL_CONFIG_PATH = EMOJI_DIR + "/tabconfigs.json";
    /** group id, group version */
    public static final String GROUP_PACKAGE_PATH_FORMAT = EMOJI_DIR + "/%d_%d.zip";
    /** group id, group version */
    public static final String GROUP_CONFIG_PATH_FORMAT = EMOJI_DIR + "/%d_%d/config.json";
    /** group id, group version, file name */
    public static final String RESOURCE_PATH_FORMAT = EMOJI_DIR + "/%d_%d/%s";
}
