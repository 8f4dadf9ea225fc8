package com.brivazo.mgjpfbasesdk.sms;

import com.brivazo.mgjpfcommon.util.ErrorLogger;

import java.util.HashMap;
import java.util.Locale;

public class ColorParser {

    public static final int TRANSPARENT = 0;
    public static final int BLACK = 0xFF000000;
    public static final int DKGRAY = 0xFF444444;
    public static final int GRAY = 0xFF888888;
    public static final int LTGRAY = 0xFFCCCCCC;
    public static final int WHITE = 0XFFFFFFFF;
    public static final int RED = 0XFFFF0000;
    public static final int GREEN = 0XFF00FF00;
    public static final int BLUE = 0XFF0000FF;
    public static final int YELLOW = 0XFFFFFF00;
    public static final int CYAN = 0XFF00FFFF;
    public static final int MAGENTA = 0XFFFF00FF;

    private static final HashMap<String, Integer> COLOR_MAP = new HashMap<>();

    static {
        COLOR_MAP.put("black", BLACK);
        COLOR_MAP.put("darkgray", DKGRAY);
        COLOR_MAP.put("gray", GRAY);
        COLOR_MAP.put("lightgray", LTGRAY);
        COLOR_MAP.put("white", WHITE);
        COLOR_MAP.put("red", RED);
        COLOR_MAP.put("green", GREEN);
        COLOR_MAP.put("blue", BLUE);
        COLOR_MAP.put("yellow", YELLOW);
        COLOR_MAP.put("cyan", CYAN);
        COLOR_MAP.put("magenta", MAGENTA);

        // Extra names and spelling aliases; several map to the same int as a primary name.
        COLOR_MAP.put("aqua", CYAN);
        COLOR_MAP.put("fuchsia", MAGENTA);
        COLOR_MAP.put("darkgrey", DKGRAY);
        COLOR_MAP.put("grey", GRAY);
        COLOR_MAP.put("lightgrey", LTGRAY);
        COLOR_MAP.put("lime", GREEN);
        COLOR_MAP.put("maroon", 0xFF800000);
        COLOR_MAP.put("navy", 0xFF000080);
        COLOR_MAP.put("olive", 0xFF808000);
        COLOR_MAP.put("purple", 0xFF800080);
        COLOR_MAP.put("silver", 0xFFC0C0C0);
        COLOR_MAP.put("teal", 0xFF008080);
    }

    /**
     * color may omit the leading '#', so "ff0000" is parsed as "#ff0000" and gives 0xFFFF0000. Any
     * failure, including a null color, is logged and defaultColor is returned.
     */
    public static int parseColorOrDefault(String color, int defaultColor) {
        try {
            if (!color.startsWith("#"))
                color = "#" + color;
            defaultColor = parseColor(color);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return defaultColor;
    }

    /**
     * Parses the color string, and returns the corresponding color-int. Hex
     * values are supported in
     * 8 or 6 digit forms.
     * <p/>
     * Prefixed names are not supported. That means that neither "android:green"
     * nor "android:holo_blue_bright" will work.
     * <p/>
     * However, non-prefixed common names, such as "green", are
     * supported.
     *
     * @param colorString The color to parse.
     * @return A valid android color.
     * @throws IllegalArgumentException if the color string cannot be parsed.
     */
    public static int parseColor(String colorString) {
        // An empty string throws StringIndexOutOfBoundsException here, not
        // IllegalArgumentException.
        if (colorString.charAt(0) == '#') {
            // Parsed as a long so that 8-digit values above 0x7FFFFFFF do not overflow. The int
            // cast keeps the low 32 bits, so "#80FF0000" gives 0x80FF0000.
            long color = Long.parseLong(colorString.substring(1), 16);
            if (colorString.length() == 7) {
                // Six digits get full alpha, so "#00FF00" gives 0xFF00FF00.
                color |= 0x00000000ff000000;
            } else if (colorString.length() != 9) {
                throw new IllegalArgumentException("Unknown color");
            }
            return (int) color;
        } else {
            // Name lookup ignores case, so "Grey" matches "grey".
            Integer color = COLOR_MAP.get(colorString.toLowerCase(Locale.ROOT));
            if (color != null) {
                return color;
            }
        }
        throw new IllegalArgumentException("Unknown color");
    }
}
