package com.brivazo.detail.coreapi.data;

import com.brivazo.transformer.data.external.DetailLightlyTagData;
import com.brivazo.transformer.data.external.PreTagData;

import java.util.ArrayList;
import java.util.List;

/**
 * A top picture of the goods: its address and size, and the tags placed on it.
 */
public class DetailTopImage {
    public String img;
    public int w;
    public int h;
    public List<PreTagData> tagInfo;
    private List<DetailLightlyTagData> tags;

    public List<PreTagData> getTagInfo() {
        if (tagInfo == null) {
            tagInfo = new ArrayList<PreTagData>();
        }
        return tagInfo;
    }

    public List<DetailLightlyTagData> getTags() {
        if (tags == null) {
            tags = new ArrayList<DetailLightlyTagData>();
        }
        return tags;
    }
}
