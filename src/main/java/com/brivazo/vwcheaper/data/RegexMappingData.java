/*
 * Plain model holding a list of pattern and replace pairs, an update flag and a version string;
 * the fields are public and may be null.
 */
package com.brivazo.vwcheaper.data;

import java.util.List;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class RegexMappingData {
    
    @KeepClassMembers
    public static class MappingData {
        public String pattern;
        public String replace;
    }
    
    public boolean needUpdate;

    public String urlver;
    
    public List<MappingData> data;
}
