/*
 * Holds one image configuration entry (a size and a scale/crop code) plus the separate quality and
 * extension settings for wwan and wifi, and builds dotted lookup keys from them. getWwanKey and
 * getWifiKey both join the shared size part, the code, and that network's quality and extension.
 * The matching wwan or wifi field must be assigned before its key method is called, or it throws
 * NullPointerException.
 */
package com.ixronex.image.data;

import com.brivazo.hotpatch.BreakPreverified;

public class PicCofigData {

    public static class NetStatusBean{

        public int quality;//图片质量
        public String extention;//图片后缀

        public NetStatusBean() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        @Override
        public String toString() {
            return "[" + "extention:" + extention + ",quality:" + quality +"]\n";
        }
    }

    private int size;//图片尺寸参数
    private String code = "NNNNN";//缩放裁剪代码，"NNNNN"为默认值

    public NetStatusBean wwan;
    public NetStatusBean wifi;

    public PicCofigData(){
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String getBaseKey(){
        String baseKey;
        // Only "v1cOK" gives a square size part: size 200 yields "200x200". Every other code,
        // including "v1c96" and the default "NNNNN", yields "200x999".
        if("v1c96".equals(code)){
            baseKey = size + "x999";
        }else if("v1cOK".equals(code)){
            baseKey = size + "x" + size;
        }else{
            baseKey = size + "x999";
        }
        return baseKey;
    }

    public String getWwanKey(){
        // For example, size 200, code "NNNNN", quality 75 and extention "webp" give
        // "200x999.NNNNN.75.webp".
        return getBaseKey() + "." + code + "." + wwan.quality + "." + wwan.extention;
    }

    public String getWifiKey(){
        return getBaseKey() + "." + code + "." + wifi.quality + "." + wifi.extention;
    }



}
