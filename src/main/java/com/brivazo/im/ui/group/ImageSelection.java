/*
 * Holds one image message and one list of image messages in static fields, so one screen can store
 * them and another can read them back. Each getter returns the reference last set, or null before
 * any set.
 */
package com.brivazo.im.ui.group;

import com.brivazo.imsdk.data.domain.IMImageMessage;

import java.util.List;

public class ImageSelection {

        private static IMImageMessage currentImage = null;
        private static List<IMImageMessage> imageList = null;

        public static void setCurrentImage(IMImageMessage currentImage) {
            ImageSelection.currentImage = currentImage;
        }

        public static void setImageList(List<IMImageMessage> imageList) {
            ImageSelection.imageList = imageList;
        }

        public static IMImageMessage getCurrentImage() {
            return currentImage;
        }

        public static List<IMImageMessage> getImageList() {
            return imageList;
        }

        public static void reset() {
        }

    }
