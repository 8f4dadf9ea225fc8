/*
 * Holds one image's file path, pixel width and height and MediaStore row id, and flattens these
 * four fields into a Parcel and back so the entry can cross a Binder; clone builds a new entry
 * from the same values.
 */
package com.brivazo.remote.photo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Image entry: file path, pixel size and MediaStore id; can be passed in a Parcel.
 */
public class ImageInfo2 implements Parcelable, Cloneable {
    public String path = "";
    public int width,height;
    public int rawID; //backed image id in MediaStore

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Copies through the four-argument constructor instead of super.clone, so the new object
        // shares only the path string with this one.
        return new ImageInfo2(path, width, height, rawID);
    }

    public ImageInfo2() {
    }

    public ImageInfo2(String path, int w, int h) {
        this.path = path;
        width = w;
        height = h;
    }

    public ImageInfo2(String path, int w, int h, int rid) {
        this.path = path;
        width = w;
        height = h;
        rawID = rid;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one side without the
     * other misaligns every later field.
     */
    protected ImageInfo2(Parcel in) {
        path = in.readString();
        width = in.readInt();
        height = in.readInt();
        rawID = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(rawID);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ImageInfo2> CREATOR = new Parcelable.Creator<ImageInfo2>() {
        @Override
        public ImageInfo2 createFromParcel(Parcel in) {
            return new ImageInfo2(in);
        }

        @Override
        public ImageInfo2[] newArray(int size) {
            return new ImageInfo2[size];
        }
    };
}
