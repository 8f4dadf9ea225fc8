/*
 * Parses an image URL suffix into a size-and-crop key, a quality and a format. The constructor
 * stores the string and calls parse, which splits it and, based on the number of parts, builds a
 * PictUrlPostKey that parses its own string again and marks its own validity. isValid requires
 * both the post's flag and the key's flag. The nested key class adds equality by width and height,
 * resizing, and a width-ratio similarity test.
 */
package com.ixronex.image.url;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * <pre>
 * 描述:
 *    1, PictUrlPost 解析图片 url 的后缀字符串
 *    2, 支持以下格式的解析:
 *       格式一: "0x525.jpg" 格式二: "0x525.hsload.jpg" 格式三: "0x525.hsload.80.jpg"
 *       0x525: 宽 x 高, "任意字符串": 裁剪格式, 默认是 NNNNN
 *       80: 质量, 默认是 81, "任意字符串": 格式 "jpg" or "png" or "其他"
 *    3, 宽高与裁剪信息保存在内部类 PictUrlPostKey 中
 * 使用方法:
 *    新建PictUrlPost后, 用 getFormat() getQuality() getKey() 等方法来访问解析结果
 * </pre>
 */

public class PictUrlPost {

    /**
     * 默认字符串
     */
    public final static String DEFAULT_EXTENSION = "NNNNN";

    /**
     * 默认质量
     */
    public final static int DEFAULT_QUALITY = 81;


    /**
     * 图片url string
     */
    public String originalUrl = "";

    /**
     * 图片格式
     */
    public String format = "";

    /**
     * 图片质量
     */
    int quality = -1;

    /**
     * 图片缩放信息
     */
    PictUrlPostKey pictUrlPostKey = PictUrlPostKey.INVALID;

    /**
     * 是否是有效图
     */
    boolean isPostValid = true;

    /**
     * 对象克隆
     *
     * @return Pic Post 对象克隆
     * @throws CloneNotSupportedException
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Rather than copying fields, this re-parses the stored originalUrl through copy(), and it
        // does not depend on Cloneable.
        return copy();
    }

    /**
     * 构造函数
     *
     * @param url 图片URL
     */
    public PictUrlPost(final String url) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }

        originalUrl = url;
        // A null or empty URL leaves the key as INVALID, quality at -1 and format as "".
        if (originalUrl == null || originalUrl.length() == 0) isPostValid = false;
        else parse();
    }

    /**
     * 构造函数
     *
     * @param url    图片URL
     * @param string post 字符串
     */
    public PictUrlPost(final String url, final String string) {

        originalUrl = url;
        if (originalUrl == null || originalUrl.length() == 0) isPostValid = false;
        else parse();

        // After parsing url, originalUrl is replaced by the second string, so toString and copy()
        // use that string while the parsed fields come from url.
        originalUrl = string;
    }

    /**
     * 复制
     *
     * @return PictUrlPost
     */
    public PictUrlPost copy() {
        // The copy is built from originalUrl alone, so for an object made with two arguments it
        // parses the second string.
        return new PictUrlPost(this.originalUrl);
    }

    /**
     * 解析pict
     */
    void parse() {

        try {

            // The regex splits at every 'x', space or dot, and split drops trailing empty parts.
            // For example, "0x525.hsload.80.jpg" gives five parts: "0", "525", "hsload", "80" and
            // "jpg". Any 'x' inside the crop code or format adds an extra part.
            final String[] comps = this.originalUrl.split("[x \\.]");

            if (comps.length == 3) {
                // "0x525.jpg" becomes key "0x525.NNNNN" with quality 81 and format "jpg". These
                // literals match DEFAULT_EXTENSION and DEFAULT_QUALITY.
                final String key = comps[0] + "x" + comps[1] + "." + "NNNNN";
                this.pictUrlPostKey = new PictUrlPostKey(key);
                this.quality = 81;
                this.format = comps[2];
                this.isPostValid = true;
            } else if (comps.length == 4) {
                final String key = comps[0] + "x" + comps[1] + "." + comps[2];
                this.pictUrlPostKey = new PictUrlPostKey(key);
                this.quality = 81;
                this.format = comps[3];
                this.isPostValid = true;
            } else if (comps.length == 5) {
                final String key = comps[0] + "x" + comps[1] + "." + comps[2];
                this.pictUrlPostKey = new PictUrlPostKey(key);
                // A non-numeric quality throws NumberFormatException. The catch below marks the
                // post invalid, while the key already assigned here remains.
                this.quality = Integer.parseInt(comps[3]);
                this.format = comps[4];
                this.isPostValid = true;
            } else {
                this.isPostValid = false;
            }

            // The key's own validity is folded in. "axb.jpg" splits into three parts, but the key
            // "axb.NNNNN" fails to parse "a" as a width, so the post becomes invalid.
            if (this.pictUrlPostKey != null && !this.pictUrlPostKey.isValid()) isPostValid = false;

        } catch (Throwable e) {
            e.printStackTrace();
            this.isPostValid = false;
        }
    }

    /**
     * Class Info
     *
     * @return String
     */
    @Override
    public String toString() {
        return "PictUrlPost{" +
                "format='" + format + '\'' +
                ", qualit=" + quality +
                ", pictUrlPostKey=" + pictUrlPostKey +
                ", isPostValid=" + isPostValid +
                ", OriPostString='" + originalUrl + '\'' +
                '}';
    }

    /**
     * pictUrlPostKey有效性
     *
     * @return 是否有效
     */
    public boolean isValid() {
        if (pictUrlPostKey != null) {
            // A null key (possible only through direct field access) counts as invalid.
            return isPostValid && pictUrlPostKey.isValid();
        } else {
            return false;
        }
    }

    /**
     * @return 获取图片质量
     */
    public int getQuality() {
        return this.quality;
    }

    /**
     * @return 获取图片格式
     */
    public String getFormat() {
        return this.format;
    }

    /**
     * @return 获取图片缩放key
     */
    public PictUrlPostKey getKey() {
        return pictUrlPostKey;
    }

    /**
     * Pict Url Post Key
     */
    public static class PictUrlPostKey {

        /**
         * 无效的默认 key
         */
        public static final PictUrlPostKey INVALID = new PictUrlPostKey("0x0");
        /**
         * This is the largest relative width difference, exclusive, that isSimilar accepts.
         */
        public static final double THRESHOLD = 0.2;

        public String key = "";
        boolean valid = true;
        /**
         * Width and height stay -1 until a key string parses.
         */
        int width = -1;
        int height = -1;
        public String cutProp = "";

        /**
         * 构造函数
         *
         * @param key 图片key
         */
        public PictUrlPostKey(final String key) {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            // A null or empty key is invalid, and its key string stays "". INVALID itself is
            // invalid because "0x0" splits into only two parts.
            if (key == null || key.length() == 0) {
                this.valid = false;
            } else {
                this.key = key;
                this.parse();
            }
        }

        /**
         * 复制
         *
         * @return PictUrlPostKey
         */
        public PictUrlPostKey copy() {
            return new PictUrlPostKey(key);
        }

        /**
         * 对象
         *
         * @return 克隆对象
         * @throws CloneNotSupportedException
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        /**
         * 解析
         */
        void parse() {
            try {
                // Exactly three parts (width, height and crop code) are required. Any other count,
                // or a non-numeric size, marks the key invalid.
                final String[] comps = this.key.split("[x \\.]");
                if (comps != null && comps.length == 3) {
                    this.width = Integer.parseInt(comps[0]);
                    this.height = Integer.parseInt(comps[1]);
                    // "0x525.NNNNN" gives width 0 and height 999, while "200x200.v1cOK" keeps 200
                    // by 200.
                    if (this.width != this.height) this.height = 999; //宽高不等时高度取999
                    this.cutProp = comps[2];
                    this.valid = true;
                } else {
                    this.valid = false;
                }
            } catch (Throwable e) {
                this.valid = false;
            }
        }

        /**
         * 获得高度
         *
         * @return 高度
         */
        public int getHeight() {
            return this.height;
        }

        /**
         * 获得宽度
         *
         * @return 宽度
         */
        public int getWidth() {
            return this.width;
        }

        /**
         * 获得裁剪格式
         *
         * @return 裁剪格式
         */
        public String getCutProp() {
            return this.cutProp;
        }

        /**
         * 动态更改pict宽高
         *
         * @param compWidth  图片宽度
         * @param compHeight 图片高度
         * @return ture: 设置成功
         */
        public boolean resize(int compWidth, int compHeight) {
            boolean suc = false;
            // Only valid keys with two positive sizes are changed. Unlike parse, this sets the
            // height directly with no 999 rule, and the rebuilt key string is not parsed again:
            // resize(300, 400) with cutProp "NNNNN" gives "300x400.NNNNN".
            if (isValid() && compWidth > 0 && compHeight > 0) {
                this.height = compHeight;
                this.width = compWidth;
                this.key = this.width + "x" + this.height + "." + this.cutProp;
                suc = true;
            }
            return suc;
        }


        /**
         * 是否是相同的key
         *
         * @param pictKey PictUrlPostKey
         */
        @Override
        public boolean equals(Object pictKey) {
            if (this == pictKey) return true;
            if (pictKey == null || getClass() != pictKey.getClass()) return false;

            PictUrlPostKey that = (PictUrlPostKey) pictKey;
            // Only width and height are compared, and hashCode uses the same two fields. Crop code
            // and validity are ignored, so "200x300.a" and "200x999.b" are equal because both have
            // height 999.
            if (width != that.width) return false;
            if (height != that.height) return false;

            return true;
        }

        /**
         * hash code
         *
         * @return hash code
         */
        @Override
        public int hashCode() {
            int result = width;
            result = 31 * result + height;
            return result;
        }

        /**
         * @return isValid
         */
        public boolean isValid() {
            return valid;
        }

        /**
         * 字符串描述
         *
         * @return 字符串描述
         */
        @Override
        public String toString() {
            return "PictUrlPostKey{" +
                    "compHeight=" + height +
                    ", compWidth=" + width +
                    ", cutProp='" + cutProp + '\'' +
                    ", isValid=" + valid +
                    ", key='" + key + '\'' +
                    '}';
        }

        /**
         * 是否是相似的key, 宽度相差小于 THRESHOLD 即为相似
         *
         * @param pictUrlPostKey
         * @return true: 相似
         */
        public boolean isSimilar(final PictUrlPostKey pictUrlPostKey) {
            // Only widths are compared, and the argument must be non-null. If this width is 200, a
            // width of 230 gives 0.15, which is similar, while 240 gives exactly 0.2, which is
            // not.
            if (isValid() && pictUrlPostKey.isValid() && this.width > 0 && this.height > 0) {
                double scalarW = Math.abs((double) pictUrlPostKey.width / (double) this.width - 1);
                if (scalarW < THRESHOLD) return true;
            }
            return false;
        }
    }
}
