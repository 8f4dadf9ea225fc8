package com.brivazo.remote.photo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The photo service's images of one minimum size, by folder path (newest first in each list).
 */
public class PhotoFolderMap extends HashMap<String, ArrayList<ImageInfo2>> {

    /** A copy for a caller of the service, so that the service's cache stays its own. */
    public HashMap<String, ArrayList<ImageInfo2>> getInternal() {
        HashMap<String, ArrayList<ImageInfo2>> copy = new HashMap<String, ArrayList<ImageInfo2>>(size());
        for (java.util.Map.Entry<String, ArrayList<ImageInfo2>> entry : entrySet()) {
            copy.put(entry.getKey(), new ArrayList<ImageInfo2>(entry.getValue()));
        }
        return copy;
    }
}
