package com.brivazo.im.biz.entity;

import java.util.List;

/**
 * One album of the phone: its name, how many pictures and the pictures.
 */
public class AlbumImageBucket {
    public int count = 0;
    public String bucketName;
    public List<AlbumImageItem> imageList;
}
