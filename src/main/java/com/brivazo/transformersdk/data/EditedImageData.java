package com.brivazo.transformersdk.data;

/**
 * An edited picture's files: the one uploaded and the edited one that is shown and kept.
 */
public class EditedImageData {
    public String imagePathUpload;
    public String imagePathEdited;
}
