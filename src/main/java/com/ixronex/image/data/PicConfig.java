/*
 * Plain container for image configuration: domain and white lists, a debug URL, URL patterns and a
 * list of PicCofigData entries. All fields are public and stay null until a caller assigns them.
 */
package com.ixronex.image.data;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

public class PicConfig {

    public List<String> domain;
    public List<String> whiteList;
    public String debugUrl;
    public List<String> urlRex;
    public List<PicCofigData> picCofigData;

    public PicConfig(){
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
}
