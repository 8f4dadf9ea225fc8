/*
 * Carries one picture's id, file path, thumbnail path and picked state between the album screens;
 * being Serializable, the whole item can be written out with these fields.
 */
package com.brivazo.im.biz.entity;

import java.io.Serializable;

/**
 * A picture of the phone's albums, as the album screens list and pick it.
 */
public class AlbumImageItem implements Serializable {
    /**
     * Write-only here: it has a setter but no getter.
     */
    private String imageId;
    private String imagePath;
    private String thumbnailPath;
    /**
     * Starts false; setSelected records whether the picture is checked.
     */
    private boolean selected;

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
