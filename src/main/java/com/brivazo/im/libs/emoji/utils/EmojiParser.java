/*
 * Turns message text into spannable text: each match of the emoji pattern from EmojiHelper becomes
 * an ImageSpan whose size comes from the screen's dimensions. For each match, the text is first
 * looked up as a connName in EmojiHelper's emoji list to find a file name. The file is then loaded
 * through the shared EmojiDrawableCache and copied, so that each span sets its own bounds. The
 * same connName lookup supplies raw file bytes and file names to other callers. isGif checks a
 * JSON emotionTag against the GIF-type groups.
 */
package com.brivazo.im.libs.emoji.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;

import com.brivazo.im.libs.emoji.model.Emoji;
import com.brivazo.im.libs.emoji.model.EmojiItem;
import com.brivazo.im.util.ScreenUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.brivazo.im.log.IMLogger;

public class EmojiParser {
    private static final String TAG = "EmojiParser";

    /**
     * InputStream.read returns this value at end of stream, which ends the copy loop in
     * toByteArray.
     */
    private static final int EOF = -1;

    /**
     * These are values of Emoji.type; of them, only TYPE_GIF is tested here, in isGif.
     */
    public static final int TYPE_STATIC = 0;
    public static final int TYPE_SPECIAL = 1;
    public static final int TYPE_GIF = 2;

    private static EmojiParser instance = null;

    private EmojiParser() {
    }

    /**
     * Creates the instance lazily; the second null check inside the class lock stops a thread that
     * waited on the lock from creating another one.
     */
    public static EmojiParser getInstance() {
        if (instance == null) {
            synchronized (EmojiParser.class) {
                if (instance == null) {
                    instance = new EmojiParser();
                }
            }
        }
        return instance;
    }

    /**
     * Scales the screen-based emoji size by 0.8, so a size of 40 becomes 32.
     */
    public CharSequence parseSmall(Context context, CharSequence source) {
        return buildSpannable(context, source, 0.8f);
    }

    /**
     * Scales by 1.2, so a size of 40 becomes 48.
     */
    public CharSequence parseLarge(Context context, CharSequence source) {
        return buildSpannable(context, source, 1.2f);
    }


    //通过判断cid判断是否是GIF
    public static boolean isGif(String cid) {
        boolean ret = false;
        List<Emoji> emojis = EmojiHelper.getInstance().getEmojis();
        if (emojis == null) {
            IMLogger.debug(TAG, "EmojiParser##isGif EmojiList is null");
            return ret;
        }
        try {
            // cid must be a JSON object; invalid JSON is caught and gives false, and a missing
            // emotionTag reads as an empty string.
            JSONObject object = new JSONObject(cid);
            String emotionTag = object.optString("emotionTag");
            // The label lets the first match leave both loops at once.
            EMOJI:
            for (Emoji emoji : emojis) {
                if (emoji.type == TYPE_GIF) {
                    for (EmojiItem item : emoji.items) {
                        if (item.connName.equals(emotionTag)) {
                            ret = true;
                            break EMOJI;
                        }
                    }
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * An empty key gives null; when no item matches the key, the key itself is tried as a path or
     * resource name.
     */
    public Drawable getDrawable(Context context, String key) {
        Drawable ret = null;
        if (TextUtils.isEmpty(key)) {
        } else {
            String fileName = findFileName(key);
            ret = loadDrawable(context, (!TextUtils.isEmpty(fileName)) ? fileName : key);
        }
        return ret;
    }

    /**
     * Returns null for an empty key, for no matching item, or when the file read fails.
     */
    public byte[] getEmojiBytes(String key) {
        byte[] ret = null;
        if (!TextUtils.isEmpty(key)) {
            String path = findFileName(key);
            if (!TextUtils.isEmpty(path)) {
                ret = toByteArray(path);
            }
        }
        return ret;
    }

    /**
     * Returns the matched item's fileName; an empty name comes back as null.
     */
    public String getEmojiFileName(String key) {
        String ret = null;
        if (!TextUtils.isEmpty(key)) {
            String path = findFileName(key);
            if (!TextUtils.isEmpty(path)) {
                ret = path;
            }
        }
        return ret;
    }

    private Drawable loadDrawable(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Drawable ret = null;
        // The cache is keyed by the path string, so one file reached through two keys is loaded
        // only once.
        Drawable cache = EmojiDrawableCache.getInstance().get(path);
        if (cache != null) {
            ret = cache;
        } else {
            try {
                // Any non-empty path outside /data/data, or any path containing "back", is looked
                // up as a drawable resource name; other paths are decoded from the file system.
                if (isExternalPath(path) || path.contains("back")) {
                    ret = DrawableLoader.getResourceDrawable(context, path);
                } else {
                    ret = Drawable.createFromPath(path);
                }
                // Only successful loads are cached, so a path that failed is tried again on the
                // next call.
                if (ret != null) {
                    EmojiDrawableCache.getInstance().put(path, ret);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    private CharSequence buildSpannable(Context context, CharSequence source, float scaleFactor) {
        // Empty input returns null rather than the source.
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        Pattern pattern = EmojiHelper.getInstance().getEmojiPattern();
        // When no pattern is loaded yet, the text comes back without spans.
        if (pattern == null) {
            return source;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        Matcher matcher = pattern.matcher(source);

        while (matcher.find()) {
            String key = matcher.group();
            Drawable drawable = getDrawable(context, key);
            if (drawable != null) {
                // Each span gets its own copy, so setting bounds leaves the cached drawable that
                // other spans share at its own size.
                Drawable cloneDrawable = copyDrawable(drawable);
                int dpSize = getEmojiSize(context);
                // For example, a size of 40 with factor 1.2 gives bounds of 48 by 48.
                int applySize = (int) (dpSize * scaleFactor);
                cloneDrawable.setBounds(0, 0, applySize, applySize);
                ImageSpan span = new ImageSpan(cloneDrawable, ImageSpan.ALIGN_BOTTOM);
                // Matches without a drawable keep their text; the exclusive flags keep text typed
                // at either edge outside the span.
                builder.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    private String findFileName(String key) {
        String ret = null;
        List<Emoji> emojis = EmojiHelper.getInstance().getEmojis();
        // A missing emoji list gives null, as in isGif.
        if (emojis == null) {
            return ret;
        }
        for (Emoji emoji : emojis) {
            // The break leaves only the inner loop, so when several groups hold the same connName,
            // the last group's fileName wins.
            for (EmojiItem item : emoji.items) {
                if (TextUtils.equals(item.connName, key)) {
                    ret = item.fileName;
                    break;
                }
            }
        }
        return ret;
    }

    private boolean isExternalPath(String path) {
        return !TextUtils.isEmpty(path) && !path.startsWith("/data/data");
    }

    /**
     * Reads the whole file at path into memory and returns its bytes.
     */
    private byte[] toByteArray(String path) {
        ByteArrayOutputStream output = null;
        InputStream input = null;
        try {
            input = new FileInputStream(path);
            output = new ByteArrayOutputStream();
            // Copies the file in 1024-byte chunks until read returns EOF.
            byte[] buff = new byte[1024];
            int n = 0;
            while (EOF != (n = input.read(buff))) {
                output.write(buff, 0, n);
            }
            byte[] raw = output.toByteArray();
            return raw;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private Drawable copyDrawable(Drawable drawable) {
        // The ConstantState makes a new drawable that shares the image data but keeps its own
        // bounds.
        return drawable.getConstantState().newDrawable();
    }

    private int getEmojiSize(Context context) {
        // 40 is kept when context is null.
        int ret = 40;
        // The do-while(false) lets each break jump straight to the return with the first size that
        // fits.
        do {
            if (context == null) {
                break;
            }
            DisplayMetrics disMetrics = context.getResources().getDisplayMetrics();
            int heightDp = ScreenUtils.px2dp(disMetrics.heightPixels);
            int widthDp = ScreenUtils.px2dp(disMetrics.widthPixels);
            // The default is one sixth of the width in dp, so 411 dp gives 68; the width tiers
            // below are checked before the height tiers.
            ret = widthDp / 6;
            if (widthDp >= 800) {
                ret = 60;
                break;
            }
            if (widthDp >= 650) {
                ret = 55;
                break;
            }
            if (widthDp >= 600) {
                ret = 50;
                break;
            }
            if (heightDp <= 400) {
                ret = 20;
                break;
            }
            if (heightDp <= 480) {
                ret = 25;
                break;
            }
            if (heightDp <= 520) {
                ret = 30;
                break;
            }
            if (heightDp <= 570) {
                ret = 35;
                break;
            }
            // For heights up to 640 dp, the raw pixel height picks the size, so 1280 px gives 50;
            // above 1280 px the width-based default stays.
            if (heightDp <= 640) {
                if (disMetrics.heightPixels <= 960) {
                    ret = 35;
                    break;
                }
                if (disMetrics.heightPixels <= 1000) {
                    ret = 45;
                    break;
                }
                if (disMetrics.heightPixels <= 1280) {
                    ret = 50;
                    break;
                }
            }
        } while (false);
        return ret;
    }

}
