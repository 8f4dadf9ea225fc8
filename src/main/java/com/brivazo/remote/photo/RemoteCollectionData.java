/*
 * Map from image folder path to the list of PhotoData in that folder, wrapped so it can be sent as
 * a Parcelable and copied. Most methods forward straight to the inner HashMap and return its
 * stored lists and entry set themselves, not copies. clone copies the map and each list one level
 * deep, sharing the PhotoData instances. getFolderContent also returns a fresh list, or null when
 * the folder is absent or mapped to null. Parceling writes the map with writeMap and reads it back
 * with readHashMap using PhotoData's class loader, treating a null read as empty.
 */
package com.brivazo.remote.photo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RemoteCollectionData implements Parcelable,Cloneable {
    // 图片文件夹 --> 文件夹内的图片数据
    private HashMap<String,ArrayList<PhotoData>> mData;

    public RemoteCollectionData() {
        mData = new HashMap<>();
    }

    /**
     * Adopts the given map without copying; clone passes in the map it has just built.
     */
    private RemoteCollectionData(HashMap<String,ArrayList<PhotoData>> data) {
        mData = data;
    }

    /**
     * 不要去操作这个,我们可以添加各种对这个数据结构的操作
     */
    public HashMap getInternal() {
        // Returns the live map, so changes made through it affect this collection.
        return mData;
    }

    public void putAll(Map<String,ArrayList<PhotoData>> data) {
        // The caller's lists are stored as-is, so later changes to them show up here.
        mData.putAll(data);
    }

    @Override
    protected RemoteCollectionData clone() {
        // Each list is copied, so adding to or removing from a clone's lists leaves the original
        // unchanged.
        HashMap<String,ArrayList<PhotoData>> result = new HashMap<>(mData.size());

        for (Map.Entry<String,ArrayList<PhotoData>> entry: mData.entrySet()) {
            ArrayList<PhotoData> list = new ArrayList<>(entry.getValue());
            result.put(entry.getKey(), list);
        }
        return new RemoteCollectionData(result);
    }

    public ArrayList<PhotoData> put(String key, ArrayList<PhotoData> value) {
        return mData.put(key, value);
    }

    public ArrayList<PhotoData> remove(String key) {
        return mData.remove(key);
    }

    public boolean containsKey(String key) {
        return mData.containsKey(key);
    }

    public int size() {
        return mData.size();
    }

    public ArrayList<PhotoData> get(String key) {
        return mData.get(key);
    }

    public Set<Map.Entry<String,ArrayList<PhotoData>>> entrySet() {
        return mData.entrySet();
    }

    public ArrayList<PhotoData> getFolderList(){
        // Collects each folder key, in HashMap iteration order, into a new list sized to the map.
        ArrayList list = new ArrayList<>(mData.size());
        for(Map.Entry<String, ArrayList<PhotoData>> entry:mData.entrySet())
        {
            list.add(entry.getKey());
        }
        return list;
    }

    public ArrayList<PhotoData> getFolderContent(String child){
        ArrayList<PhotoData> list=null;
        if(mData.containsKey(child)){
            ArrayList<PhotoData> values=mData.get(child);
            if(values!=null){
                list=new ArrayList<>(values.size());
                list.addAll(values);
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private RemoteCollectionData(Parcel in) {
        // The class loader lets the PhotoData values inside the lists find their CREATOR on read.
        mData = in.readHashMap(PhotoData.class.getClassLoader());
        if (mData == null) {
            mData = new HashMap<String,ArrayList<PhotoData>>();
        }
    }

    public static final Creator<RemoteCollectionData> CREATOR = new Creator<RemoteCollectionData>() {
        @Override
        public RemoteCollectionData createFromParcel(Parcel source) {
            return new RemoteCollectionData(source);
        }

        @Override
        public RemoteCollectionData[] newArray(int size) {
            return new RemoteCollectionData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each list is written as a generic value, so its PhotoData elements are stored with their
        // class name and rebuilt through PhotoData.CREATOR.
        dest.writeMap(mData);
    }
}
