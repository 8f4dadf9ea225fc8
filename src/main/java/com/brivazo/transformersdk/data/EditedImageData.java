package com.brivazo.transformersdk.data;

import java.util.List;

/**
 * An edited picture: its files (the original, the one uploaded, the edited one that is shown and
 * kept, and the one without stickers), the filter with its strength, and the stickers and tags
 * placed on it.
 */
public class EditedImageData {
    public String imagePathOriginal;
    public String imagePathUpload;
    public String imagePathEdited;
    public String imagePathWithoutStickers;
    public int filterID = -1;
    public int adjust;
    private List<StickerData> stickerList;
    private List<TagData> tagList;
    private List<LightlyTagData> lightlyTagList;

    public List<StickerData> getStickerList() {
        return stickerList;
    }

    public List<TagData> getTagList() {
        return tagList;
    }

    public List<LightlyTagData> getLightlyTagList() {
        return lightlyTagList;
    }

    public void setStickerList(List<StickerData> stickerList) {
        this.stickerList = stickerList;
    }

    public void setTagList(List<TagData> tagList) {
        this.tagList = tagList;
    }

    public void setLightlyTagList(List<LightlyTagData> lightlyTagList) {
        this.lightlyTagList = lightlyTagList;
    }
}
