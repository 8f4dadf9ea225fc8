package com.brivazo.remote.photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The photo service's size filter: only pictures strictly larger than the limit on both sides
 * stay, folders left empty go; what the service hands out is a copy of its cache.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoServiceRulesTest {

    @Test
    public void sizeFilterKeepsStrictlyLargerPicturesAndHandsOutCopies() {
        PhotoFolderMap base = new PhotoFolderMap();
        base.put("/sdcard/DCIM", new ArrayList<ImageInfo2>(Arrays.asList(
                new ImageInfo2("/sdcard/DCIM/a.jpg", 50, 80, 1), new ImageInfo2("/sdcard/DCIM/b.jpg", 100, 100, 2))));
        base.put("/sdcard/small", new ArrayList<ImageInfo2>(Arrays.asList(new ImageInfo2("/sdcard/small/c.jpg", 40, 40, 3))));

        PhotoFolderMap filtered = PhotoQuery.filterBySize(base, 40, 40);
        assertEquals(2, filtered.get("/sdcard/DCIM").size());
        assertFalse(filtered.containsKey("/sdcard/small"));
        assertEquals(1, PhotoQuery.filterBySize(base, 50, 40).get("/sdcard/DCIM").size());
        assertTrue(PhotoQuery.filterBySize(null, 0, 0).isEmpty());

        HashMap<String, ArrayList<ImageInfo2>> handedOut = filtered.getInternal();
        handedOut.get("/sdcard/DCIM").clear();
        assertEquals(2, filtered.get("/sdcard/DCIM").size());
    }
}
