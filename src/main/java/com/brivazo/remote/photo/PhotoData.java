/*
 * Value object for one image, holding its file path, pixel width, pixel height and MediaStore row
 * ID. It crosses process boundaries as a Parcelable, written field by field in the fixed order
 * path, width, height, rawID. The Parcel constructor must read the fields in that same order.
 * clone builds a new instance with equal fields that shares the path string.
 */
package com.brivazo.remote.photo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片信息
 */
public class PhotoData implements Parcelable,Cloneable {
    /**
     * The empty default only survives the no-arg constructor; the other constructors store path
     * exactly as passed.
     */
    public String path = "";
    public int width;
    public int height;
    public int rawID;

    /**
     * create a photo info
     *
     * @param path
     *            img path
     * @param width
     *            img width
     * @param height
     *            img height
     */
    public PhotoData(String path, int width, int height,int rawID) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.rawID = rawID;
    }

    /**
     * rawID is left at 0 here.
     */
    public PhotoData(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public PhotoData() {

    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // A new object is built instead of calling super.clone, so this never actually throws.
        return new PhotoData(this.path,this.width,this.height,this.rawID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.rawID);
    }

    protected PhotoData(Parcel in) {
        this.path = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.rawID= in.readInt();
    }

    /**
     * Parcel readers find this field by name to rebuild instances.
     */
    public static final Creator<PhotoData> CREATOR = new Creator<PhotoData>() {
        @Override
        public PhotoData createFromParcel(Parcel source) {
            return new PhotoData(source);
        }

        @Override
        public PhotoData[] newArray(int size) {
            return new PhotoData[size];
        }
    };
}
